/*
 * Holds 37 int constants on a final class whose private constructor blocks instantiation and
 * subclassing, so there is no state or behaviour beyond the values. Each field is set from a
 * literal and is a constant variable. Java copies its value into every class that reads it at
 * compile time, so a change here reaches those classes only when they are recompiled.
 */
package com.obnenor.unicorn;

public final class R$layout {
    /**
     * The values run without gaps, from 2131558624 here to 2131558660 at
     * mbridge_same_choice_one_layout_portrait, one per field in declaration order. Each field is
     * the one above it plus one, so no two fields share a value.
     */
    public static final int mbridge_bt_container = 2131558624;
    public static final int mbridge_cm_alertview = 2131558625;
    public static final int mbridge_cm_feedbackview = 2131558626;
    public static final int mbridge_cm_loading_layout = 2131558627;
    public static final int mbridge_interstitial_activity = 2131558628;
    public static final int mbridge_more_offer_activity = 2131558629;
    public static final int mbridge_nativex_fullbasescreen = 2131558630;
    public static final int mbridge_nativex_fullscreen_top = 2131558631;
    public static final int mbridge_nativex_mbmediaview = 2131558632;
    public static final int mbridge_nativex_playerview = 2131558633;
    public static final int mbridge_order_layout_item = 2131558634;
    public static final int mbridge_order_layout_list_landscape = 2131558635;
    public static final int mbridge_order_layout_list_portrait = 2131558636;
    public static final int mbridge_playercommon_player_view = 2131558637;
    public static final int mbridge_reward_activity_video_templete = 2131558638;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131558639;
    public static final int mbridge_reward_clickable_cta = 2131558640;
    public static final int mbridge_reward_end_card_layout_landscape = 2131558641;
    public static final int mbridge_reward_end_card_layout_portrait = 2131558642;
    public static final int mbridge_reward_end_card_more_offer_item = 2131558643;
    public static final int mbridge_reward_endcard_h5 = 2131558644;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131558645;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131558646;
    public static final int mbridge_reward_endcard_native_hor = 2131558647;
    public static final int mbridge_reward_endcard_native_land = 2131558648;
    public static final int mbridge_reward_endcard_vast = 2131558649;
    public static final int mbridge_reward_layer_floor = 2131558650;
    public static final int mbridge_reward_layer_floor_302 = 2131558651;
    public static final int mbridge_reward_layer_floor_802 = 2131558652;
    public static final int mbridge_reward_layer_floor_904 = 2131558653;
    public static final int mbridge_reward_layer_floor_bottom = 2131558654;
    public static final int mbridge_reward_more_offer_view = 2131558655;
    public static final int mbridge_reward_videoend_cover = 2131558656;
    public static final int mbridge_reward_videoview_item = 2131558657;
    public static final int mbridge_reward_view_tag_item = 2131558658;
    public static final int mbridge_same_choice_one_layout_landscape = 2131558659;
    public static final int mbridge_same_choice_one_layout_portrait = 2131558660;

    /**
     * The private, empty constructor is never called inside the class, so the constants are
     * reached only statically.
     */
    private R$layout() {
    }
}
