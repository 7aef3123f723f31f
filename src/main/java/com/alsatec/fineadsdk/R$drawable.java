/*
 * Holds the integer identifiers for the drawable resources, one public static final int per
 * drawable name, so other classes can name an image or shape with a constant instead of a raw
 * number. The class has no behavior and no changing state: nothing is computed, and callers read
 * the fields directly through the class name. Values rise strictly in the same order as the names,
 * which are sorted alphabetically, so every identifier is distinct.
 */
package com.alsatec.fineadsdk;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor
 * instantiated; it serves purely as a namespace for constants. Every field is a static final int
 * with a constant initializer, so Java treats each as a compile-time constant and copies its value
 * into any class that reads it when that class is compiled. Changing a value here therefore has no
 * effect on already-compiled callers until they are rebuilt too.
 */
public final class R$drawable {
  /**
   * The abc_ entries run from here down to abc_vector_test as one unbroken block, each value
   * exactly one more than the one before. The first is 2131165190 and the last is 2131165273,
   * giving 84 constants across 84 consecutive values.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  
  /**
   * As compile-time constants, these fields can serve as case labels in a switch over an int
   * identifier. Because all values in this class are distinct, no two labels taken from it
   * collide.
   */
  public static final int abc_action_bar_item_background_material = 2131165191;
  
  public static final int abc_btn_borderless_material = 2131165192;
  
  public static final int abc_btn_check_material = 2131165193;
  
  /**
   * Names ending _000 and _015 sit on adjacent values, 2131165194 and 2131165195 here. The same
   * pattern repeats for the radio pair below and for the scrubber pair ending _000 and _005.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;
  
  public static final int abc_btn_colored_material = 2131165196;
  
  public static final int abc_btn_default_mtrl_shape = 2131165197;
  
  public static final int abc_btn_radio_material = 2131165198;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;
  
  public static final int abc_cab_background_internal_bg = 2131165203;
  
  public static final int abc_cab_background_top_material = 2131165204;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131165205;
  
  public static final int abc_control_background_material = 2131165206;
  
  public static final int abc_dialog_material_background = 2131165207;
  
  public static final int abc_edit_text_material = 2131165208;
  
  public static final int abc_ic_ab_back_material = 2131165209;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;
  
  public static final int abc_ic_clear_material = 2131165211;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;
  
  public static final int abc_ic_go_search_api_material = 2131165213;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;
  
  public static final int abc_ic_menu_overflow_material = 2131165216;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;
  
  public static final int abc_ic_search_api_material = 2131165220;
  
  public static final int abc_ic_star_black_16dp = 2131165221;
  
  public static final int abc_ic_star_black_36dp = 2131165222;
  
  public static final int abc_ic_star_black_48dp = 2131165223;
  
  public static final int abc_ic_star_half_black_16dp = 2131165224;
  
  public static final int abc_ic_star_half_black_36dp = 2131165225;
  
  public static final int abc_ic_star_half_black_48dp = 2131165226;
  
  public static final int abc_ic_voice_search_api_material = 2131165227;
  
  public static final int abc_item_background_holo_dark = 2131165228;
  
  public static final int abc_item_background_holo_light = 2131165229;
  
  public static final int abc_list_divider_material = 2131165230;
  
  public static final int abc_list_divider_mtrl_alpha = 2131165231;
  
  public static final int abc_list_focused_holo = 2131165232;
  
  public static final int abc_list_longpressed_holo = 2131165233;
  
  public static final int abc_list_pressed_holo_dark = 2131165234;
  
  public static final int abc_list_pressed_holo_light = 2131165235;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131165236;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131165237;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131165238;
  
  public static final int abc_list_selector_disabled_holo_light = 2131165239;
  
  public static final int abc_list_selector_holo_dark = 2131165240;
  
  public static final int abc_list_selector_holo_light = 2131165241;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165242;
  
  public static final int abc_popup_background_mtrl_mult = 2131165243;
  
  public static final int abc_ratingbar_indicator_material = 2131165244;
  
  public static final int abc_ratingbar_material = 2131165245;
  
  public static final int abc_ratingbar_small_material = 2131165246;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165247;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165248;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165249;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165250;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131165251;
  
  public static final int abc_seekbar_thumb_material = 2131165252;
  
  public static final int abc_seekbar_tick_mark_material = 2131165253;
  
  public static final int abc_seekbar_track_material = 2131165254;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131165255;
  
  public static final int abc_spinner_textfield_background_material = 2131165256;
  
  public static final int abc_switch_thumb_material = 2131165257;
  
  public static final int abc_switch_track_mtrl_alpha = 2131165258;
  
  public static final int abc_tab_indicator_material = 2131165259;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131165260;
  
  public static final int abc_text_cursor_material = 2131165261;
  
  public static final int abc_text_select_handle_left_mtrl_dark = 2131165262;
  
  public static final int abc_text_select_handle_left_mtrl_light = 2131165263;
  
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165264;
  
  public static final int abc_text_select_handle_middle_mtrl_light = 2131165265;
  
  public static final int abc_text_select_handle_right_mtrl_dark = 2131165266;
  
  public static final int abc_text_select_handle_right_mtrl_light = 2131165267;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131165268;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131165269;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165270;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165271;
  
  public static final int abc_textfield_search_material = 2131165272;
  
  public static final int abc_vector_test = 2131165273;
  
  /**
   * Numbering jumps from 2131165273 to 2131165280 here, a gap of seven, and more gaps follow, such
   * as 2131165284 to 2131165323 before design_bottom_navigation_item_background. A neighbouring
   * identifier therefore cannot be reached by adding one to a known value; reference each constant
   * by name.
   */
  public static final int avd_hide_password = 2131165280;
  
