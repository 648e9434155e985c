package com.cyrolor.framework.nnviews;

/**
 * This is an XML resource ID. It refers to the XML resource and not to any parsed configuration.
 */
public final class R$xml {
    public static final int network_security_config = 2131820546;
}
