/*
 * Declares only public int constants on a final class that cannot be instantiated, so it holds no
 * state and no behaviour beyond the values themselves. Each field is a constant variable set from
 * a literal, and Java copies such values into every class that reads them when that class is
 * compiled. Editing a number here therefore reaches another class only after that class is
 * recompiled. The same rule lets any of these fields serve as a case label in a switch over an
 * int.
 */
package com.obnenor.unicorn;

/**
 * The class is final and has only a private constructor, so code can reach it only through its
 * static fields. No two fields share a value. The eight value ranges follow one another without
 * overlap: a to m, n to z, A to Z, a0 to z0, A0 to H0, the mbridge run, I0 to Z0, then a1 to R1.
 * Each range rises strictly as declared, which is what makes every value distinct.
 */
public final class R$id {
    /**
     * The single-letter lowercase constants rise in declaration order, from 2131361975 at a to
     * 2131362075 at z. The gaps between neighbours vary; for example d is 2131362012 and e is
     * 2131362032. The long-named block interrupts the series after m, and it resumes at n.
     */
    public static final int a = 2131361975;
    public static final int b = 2131362005;
    public static final int c = 2131362006;
    public static final int d = 2131362012;
    public static final int e = 2131362032;
    public static final int f = 2131362033;
    public static final int g = 2131362034;
    public static final int h = 2131362036;
    public static final int i = 2131362047;
    public static final int j = 2131362048;
    public static final int k = 2131362050;
    public static final int l = 2131362051;
    public static final int m = 2131362052;
    /**
     * The fields from mbridgeAttached through mbridge_windwv_content_rl form one unbroken run.
     * There are 159 fields, and together they take every value from 2131362589 to 2131362747 in
     * declaration order, so each field is the one above it plus one. A spot check holds:
     * 2131362589 plus 32 gives 2131362621, the value of mbridge_interstitial_iv_close.
     */
    public static final int mbridgeAttached = 2131362589;
    public static final int mbridgeClicked = 2131362590;
    public static final int mbridgeDetached = 2131362591;
    public static final int mbridge_animation_click_view = 2131362592;
    public static final int mbridge_bottom_finger_bg = 2131362593;
    public static final int mbridge_bottom_icon_iv = 2131362594;
    public static final int mbridge_bottom_item_rl = 2131362595;
    public static final int mbridge_bottom_iv = 2131362596;
    public static final int mbridge_bottom_play_bg = 2131362597;
    public static final int mbridge_bottom_ration = 2131362598;
    public static final int mbridge_bottom_title_tv = 2131362599;
    public static final int mbridge_bt_container = 2131362600;
    public static final int mbridge_bt_container_root = 2131362601;
    public static final int mbridge_center_view = 2131362602;
    public static final int mbridge_choice_frl = 2131362603;
    public static final int mbridge_choice_one_countdown_tv = 2131362604;
    public static final int mbridge_cta_layout = 2131362605;
    public static final int mbridge_ec_layout_center = 2131362606;
    public static final int mbridge_ec_layout_top = 2131362607;
    public static final int mbridge_full_animation_content = 2131362608;
    public static final int mbridge_full_animation_player = 2131362609;
    public static final int mbridge_full_iv_close = 2131362610;
    public static final int mbridge_full_pb_loading = 2131362611;
    public static final int mbridge_full_player_parent = 2131362612;
    public static final int mbridge_full_rl_close = 2131362613;
    public static final int mbridge_full_rl_playcontainer = 2131362614;
    public static final int mbridge_full_tv_display_content = 2131362615;
    public static final int mbridge_full_tv_display_description = 2131362616;
    public static final int mbridge_full_tv_display_icon = 2131362617;
    public static final int mbridge_full_tv_display_title = 2131362618;
    public static final int mbridge_full_tv_feeds_star = 2131362619;
    public static final int mbridge_full_tv_install = 2131362620;
    public static final int mbridge_interstitial_iv_close = 2131362621;
    public static final int mbridge_interstitial_pb = 2131362622;
    public static final int mbridge_interstitial_wv = 2131362623;
    public static final int mbridge_iv_adbanner = 2131362624;
    public static final int mbridge_iv_adbanner_bg = 2131362625;
    public static final int mbridge_iv_appicon = 2131362626;
    public static final int mbridge_iv_close = 2131362627;
    public static final int mbridge_iv_flag = 2131362628;
    public static final int mbridge_iv_icon = 2131362629;
    public static final int mbridge_iv_iconbg = 2131362630;
    public static final int mbridge_iv_link = 2131362631;
    public static final int mbridge_iv_logo = 2131362632;
    public static final int mbridge_iv_pause = 2131362633;
    public static final int mbridge_iv_play = 2131362634;
    public static final int mbridge_iv_playend_pic = 2131362635;
    public static final int mbridge_iv_sound = 2131362636;
    public static final int mbridge_iv_sound_animation = 2131362637;
    public static final int mbridge_iv_vastclose = 2131362638;
    public static final int mbridge_iv_vastok = 2131362639;
    public static final int mbridge_layout_bottomLayout = 2131362640;
    public static final int mbridge_ll_loading = 2131362641;
    public static final int mbridge_ll_playerview_container = 2131362642;
    public static final int mbridge_lv_desc_tv = 2131362643;
    public static final int mbridge_lv_icon_iv = 2131362644;
    public static final int mbridge_lv_item_rl = 2131362645;
    public static final int mbridge_lv_iv = 2131362646;
    public static final int mbridge_lv_iv_bg = 2131362647;
    public static final int mbridge_lv_iv_burl = 2131362648;
    public static final int mbridge_lv_iv_cover = 2131362649;
    public static final int mbridge_lv_sv_starlevel = 2131362650;
    public static final int mbridge_lv_title_tv = 2131362651;
    public static final int mbridge_lv_tv_install = 2131362652;
    public static final int mbridge_more_offer_ll_item = 2131362653;
    public static final int mbridge_moreoffer_hls = 2131362654;
    public static final int mbridge_my_big_img = 2131362655;
    public static final int mbridge_native_ec_controller = 2131362656;
    public static final int mbridge_native_ec_layer_layout = 2131362657;
    public static final int mbridge_native_ec_layout = 2131362658;
    public static final int mbridge_native_endcard_feed_btn = 2131362659;
    public static final int mbridge_native_order_camp_controller = 2131362660;
    public static final int mbridge_native_order_camp_feed_btn = 2131362661;
    public static final int mbridge_native_pb = 2131362662;
    public static final int mbridge_native_rl_root = 2131362663;
    public static final int mbridge_nativex_webview_layout = 2131362664;
    public static final int mbridge_nativex_webview_layout_webview = 2131362665;
    public static final int mbridge_order_view_h_lv = 2131362666;
    public static final int mbridge_order_view_iv_close = 2131362667;
    public static final int mbridge_order_view_lv = 2131362668;
    public static final int mbridge_order_viewed_tv = 2131362669;
    public static final int mbridge_playercommon_ll_loading = 2131362670;
    public static final int mbridge_playercommon_ll_sur_container = 2131362671;
    public static final int mbridge_playercommon_rl_root = 2131362672;
    public static final int mbridge_progress = 2131362673;
    public static final int mbridge_progressBar = 2131362674;
    public static final int mbridge_progressBar1 = 2131362675;
    public static final int mbridge_reward_bottom_widget = 2131362676;
    public static final int mbridge_reward_choice_one_like_iv = 2131362677;
    public static final int mbridge_reward_click_tv = 2131362678;
    public static final int mbridge_reward_cta_layout = 2131362679;
    public static final int mbridge_reward_desc_tv = 2131362680;
    public static final int mbridge_reward_end_card_item_iv = 2131362681;
    public static final int mbridge_reward_end_card_item_title_tv = 2131362682;
    public static final int mbridge_reward_end_card_like_tv = 2131362683;
    public static final int mbridge_reward_end_card_more_offer_rl = 2131362684;
    public static final int mbridge_reward_end_card_offer_title_rl = 2131362685;
    public static final int mbridge_reward_icon_riv = 2131362686;
    public static final int mbridge_reward_logo_iv = 2131362687;
    public static final int mbridge_reward_popview = 2131362688;
    public static final int mbridge_reward_root_container = 2131362689;
    public static final int mbridge_reward_segment_progressbar = 2131362690;
    public static final int mbridge_reward_stars_mllv = 2131362691;
    public static final int mbridge_reward_title_tv = 2131362692;
    public static final int mbridge_rl_content = 2131362693;
    public static final int mbridge_rl_mediaview_root = 2131362694;
    public static final int mbridge_rl_playing_close = 2131362695;
    public static final int mbridge_sound_switch = 2131362696;
    public static final int mbridge_sv_starlevel = 2131362697;
    public static final int mbridge_tag_icon = 2131362698;
    public static final int mbridge_tag_title = 2131362699;
    public static final int mbridge_temp_container = 2131362700;
    public static final int mbridge_textView = 2131362701;
    public static final int mbridge_text_layout = 2131362702;
    public static final int mbridge_textureview = 2131362703;
    public static final int mbridge_title_layout = 2131362704;
    public static final int mbridge_top_control = 2131362705;
    public static final int mbridge_top_finger_bg = 2131362706;
    public static final int mbridge_top_icon_iv = 2131362707;
    public static final int mbridge_top_item_rl = 2131362708;
    public static final int mbridge_top_iv = 2131362709;
    public static final int mbridge_top_play_bg = 2131362710;
    public static final int mbridge_top_ration = 2131362711;
    public static final int mbridge_top_title_tv = 2131362712;
    public static final int mbridge_tv_appdesc = 2131362713;
    public static final int mbridge_tv_apptitle = 2131362714;
    public static final int mbridge_tv_count = 2131362715;
    public static final int mbridge_tv_cta = 2131362716;
    public static final int mbridge_tv_desc = 2131362717;
    public static final int mbridge_tv_install = 2131362718;
    public static final int mbridge_tv_number = 2131362719;
    public static final int mbridge_tv_number_layout = 2131362720;
    public static final int mbridge_tv_reward_status = 2131362721;
    public static final int mbridge_tv_title = 2131362722;
    public static final int mbridge_tv_vasttag = 2131362723;
    public static final int mbridge_tv_vasttitle = 2131362724;
    public static final int mbridge_vec_btn = 2131362725;
    public static final int mbridge_vec_iv_close = 2131362726;
    public static final int mbridge_vec_iv_icon = 2131362727;
    public static final int mbridge_vec_tv_desc = 2131362728;
    public static final int mbridge_vec_tv_title = 2131362729;
    public static final int mbridge_vfpv = 2131362730;
    public static final int mbridge_vfpv_fl = 2131362731;
    public static final int mbridge_video_common_alertview_cancel_button = 2131362732;
    public static final int mbridge_video_common_alertview_confirm_button = 2131362733;
    public static final int mbridge_video_common_alertview_contentview = 2131362734;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131362735;
    public static final int mbridge_video_common_alertview_line = 2131362736;
    public static final int mbridge_video_common_alertview_titleview = 2131362737;
    public static final int mbridge_video_progress_bar = 2131362738;
    public static final int mbridge_video_templete_container = 2131362739;
    public static final int mbridge_video_templete_progressbar = 2131362740;
    public static final int mbridge_video_templete_videoview = 2131362741;
    public static final int mbridge_video_templete_webview_parent = 2131362742;
    public static final int mbridge_videoview_bg = 2131362743;
    public static final int mbridge_view_cover = 2131362744;
    public static final int mbridge_viewgroup_ctaroot = 2131362745;
    public static final int mbridge_windwv_close = 2131362746;
    public static final int mbridge_windwv_content_rl = 2131362747;
    /**
     * n picks up the lowercase series where m stopped, moving from 2131362052 to 2131362053. The
     * series ends at z with 2131362075, which is exactly one below A.
     */
    public static final int n = 2131362053;
    public static final int o = 2131362056;
    public static final int p = 2131362060;
    public static final int q = 2131362061;
    public static final int r = 2131362063;
    public static final int s = 2131362065;
    public static final int t = 2131362068;
    public static final int u = 2131362069;
    public static final int v = 2131362070;
    public static final int w = 2131362072;
    public static final int x = 2131362073;
    public static final int y = 2131362074;
    public static final int z = 2131362075;
    /**
     * The a0 to z0 constants again rise in declaration order, from 2131362274 to 2131362472. Their
     * first value sits one above Z, which is 2131362273.
     */
    public static final int a0 = 2131362274;
    public static final int b0 = 2131362285;
    public static final int c0 = 2131362301;
    public static final int d0 = 2131362304;
    public static final int e0 = 2131362310;
    public static final int f0 = 2131362312;
    public static final int g0 = 2131362316;
    public static final int h0 = 2131362323;
    public static final int i0 = 2131362445;
    public static final int j0 = 2131362453;
    public static final int k0 = 2131362454;
    public static final int l0 = 2131362455;
    public static final int m0 = 2131362456;
    public static final int n0 = 2131362457;
    public static final int o0 = 2131362458;
    public static final int p0 = 2131362459;
    public static final int q0 = 2131362460;
    public static final int r0 = 2131362461;
    public static final int s0 = 2131362463;
    public static final int t0 = 2131362464;
    public static final int u0 = 2131362465;
    public static final int v0 = 2131362466;
    public static final int w0 = 2131362467;
    public static final int x0 = 2131362468;
    public static final int y0 = 2131362469;
    public static final int z0 = 2131362472;
    /**
     * These uppercase constants are declared after z0, yet A to Z fill the values between z and
     * a0. A at 2131362076 follows z directly, and Z at 2131362273 is one below a0. Declaration
     * order therefore does not match numeric order across the class, so code must not assume the
     * fields are sorted by value.
     */
    public static final int A = 2131362076;
    public static final int B = 2131362077;
    public static final int C = 2131362078;
    public static final int D = 2131362079;
    public static final int E = 2131362080;
    public static final int F = 2131362082;
    public static final int G = 2131362083;
    public static final int H = 2131362084;
    public static final int I = 2131362085;
    public static final int J = 2131362086;
    public static final int K = 2131362093;
    public static final int L = 2131362094;
    public static final int M = 2131362095;
    public static final int N = 2131362100;
    public static final int O = 2131362103;
    public static final int P = 2131362109;
    public static final int Q = 2131362141;
    public static final int R = 2131362159;
    public static final int S = 2131362161;
    public static final int T = 2131362162;
    public static final int U = 2131362216;
    public static final int V = 2131362218;
    public static final int W = 2131362219;
    public static final int X = 2131362220;
    public static final int Y = 2131362223;
    public static final int Z = 2131362273;
    /**
     * A0 continues directly from z0, moving from 2131362472 to 2131362473. The series pauses at H0
     * with 2131362563, below the mbridge run's start of 2131362589. From I0 at 2131362794 onward,
     * the values lie above that run's end of 2131362747.
     */
    public static final int A0 = 2131362473;
    public static final int B0 = 2131362474;
    public static final int C0 = 2131362475;
    public static final int D0 = 2131362555;
    public static final int E0 = 2131362556;
    public static final int F0 = 2131362558;
    public static final int G0 = 2131362562;
    public static final int H0 = 2131362563;
    public static final int I0 = 2131362794;
    public static final int J0 = 2131362827;
    public static final int K0 = 2131362862;
    public static final int L0 = 2131362873;
    public static final int M0 = 2131362879;
    public static final int N0 = 2131362880;
    public static final int O0 = 2131362881;
    public static final int P0 = 2131362918;
    public static final int Q0 = 2131362931;
    public static final int R0 = 2131362932;
    public static final int S0 = 2131362939;
    public static final int T0 = 2131362940;
    public static final int U0 = 2131362941;
    public static final int V0 = 2131362942;
    public static final int W0 = 2131362948;
    public static final int X0 = 2131362953;
    public static final int Y0 = 2131362966;
    public static final int Z0 = 2131362967;
    /**
     * The names ending in 1 carry the rising sequence on from Z0 at 2131362967. It runs from a1 at
     * 2131362973 to R1 at 2131363523, lowercase names first and then uppercase, and each value is
     * larger than the one before it.
     */
    public static final int a1 = 2131362973;
    public static final int b1 = 2131363031;
    public static final int c1 = 2131363033;
    public static final int d1 = 2131363072;
    public static final int e1 = 2131363073;
    public static final int f1 = 2131363074;
    public static final int g1 = 2131363080;
    public static final int h1 = 2131363081;
    public static final int i1 = 2131363082;
    public static final int j1 = 2131363083;
    public static final int k1 = 2131363084;
    public static final int l1 = 2131363085;
    public static final int m1 = 2131363088;
    public static final int n1 = 2131363106;
    public static final int o1 = 2131363107;
    public static final int p1 = 2131363150;
    public static final int q1 = 2131363151;
    public static final int r1 = 2131363152;
    public static final int s1 = 2131363450;
    public static final int t1 = 2131363456;
    public static final int u1 = 2131363460;
    public static final int v1 = 2131363462;
    public static final int w1 = 2131363463;
    public static final int x1 = 2131363465;
    public static final int y1 = 2131363466;
    public static final int z1 = 2131363467;
    public static final int A1 = 2131363470;
    public static final int B1 = 2131363471;
    public static final int C1 = 2131363472;
    public static final int D1 = 2131363474;
    public static final int E1 = 2131363475;
    public static final int F1 = 2131363476;
    public static final int G1 = 2131363477;
    public static final int H1 = 2131363480;
    public static final int I1 = 2131363481;
    public static final int J1 = 2131363482;
    public static final int K1 = 2131363483;
    public static final int L1 = 2131363484;
    public static final int M1 = 2131363503;
    public static final int N1 = 2131363509;
    public static final int O1 = 2131363510;
    public static final int P1 = 2131363521;
    public static final int Q1 = 2131363522;
    public static final int R1 = 2131363523;

    /**
     * The constructor is empty and private, and nothing in the class calls it, so no instance is
     * ever created here.
     */
    private R$id() {
    }
}