  public static final int avd_show_password = 2131165281;
  
  /**
   * bg_head takes 2131165283 after a skip, since avd_show_password above is 2131165281;
   * btn_ad_action then follows directly at 2131165284.
   */
  public static final int bg_head = 2131165283;
  
  public static final int btn_ad_action = 2131165284;
  
  /**
   * The design_ entries form a contiguous run of six, from 2131165323 through 2131165328.
   */
  public static final int design_bottom_navigation_item_background = 2131165323;
  
  public static final int design_fab_background = 2131165324;
  
  public static final int design_ic_visibility = 2131165325;
  
  public static final int design_ic_visibility_off = 2131165326;
  
  public static final int design_password_eye = 2131165327;
  
  public static final int design_snackbar_background = 2131165328;
  
  /**
   * fine_mask, 2131165334, stands alone between gaps on both sides: the previous value is
   * 2131165328 and the next, ic_ad_default, is 2131165338.
   */
  public static final int fine_mask = 2131165334;
  
  public static final int ic_ad_default = 2131165338;
  
  public static final int ic_ad_refresh = 2131165339;
  
  public static final int ic_base_back = 2131165340;
  
  /**
   * After ic_base_back at 2131165340 the numbering skips to 2131165345, and the three
   * ic_dialog_ad_close entries then take consecutive values through 2131165347.
   */
  public static final int ic_dialog_ad_close = 2131165345;
  
  public static final int ic_dialog_ad_close_bg = 2131165346;
  
  public static final int ic_dialog_ad_close_dark = 2131165347;
  
  /**
   * The three ic_mtrl_chip entries occupy 2131165357 to 2131165359, followed by a jump to
   * 2131165373 for image_ad_title_bg.
   */
  public static final int ic_mtrl_chip_checked_black = 2131165357;
  
  public static final int ic_mtrl_chip_checked_circle = 2131165358;
  
  public static final int ic_mtrl_chip_close_circle = 2131165359;
  
  public static final int image_ad_title_bg = 2131165373;
  
  /**
   * item_ad, 2131165374, directly follows image_ad_title_bg, and a gap of three comes before the
   * first mintegral_ entry.
   */
  public static final int item_ad = 2131165374;
  
  /**
   * The mintegral_ entries form the largest unbroken block here: 69 constants on consecutive
   * values from 2131165377 through 2131165445.
   */
  public static final int mintegral_banner_close = 2131165377;
  
  public static final int mintegral_cm_backward = 2131165378;
  
  public static final int mintegral_cm_backward_disabled = 2131165379;
  
  public static final int mintegral_cm_backward_nor = 2131165380;
  
  public static final int mintegral_cm_backward_selected = 2131165381;
  
  public static final int mintegral_cm_end_animation = 2131165382;
  
  public static final int mintegral_cm_exits = 2131165383;
  
  public static final int mintegral_cm_exits_nor = 2131165384;
  
  public static final int mintegral_cm_exits_selected = 2131165385;
  
  public static final int mintegral_cm_forward = 2131165386;
  
  public static final int mintegral_cm_forward_disabled = 2131165387;
  
  public static final int mintegral_cm_forward_nor = 2131165388;
  
  public static final int mintegral_cm_forward_selected = 2131165389;
  
  public static final int mintegral_cm_head = 2131165390;
  
  public static final int mintegral_cm_highlight = 2131165391;
  
  public static final int mintegral_cm_progress = 2131165392;
  
  public static final int mintegral_cm_refresh = 2131165393;
  
  public static final int mintegral_cm_refresh_nor = 2131165394;
  
  public static final int mintegral_cm_refresh_selected = 2131165395;
  
  public static final int mintegral_cm_tail = 2131165396;
  
  public static final int mintegral_demo_star_nor = 2131165397;
  
  public static final int mintegral_demo_star_sel = 2131165398;
  
  public static final int mintegral_native_bg_loading_camera = 2131165399;
  
  public static final int mintegral_nativex_close = 2131165400;
  
  public static final int mintegral_nativex_cta_land_nor = 2131165401;
  
  public static final int mintegral_nativex_cta_land_pre = 2131165402;
  
  public static final int mintegral_nativex_cta_por_nor = 2131165403;
  
  public static final int mintegral_nativex_cta_por_pre = 2131165404;
  
  public static final int mintegral_nativex_full_land_close = 2131165405;
  
  public static final int mintegral_nativex_full_protial_close = 2131165406;
  
  public static final int mintegral_nativex_fullview_background = 2131165407;
  
