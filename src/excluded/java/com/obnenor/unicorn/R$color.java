/*
 * Maps color resource names to int ids that callers pass to Android's resource lookup to get the
 * actual color. Each field is a static final int set from a literal, so javac copies the number
 * into every class that reads it, and changing a value here leaves already compiled callers
 * unchanged. In this listing the fields run in name order and their ids rise by one per field, all
 * sharing the 0x7f06 high half. They run from mbridge_black at 0x7f06028c to mbridge_white at
 * 0x7f0602c5, a span of 0x2c5 - 0x28c = 0x39 = 57. A field holds an id, not a color value:
 * mbridge_color_cc000000 holds 0x7f060292, so it must be resolved before it is used as a color.
 */
package com.obnenor.unicorn;

/**
 * Resource ids for color declarations.
 */
public final class R$color {
    /**
     * @color/mbridge_black 
     */
    public static final int mbridge_black=0x7f06028c;
    /**
     * @color/mbridge_black_66 
     */
    public static final int mbridge_black_66=0x7f06028d;
    /**
     * @color/mbridge_black_alpha_50 
     */
    public static final int mbridge_black_alpha_50=0x7f06028e;
    /**
     * @color/mbridge_cm_feedback_dialog_chice_bg_pressed 
     */
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed=0x7f06028f;
    /**
     * @color/mbridge_cm_feedback_rb_text_color_color_list 
     */
    public static final int mbridge_cm_feedback_rb_text_color_color_list=0x7f060290;
    /**
     * @color/mbridge_color_999999 
     */
    public static final int mbridge_color_999999=0x7f060291;
    /**
     * @color/mbridge_color_cc000000 
     */
    public static final int mbridge_color_cc000000=0x7f060292;
    /**
     * @color/mbridge_common_white 
     */
    public static final int mbridge_common_white=0x7f060293;
    /**
     * @color/mbridge_cpb_blue 
     */
    public static final int mbridge_cpb_blue=0x7f060294;
    /**
     * @color/mbridge_cpb_blue_dark 
     */
    public static final int mbridge_cpb_blue_dark=0x7f060295;
    /**
     * @color/mbridge_cpb_green 
     */
    public static final int mbridge_cpb_green=0x7f060296;
    /**
     * @color/mbridge_cpb_green_dark 
     */
    public static final int mbridge_cpb_green_dark=0x7f060297;
    /**
     * @color/mbridge_cpb_grey 
     */
    public static final int mbridge_cpb_grey=0x7f060298;
    /**
     * @color/mbridge_cpb_red 
     */
    public static final int mbridge_cpb_red=0x7f060299;
    /**
     * @color/mbridge_cpb_red_dark 
     */
    public static final int mbridge_cpb_red_dark=0x7f06029a;
    /**
     * @color/mbridge_cpb_white 
     */
    public static final int mbridge_cpb_white=0x7f06029b;
    /**
     * @color/mbridge_dd_grey 
     */
    public static final int mbridge_dd_grey=0x7f06029c;
    /**
     * @color/mbridge_ee_grey 
     */
    public static final int mbridge_ee_grey=0x7f06029d;
    /**
     * @color/mbridge_interstitial_black 
     */
    public static final int mbridge_interstitial_black=0x7f06029e;
    /**
     * @color/mbridge_interstitial_white 
     */
    public static final int mbridge_interstitial_white=0x7f06029f;
    /**
     * @color/mbridge_more_offer_list_bg 
     */
    public static final int mbridge_more_offer_list_bg=0x7f0602a0;
    /**
     * @color/mbridge_nativex_cta_txt_nor 
     */
    public static final int mbridge_nativex_cta_txt_nor=0x7f0602a1;
    /**
     * @color/mbridge_nativex_cta_txt_pre 
     */
    public static final int mbridge_nativex_cta_txt_pre=0x7f0602a2;
    /**
     * @color/mbridge_nativex_land_cta_bg_nor 
     */
    public static final int mbridge_nativex_land_cta_bg_nor=0x7f0602a3;
    /**
     * @color/mbridge_nativex_por_cta_bg_nor 
     */
    public static final int mbridge_nativex_por_cta_bg_nor=0x7f0602a4;
    /**
     * @color/mbridge_nativex_por_cta_bg_pre 
     */
    public static final int mbridge_nativex_por_cta_bg_pre=0x7f0602a5;
    /**
     * @color/mbridge_nativex_sound_bg 
     */
    public static final int mbridge_nativex_sound_bg=0x7f0602a6;
    /**
     * @color/mbridge_purple_200 
     */
    public static final int mbridge_purple_200=0x7f0602a7;
    /**
     * @color/mbridge_purple_500 
     */
    public static final int mbridge_purple_500=0x7f0602a8;
    /**
     * @color/mbridge_purple_700 
     */
    public static final int mbridge_purple_700=0x7f0602a9;
    /**
     * @color/mbridge_reward_black 
     */
    public static final int mbridge_reward_black=0x7f0602aa;
    /**
     * @color/mbridge_reward_cta_bg 
     */
    public static final int mbridge_reward_cta_bg=0x7f0602ab;
    /**
     * @color/mbridge_reward_desc_textcolor 
     */
    public static final int mbridge_reward_desc_textcolor=0x7f0602ac;
    /**
     * @color/mbridge_reward_endcard_hor_bg 
     */
    public static final int mbridge_reward_endcard_hor_bg=0x7f0602ad;
    /**
     * @color/mbridge_reward_endcard_land_bg 
     */
    public static final int mbridge_reward_endcard_land_bg=0x7f0602ae;
    /**
     * @color/mbridge_reward_endcard_line_bg 
     */
    public static final int mbridge_reward_endcard_line_bg=0x7f0602af;
    /**
     * @color/mbridge_reward_endcard_vast_bg 
     */
    public static final int mbridge_reward_endcard_vast_bg=0x7f0602b0;
    /**
     * @color/mbridge_reward_kiloo_background 
     */
    public static final int mbridge_reward_kiloo_background=0x7f0602b1;
    /**
     * @color/mbridge_reward_layer_text_bg 
     */
    public static final int mbridge_reward_layer_text_bg=0x7f0602b2;
    /**
     * @color/mbridge_reward_minicard_bg 
     */
    public static final int mbridge_reward_minicard_bg=0x7f0602b3;
    /**
     * @color/mbridge_reward_six_black_transparent 
     */
    public static final int mbridge_reward_six_black_transparent=0x7f0602b4;
    /**
     * @color/mbridge_reward_six_black_transparent1 
     */
    public static final int mbridge_reward_six_black_transparent1=0x7f0602b5;
    /**
     * @color/mbridge_reward_six_black_transparent2 
     */
    public static final int mbridge_reward_six_black_transparent2=0x7f0602b6;
    /**
     * @color/mbridge_reward_title_textcolor 
     */
    public static final int mbridge_reward_title_textcolor=0x7f0602b7;
    /**
     * @color/mbridge_reward_white 
     */
    public static final int mbridge_reward_white=0x7f0602b8;
    /**
     * @color/mbridge_teal_200 
     */
    public static final int mbridge_teal_200=0x7f0602b9;
    /**
     * @color/mbridge_teal_700 
     */
    public static final int mbridge_teal_700=0x7f0602ba;
    /**
     * @color/mbridge_video_common_alertview_bg 
     */
    public static final int mbridge_video_common_alertview_bg=0x7f0602bb;
    /**
     * @color/mbridge_video_common_alertview_cancel_button_bg_default 
     */
    public static final int mbridge_video_common_alertview_cancel_button_bg_default=0x7f0602bc;
    /**
     * @color/mbridge_video_common_alertview_cancel_button_bg_pressed 
     */
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed=0x7f0602bd;
    /**
     * @color/mbridge_video_common_alertview_cancel_button_textcolor 
     */
    public static final int mbridge_video_common_alertview_cancel_button_textcolor=0x7f0602be;
    /**
     * @color/mbridge_video_common_alertview_confirm_button_bg_default 
     */
    public static final int mbridge_video_common_alertview_confirm_button_bg_default=0x7f0602bf;
    /**
     * @color/mbridge_video_common_alertview_confirm_button_bg_pressed 
     */
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed=0x7f0602c0;
    /**
     * @color/mbridge_video_common_alertview_confirm_button_textcolor 
     */
    public static final int mbridge_video_common_alertview_confirm_button_textcolor=0x7f0602c1;
    /**
     * @color/mbridge_video_common_alertview_content_textcolor 
     */
    public static final int mbridge_video_common_alertview_content_textcolor=0x7f0602c2;
    /**
     * @color/mbridge_video_common_alertview_feedback_rb_bg 
     */
    public static final int mbridge_video_common_alertview_feedback_rb_bg=0x7f0602c3;
    /**
     * @color/mbridge_video_common_alertview_title_textcolor 
     */
    public static final int mbridge_video_common_alertview_title_textcolor=0x7f0602c4;
    /**
     * @color/mbridge_white 
     */
    public static final int mbridge_white=0x7f0602c5;

    /**
     * Being private, this constructor replaces the default public one, so code outside the class
     * cannot write new R$color(). Together with final, this leaves the static ids as the only
     * thing the class offers.
     */
    private R$color() {}
}
