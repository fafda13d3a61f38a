/*
 * Lists int ids for drawable resources, for lookup through Android's Resources; the names cover
 * close buttons, alert backgrounds, numbered sound frames, stars and title images with language
 * suffixes. Each field is a constant variable, so its number is copied into every class compiled
 * against it, and edits here reach only code recompiled afterwards. The ids share the 0x7f08 high
 * half and, in this listing, rise by one per field in name order. They run from
 * mbridge_banner_close at 0x7f0801de to mbridge_video_common_half_star at 0x7f080264, a span of
 * 0x264 - 0x1de = 0x86 = 134. Names such as mbridge_download_message_dilaog_star_nor must be used
 * exactly as written, because callers compile against the field name.
 */
package com.obnenor.unicorn;

/**
 * Resource ids for drawables.
 */
public final class R$drawable {
    /**
     * @drawable/mbridge_banner_close 
     */
    public static final int mbridge_banner_close=0x7f0801de;
    /**
     * @drawable/mbridge_bottom_media_control 
     */
    public static final int mbridge_bottom_media_control=0x7f0801df;
    /**
     * @drawable/mbridge_cm_alertview_bg 
     */
    public static final int mbridge_cm_alertview_bg=0x7f0801e0;
    /**
     * @drawable/mbridge_cm_alertview_cancel_bg 
     */
    public static final int mbridge_cm_alertview_cancel_bg=0x7f0801e1;
    /**
     * @drawable/mbridge_cm_alertview_cancel_bg_nor 
     */
    public static final int mbridge_cm_alertview_cancel_bg_nor=0x7f0801e2;
    /**
     * @drawable/mbridge_cm_alertview_cancel_bg_pressed 
     */
    public static final int mbridge_cm_alertview_cancel_bg_pressed=0x7f0801e3;
    /**
     * @drawable/mbridge_cm_alertview_confirm_bg 
     */
    public static final int mbridge_cm_alertview_confirm_bg=0x7f0801e4;
    /**
     * @drawable/mbridge_cm_alertview_confirm_bg_nor 
     */
    public static final int mbridge_cm_alertview_confirm_bg_nor=0x7f0801e5;
    /**
     * @drawable/mbridge_cm_alertview_confirm_bg_pressed 
     */
    public static final int mbridge_cm_alertview_confirm_bg_pressed=0x7f0801e6;
    /**
     * @drawable/mbridge_cm_backward 
     */
    public static final int mbridge_cm_backward=0x7f0801e7;
    /**
     * @drawable/mbridge_cm_backward_disabled 
     */
    public static final int mbridge_cm_backward_disabled=0x7f0801e8;
    /**
     * @drawable/mbridge_cm_backward_nor 
     */
    public static final int mbridge_cm_backward_nor=0x7f0801e9;
    /**
     * @drawable/mbridge_cm_backward_selected 
     */
    public static final int mbridge_cm_backward_selected=0x7f0801ea;
    /**
     * @drawable/mbridge_cm_btn_shake 
     */
    public static final int mbridge_cm_btn_shake=0x7f0801eb;
    /**
     * @drawable/mbridge_cm_circle_50black 
     */
    public static final int mbridge_cm_circle_50black=0x7f0801ec;
    /**
     * @drawable/mbridge_cm_end_animation 
     */
    public static final int mbridge_cm_end_animation=0x7f0801ed;
    /**
     * @drawable/mbridge_cm_exits 
     */
    public static final int mbridge_cm_exits=0x7f0801ee;
    /**
     * @drawable/mbridge_cm_exits_nor 
     */
    public static final int mbridge_cm_exits_nor=0x7f0801ef;
    /**
     * @drawable/mbridge_cm_exits_selected 
     */
    public static final int mbridge_cm_exits_selected=0x7f0801f0;
    /**
     * @drawable/mbridge_cm_feedback_btn_bg 
     */
    public static final int mbridge_cm_feedback_btn_bg=0x7f0801f1;
    /**
     * @drawable/mbridge_cm_feedback_choice_btn_bg 
     */
    public static final int mbridge_cm_feedback_choice_btn_bg=0x7f0801f2;
    /**
     * @drawable/mbridge_cm_feedback_choice_btn_bg_nor 
     */
    public static final int mbridge_cm_feedback_choice_btn_bg_nor=0x7f0801f3;
    /**
     * @drawable/mbridge_cm_feedback_choice_btn_bg_pressed 
     */
    public static final int mbridge_cm_feedback_choice_btn_bg_pressed=0x7f0801f4;
    /**
     * @drawable/mbridge_cm_feedback_dialog_view_bg 
     */
    public static final int mbridge_cm_feedback_dialog_view_bg=0x7f0801f5;
    /**
     * @drawable/mbridge_cm_feedback_dialog_view_btn_bg 
     */
    public static final int mbridge_cm_feedback_dialog_view_btn_bg=0x7f0801f6;
    /**
     * @drawable/mbridge_cm_forward 
     */
    public static final int mbridge_cm_forward=0x7f0801f7;
    /**
     * @drawable/mbridge_cm_forward_disabled 
     */
    public static final int mbridge_cm_forward_disabled=0x7f0801f8;
    /**
     * @drawable/mbridge_cm_forward_nor 
     */
    public static final int mbridge_cm_forward_nor=0x7f0801f9;
    /**
     * @drawable/mbridge_cm_forward_selected 
     */
    public static final int mbridge_cm_forward_selected=0x7f0801fa;
    /**
     * @drawable/mbridge_cm_head 
     */
    public static final int mbridge_cm_head=0x7f0801fb;
    /**
     * @drawable/mbridge_cm_highlight 
     */
    public static final int mbridge_cm_highlight=0x7f0801fc;
    /**
     * @drawable/mbridge_cm_progress 
     */
    public static final int mbridge_cm_progress=0x7f0801fd;
    /**
     * @drawable/mbridge_cm_progress_drawable 
     */
    public static final int mbridge_cm_progress_drawable=0x7f0801fe;
    /**
     * @drawable/mbridge_cm_progress_icon 
     */
    public static final int mbridge_cm_progress_icon=0x7f0801ff;
    /**
     * @drawable/mbridge_cm_refresh 
     */
    public static final int mbridge_cm_refresh=0x7f080200;
    /**
     * @drawable/mbridge_cm_refresh_nor 
     */
    public static final int mbridge_cm_refresh_nor=0x7f080201;
    /**
     * @drawable/mbridge_cm_refresh_selected 
     */
    public static final int mbridge_cm_refresh_selected=0x7f080202;
    /**
     * @drawable/mbridge_cm_tail 
     */
    public static final int mbridge_cm_tail=0x7f080203;
    /**
     * @drawable/mbridge_demo_star_nor 
     */
    public static final int mbridge_demo_star_nor=0x7f080204;
    /**
     * @drawable/mbridge_demo_star_sel 
     */
    public static final int mbridge_demo_star_sel=0x7f080205;
    /**
     * @drawable/mbridge_download_message_dialog_star_sel 
     */
    public static final int mbridge_download_message_dialog_star_sel=0x7f080206;
    /**
     * @drawable/mbridge_download_message_dilaog_star_nor 
     */
    public static final int mbridge_download_message_dilaog_star_nor=0x7f080207;
    /**
     * @drawable/mbridge_finger_media_control 
     */
    public static final int mbridge_finger_media_control=0x7f080208;
    /**
     * @drawable/mbridge_icon_click_circle 
     */
    public static final int mbridge_icon_click_circle=0x7f080209;
    /**
     * @drawable/mbridge_icon_click_hand 
     */
    public static final int mbridge_icon_click_hand=0x7f08020a;
    /**
     * @drawable/mbridge_icon_play_bg 
     */
    public static final int mbridge_icon_play_bg=0x7f08020b;
    /**
     * @drawable/mbridge_interstitial_close 
     */
    public static final int mbridge_interstitial_close=0x7f08020c;
    /**
     * @drawable/mbridge_interstitial_over 
     */
    public static final int mbridge_interstitial_over=0x7f08020d;
    /**
     * @drawable/mbridge_native_bg_loading_camera 
     */
    public static final int mbridge_native_bg_loading_camera=0x7f08020e;
    /**
     * @drawable/mbridge_nativex_close 
     */
    public static final int mbridge_nativex_close=0x7f08020f;
    /**
     * @drawable/mbridge_nativex_cta_land_nor 
     */
    public static final int mbridge_nativex_cta_land_nor=0x7f080210;
    /**
     * @drawable/mbridge_nativex_cta_land_pre 
     */
    public static final int mbridge_nativex_cta_land_pre=0x7f080211;
    /**
     * @drawable/mbridge_nativex_cta_por_nor 
     */
    public static final int mbridge_nativex_cta_por_nor=0x7f080212;
    /**
     * @drawable/mbridge_nativex_cta_por_pre 
     */
    public static final int mbridge_nativex_cta_por_pre=0x7f080213;
    /**
     * @drawable/mbridge_nativex_full_land_close 
     */
    public static final int mbridge_nativex_full_land_close=0x7f080214;
    /**
     * @drawable/mbridge_nativex_full_protial_close 
     */
    public static final int mbridge_nativex_full_protial_close=0x7f080215;
    /**
     * @drawable/mbridge_nativex_fullview_background 
     */
    public static final int mbridge_nativex_fullview_background=0x7f080216;
    /**
     * @drawable/mbridge_nativex_pause 
     */
    public static final int mbridge_nativex_pause=0x7f080217;
    /**
     * @drawable/mbridge_nativex_play 
     */
    public static final int mbridge_nativex_play=0x7f080218;
    /**
     * @drawable/mbridge_nativex_play_bg 
     */
    public static final int mbridge_nativex_play_bg=0x7f080219;
    /**
     * @drawable/mbridge_nativex_play_progress 
     */
    public static final int mbridge_nativex_play_progress=0x7f08021a;
    /**
     * @drawable/mbridge_nativex_sound1 
     */
    public static final int mbridge_nativex_sound1=0x7f08021b;
    /**
     * @drawable/mbridge_nativex_sound2 
     */
    public static final int mbridge_nativex_sound2=0x7f08021c;
    /**
     * @drawable/mbridge_nativex_sound3 
     */
    public static final int mbridge_nativex_sound3=0x7f08021d;
    /**
     * @drawable/mbridge_nativex_sound4 
     */
    public static final int mbridge_nativex_sound4=0x7f08021e;
    /**
     * @drawable/mbridge_nativex_sound5 
     */
    public static final int mbridge_nativex_sound5=0x7f08021f;
    /**
     * @drawable/mbridge_nativex_sound6 
     */
    public static final int mbridge_nativex_sound6=0x7f080220;
    /**
     * @drawable/mbridge_nativex_sound7 
     */
    public static final int mbridge_nativex_sound7=0x7f080221;
    /**
     * @drawable/mbridge_nativex_sound8 
     */
    public static final int mbridge_nativex_sound8=0x7f080222;
    /**
     * @drawable/mbridge_nativex_sound_animation 
     */
    public static final int mbridge_nativex_sound_animation=0x7f080223;
    /**
     * @drawable/mbridge_nativex_sound_bg 
     */
    public static final int mbridge_nativex_sound_bg=0x7f080224;
    /**
     * @drawable/mbridge_nativex_sound_close 
     */
    public static final int mbridge_nativex_sound_close=0x7f080225;
    /**
     * @drawable/mbridge_nativex_sound_open 
     */
    public static final int mbridge_nativex_sound_open=0x7f080226;
    /**
     * @drawable/mbridge_order_layout_list_bg 
     */
    public static final int mbridge_order_layout_list_bg=0x7f080227;
    /**
     * @drawable/mbridge_reward_activity_ad_end_land_des_rl_hot 
     */
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot=0x7f080228;
    /**
     * @drawable/mbridge_reward_close 
     */
    public static final int mbridge_reward_close=0x7f080229;
    /**
     * @drawable/mbridge_reward_close_ec 
     */
    public static final int mbridge_reward_close_ec=0x7f08022a;
    /**
     * @drawable/mbridge_reward_end_close_shape_oval 
     */
    public static final int mbridge_reward_end_close_shape_oval=0x7f08022b;
    /**
     * @drawable/mbridge_reward_end_land_shape 
     */
    public static final int mbridge_reward_end_land_shape=0x7f08022c;
    /**
     * @drawable/mbridge_reward_end_pager_logo 
     */
    public static final int mbridge_reward_end_pager_logo=0x7f08022d;
    /**
     * @drawable/mbridge_reward_end_shape_oval 
     */
    public static final int mbridge_reward_end_shape_oval=0x7f08022e;
    /**
     * @drawable/mbridge_reward_flag_cn 
     */
    public static final int mbridge_reward_flag_cn=0x7f08022f;
    /**
     * @drawable/mbridge_reward_flag_en 
     */
    public static final int mbridge_reward_flag_en=0x7f080230;
    /**
     * @drawable/mbridge_reward_more_offer_default_bg 
     */
    public static final int mbridge_reward_more_offer_default_bg=0x7f080231;
    /**
     * @drawable/mbridge_reward_notice 
     */
    public static final int mbridge_reward_notice=0x7f080232;
    /**
     * @drawable/mbridge_reward_popview_close 
     */
    public static final int mbridge_reward_popview_close=0x7f080233;
    /**
     * @drawable/mbridge_reward_shape_choice 
     */
    public static final int mbridge_reward_shape_choice=0x7f080234;
    /**
     * @drawable/mbridge_reward_shape_choice_rl 
     */
    public static final int mbridge_reward_shape_choice_rl=0x7f080235;
    /**
     * @drawable/mbridge_reward_shape_end_pager 
     */
    public static final int mbridge_reward_shape_end_pager=0x7f080236;
    /**
     * @drawable/mbridge_reward_shape_mf_selector 
     */
    public static final int mbridge_reward_shape_mf_selector=0x7f080237;
    /**
     * @drawable/mbridge_reward_shape_mof_like_normal 
     */
    public static final int mbridge_reward_shape_mof_like_normal=0x7f080238;
    /**
     * @drawable/mbridge_reward_shape_mof_like_pressed 
     */
    public static final int mbridge_reward_shape_mof_like_pressed=0x7f080239;
    /**
     * @drawable/mbridge_reward_shape_order 
     */
    public static final int mbridge_reward_shape_order=0x7f08023a;
    /**
     * @drawable/mbridge_reward_shape_order_history 
     */
    public static final int mbridge_reward_shape_order_history=0x7f08023b;
    /**
     * @drawable/mbridge_reward_shape_progress 
     */
    public static final int mbridge_reward_shape_progress=0x7f08023c;
    /**
     * @drawable/mbridge_reward_shape_videoend_buttonbg 
     */
    public static final int mbridge_reward_shape_videoend_buttonbg=0x7f08023d;
    /**
     * @drawable/mbridge_reward_sound_close 
     */
    public static final int mbridge_reward_sound_close=0x7f08023e;
    /**
     * @drawable/mbridge_reward_sound_open 
     */
    public static final int mbridge_reward_sound_open=0x7f08023f;
    /**
     * @drawable/mbridge_reward_two_title_arabia_land 
     */
    public static final int mbridge_reward_two_title_arabia_land=0x7f080240;
    /**
     * @drawable/mbridge_reward_two_title_arabia_por 
     */
    public static final int mbridge_reward_two_title_arabia_por=0x7f080241;
    /**
     * @drawable/mbridge_reward_two_title_en_land 
     */
    public static final int mbridge_reward_two_title_en_land=0x7f080242;
    /**
     * @drawable/mbridge_reward_two_title_en_por 
     */
    public static final int mbridge_reward_two_title_en_por=0x7f080243;
    /**
     * @drawable/mbridge_reward_two_title_france_land 
     */
    public static final int mbridge_reward_two_title_france_land=0x7f080244;
    /**
     * @drawable/mbridge_reward_two_title_france_por 
     */
    public static final int mbridge_reward_two_title_france_por=0x7f080245;
    /**
     * @drawable/mbridge_reward_two_title_germany_land 
     */
    public static final int mbridge_reward_two_title_germany_land=0x7f080246;
    /**
     * @drawable/mbridge_reward_two_title_germany_por 
     */
    public static final int mbridge_reward_two_title_germany_por=0x7f080247;
    /**
     * @drawable/mbridge_reward_two_title_japan_land 
     */
    public static final int mbridge_reward_two_title_japan_land=0x7f080248;
    /**
     * @drawable/mbridge_reward_two_title_japan_por 
     */
    public static final int mbridge_reward_two_title_japan_por=0x7f080249;
    /**
     * @drawable/mbridge_reward_two_title_korea_land 
     */
    public static final int mbridge_reward_two_title_korea_land=0x7f08024a;
    /**
     * @drawable/mbridge_reward_two_title_korea_por 
     */
    public static final int mbridge_reward_two_title_korea_por=0x7f08024b;
    /**
     * @drawable/mbridge_reward_two_title_russian_land 
     */
    public static final int mbridge_reward_two_title_russian_land=0x7f08024c;
    /**
     * @drawable/mbridge_reward_two_title_russian_por 
     */
    public static final int mbridge_reward_two_title_russian_por=0x7f08024d;
    /**
     * @drawable/mbridge_reward_two_title_zh 
     */
    public static final int mbridge_reward_two_title_zh=0x7f08024e;
    /**
     * @drawable/mbridge_reward_two_title_zh_trad 
     */
    public static final int mbridge_reward_two_title_zh_trad=0x7f08024f;
    /**
     * @drawable/mbridge_reward_user 
     */
    public static final int mbridge_reward_user=0x7f080250;
    /**
     * @drawable/mbridge_reward_vast_end_close 
     */
    public static final int mbridge_reward_vast_end_close=0x7f080251;
    /**
     * @drawable/mbridge_reward_vast_end_ok 
     */
    public static final int mbridge_reward_vast_end_ok=0x7f080252;
    /**
     * @drawable/mbridge_reward_video_icon 
     */
    public static final int mbridge_reward_video_icon=0x7f080253;
    /**
     * @drawable/mbridge_reward_video_progress_bg 
     */
    public static final int mbridge_reward_video_progress_bg=0x7f080254;
    /**
     * @drawable/mbridge_reward_video_progressbar_bg 
     */
    public static final int mbridge_reward_video_progressbar_bg=0x7f080255;
    /**
     * @drawable/mbridge_reward_video_time_count_num_bg 
     */
    public static final int mbridge_reward_video_time_count_num_bg=0x7f080256;
    /**
     * @drawable/mbridge_shape_btn 
     */
    public static final int mbridge_shape_btn=0x7f080257;
    /**
     * @drawable/mbridge_shape_line 
     */
    public static final int mbridge_shape_line=0x7f080258;
    /**
     * @drawable/mbridge_shape_splash_corners_14 
     */
    public static final int mbridge_shape_splash_corners_14=0x7f080259;
    /**
     * @drawable/mbridge_slide_hand 
     */
    public static final int mbridge_slide_hand=0x7f08025a;
    /**
     * @drawable/mbridge_slide_rightarrow 
     */
    public static final int mbridge_slide_rightarrow=0x7f08025b;
    /**
     * @drawable/mbridge_splash_adchoice 
     */
    public static final int mbridge_splash_adchoice=0x7f08025c;
    /**
     * @drawable/mbridge_splash_button_bg_gray 
     */
    public static final int mbridge_splash_button_bg_gray=0x7f08025d;
    /**
     * @drawable/mbridge_splash_button_bg_gray_55 
     */
    public static final int mbridge_splash_button_bg_gray_55=0x7f08025e;
    /**
     * @drawable/mbridge_splash_button_bg_green 
     */
    public static final int mbridge_splash_button_bg_green=0x7f08025f;
    /**
     * @drawable/mbridge_splash_close_bg 
     */
    public static final int mbridge_splash_close_bg=0x7f080260;
    /**
     * @drawable/mbridge_splash_notice 
     */
    public static final int mbridge_splash_notice=0x7f080261;
    /**
     * @drawable/mbridge_video_common_full_star 
     */
    public static final int mbridge_video_common_full_star=0x7f080262;
    /**
     * @drawable/mbridge_video_common_full_while_star 
     */
    public static final int mbridge_video_common_full_while_star=0x7f080263;
    /**
     * @drawable/mbridge_video_common_half_star 
     */
    public static final int mbridge_video_common_half_star=0x7f080264;

    /**
     * The top-level name R$drawable is also the binary name the JVM would give a nested class
     * drawable inside a class R of this package, so both cannot be declared here. The private
     * constructor stops new R$drawable() from compiling outside the class, leaving only the static
     * ids in use.
     */
    private R$drawable() {}
}