  public static final int mintegral_nativex_pause = 2131165408;
  
  public static final int mintegral_nativex_play = 2131165409;
  
  public static final int mintegral_nativex_play_bg = 2131165410;
  
  public static final int mintegral_nativex_play_progress = 2131165411;
  
  /**
   * sound1 through sound8 map to 2131165412 through 2131165419, so a suffix n lines up with
   * 2131165411 plus n. That relation holds only for the values shown and would shift if a name
   * sorting between them were added, so look each frame up by name rather than by arithmetic.
   */
  public static final int mintegral_nativex_sound1 = 2131165412;
  
  public static final int mintegral_nativex_sound2 = 2131165413;
  
  public static final int mintegral_nativex_sound3 = 2131165414;
  
  public static final int mintegral_nativex_sound4 = 2131165415;
  
  public static final int mintegral_nativex_sound5 = 2131165416;
  
  public static final int mintegral_nativex_sound6 = 2131165417;
  
  public static final int mintegral_nativex_sound7 = 2131165418;
  
  public static final int mintegral_nativex_sound8 = 2131165419;
  
  public static final int mintegral_nativex_sound_animation = 2131165420;
  
  public static final int mintegral_nativex_sound_bg = 2131165421;
  
  public static final int mintegral_nativex_sound_close = 2131165422;
  
  public static final int mintegral_nativex_sound_open = 2131165423;
  
  /**
   * This is the longest name in the class. Its value, 2131165424, still follows sound_open
   * directly, since ordering depends only on the sorted names and not on their length.
   */
  public static final int mintegral_reward_activity_ad_end_land_des_rl_hot = 2131165424;
  
  public static final int mintegral_reward_close = 2131165425;
  
  public static final int mintegral_reward_end_close_shape_oval = 2131165426;
  
  public static final int mintegral_reward_end_land_shape = 2131165427;
  
  public static final int mintegral_reward_end_pager_logo = 2131165428;
  
  public static final int mintegral_reward_end_shape_oval = 2131165429;
  
  public static final int mintegral_reward_shape_end_pager = 2131165430;
  
  public static final int mintegral_reward_shape_progress = 2131165431;
  
  public static final int mintegral_reward_sound_close = 2131165432;
  
  public static final int mintegral_reward_sound_open = 2131165433;
  
  public static final int mintegral_reward_vast_end_close = 2131165434;
  
  public static final int mintegral_reward_vast_end_ok = 2131165435;
  
  public static final int mintegral_video_common_alertview_bg = 2131165436;
  
  public static final int mintegral_video_common_alertview_cancel_bg = 2131165437;
  
  public static final int mintegral_video_common_alertview_cancel_bg_nor = 2131165438;
  
  public static final int mintegral_video_common_alertview_cancel_bg_pressed = 2131165439;
  
  public static final int mintegral_video_common_alertview_confirm_bg = 2131165440;
  
  public static final int mintegral_video_common_alertview_confirm_bg_nor = 2131165441;
  
  public static final int mintegral_video_common_alertview_confirm_bg_pressed = 2131165442;
  
  public static final int mintegral_video_common_full_star = 2131165443;
  
  public static final int mintegral_video_common_full_while_star = 2131165444;
  
  public static final int mintegral_video_common_half_star = 2131165445;
  
  /**
   * The two mtrl_ entries, 2131165446 and 2131165447, continue straight on from the mintegral_
   * block with no gap, and navigation_empty_icon follows at 2131165448.
   */
  public static final int mtrl_snackbar_background = 2131165446;
  
  public static final int mtrl_tabs_default_indicator = 2131165447;
  
  public static final int navigation_empty_icon = 2131165448;
  
  /**
   * notification_action_background through notify_panel_notification_icon_bg form a contiguous run
   * of twelve, from 2131165449 through 2131165460.
   */
  public static final int notification_action_background = 2131165449;
  
  public static final int notification_bg = 2131165450;
  
  public static final int notification_bg_low = 2131165451;
  
  public static final int notification_bg_low_normal = 2131165452;
  
  public static final int notification_bg_low_pressed = 2131165453;
  
  public static final int notification_bg_normal = 2131165454;
  
  public static final int notification_bg_normal_pressed = 2131165455;
  
  public static final int notification_icon_background = 2131165456;
  
  public static final int notification_template_icon_bg = 2131165457;
  
  public static final int notification_template_icon_low_bg = 2131165458;
  
  public static final int notification_tile_bg = 2131165459;
  
  public static final int notify_panel_notification_icon_bg = 2131165460;
  
  /**
   * shape_text_mask jumps to 2131165472 after 2131165460. Together with the two tooltip_ entries
   * it ends the table at 2131165474, the largest value here. That is still well under the int
   * limit of 2147483647, so every identifier is positive.
   */
  public static final int shape_text_mask = 2131165472;
  
  public static final int tooltip_frame_dark = 2131165473;
  
  public static final int tooltip_frame_light = 2131165474;
  
  /**
   * This is the only constructor, and it is private, so the class cannot be instantiated from
   * outside. Callers read fields statically, as in R$drawable.item_ad.
   */
  private R$drawable() {}
}
