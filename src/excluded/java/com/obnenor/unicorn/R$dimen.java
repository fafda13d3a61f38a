/*
 * Gives int ids for dimension resources whose names all start with mbridge_video_common_alertview.
 * A field holds an id, not a size in pixels, and the size comes from resolving the id through
 * Android's Resources. For example, mbridge_video_common_alertview_button_height is 0x7f070240
 * whatever height it resolves to. The ids share the 0x7f07 high half and run from 0x7f07023f to
 * 0x7f070249, rising by one per field in name order. As constant variables, they are inlined into
 * callers at compile time.
 */
package com.obnenor.unicorn;

/**
 * Resource ids for dimension declarations.
 */
public final class R$dimen {
    /**
     * @dimen/mbridge_video_common_alertview_bg_padding 
     */
    public static final int mbridge_video_common_alertview_bg_padding=0x7f07023f;
    /**
     * @dimen/mbridge_video_common_alertview_button_height 
     */
    public static final int mbridge_video_common_alertview_button_height=0x7f070240;
    /**
     * @dimen/mbridge_video_common_alertview_button_margintop 
     */
    public static final int mbridge_video_common_alertview_button_margintop=0x7f070241;
    /**
     * @dimen/mbridge_video_common_alertview_button_radius 
     */
    public static final int mbridge_video_common_alertview_button_radius=0x7f070242;
    /**
     * @dimen/mbridge_video_common_alertview_button_textsize 
     */
    public static final int mbridge_video_common_alertview_button_textsize=0x7f070243;
    /**
     * @dimen/mbridge_video_common_alertview_button_width 
     */
    public static final int mbridge_video_common_alertview_button_width=0x7f070244;
    /**
     * @dimen/mbridge_video_common_alertview_content_margintop 
     */
    public static final int mbridge_video_common_alertview_content_margintop=0x7f070245;
    /**
     * @dimen/mbridge_video_common_alertview_content_size 
     */
    public static final int mbridge_video_common_alertview_content_size=0x7f070246;
    /**
     * @dimen/mbridge_video_common_alertview_contentview_maxwidth 
     */
    public static final int mbridge_video_common_alertview_contentview_maxwidth=0x7f070247;
    /**
     * @dimen/mbridge_video_common_alertview_contentview_minwidth 
     */
    public static final int mbridge_video_common_alertview_contentview_minwidth=0x7f070248;
    /**
     * @dimen/mbridge_video_common_alertview_title_size 
     */
    public static final int mbridge_video_common_alertview_title_size=0x7f070249;

    /**
     * Private, so no instance can be made and only the static ids are used.
     */
    private R$dimen() {}
}
