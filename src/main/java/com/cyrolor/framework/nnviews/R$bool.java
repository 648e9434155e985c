package com.cyrolor.framework.nnviews;

/**
 * This is a boolean resource ID. It is kept apart from the attribute IDs by its own value range.
 */
public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
}
