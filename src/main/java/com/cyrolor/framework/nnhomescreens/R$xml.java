package com.cyrolor.framework.nnhomescreens;

public final class R$xml {
	/**
	 * This is the ID of an XML resource. The file's contents are read through Resources, not from
	 * this number.
	 */
	public static final int network_security_config = 2131820546;
}
