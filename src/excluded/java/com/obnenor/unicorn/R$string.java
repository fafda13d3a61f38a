/*
 * Holds 18 int constants on a final class with a private constructor. Their values rise by one in
 * declaration order, from 2131952446 to 2131952463, so each value is distinct. Because the fields
 * are constants set from literals, Java inlines them into every reading class at compile time.
 */
package com.obnenor.unicorn;

public final class R$string {
    public static final int mbridge_cm_feedback_btn_text = 2131952446;
    public static final int mbridge_cm_feedback_dialog_close_close = 2131952447;
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131952448;
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131952449;
    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131952450;
    public static final int mbridge_cm_feedback_dialog_content_other = 2131952451;
    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131952452;
    public static final int mbridge_cm_feedback_dialog_title = 2131952453;
    public static final int mbridge_reward_appdesc = 2131952454;
    public static final int mbridge_reward_apptitle = 2131952455;
    public static final int mbridge_reward_clickable_cta_btntext = 2131952456;
    public static final int mbridge_reward_endcard_ad = 2131952457;
    public static final int mbridge_reward_endcard_vast_notice = 2131952458;
    public static final int mbridge_reward_heat_count_unit = 2131952459;
    public static final int mbridge_reward_install = 2131952460;
    public static final int mbridge_reward_video_view_reward_time_complete = 2131952461;
    public static final int mbridge_reward_video_view_reward_time_left = 2131952462;
    public static final int mbridge_reward_viewed_text_str = 2131952463;

    /**
     * Private and empty, so outside code cannot create an instance.
     */
    private R$string() {
    }
}
