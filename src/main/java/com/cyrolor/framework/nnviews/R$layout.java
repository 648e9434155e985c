package com.cyrolor.framework.nnviews;

/**
 * These are layout resource IDs, passed to inflaters. The numbers carry nothing of the layout's
 * content.
 */
public final class R$layout {
    /**
     * The environment screens use activity_environments together with
     * environment_drop_down_layout.
     */
    public static final int activity_environments = 2131427375;
    public static final int environment_drop_down_layout = 2131427507;
    public static final int item_circle_image = 2131427614;
    public static final int item_page_indicators_preview = 2131427622;
    public static final int notification_action = 2131427676;
    public static final int notification_action_tombstone = 2131427677;
    public static final int notification_media_action = 2131427678;
    public static final int notification_media_cancel_action = 2131427679;
    public static final int notification_template_big_media = 2131427680;
    public static final int notification_template_big_media_custom = 2131427681;
    public static final int notification_template_big_media_narrow = 2131427682;
    public static final int notification_template_big_media_narrow_custom = 2131427683;
    public static final int notification_template_custom_big = 2131427684;
    public static final int notification_template_icon_group = 2131427685;
    public static final int notification_template_lines_media = 2131427686;
    public static final int notification_template_media = 2131427687;
    public static final int notification_template_media_custom = 2131427688;
    public static final int notification_template_part_chronometer = 2131427689;
    public static final int notification_template_part_time = 2131427690;
}
