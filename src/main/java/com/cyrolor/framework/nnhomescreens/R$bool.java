package com.cyrolor.framework.nnhomescreens;

/**
 * This is an ID for a boolean resource, not the boolean itself.
 */
public final class R$bool {
	public static final int abc_action_bar_embed_tabs = 2131034112;
}
