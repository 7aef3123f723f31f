/*
 * Maps each drawable name to a fixed int constant, so code can refer to a drawable by name instead
 * of by a raw number. The class has no state and no methods. Its 287 fields are all public, static
 * and final ints, so reading one needs no instance. The values run from 2131165190 to 2131165476
 * with no gaps, each one greater by one than the field above it, and the fields are listed in the
 * alphabetical order of their names. Because each field is a constant expression, Java copies its
 * value into every class that reads it at compile time, so a changed number reaches a caller only
 * when that caller is recompiled.
 */
package vip.earnjoy;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so it gets the default
 * one, but an instance would carry nothing because every member is static.
 */
public final class R$drawable {

    /**
     * Every value here equals 2131165190 plus the field's position, counted from zero. For
     * example, abc_vector_test is the 84th field, so it gets 2131165190 + 83 = 2131165273. The
     * values must stay unique: two names with one number would be indistinguishable wherever the
     * int is compared or used to look something up.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public final static int abc_action_bar_item_background_material = 2131165191;
    public final static int abc_btn_borderless_material = 2131165192;
    public final static int abc_btn_check_material = 2131165193;
    /**
     * The numeric endings 000 and 015 are only part of the names and have no effect on the values.
     * These two fields get adjacent numbers, 2131165194 and 2131165195, because the names sort
     * next to each other.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 2131165194;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131165195;
    public final static int abc_btn_colored_material = 2131165196;
    public final static int abc_btn_default_mtrl_shape = 2131165197;
    public final static int abc_btn_radio_material = 2131165198;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131165199;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131165200;
    /**
     * As with the check and radio pairs above, 00001 and 00012 are text inside the names. The
     * fields take the consecutive values 2131165201 and 2131165202 because of their sort position,
     * not because of those digits.
     */
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131165201;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131165202;
    public final static int abc_cab_background_internal_bg = 2131165203;
    public final static int abc_cab_background_top_material = 2131165204;
    public final static int abc_cab_background_top_mtrl_alpha = 2131165205;
    public final static int abc_control_background_material = 2131165206;
    public final static int abc_dialog_material_background = 2131165207;
    public final static int abc_edit_text_material = 2131165208;
    public final static int abc_ic_ab_back_material = 2131165209;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131165210;
    public final static int abc_ic_clear_material = 2131165211;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131165212;
    public final static int abc_ic_go_search_api_material = 2131165213;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131165215;
    public final static int abc_ic_menu_overflow_material = 2131165216;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131165218;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131165219;
    public final static int abc_ic_search_api_material = 2131165220;
    /**
     * The 16dp, 36dp and 48dp variants take 2131165221 to 2131165223 in that order. The half-star
     * set follows directly at 2131165224 to 2131165226, because "star_black" sorts before
     * "star_half".
     */
    public final static int abc_ic_star_black_16dp = 2131165221;
    public final static int abc_ic_star_black_36dp = 2131165222;
    public final static int abc_ic_star_black_48dp = 2131165223;
    public final static int abc_ic_star_half_black_16dp = 2131165224;
    public final static int abc_ic_star_half_black_36dp = 2131165225;
    public final static int abc_ic_star_half_black_48dp = 2131165226;
    public final static int abc_ic_voice_search_api_material = 2131165227;
    public final static int abc_item_background_holo_dark = 2131165228;
    public final static int abc_item_background_holo_light = 2131165229;
    public final static int abc_list_divider_material = 2131165230;
    public final static int abc_list_divider_mtrl_alpha = 2131165231;
    public final static int abc_list_focused_holo = 2131165232;
    public final static int abc_list_longpressed_holo = 2131165233;
    public final static int abc_list_pressed_holo_dark = 2131165234;
    public final static int abc_list_pressed_holo_light = 2131165235;
    public final static int abc_list_selector_background_transition_holo_dark = 2131165236;
    public final static int abc_list_selector_background_transition_holo_light = 2131165237;
    public final static int abc_list_selector_disabled_holo_dark = 2131165238;
    public final static int abc_list_selector_disabled_holo_light = 2131165239;
    public final static int abc_list_selector_holo_dark = 2131165240;
    public final static int abc_list_selector_holo_light = 2131165241;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131165242;
    public final static int abc_popup_background_mtrl_mult = 2131165243;
    public final static int abc_ratingbar_indicator_material = 2131165244;
    public final static int abc_ratingbar_material = 2131165245;
    public final static int abc_ratingbar_small_material = 2131165246;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131165247;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131165248;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131165249;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131165250;
    public final static int abc_scrubber_track_mtrl_alpha = 2131165251;
    public final static int abc_seekbar_thumb_material = 2131165252;
    public final static int abc_seekbar_tick_mark_material = 2131165253;
    public final static int abc_seekbar_track_material = 2131165254;
    public final static int abc_spinner_mtrl_am_alpha = 2131165255;
    public final static int abc_spinner_textfield_background_material = 2131165256;
    public final static int abc_switch_thumb_material = 2131165257;
    public final static int abc_switch_track_mtrl_alpha = 2131165258;
    public final static int abc_tab_indicator_material = 2131165259;
    public final static int abc_tab_indicator_mtrl_alpha = 2131165260;
    public final static int abc_text_cursor_material = 2131165261;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131165262;
    public final static int abc_text_select_handle_left_mtrl_light = 2131165263;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131165264;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131165265;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131165266;
    public final static int abc_text_select_handle_right_mtrl_light = 2131165267;
    public final static int abc_textfield_activated_mtrl_alpha = 2131165268;
    public final static int abc_textfield_default_mtrl_alpha = 2131165269;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131165270;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131165271;
    public final static int abc_textfield_search_material = 2131165272;
    /**
     * This is the last of the 84 abc_ fields, which span 2131165190 to 2131165273. The next
     * prefix, ad_, starts one higher at 2131165274.
     */
    public final static int abc_vector_test = 2131165273;
    /**
     * The five ad_ fields take 2131165274 to 2131165278. In name order, congrates comes first and
     * welcome comes last.
     */
    public final static int ad_congrates = 2131165274;
    public final static int ad_game_over = 2131165275;
    public final static int ad_game_win = 2131165276;
    public final static int ad_reward = 2131165277;
    public final static int ad_welcome = 2131165278;
    public final static int animvec_loading = 2131165279;
    public final static int avd_hide_password = 2131165280;
    public final static int avd_show_password = 2131165281;
    public final static int base_btn_bg_day = 2131165282;
    public final static int bg_head = 2131165283;
    /**
     * The seven btn_ fields span 2131165284 to 2131165290. btn_checkin_action comes before
     * btn_checkin_ad_action because at the first point of difference "c" sorts before "d".
     */
    public final static int btn_ad_action = 2131165284;
    public final static int btn_brain_action = 2131165285;
    public final static int btn_checkin_action = 2131165286;
    public final static int btn_checkin_ad_action = 2131165287;
    public final static int btn_dialog = 2131165288;
    public final static int btn_download_action = 2131165289;
    public final static int btn_reward = 2131165290;
    /**
     * The thirteen com_facebook_ fields span 2131165291 to 2131165303, which is 2131165291 + 12 at
     * the end.
     */
    public final static int com_facebook_auth_dialog_background = 2131165291;
    public final static int com_facebook_auth_dialog_cancel_background = 2131165292;
    public final static int com_facebook_auth_dialog_header_background = 2131165293;
    public final static int com_facebook_button_background = 2131165294;
    public final static int com_facebook_button_icon = 2131165295;
    public final static int com_facebook_button_like_background = 2131165296;
    public final static int com_facebook_button_like_icon_selected = 2131165297;
    public final static int com_facebook_button_send_background = 2131165298;
    public final static int com_facebook_button_send_icon_blue = 2131165299;
    public final static int com_facebook_button_send_icon_white = 2131165300;
    public final static int com_facebook_close = 2131165301;
    public final static int com_facebook_favicon_blue = 2131165302;
    public final static int com_facebook_send_button_icon = 2131165303;
    /**
     * This field sits just before the common_google_ group because "f" sorts before "g". That is
     * why it gets 2131165304 and the group starts at 2131165305.
     */
    public final static int common_full_open_on_phone = 2131165304;
    /**
     * The common_google_signin_btn_ group has eighteen fields, 2131165305 to 2131165322. All nine
     * icon_ variants come before the nine text_ variants. Within each half the order is dark, then
     * disabled, then light, with focused, normal and normal_background following each base name.
     */
    public final static int common_google_signin_btn_icon_dark = 2131165305;
    public final static int common_google_signin_btn_icon_dark_focused = 2131165306;
    public final static int common_google_signin_btn_icon_dark_normal = 2131165307;
    public final static int common_google_signin_btn_icon_dark_normal_background = 2131165308;
    public final static int common_google_signin_btn_icon_disabled = 2131165309;
    public final static int common_google_signin_btn_icon_light = 2131165310;
    public final static int common_google_signin_btn_icon_light_focused = 2131165311;
    public final static int common_google_signin_btn_icon_light_normal = 2131165312;
    public final static int common_google_signin_btn_icon_light_normal_background = 2131165313;
    public final static int common_google_signin_btn_text_dark = 2131165314;
    public final static int common_google_signin_btn_text_dark_focused = 2131165315;
    public final static int common_google_signin_btn_text_dark_normal = 2131165316;
    public final static int common_google_signin_btn_text_dark_normal_background = 2131165317;
    public final static int common_google_signin_btn_text_disabled = 2131165318;
    public final static int common_google_signin_btn_text_light = 2131165319;
    public final static int common_google_signin_btn_text_light_focused = 2131165320;
    public final static int common_google_signin_btn_text_light_normal = 2131165321;
    public final static int common_google_signin_btn_text_light_normal_background = 2131165322;
    /**
     * The six design_ fields span 2131165323 to 2131165328. The password_eye entry follows the two
     * ic_visibility entries because "ic" sorts before "pa".
     */
    public final static int design_bottom_navigation_item_background = 2131165323;
    public final static int design_fab_background = 2131165324;
    public final static int design_ic_visibility = 2131165325;
    public final static int design_ic_visibility_off = 2131165326;
    public final static int design_password_eye = 2131165327;
    public final static int design_snackbar_background = 2131165328;
    public final static int dialog_btn_bg = 2131165329;
    public final static int dialog_btn_gray_bg = 2131165330;
    public final static int dialog_title_bg = 2131165331;
    public final static int earn_brain_question_bg = 2131165332;
    public final static int facebook_login_bg = 2131165333;
    public final static int fine_mask = 2131165334;
    /**
     * google_login_bg comes before the googleg_ fields because the sort compares character codes,
     * and "_" (95) is lower than "g" (103). The same rule puts every ic_ field ahead of
     * icon_lucky_task further down.
     */
    public final static int google_login_bg = 2131165335;
    public final static int googleg_disabled_color_18 = 2131165336;
    public final static int googleg_standard_color_18 = 2131165337;
    /**
     * The ic_ block has thirty-four fields, 2131165338 to 2131165371, from ic_ad_default to
     * ic_wrong_red. Any name added inside this range in sorted order would not fit between
     * existing neighbours without renumbering, because adjacent values here differ by exactly one.
     */
    public final static int ic_ad_default = 2131165338;
    public final static int ic_ad_refresh = 2131165339;
    public final static int ic_base_back = 2131165340;
    public final static int ic_brain_earn_correct = 2131165341;
    public final static int ic_brain_earn_wrong = 2131165342;
    public final static int ic_congrates = 2131165343;
    public final static int ic_correct_green = 2131165344;
    public final static int ic_dialog_ad_close = 2131165345;
    public final static int ic_dialog_ad_close_bg = 2131165346;
    public final static int ic_dialog_ad_close_dark = 2131165347;
    public final static int ic_dialog_close = 2131165348;
    public final static int ic_facebook_white = 2131165349;
    public final static int ic_gplus_white = 2131165350;
    public final static int ic_help = 2131165351;
    public final static int ic_invite = 2131165352;
    public final static int ic_loading = 2131165353;
    public final static int ic_login_title_icon = 2131165354;
    public final static int ic_member = 2131165355;
    public final static int ic_money = 2131165356;
    /**
     * These are the three ic_mtrl_chip_ fields, 2131165357 to 2131165359. checked_black sorts
     * before checked_circle, and both sort before close_circle.
     */
    public final static int ic_mtrl_chip_checked_black = 2131165357;
    public final static int ic_mtrl_chip_checked_circle = 2131165358;
    public final static int ic_mtrl_chip_close_circle = 2131165359;
    /**
     * The four ic_plusone_ size variants are ordered medium, small, standard, tall by their
     * letters. They take 2131165360 to 2131165363.
     */
    public final static int ic_plusone_medium_off_client = 2131165360;
    public final static int ic_plusone_small_off_client = 2131165361;
    public final static int ic_plusone_standard_off_client = 2131165362;
    public final static int ic_plusone_tall_off_client = 2131165363;
    public final static int ic_radio_select = 2131165364;
    public final static int ic_radio_select_pressed = 2131165365;
    public final static int ic_rate_title_icon = 2131165366;
    public final static int ic_refresh = 2131165367;
    public final static int ic_share = 2131165368;
    public final static int ic_upgrade = 2131165369;
    public final static int ic_wallet = 2131165370;
    public final static int ic_wrong_red = 2131165371;
    /**
     * icon_lucky_task gets 2131165372, one past ic_wrong_red. This is because "icon" sorts after
     * every "ic_" name, as explained above.
     */
    public final static int icon_lucky_task = 2131165372;
    public final static int image_ad_title_bg = 2131165373;
    public final static int item_ad = 2131165374;
    public final static int lucky_load = 2131165375;
    public final static int lucky_money_pop = 2131165376;
    /**
     * The mintegral_ block is the largest group, with sixty-nine fields from 2131165377 to
     * 2131165445. It runs from mintegral_banner_close to mintegral_video_common_half_star.
     */
    public final static int mintegral_banner_close = 2131165377;
    /**
     * The cm_ entries come in families of a base name followed by its variants in alphabetical
     * order. For example, backward, backward_disabled, backward_nor and backward_selected take
     * 2131165378 to 2131165381.
     */
    public final static int mintegral_cm_backward = 2131165378;
    public final static int mintegral_cm_backward_disabled = 2131165379;
    public final static int mintegral_cm_backward_nor = 2131165380;
    public final static int mintegral_cm_backward_selected = 2131165381;
    public final static int mintegral_cm_end_animation = 2131165382;
    public final static int mintegral_cm_exits = 2131165383;
    public final static int mintegral_cm_exits_nor = 2131165384;
    public final static int mintegral_cm_exits_selected = 2131165385;
    public final static int mintegral_cm_forward = 2131165386;
    public final static int mintegral_cm_forward_disabled = 2131165387;
    public final static int mintegral_cm_forward_nor = 2131165388;
    public final static int mintegral_cm_forward_selected = 2131165389;
    public final static int mintegral_cm_head = 2131165390;
    public final static int mintegral_cm_highlight = 2131165391;
    public final static int mintegral_cm_progress = 2131165392;
    public final static int mintegral_cm_refresh = 2131165393;
    public final static int mintegral_cm_refresh_nor = 2131165394;
    public final static int mintegral_cm_refresh_selected = 2131165395;
    public final static int mintegral_cm_tail = 2131165396;
    public final static int mintegral_demo_star_nor = 2131165397;
    public final static int mintegral_demo_star_sel = 2131165398;
    public final static int mintegral_native_bg_loading_camera = 2131165399;
    public final static int mintegral_nativex_close = 2131165400;
    public final static int mintegral_nativex_cta_land_nor = 2131165401;
    public final static int mintegral_nativex_cta_land_pre = 2131165402;
    public final static int mintegral_nativex_cta_por_nor = 2131165403;
    public final static int mintegral_nativex_cta_por_pre = 2131165404;
    public final static int mintegral_nativex_full_land_close = 2131165405;
    public final static int mintegral_nativex_full_protial_close = 2131165406;
    public final static int mintegral_nativex_fullview_background = 2131165407;
    public final static int mintegral_nativex_pause = 2131165408;
    public final static int mintegral_nativex_play = 2131165409;
    public final static int mintegral_nativex_play_bg = 2131165410;
    public final static int mintegral_nativex_play_progress = 2131165411;
    /**
     * sound1 through sound8 take 2131165412 to 2131165419. Each suffix is a single digit, so their
     * text order matches their numeric order.
     */
    public final static int mintegral_nativex_sound1 = 2131165412;
    public final static int mintegral_nativex_sound2 = 2131165413;
    public final static int mintegral_nativex_sound3 = 2131165414;
    public final static int mintegral_nativex_sound4 = 2131165415;
    public final static int mintegral_nativex_sound5 = 2131165416;
    public final static int mintegral_nativex_sound6 = 2131165417;
    public final static int mintegral_nativex_sound7 = 2131165418;
    public final static int mintegral_nativex_sound8 = 2131165419;
    /**
     * sound_animation follows sound8 because "_" (95) sorts after the digit "8" (56). The
     * remaining sound_ entries then continue in letter order: bg, close, open.
     */
    public final static int mintegral_nativex_sound_animation = 2131165420;
    public final static int mintegral_nativex_sound_bg = 2131165421;
    public final static int mintegral_nativex_sound_close = 2131165422;
    public final static int mintegral_nativex_sound_open = 2131165423;
    /**
     * The mintegral_reward_ entries run from 2131165424 to 2131165435. The activity_ name comes
     * first because "a" sorts before "c", "e" and "s".
     */
    public final static int mintegral_reward_activity_ad_end_land_des_rl_hot = 2131165424;
    public final static int mintegral_reward_close = 2131165425;
    public final static int mintegral_reward_end_close_shape_oval = 2131165426;
    public final static int mintegral_reward_end_land_shape = 2131165427;
    public final static int mintegral_reward_end_pager_logo = 2131165428;
    public final static int mintegral_reward_end_shape_oval = 2131165429;
    public final static int mintegral_reward_shape_end_pager = 2131165430;
    public final static int mintegral_reward_shape_progress = 2131165431;
    public final static int mintegral_reward_sound_close = 2131165432;
    public final static int mintegral_reward_sound_open = 2131165433;
    public final static int mintegral_reward_vast_end_close = 2131165434;
    public final static int mintegral_reward_vast_end_ok = 2131165435;
    /**
     * The mintegral_video_common_ entries span 2131165436 to 2131165445. The cancel and confirm
     * backgrounds each have a base name followed by _nor and _pressed.
     */
    public final static int mintegral_video_common_alertview_bg = 2131165436;
    public final static int mintegral_video_common_alertview_cancel_bg = 2131165437;
    public final static int mintegral_video_common_alertview_cancel_bg_nor = 2131165438;
    public final static int mintegral_video_common_alertview_cancel_bg_pressed = 2131165439;
    public final static int mintegral_video_common_alertview_confirm_bg = 2131165440;
    public final static int mintegral_video_common_alertview_confirm_bg_nor = 2131165441;
    public final static int mintegral_video_common_alertview_confirm_bg_pressed = 2131165442;
    public final static int mintegral_video_common_full_star = 2131165443;
    public final static int mintegral_video_common_full_while_star = 2131165444;
    public final static int mintegral_video_common_half_star = 2131165445;
    /**
     * The two mtrl_ fields take 2131165446 and 2131165447. They sort after every mintegral_ name
     * because "mt" follows "mi".
     */
    public final static int mtrl_snackbar_background = 2131165446;
    public final static int mtrl_tabs_default_indicator = 2131165447;
    public final static int navigation_empty_icon = 2131165448;
    /**
     * The eleven notification_ fields span 2131165449 to 2131165459.
     * notify_panel_notification_icon_bg follows at 2131165460 because "notifi" sorts before
     * "notify".
     */
    public final static int notification_action_background = 2131165449;
    public final static int notification_bg = 2131165450;
    public final static int notification_bg_low = 2131165451;
    public final static int notification_bg_low_normal = 2131165452;
    public final static int notification_bg_low_pressed = 2131165453;
    public final static int notification_bg_normal = 2131165454;
    public final static int notification_bg_normal_pressed = 2131165455;
    public final static int notification_icon_background = 2131165456;
    public final static int notification_template_icon_bg = 2131165457;
    public final static int notification_template_icon_low_bg = 2131165458;
    public final static int notification_tile_bg = 2131165459;
    public final static int notify_panel_notification_icon_bg = 2131165460;
    /**
     * progress_layer_list, round_item_bg and the two selector_ fields take 2131165461 to
     * 2131165464 in that order.
     */
    public final static int progress_layer_list = 2131165461;
    public final static int round_item_bg = 2131165462;
    public final static int selector_radio_select = 2131165463;
    public final static int selector_retry_button = 2131165464;
    public final static int shape_app_type_bg = 2131165465;
    /**
     * shape_bg_round_16 gets 2131165466, and its _grey_day variant follows at 2131165467. Any name
     * that extends another by a suffix sorts directly after the shorter one.
     */
    public final static int shape_bg_round_16 = 2131165466;
    public final static int shape_bg_round_16_grey_day = 2131165467;
    public final static int shape_bg_round_32_grey_day = 2131165468;
    /**
     * shape_bg_round_8 comes after shape_bg_round_32_grey_day because the sort compares
     * characters, not numbers. "8" sorts above "3", so the 8 variant gets the higher value
     * 2131165469.
     */
    public final static int shape_bg_round_8 = 2131165469;
    /**
     * The correct and incorrect choice shapes get 2131165470 and 2131165471. shape_text_mask
     * follows at 2131165472.
     */
    public final static int shape_brain_earn_choice_correct = 2131165470;
    public final static int shape_brain_earn_choice_incorrect = 2131165471;
    public final static int shape_text_mask = 2131165472;
    /**
     * tooltip_frame_dark and tooltip_frame_light take 2131165473 and 2131165474, keeping the
     * dark-before-light pattern seen throughout the list.
     */
    public final static int tooltip_frame_dark = 2131165473;
    public final static int tooltip_frame_light = 2131165474;
    public final static int welcome_guide = 2131165475;
    /**
     * This is the last and highest value. Since 2131165476 − 2131165190 = 286, the list holds 287
     * constants. The next unused value above the run is 2131165477.
     */
    public final static int white_round_bg = 2131165476;
}
