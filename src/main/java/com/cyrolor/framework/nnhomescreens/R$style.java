package com.cyrolor.framework.nnhomescreens;

/**
 * These are style IDs. Underscores in these names stand for the dots in XML style names:
 * TextAppearance_Compat_Notification is TextAppearance.Compat.Notification.
 */
public final class R$style {
	public static final int TextAppearance_Compat_Notification = 2131689722;
	public static final int TextAppearance_Compat_Notification_Info = 2131689723;
	public static final int TextAppearance_Compat_Notification_Info_Media = 2131689724;
	public static final int TextAppearance_Compat_Notification_Line2 = 2131689725;
	public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689726;
	public static final int TextAppearance_Compat_Notification_Media = 2131689727;
	public static final int TextAppearance_Compat_Notification_Time = 2131689728;
	public static final int TextAppearance_Compat_Notification_Time_Media = 2131689729;
	public static final int TextAppearance_Compat_Notification_Title = 2131689730;
	public static final int TextAppearance_Compat_Notification_Title_Media = 2131689731;
	public static final int Widget_Compat_NotificationActionContainer = 2131689853;
	public static final int Widget_Compat_NotificationActionText = 2131689854;
	public static final int Widget_Support_CoordinatorLayout = 2131689868;
}
