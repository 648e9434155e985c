package com.cyrolor.framework.nnhomescreens;

/**
 * These are integer resource IDs. Read the actual numbers with Resources.getInteger.
 */
public final class R$integer {
	public static final int cancel_button_image_alpha = 2131361799;
	public static final int status_bar_notification_info_maxnum = 2131361812;
}
