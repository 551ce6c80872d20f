package com.garreza.st;

public final class R {
  private R() {}

  public static final class anim {
    public static final int media_push_down_out = 2130772024;

    public static final int media_push_up_in = 2130772025;

    private anim() {}
  }

  public static final class attr {
    public static final int activeLineColor = 2130968613;

    public static final int animationTime = 2130968659;

    public static final int centersTrackVertically = 2130969027;

    public static final int circleColor = 2130969063;

    public static final int circleRadius = 2130969064;

    public static final int delayShowText = 2130969203;

    public static final int drawableBottom = 2130969231;

    public static final int drawableHeight = 2130969234;

    public static final int drawableLeft = 2130969235;

    public static final int drawableRight = 2130969237;

    public static final int drawableTop = 2130969243;

    public static final int drawableWidth = 2130969245;

    public static final int inactiveLineColor = 2130969393;

    public static final int lineHeight = 2130969526;

    public static final int primarySeekbarMarginStart = 2130969731;

    public static final int progress = 2130969732;

    public static final int textColor = 2130970107;

    public static final int textHeight = 2130970111;

    public static final int textPadding = 2130970116;

    public static final int textSize = 2130970117;

    private attr() {}
  }

  public static final class color {
    public static final int black = 2131099706;

    public static final int color_beauty_item_name_text_normal = 2131099735;

    public static final int color_beauty_item_strength_text_normal = 2131099736;

    public static final int color_beauty_item_text_selected = 2131099737;

    public static final int color_beauty_submenu_group_text_normal = 2131099738;

    public static final int color_beauty_submenu_group_text_selected = 2131099739;

    public static final int color_beauty_title_text_normal = 2131099740;

    public static final int color_beauty_title_text_selected = 2131099741;

    public static final int color_camera_debug_background = 2131099742;

    public static final int color_camera_setting_text_normal = 2131099743;

    public static final int color_f383fd = 2131099747;

    public static final int color_filter_item_text_normal = 2131099748;

    public static final int color_filter_item_text_selected = 2131099749;

    public static final int color_filter_title_divider = 2131099750;

    public static final int color_filter_title_selected_bg = 2131099751;

    public static final int color_filter_title_text_normal = 2131099752;

    public static final int color_filter_title_text_selected = 2131099753;

    public static final int color_makeup_none_item_bg = 2131099766;

    public static final int color_makeup_none_item_stroke = 2131099767;

    public static final int color_slide_indicator = 2131099779;

    public static final int color_slide_text_normal = 2131099780;

    public static final int color_slide_text_selected = 2131099781;

    public static final int color_style_content_item_bg = 2131099782;

    public static final int color_style_content_name_bg = 2131099783;

    public static final int color_style_content_name_text = 2131099784;

    public static final int color_style_strength_tab_divider = 2131099785;

    public static final int color_style_strength_tab_selected_bg = 2131099786;

    public static final int color_style_strength_tab_text_normal = 2131099787;

    public static final int color_style_strength_tab_text_selected = 2131099788;

    public static final int color_style_strength_tabs_bg = 2131099789;

    public static final int color_style_title_selected_bg = 2131099790;

    public static final int color_style_title_text_normal = 2131099791;

    public static final int color_style_title_text_selected = 2131099792;

    public static final int dialog_bg_color = 2131099836;

    public static final int purple_200 = 2131100015;

    public static final int purple_500 = 2131100016;

    public static final int purple_700 = 2131100017;

    public static final int selector_beauty_item_name_text = 2131100039;

    public static final int selector_beauty_title_text = 2131100040;

    public static final int teal_200 = 2131100275;

    public static final int teal_700 = 2131100276;

    public static final int transparent = 2131100285;

    public static final int txt_color_selected = 2131100286;

    public static final int txt_color_unselected = 2131100287;

    public static final int white = 2131100292;

    private color() {}
  }

  public static final class drawable {
    public static final int beauty_apple_musle_selected = 2131231479;

    public static final int beauty_apple_musle_unselected = 2131231480;

    public static final int beauty_bokeh_1_selected = 2131231481;

    public static final int beauty_bokeh_1_unselected = 2131231482;

    public static final int beauty_bokeh_2_selected = 2131231483;

    public static final int beauty_bokeh_2_unselected = 2131231484;

    public static final int beauty_bright_eye_selected = 2131231485;

    public static final int beauty_bright_eye_unselected = 2131231486;

    public static final int beauty_chin_selected = 2131231487;

    public static final int beauty_chin_unselected = 2131231488;

    public static final int beauty_clear_selected = 2131231489;

    public static final int beauty_clear_unselected = 2131231490;

    public static final int beauty_contrast_selected = 2131231491;

    public static final int beauty_contrast_unselected = 2131231492;

    public static final int beauty_enlargeeye_selected = 2131231493;

    public static final int beauty_enlargeeye_unselected = 2131231494;

    public static final int beauty_eye_angle_micro_selected = 2131231495;

    public static final int beauty_eye_angle_micro_unselected = 2131231496;

    public static final int beauty_eye_angle_selected = 2131231497;

    public static final int beauty_eye_angle_unselected = 2131231498;

    public static final int beauty_eye_distance_selected = 2131231499;

    public static final int beauty_eye_distance_unselected = 2131231500;

    public static final int beauty_eyebrowdistance_selected = 2131231501;

    public static final int beauty_eyebrowdistance_unselected = 2131231502;

    public static final int beauty_eyebrowthickness_micro_selected = 2131231503;

    public static final int beauty_eyebrowthickness_micro_unselected = 2131231504;

    public static final int beauty_eyebrowthickness_selected = 2131231505;

    public static final int beauty_eyebrowthickness_unselected = 2131231506;

    public static final int beauty_eyebrowupanddown_micro_selected = 2131231507;

    public static final int beauty_eyebrowupanddown_micro_unselected = 2131231508;

    public static final int beauty_eyebrowupanddown_selected = 2131231509;

    public static final int beauty_eyebrowupanddown_unselected = 2131231510;

    public static final int beauty_fajixian_selected = 2131231511;

    public static final int beauty_fajixian_unselected = 2131231512;

    public static final int beauty_forehead_selected = 2131231513;

    public static final int beauty_forehead_unselected = 2131231514;

    public static final int beauty_hairline_height_selected = 2131231515;

    public static final int beauty_hairline_height_unselected = 2131231516;

    public static final int beauty_jaw_selected = 2131231517;

    public static final int beauty_jaw_unselected = 2131231518;

    public static final int beauty_long_nose_selected = 2131231519;

    public static final int beauty_long_nose_unselected = 2131231520;

    public static final int beauty_mandible_selected = 2131231521;

    public static final int beauty_mandible_unselected = 2131231522;

    public static final int beauty_mouth_type_selected = 2131231523;

    public static final int beauty_mouth_type_unselected = 2131231524;

    public static final int beauty_mouththickness_selected = 2131231525;

    public static final int beauty_mouththickness_unselected = 2131231526;

    public static final int beauty_mouthwidth_selected = 2131231527;

    public static final int beauty_mouthwidth_unselected = 2131231528;

    public static final int beauty_narrow_face_selected = 2131231529;

    public static final int beauty_narrow_face_unselected = 2131231530;

    public static final int beauty_nosebridge_selected = 2131231531;

    public static final int beauty_nosebridge_unselected = 2131231532;

    public static final int beauty_nosetip_selected = 2131231533;

    public static final int beauty_nosetip_unselected = 2131231534;

    public static final int beauty_open_canthus_selected = 2131231536;

    public static final int beauty_open_canthus_unselected = 2131231537;

    public static final int beauty_open_external_canthus_selected = 2131231538;

    public static final int beauty_open_external_canthus_unselected = 2131231539;

    public static final int beauty_philtrum_selected = 2131231540;

    public static final int beauty_philtrum_unselected = 2131231541;

    public static final int beauty_profile_rhinoplasty_selected = 2131231542;

    public static final int beauty_profile_rhinoplasty_unselected = 2131231543;

    public static final int beauty_pupilsize_selected = 2131231544;

    public static final int beauty_pupilsize_unselected = 2131231545;

    public static final int beauty_remove_dark_circles_selected = 2131231546;

    public static final int beauty_remove_dark_circles_unselected = 2131231547;

    public static final int beauty_remove_nasolabial_folds_selected = 2131231548;

    public static final int beauty_remove_nasolabial_folds_unselected = 2131231549;

    public static final int beauty_round_eye_selected = 2131231550;

    public static final int beauty_round_eye_unselected = 2131231551;

    public static final int beauty_saturation_selected = 2131231552;

    public static final int beauty_saturation_unselected = 2131231553;

    public static final int beauty_shrink_face_selected = 2131231554;

    public static final int beauty_shrink_face_unselected = 2131231555;

    public static final int beauty_small_face_selected = 2131231556;

    public static final int beauty_small_face_unselected = 2131231557;

    public static final int beauty_small_head_selected = 2131231558;

    public static final int beauty_small_head_unselected = 2131231559;

    public static final int beauty_thin_cheekbone_selected = 2131231560;

    public static final int beauty_thin_cheekbone_unselected = 2131231561;

    public static final int beauty_thin_face_selected = 2131231562;

    public static final int beauty_thin_face_unselected = 2131231563;

    public static final int beauty_thin_nose_selected = 2131231564;

    public static final int beauty_thin_nose_unselected = 2131231565;

    public static final int beauty_thinner_head_selected = 2131231566;

    public static final int beauty_thinner_head_unselected = 2131231567;

    public static final int beauty_vface_selected = 2131231568;

    public static final int beauty_vface_unselected = 2131231569;

    public static final int beauty_vjaw_selected = 2131231570;

    public static final int beauty_vjaw_unselected = 2131231571;

    public static final int beauty_weixiao_selected = 2131231572;

    public static final int beauty_weixiao_unselected = 2131231573;

    public static final int beauty_white_teeth_selected = 2131231574;

    public static final int beauty_white_teeth_unselected = 2131231575;

    public static final int beauty_yanjingweizhi_selected = 2131231576;

    public static final int beauty_yanjingweizhi_unselected = 2131231577;

    public static final int bg_agent = 2131231578;

    public static final int bg_beauty_item_dot_normal = 2131231580;

    public static final int bg_beauty_item_dot_selected = 2131231581;

    public static final int bg_beauty_title_selected = 2131231582;

    public static final int bg_blur_agent_message = 2131231583;

    public static final int bg_blur_agent_message_top = 2131231584;

    public static final int bg_is_me = 2131231595;

    public static final int bg_style_content_name = 2131231610;

    public static final int bg_style_strength_tabs = 2131231611;

    public static final int bg_text_seekbar = 2131231613;

    public static final int choose_bg_add = 2131231723;

    public static final int color_thumb_white = 2131231749;

    public static final int dialog_loading_img = 2131231816;

    public static final int gan_skin_s = 2131231954;

    public static final int gan_skin_u = 2131231955;

    public static final int ic_adjust_brighten_selected = 2131232051;

    public static final int ic_adjust_brighten_unselected = 2131232052;

    public static final int ic_adjust_jiangzao_selected = 2131232053;

    public static final int ic_adjust_jiangzao_unselected = 2131232054;

    public static final int ic_adjust_sediao_selected = 2131232055;

    public static final int ic_adjust_sediao_unselected = 2131232056;

    public static final int ic_adjust_sewen_selected = 2131232057;

    public static final int ic_adjust_sewen_unselected = 2131232058;

    public static final int ic_adjust_sharp_selected = 2131232059;

    public static final int ic_adjust_sharp_unselected = 2131232060;

    public static final int ic_after_recording = 2131232061;

    public static final int ic_agent_detail_contrast = 2131232062;

    public static final int ic_agent_message_expand = 2131232063;

    public static final int ic_agent_send_gray = 2131232064;

    public static final int ic_agent_send_loading = 2131232065;

    public static final int ic_agent_send_normal = 2131232066;

    public static final int ic_ai_beauty_countdown_1 = 2131232067;

    public static final int ic_ai_beauty_countdown_2 = 2131232068;

    public static final int ic_ai_beauty_countdown_3 = 2131232069;

    public static final int ic_ai_beauty_no_face_alert = 2131232070;

    public static final int ic_all_2cy = 2131232073;

    public static final int ic_all_2d = 2131232074;

    public static final int ic_all_3d = 2131232075;

    public static final int ic_all_3d_wzh = 2131232076;

    public static final int ic_all_animal = 2131232077;

    public static final int ic_all_back = 2131232078;

    public static final int ic_all_basic = 2131232079;

    public static final int ic_all_bg = 2131232080;

    public static final int ic_all_big_head = 2131232081;

    public static final int ic_all_blush = 2131232082;

    public static final int ic_all_brow = 2131232083;

    public static final int ic_all_cartoon = 2131232084;

    public static final int ic_all_cat = 2131232085;

    public static final int ic_all_double_eyelid = 2131232086;

    public static final int ic_all_double_eyelid_selected = 2131232087;

    public static final int ic_all_double_eyelid_unselected = 2131232088;

    public static final int ic_all_erhuan = 2131232089;

    public static final int ic_all_eye_line = 2131232090;

    public static final int ic_all_eyeball = 2131232091;

    public static final int ic_all_eyelash = 2131232092;

    public static final int ic_all_eyepainting = 2131232093;

    public static final int ic_all_face_change = 2131232094;

    public static final int ic_all_fashion = 2131232095;

    public static final int ic_all_fj = 2131232096;

    public static final int ic_all_food = 2131232097;

    public static final int ic_all_fsh = 2131232098;

    public static final int ic_all_hand = 2131232099;

    public static final int ic_all_is_me = 2131232100;

    public static final int ic_all_jw = 2131232101;

    public static final int ic_all_kl = 2131232102;

    public static final int ic_all_lip = 2131232103;

    public static final int ic_all_lizi = 2131232104;

    public static final int ic_all_maozi = 2131232105;

    public static final int ic_all_mx = 2131232106;

    public static final int ic_all_nature = 2131232107;

    public static final int ic_all_one_beauty = 2131232108;

    public static final int ic_all_play = 2131232109;

    public static final int ic_all_preset = 2131232110;

    public static final int ic_all_qzh = 2131232111;

    public static final int ic_all_rf = 2131232112;

    public static final int ic_all_rw = 2131232113;

    public static final int ic_all_shibiao = 2131232114;

    public static final int ic_all_shixie = 2131232115;

    public static final int ic_all_shizhuang = 2131232116;

    public static final int ic_all_shoulian = 2131232117;

    public static final int ic_all_tryon = 2131232118;

    public static final int ic_all_tzh = 2131232119;

    public static final int ic_all_wzh = 2131232120;

    public static final int ic_all_xr = 2131232121;

    public static final int ic_all_yanjing = 2131232122;

    public static final int ic_all_yy = 2131232123;

    public static final int ic_arrow_down = 2131232125;

    public static final int ic_back = 2131232126;

    public static final int ic_back_white = 2131232127;

    public static final int ic_bar_1280_nor = 2131232128;

    public static final int ic_bar_1920_nor = 2131232129;

    public static final int ic_bar_640_nor = 2131232130;

    public static final int ic_bar_640_nor_select = 2131232131;

    public static final int ic_bar_perform_nor = 2131232132;

    public static final int ic_bar_perform_select = 2131232133;

    public static final int ic_bar_tk_nor = 2131232134;

    public static final int ic_bar_yuv = 2131232135;

    public static final int ic_beauty_base_back = 2131232136;

    public static final int ic_beauty_base_full_body_smooth_selected = 2131232137;

    public static final int ic_beauty_base_full_body_smooth_unselected = 2131232138;

    public static final int ic_beauty_base_redden_selected = 2131232139;

    public static final int ic_beauty_base_redden_unselected = 2131232140;

    public static final int ic_beauty_base_smooth_selected = 2131232141;

    public static final int ic_beauty_base_smooth_unselected = 2131232142;

    public static final int ic_beauty_base_whiten_selected = 2131232143;

    public static final int ic_beauty_base_whiten_unselected = 2131232144;

    public static final int ic_beauty_body = 2131232145;

    public static final int ic_beauty_forbid_circle_figma = 2131232146;

    public static final int ic_beauty_lift_face = 2131232147;

    public static final int ic_beauty_micro_facial_features_stereo_selected = 2131232148;

    public static final int ic_beauty_micro_facial_features_stereo_unselected = 2131232149;

    public static final int ic_beauty_preset_bright_selected = 2131232150;

    public static final int ic_beauty_preset_bright_unselected = 2131232151;

    public static final int ic_beauty_preset_classic_selected = 2131232152;

    public static final int ic_beauty_preset_classic_unselected = 2131232153;

    public static final int ic_beauty_preset_live_selected = 2131232154;

    public static final int ic_beauty_preset_live_unselected = 2131232155;

    public static final int ic_beauty_preset_native_selected = 2131232156;

    public static final int ic_beauty_preset_native_unselected = 2131232157;

    public static final int ic_beauty_preset_natural_selected = 2131232158;

    public static final int ic_beauty_preset_natural_unselected = 2131232159;

    public static final int ic_beauty_preset_photogenic_selected = 2131232160;

    public static final int ic_beauty_preset_photogenic_unselected = 2131232161;

    public static final int ic_beauty_wrinkle = 2131232162;

    public static final int ic_beijingxuhua = 2131232163;

    public static final int ic_body_beauty_abdomen_selected = 2131232164;

    public static final int ic_body_beauty_abdomen_unselected = 2131232165;

    public static final int ic_body_beauty_breastaugmentation_selected = 2131232166;

    public static final int ic_body_beauty_breastaugmentation_unselected = 2131232167;

    public static final int ic_body_beauty_buttocks_selected = 2131232168;

    public static final int ic_body_beauty_buttocks_unselected = 2131232169;

    public static final int ic_body_beauty_hip_selected = 2131232170;

    public static final int ic_body_beauty_hip_unselected = 2131232171;

    public static final int ic_body_beauty_longlegs_selected = 2131232172;

    public static final int ic_body_beauty_longlegs_unselected = 2131232173;

    public static final int ic_body_beauty_necklength_selected = 2131232174;

    public static final int ic_body_beauty_necklength_unselected = 2131232175;

    public static final int ic_body_beauty_neckthickness_selected = 2131232176;

    public static final int ic_body_beauty_neckthickness_unselected = 2131232177;

    public static final int ic_body_beauty_rightshoulder_selected = 2131232178;

    public static final int ic_body_beauty_rightshoulder_unselected = 2131232179;

    public static final int ic_body_beauty_straightback_selected = 2131232180;

    public static final int ic_body_beauty_straightback_unselected = 2131232181;

    public static final int ic_body_beauty_swanneck_selected = 2131232182;

    public static final int ic_body_beauty_swanneck_unselected = 2131232183;

    public static final int ic_body_beauty_thinarms_selected = 2131232184;

    public static final int ic_body_beauty_thinarms_unselected = 2131232185;

    public static final int ic_body_beauty_thinhead_selected = 2131232186;

    public static final int ic_body_beauty_thinhead_unselected = 2131232187;

    public static final int ic_body_beauty_thinlegs_selected = 2131232188;

    public static final int ic_body_beauty_thinlegs_unselected = 2131232189;

    public static final int ic_body_beauty_thinshoulders_selected = 2131232190;

    public static final int ic_body_beauty_thinshoulders_unselected = 2131232191;

    public static final int ic_body_beauty_thinwaist_selected = 2131232192;

    public static final int ic_body_beauty_thinwaist_unselected = 2131232193;

    public static final int ic_body_beauty_weightloss_selected = 2131232194;

    public static final int ic_body_beauty_weightloss_unselected = 2131232195;

    public static final int ic_btn_is_me = 2131232196;

    public static final int ic_camera_cancel = 2131232197;

    public static final int ic_camera_cancel_black = 2131232198;

    public static final int ic_camera_contrast = 2131232199;

    public static final int ic_camera_delete = 2131232200;

    public static final int ic_camera_delete_black = 2131232201;

    public static final int ic_camera_download = 2131232202;

    public static final int ic_camera_download_black = 2131232203;

    public static final int ic_camera_effect = 2131232204;

    public static final int ic_camera_effect_gray = 2131232205;

    public static final int ic_camera_filter = 2131232206;

    public static final int ic_camera_filter_gray = 2131232207;

    public static final int ic_camera_hight_face_back = 2131232208;

    public static final int ic_camera_hight_thin_face_selected = 2131232209;

    public static final int ic_camera_hight_thin_face_unselected = 2131232210;

    public static final int ic_camera_image_video_effect = 2131232211;

    public static final int ic_camera_image_video_filter = 2131232212;

    public static final int ic_camera_image_video_makeup = 2131232213;

    public static final int ic_camera_image_video_sticker = 2131232214;

    public static final int ic_camera_image_video_style_makeup = 2131232215;

    public static final int ic_camera_img = 2131232216;

    public static final int ic_camera_long_face_selected = 2131232217;

    public static final int ic_camera_long_face_unselected = 2131232218;

    public static final int ic_camera_makeup = 2131232219;

    public static final int ic_camera_makeup_gray = 2131232220;

    public static final int ic_camera_nature_face_selected = 2131232221;

    public static final int ic_camera_nature_face_unselected = 2131232222;

    public static final int ic_camera_nvsh_selected = 2131232223;

    public static final int ic_camera_nvsh_unselected = 2131232224;

    public static final int ic_camera_ok = 2131232225;

    public static final int ic_camera_ok_black = 2131232226;

    public static final int ic_camera_pause = 2131232227;

    public static final int ic_camera_preview = 2131232228;

    public static final int ic_camera_rectangular_face_selected = 2131232229;

    public static final int ic_camera_rectangular_face_unselected = 2131232230;

    public static final int ic_camera_replay = 2131232231;

    public static final int ic_camera_round_face_selected = 2131232232;

    public static final int ic_camera_round_face_unselected = 2131232233;

    public static final int ic_camera_save_img = 2131232234;

    public static final int ic_camera_size = 2131232235;

    public static final int ic_camera_square_face_selected = 2131232236;

    public static final int ic_camera_square_face_unselected = 2131232237;

    public static final int ic_camera_sticker = 2131232238;

    public static final int ic_camera_sticker_gray = 2131232239;

    public static final int ic_camera_style = 2131232240;

    public static final int ic_camera_take = 2131232241;

    public static final int ic_camera_zoom = 2131232242;

    public static final int ic_cancel_agent = 2131232243;

    public static final int ic_chat_white = 2131232244;

    public static final int ic_close = 2131232248;

    public static final int ic_contour_selected = 2131232249;

    public static final int ic_contour_unselected = 2131232250;

    public static final int ic_device_ai = 2131232251;

    public static final int ic_diagnose = 2131232252;

    public static final int ic_download_img = 2131232254;

    public static final int ic_empty_history = 2131232255;

    public static final int ic_exquisite_adjust = 2131232256;

    public static final int ic_eyes_selected = 2131232257;

    public static final int ic_eyes_unselected = 2131232258;

    public static final int ic_filter_film = 2131232259;

    public static final int ic_filter_texture = 2131232260;

    public static final int ic_filter_vintage = 2131232261;

    public static final int ic_forehead_selected = 2131232262;

    public static final int ic_forehead_unselected = 2131232263;

    public static final int ic_history = 2131232264;

    public static final int ic_is_me_reset = 2131232265;

    public static final int ic_magic_stick = 2131232267;

    public static final int ic_main_all = 2131232268;

    public static final int ic_main_avatra = 2131232269;

    public static final int ic_main_beauty_preset = 2131232270;

    public static final int ic_main_body_beauty = 2131232271;

    public static final int ic_main_effect = 2131232272;

    public static final int ic_main_filter = 2131232273;

    public static final int ic_main_is_me = 2131232274;

    public static final int ic_main_makeup = 2131232275;

    public static final int ic_main_meiyan = 2131232276;

    public static final int ic_main_pic = 2131232277;

    public static final int ic_main_record = 2131232278;

    public static final int ic_main_sticker = 2131232279;

    public static final int ic_main_style = 2131232280;

    public static final int ic_main_take_pic = 2131232281;

    public static final int ic_main_tryon = 2131232282;

    public static final int ic_makeup_back = 2131232283;

    public static final int ic_makeup_panel_down = 2131232284;

    public static final int ic_makeup_refresh = 2131232285;

    public static final int ic_middle_selected = 2131232288;

    public static final int ic_middle_unselected = 2131232289;

    public static final int ic_mouth_selected = 2131232290;

    public static final int ic_mouth_unselected = 2131232291;

    public static final int ic_nail = 2131232300;

    public static final int ic_none = 2131232301;

    public static final int ic_one_click_apply = 2131232302;

    public static final int ic_placeholder = 2131232305;

    public static final int ic_recording_re = 2131232311;

    public static final int ic_select_qrcode = 2131232312;

    public static final int ic_shz_chunx_nor = 2131232314;

    public static final int ic_shz_chunx_selected = 2131232315;

    public static final int ic_shz_fendi_nor = 2131232316;

    public static final int ic_shz_fendi_selected = 2131232317;

    public static final int ic_shz_jiemao_nor = 2131232318;

    public static final int ic_shz_jiemao_selected = 2131232319;

    public static final int ic_shz_kouhong_nor = 2131232320;

    public static final int ic_shz_kouhong_selected = 2131232321;

    public static final int ic_shz_meimao_nor = 2131232322;

    public static final int ic_shz_meimao_selected = 2131232323;

    public static final int ic_shz_ranfa_nor = 2131232324;

    public static final int ic_shz_ranfa_selected = 2131232325;

    public static final int ic_shz_saihong_nor = 2131232326;

    public static final int ic_shz_saihong_selected = 2131232327;

    public static final int ic_shz_xiurong_nor = 2131232328;

    public static final int ic_shz_xiurong_selected = 2131232329;

    public static final int ic_shz_yanxian_nor = 2131232330;

    public static final int ic_shz_yanxian_selected = 2131232331;

    public static final int ic_shz_yanyin_nor = 2131232332;

    public static final int ic_shz_yanyin_selected = 2131232333;

    public static final int ic_shz_yanying_nor = 2131232334;

    public static final int ic_shz_yanying_selected = 2131232335;

    public static final int ic_skin_texture = 2131232336;

    public static final int ic_skin_texture1 = 2131232337;

    public static final int ic_style_baixi = 2131232338;

    public static final int ic_style_control_bar = 2131232339;

    public static final int ic_style_naiyou = 2131232340;

    public static final int ic_style_shuiwu = 2131232341;

    public static final int ic_style_tianran = 2131232342;

    public static final int ic_style_yuanqi = 2131232343;

    public static final int ic_tip_fail = 2131232344;

    public static final int ic_tip_ok = 2131232345;

    public static final int ic_tip_shoes = 2131232346;

    public static final int ic_trigger_screen_tag_selected = 2131232347;

    public static final int ic_try_on_back = 2131232348;

    public static final int ic_tryon_color_nor = 2131232349;

    public static final int ic_tryon_color_selected = 2131232350;

    public static final int ic_tryon_colour = 2131232351;

    public static final int ic_tryon_style1 = 2131232352;

    public static final int ic_tryon_style2 = 2131232353;

    public static final int ic_tryon_zhd_nor = 2131232354;

    public static final int ic_tryon_zhd_select = 2131232355;

    public static final int ic_wrinkle_eye_round_selected = 2131232370;

    public static final int ic_wrinkle_eye_round_unselected = 2131232371;

    public static final int ic_wrinkle_forehead_selected = 2131232372;

    public static final int ic_wrinkle_forehead_unselected = 2131232373;

    public static final int ic_wrinkle_lip_selected = 2131232374;

    public static final int ic_wrinkle_lip_unselected = 2131232375;

    public static final int ic_wrinkle_nasolabial_selected = 2131232376;

    public static final int ic_wrinkle_nasolabial_unselected = 2131232377;

    public static final int ic_wrinkle_neck_selected = 2131232378;

    public static final int ic_wrinkle_neck_unselected = 2131232379;

    public static final int ic_yellow_hand = 2131232380;

    public static final int icon_custom_preset = 2131232503;

    public static final int icon_custom_save = 2131232504;

    public static final int icon_servermix_one_bg = 2131232677;

    public static final int micro_3d_browbone_selected = 2131232910;

    public static final int micro_3d_browbone_unselected = 2131232911;

    public static final int micro_3d_forehead_selected = 2131232912;

    public static final int micro_3d_forehead_unselected = 2131232913;

    public static final int micro_3d_raiseeyebrows_selected = 2131232914;

    public static final int micro_3d_raiseeyebrows_unselected = 2131232915;

    public static final int micro_3d_tearditch_selected = 2131232916;

    public static final int micro_3d_tearditch_unselected = 2131232917;

    public static final int micro_3d_temple_selected = 2131232918;

    public static final int micro_3d_temple_unselected = 2131232919;

    public static final int none = 2131232954;

    public static final int qrcode_scan_effects = 2131233088;

    public static final int scan_icon_scanline = 2131233246;

    public static final int scan_icon_scanline2 = 2131233247;

    public static final int seekbar_thumb = 2131233261;

    public static final int seekbar_thumb_white = 2131233262;

    public static final int selector_beauty_title_bg = 2131233264;

    public static final int shape_default_avatar = 2131233307;

    public static final int shape_default_placeholder = 2131233308;

    public static final int shape_transparent = 2131233363;

    public static final int size1920_icon = 2131233458;

    public static final int size640_icon = 2131233459;

    public static final int sj_beauty_reset = 2131233460;

    public static final int sj_st_custom_dialog_bg = 2131233462;

    public static final int skintype_creamy_selected = 2131233472;

    public static final int skintype_creamy_unselected = 2131233473;

    public static final int skintype_hd_selected = 2131233474;

    public static final int skintype_hd_unselected = 2131233475;

    public static final int skintype_water_selected = 2131233476;

    public static final int skintype_water_unselected = 2131233477;

    public static final int skintype_wumian_selected = 2131233478;

    public static final int skintype_wumian_unselected = 2131233479;

    public static final int wzh3d_chun_dudu_selected = 2131234085;

    public static final int wzh3d_chun_dudu_unselected = 2131234086;

    public static final int wzh3d_chun_wx_selected = 2131234087;

    public static final int wzh3d_chun_wx_unselected = 2131234088;

    public static final int wzh3d_eye_4_selected = 2131234089;

    public static final int wzh3d_eye_4_unselected = 2131234090;

    public static final int wzh3d_eye_5_selected = 2131234091;

    public static final int wzh3d_eye_5_unselected = 2131234092;

    public static final int wzh3d_eye_6_selected = 2131234093;

    public static final int wzh3d_eye_6_unselected = 2131234094;

    public static final int wzh3d_eye_7_selected = 2131234095;

    public static final int wzh3d_eye_7_unselected = 2131234096;

    public static final int wzh3d_eye_innercorner_selected = 2131234097;

    public static final int wzh3d_eye_innercorner_unselected = 2131234098;

    public static final int wzh3d_eye_outereyetail_selected = 2131234099;

    public static final int wzh3d_eye_outereyetail_unselected = 2131234100;

    public static final int wzh3d_foreheadtwo_selected = 2131234101;

    public static final int wzh3d_foreheadtwo_unselected = 2131234102;

    public static final int wzh3d_nose_bigao_selected = 2131234103;

    public static final int wzh3d_nose_bigao_unselected = 2131234104;

    public static final int wzh3d_nose_bigen_selected = 2131234105;

    public static final int wzh3d_nose_bigen_unselected = 2131234106;

    public static final int wzh3d_nose_bili_selected = 2131234107;

    public static final int wzh3d_nose_bili_unselected = 2131234108;

    public static final int wzh3d_nose_biyi_selected = 2131234109;

    public static final int wzh3d_nose_biyi_unselected = 2131234110;

    public static final int wzh3d_nose_gd_selected = 2131234111;

    public static final int wzh3d_nose_gd_unselected = 2131234112;

    public static final int wzh3d_nose_hou_selected = 2131234113;

    public static final int wzh3d_nose_hou_unselected = 2131234114;

    public static final int wzh3d_nose_kuan_selected = 2131234115;

    public static final int wzh3d_nose_kuan_unselected = 2131234116;

    public static final int wzh3d_nose_shen_selected = 2131234117;

    public static final int wzh3d_nose_shen_unselected = 2131234118;

    public static final int wzh3d_nose_tuofeng_selected = 2131234119;

    public static final int wzh3d_nose_tuofeng_unselected = 2131234120;

    public static final int wzh3d_pingguo_selected = 2131234121;

    public static final int wzh3d_pingguo_unselected = 2131234122;

    public static final int wzh3d_temple_selected = 2131234123;

    public static final int wzh3d_temple_unselected = 2131234124;

    public static final int xiangji_iocn = 2131234125;

    private drawable() {}
  }

  public static final class id {
    public static final int basic_effect_view = 2131361952;

    public static final int beautyCategoryBeautyLine = 2131361954;

    public static final int beautyCategoryBeautyTxt = 2131361955;

    public static final int beautyCategoryFilterLine = 2131361956;

    public static final int beautyCategoryFilterTxt = 2131361957;

    public static final int beautyCategoryMakeUpLine = 2131361958;

    public static final int beautyCategoryMakeUpTxt = 2131361959;

    public static final int beautyCategoryPresetLine = 2131361960;

    public static final int beautyCategoryPresetTxt = 2131361961;

    public static final int beautyCategoryStickyLine = 2131361962;

    public static final int beautyCategoryStickyTxt = 2131361963;

    public static final int beautyCategoryStyleLine = 2131361964;

    public static final int beautyCategoryStyleTxt = 2131361965;

    public static final int beauty_item_description = 2131361966;

    public static final int beauty_item_iv = 2131361967;

    public static final int btn_custom_notice_dialog_left = 2131362037;

    public static final int btn_custom_notice_dialog_right = 2131362038;

    public static final int card_content = 2131362133;

    public static final int central_line = 2131362144;

    public static final int cl_beauty_bottom_actions = 2131362166;

    public static final int container = 2131362193;

    public static final int dt_beauty_restore_default = 2131362253;

    public static final int dt_clear = 2131362254;

    public static final int filterView = 2131362384;

    public static final int fl_beauty_bg_lock_anchor = 2131362395;

    public static final int fl_beauty_item_bottom_slot = 2131362396;

    public static final int fl_style_strength_seekbar_container = 2131362434;

    public static final int horizontal_line = 2131362501;

    public static final int iv_beauty_effect_clear = 2131362697;

    public static final int iv_beauty_options = 2131362698;

    public static final int iv_control_bar = 2131362765;

    public static final int iv_custom_preset = 2131362771;

    public static final int iv_download_badge = 2131362788;

    public static final int iv_filter_effect_clear = 2131362801;

    public static final int iv_icon = 2131362874;

    public static final int iv_material_icon = 2131362940;

    public static final int iv_panel_collapse = 2131363042;

    public static final int iv_preset_save = 2131363088;

    public static final int iv_select_flag = 2131363169;

    public static final int iv_sticker_clear = 2131363212;

    public static final int iv_style_clear = 2131363224;

    public static final int layout_bottom_actions = 2131363375;

    public static final int ll_beauty_bg_lock_panel = 2131363447;

    public static final int ll_beauty_category_tabs = 2131363448;

    public static final int ll_beauty_effect_content_panel = 2131363449;

    public static final int ll_beauty_effect_items_row = 2131363450;

    public static final int ll_beauty_main_panel = 2131363451;

    public static final int ll_beauty_panels = 2131363452;

    public static final int ll_beauty_primary_seekbar = 2131363453;

    public static final int ll_beauty_sub_param_seekbars = 2131363454;

    public static final int ll_beauty_submenu_bar = 2131363455;

    public static final int ll_custom_preset = 2131363506;

    public static final int ll_filter_category_bar = 2131363519;

    public static final int ll_filter_main_panel = 2131363520;

    public static final int ll_preset_main_panel = 2131363615;

    public static final int ll_sticker_category_bar = 2131363680;

    public static final int ll_sticker_main_panel = 2131363681;

    public static final int ll_style_category_bar = 2131363683;

    public static final int ll_style_menu_panel = 2131363684;

    public static final int ll_style_strength_panel = 2131363685;

    public static final int ll_style_strength_tabs = 2131363686;

    public static final int makeupView = 2131363809;

    public static final int pb_download_loading = 2131363932;

    public static final int presetView = 2131363992;

    public static final int progressbar = 2131364003;

    public static final int rv_beauty_category_tabs = 2131364464;

    public static final int rv_beauty_effect_items = 2131364465;

    public static final int rv_beauty_submenu_groups = 2131364466;

    public static final int rv_filter_category_tabs = 2131364474;

    public static final int rv_filter_effect_items = 2131364475;

    public static final int rv_makeup_category_tabs = 2131364481;

    public static final int rv_makeup_effect_items = 2131364482;

    public static final int rv_sticker_category_tabs = 2131364488;

    public static final int rv_sticker_effect_items = 2131364489;

    public static final int rv_style_category_tabs = 2131364490;

    public static final int rv_style_effect_items = 2131364491;

    public static final int sb_beauty_primary_strength = 2131364497;

    public static final int sb_beauty_sub_param_1_strength = 2131364498;

    public static final int sb_beauty_sub_param_2_strength = 2131364499;

    public static final int sb_beauty_sub_param_3_strength = 2131364500;

    public static final int sb_strength = 2131364502;

    public static final int seek_style_filter_strength = 2131364533;

    public static final int seek_style_makeup_strength = 2131364534;

    public static final int sjResetLayout = 2131364587;

    public static final int stickerView = 2131365034;

    public static final int styleView = 2131365042;

    public static final int tab = 2131365065;

    public static final int tv_beauty_sub_param_1_name = 2131365303;

    public static final int tv_beauty_sub_param_2_name = 2131365304;

    public static final int tv_beauty_sub_param_3_name = 2131365305;

    public static final int tv_bottom_strength = 2131365314;

    public static final int tv_custom_notice_dialog_note = 2131365411;

    public static final int tv_custom_notice_dialog_title = 2131365419;

    public static final int tv_custom_preset = 2131365420;

    public static final int tv_group_item = 2131365546;

    public static final int tv_material_name = 2131365644;

    public static final int tv_preset_save = 2131365818;

    public static final int tv_style_filter_tab = 2131366032;

    public static final int tv_style_makeup_tab = 2131366033;

    public static final int tv_title = 2131366125;

    public static final int v_top = 2131366292;

    public static final int view_beauty_item_indicator = 2131366311;

    private id() {}
  }

  public static final class layout {
    public static final int beauty_item = 2131559283;

    public static final int beauty_options_item = 2131559284;

    public static final int beauty_tab_layout = 2131559285;

    public static final int filter_item = 2131559446;

    public static final int item_base_bottom_group = 2131559512;

    public static final int item_filter_title = 2131559522;

    public static final int item_makeup = 2131559530;

    public static final int item_makeup_title = 2131559531;

    public static final int item_sticker_title = 2131559542;

    public static final int item_style_content = 2131559544;

    public static final int item_style_title = 2131559545;

    public static final int makeup_item = 2131559620;

    public static final int sj_beauty_show_setting = 2131559871;

    public static final int sj_beauty_show_setting_beauty = 2131559872;

    public static final int sj_beauty_show_setting_filter = 2131559873;

    public static final int sj_beauty_show_setting_makeup = 2131559874;

    public static final int sj_beauty_show_setting_sticky = 2131559875;

    public static final int sj_st_custom_dialog = 2131559876;

    public static final int sticker_item = 2131560087;

    public static final int view_beauty = 2131560123;

    public static final int view_effect_style = 2131560124;

    public static final int view_filter = 2131560125;

    public static final int view_makeup = 2131560132;

    public static final int view_preset = 2131560133;

    public static final int view_sticker = 2131560137;

    private layout() {}
  }

  public static final class string {
    public static final int action_tip_666 = 2131820868;

    public static final int action_tip_bless = 2131820869;

    public static final int action_tip_blink = 2131820870;

    public static final int action_tip_finger = 2131820871;

    public static final int action_tip_hands = 2131820872;

    public static final int action_tip_head = 2131820873;

    public static final int action_tip_heart = 2131820874;

    public static final int action_tip_hold_a_fist = 2131820875;

    public static final int action_tip_jump = 2131820876;

    public static final int action_tip_lips_upward = 2131820877;

    public static final int action_tip_love = 2131820878;

    public static final int action_tip_mouth = 2131820879;

    public static final int action_tip_ok = 2131820880;

    public static final int action_tip_palm = 2131820881;

    public static final int action_tip_pistol = 2131820882;

    public static final int action_tip_put_mouth = 2131820883;

    public static final int action_tip_put_nod = 2131820884;

    public static final int action_tip_put_one_hand = 2131820885;

    public static final int action_tip_raise = 2131820886;

    public static final int action_tip_scissor = 2131820887;

    public static final int action_tip_screen_double_tap = 2131820888;

    public static final int action_tip_screen_tap = 2131820889;

    public static final int action_tip_thumb = 2131820890;

    public static final int action_tip_thumbs = 2131820891;

    public static final int action_tip_thumbs_up = 2131820892;

    public static final int action_tip_upward = 2131820893;

    public static final int adjust_clear = 2131820897;

    public static final int adjust_color_brighten = 2131820898;

    public static final int adjust_color_temperature = 2131820899;

    public static final int adjust_color_tone = 2131820900;

    public static final int adjust_contrast = 2131820901;

    public static final int adjust_denoising = 2131820902;

    public static final int adjust_saturation = 2131820903;

    public static final int adjust_sharpen = 2131820904;

    public static final int all_2ci = 2131821032;

    public static final int all_2d = 2131821033;

    public static final int all_3d = 2131821034;

    public static final int all_anim = 2131821036;

    public static final int all_bg = 2131821037;

    public static final int all_big = 2131821038;

    public static final int all_cartoon = 2131821039;

    public static final int all_cat = 2131821040;

    public static final int all_double_ganger = 2131821042;

    public static final int all_eye_liner = 2131821043;

    public static final int all_eye_shadow = 2131821044;

    public static final int all_face = 2131821045;

    public static final int all_hand = 2131821046;

    public static final int all_katong = 2131821047;

    public static final int all_kou = 2131821048;

    public static final int all_lizi = 2131821049;

    public static final int all_plastic = 2131821050;

    public static final int all_track = 2131821051;

    public static final int basic_body_strength = 2131821472;

    public static final int basic_bokeh1 = 2131821473;

    public static final int basic_bokeh2 = 2131821474;

    public static final int basic_btn_body = 2131821475;

    public static final int basic_btn_face = 2131821476;

    public static final int basic_face_strength = 2131821477;

    public static final int basic_redden = 2131821478;

    public static final int basic_redden_soft = 2131821479;

    public static final int basic_redden_vivid = 2131821480;

    public static final int basic_smooth = 2131821481;

    public static final int basic_smooth1 = 2131821482;

    public static final int basic_smooth2 = 2131821483;

    public static final int basic_smooth3 = 2131821484;

    public static final int basic_smooth4 = 2131821485;

    public static final int basic_smooth_classic = 2131821486;

    public static final int basic_smooth_gan = 2131821487;

    public static final int basic_smooth_global = 2131821488;

    public static final int basic_smooth_nature = 2131821489;

    public static final int basic_smooth_texture = 2131821490;

    public static final int basic_whiten = 2131821491;

    public static final int basic_whiten1 = 2131821492;

    public static final int basic_whiten2 = 2131821493;

    public static final int basic_whiten3 = 2131821494;

    public static final int basic_whiten4 = 2131821495;

    public static final int basic_whiten_black = 2131821496;

    public static final int basic_whiten_bright = 2131821497;

    public static final int basic_whiten_cold = 2131821498;

    public static final int basic_whiten_fair = 2131821499;

    public static final int basic_whiten_fenbai = 2131821500;

    public static final int basic_whiten_fennen = 2131821501;

    public static final int basic_whiten_gaoji = 2131821502;

    public static final int basic_whiten_nature = 2131821503;

    public static final int basic_whiten_texture = 2131821504;

    public static final int basic_whiten_tiliang = 2131821505;

    public static final int basic_whiten_wheat = 2131821506;

    public static final int beauty_agent_adjust_done_tip = 2131821509;

    public static final int beauty_agent_countdown_tip = 2131821510;

    public static final int beauty_agent_entry = 2131821511;

    public static final int beauty_agent_no_face_tip = 2131821512;

    public static final int beauty_category_beauty = 2131821513;

    public static final int beauty_category_filter = 2131821514;

    public static final int beauty_category_makeup = 2131821515;

    public static final int beauty_category_preset = 2131821516;

    public static final int beauty_category_sticky = 2131821517;

    public static final int beauty_category_style = 2131821518;

    public static final int beauty_preset_custom = 2131821519;

    public static final int beauty_preset_custom_empty = 2131821520;

    public static final int beauty_preset_custom_save = 2131821521;

    public static final int beauty_preset_overwrite = 2131821522;

    public static final int beauty_preset_save = 2131821523;

    public static final int camera_ai_paint = 2131821547;

    public static final int camera_all = 2131821548;

    public static final int camera_beauty_preset = 2131821549;

    public static final int camera_cartoon = 2131821550;

    public static final int camera_clear = 2131821551;

    public static final int camera_contrast = 2131821552;

    public static final int camera_effect = 2131821553;

    public static final int camera_filter = 2131821554;

    public static final int camera_instant_beauty = 2131821555;

    public static final int camera_light = 2131821556;

    public static final int camera_makeup = 2131821557;

    public static final int camera_nature = 2131821558;

    public static final int camera_popular = 2131821561;

    public static final int camera_preview = 2131821562;

    public static final int camera_reset = 2131821563;

    public static final int camera_save = 2131821564;

    public static final int camera_save_video = 2131821565;

    public static final int camera_sticker = 2131821566;

    public static final int camera_style = 2131821567;

    public static final int camera_style_makeup = 2131821568;

    public static final int camera_take = 2131821570;

    public static final int camera_video = 2131821571;

    public static final int clear_multi_face_confirm_cancel = 2131821628;

    public static final int clear_multi_face_confirm_content = 2131821629;

    public static final int clear_multi_face_confirm_ok = 2131821630;

    public static final int cpu_filter = 2131821657;

    public static final int cpu_radio = 2131821658;

    public static final int debug_info = 2131821665;

    public static final int dlg_cancel = 2131821712;

    public static final int dlg_des = 2131821713;

    public static final int dlg_give_up = 2131821714;

    public static final int dlg_loading = 2131821715;

    public static final int dlg_ok = 2131821716;

    public static final int dlg_ok2 = 2131821717;

    public static final int dlg_title = 2131821718;

    public static final int faceshape_exit = 2131821808;

    public static final int faceshape_success = 2131821809;

    public static final int faceshape_tip1 = 2131821810;

    public static final int faceshape_tip2 = 2131821811;

    public static final int faceshape_tip3 = 2131821812;

    public static final int faceshape_tip4 = 2131821813;

    public static final int faceshape_tip5 = 2131821814;

    public static final int faceshape_tip6 = 2131821815;

    public static final int frame_radio = 2131821836;

    public static final int frame_rate = 2131821837;

    public static final int image_effect = 2131821903;

    public static final int is_me_confirm_face = 2131821923;

    public static final int is_me_more_face = 2131821924;

    public static final int is_me_no_face = 2131821925;

    public static final int lift_eye_area = 2131821973;

    public static final int lift_face_contour = 2131821974;

    public static final int lift_face_middle = 2131821975;

    public static final int lift_mouth_area = 2131821976;

    public static final int loading = 2131821978;

    public static final int log_add_model = 2131821982;

    public static final int log_average_memory = 2131821983;

    public static final int log_gan_callback = 2131821985;

    public static final int log_gan_gender = 2131821986;

    public static final int log_gan_ori = 2131821987;

    public static final int log_gan_replay = 2131821988;

    public static final int log_gan_selected = 2131821989;

    public static final int log_gan_setmoduleinfo = 2131821990;

    public static final int log_lic = 2131821991;

    public static final int log_lic_ret = 2131821992;

    public static final int log_mesh_set = 2131821993;

    public static final int log_scan_face_ = 2131821994;

    public static final int log_style = 2131821995;

    public static final int log_time_ = 2131821996;

    public static final int log_try_on_basic = 2131821997;

    public static final int log_try_on_mb = 2131821998;

    public static final int log_try_on_mp = 2131821999;

    public static final int log_tryon_clickitem = 2131822000;

    public static final int log_tryon_strength = 2131822001;

    public static final int menu_title_filter = 2131822066;

    public static final int menu_title_full_beauty = 2131822067;

    public static final int menu_title_lift_face = 2131822068;

    public static final int menu_title_makeup = 2131822069;

    public static final int menu_title_skin_detail = 2131822070;

    public static final int menu_title_style = 2131822071;

    public static final int menu_title_wrinkle = 2131822072;

    public static final int micro_3d_browbone = 2131822073;

    public static final int micro_3d_forehead = 2131822074;

    public static final int micro_3d_foreheadtwo = 2131822075;

    public static final int micro_3d_nasolabial = 2131822076;

    public static final int micro_3d_raiseeyebrows = 2131822077;

    public static final int micro_3d_tearditch = 2131822078;

    public static final int micro_3d_temple = 2131822079;

    public static final int plastic_3d_eye_1 = 2131822263;

    public static final int plastic_3d_eye_2 = 2131822264;

    public static final int plastic_3d_eye_3 = 2131822265;

    public static final int plastic_3d_eye_4 = 2131822266;

    public static final int plastic_3d_eye_5 = 2131822267;

    public static final int plastic_3d_eye_6 = 2131822268;

    public static final int plastic_3d_eye_7 = 2131822269;

    public static final int plastic_3d_eye_innercorner = 2131822270;

    public static final int plastic_3d_eye_outereyetail = 2131822271;

    public static final int plastic_3d_face_1 = 2131822272;

    public static final int plastic_3d_face_2 = 2131822273;

    public static final int plastic_3d_face_3 = 2131822274;

    public static final int plastic_3d_face_4 = 2131822275;

    public static final int plastic_3d_face_5 = 2131822276;

    public static final int plastic_3d_face_6 = 2131822277;

    public static final int plastic_3d_face_7 = 2131822278;

    public static final int plastic_3d_face_8 = 2131822279;

    public static final int plastic_3d_head_1 = 2131822280;

    public static final int plastic_3d_head_2 = 2131822281;

    public static final int plastic_3d_mouth_1 = 2131822282;

    public static final int plastic_3d_mouth_2 = 2131822283;

    public static final int plastic_3d_mouth_3 = 2131822284;

    public static final int plastic_3d_mouth_4 = 2131822285;

    public static final int plastic_3d_mouth_5 = 2131822286;

    public static final int plastic_3d_nose_1 = 2131822287;

    public static final int plastic_3d_nose_2 = 2131822288;

    public static final int plastic_3d_nose_3 = 2131822289;

    public static final int plastic_3d_nose_4 = 2131822290;

    public static final int plastic_3d_nose_5 = 2131822291;

    public static final int plastic_3d_nose_6 = 2131822292;

    public static final int plastic_3d_nose_7 = 2131822293;

    public static final int plastic_3d_nose_8 = 2131822294;

    public static final int plastic_apple_musle = 2131822295;

    public static final int plastic_black_eye = 2131822296;

    public static final int plastic_bright_eye = 2131822297;

    public static final int plastic_brow_angle = 2131822298;

    public static final int plastic_brow_distance = 2131822299;

    public static final int plastic_brow_height = 2131822300;

    public static final int plastic_brow_length = 2131822301;

    public static final int plastic_brow_thickness = 2131822302;

    public static final int plastic_cheekbone = 2131822303;

    public static final int plastic_chin_length = 2131822304;

    public static final int plastic_cranial_top = 2131822305;

    public static final int plastic_double_eyelid = 2131822306;

    public static final int plastic_enlarge_pupil = 2131822307;

    public static final int plastic_eye_angle = 2131822308;

    public static final int plastic_eye_distance = 2131822309;

    public static final int plastic_eye_tail_raise = 2131822310;

    public static final int plastic_face_full_vshape = 2131822311;

    public static final int plastic_face_v_shape = 2131822312;

    public static final int plastic_facial_features_stereo = 2131822313;

    public static final int plastic_forehead_height = 2131822314;

    public static final int plastic_fuller_lips = 2131822315;

    public static final int plastic_hairline_height = 2131822316;

    public static final int plastic_jaw = 2131822317;

    public static final int plastic_jawline = 2131822318;

    public static final int plastic_micro_contour_smoothing = 2131822319;

    public static final int plastic_mouth_size = 2131822320;

    public static final int plastic_mouth_width = 2131822321;

    public static final int plastic_narrow_nose = 2131822322;

    public static final int plastic_nose_bridge = 2131822323;

    public static final int plastic_nose_length = 2131822324;

    public static final int plastic_nose_tip = 2131822325;

    public static final int plastic_open_canthus = 2131822326;

    public static final int plastic_open_external_canthus = 2131822327;

    public static final int plastic_philtrum_length = 2131822328;

    public static final int plastic_plump_temple = 2131822329;

    public static final int plastic_profile_rhinoplasty = 2131822330;

    public static final int plastic_thin_face = 2131822331;

    public static final int plastic_thinner_eye_heigh = 2131822332;

    public static final int plastic_thinner_hair_line = 2131822333;

    public static final int plastic_thinner_head = 2131822334;

    public static final int plastic_thinner_head2 = 2131822335;

    public static final int plastic_thinner_mouth_corner = 2131822336;

    public static final int plastic_white_teeth = 2131822337;

    public static final int plastic_wrinkle = 2131822338;

    public static final int powered_by = 2131822350;

    public static final int qrcode_dlg_content = 2131822376;

    public static final int qrcode_dlg_title = 2131822377;

    public static final int qrcode_scan_prompt = 2131822378;

    public static final int qrcode_title = 2131822379;

    public static final int record_cancel = 2131822394;

    public static final int record_del = 2131822395;

    public static final int record_ok = 2131822398;

    public static final int reshape_enlarge_eye = 2131822454;

    public static final int reshape_high_face = 2131822455;

    public static final int reshape_long_face = 2131822456;

    public static final int reshape_narrow_face = 2131822457;

    public static final int reshape_nature = 2131822458;

    public static final int reshape_nvsh = 2131822459;

    public static final int reshape_rectangular_face = 2131822460;

    public static final int reshape_round_eye = 2131822461;

    public static final int reshape_round_face = 2131822462;

    public static final int reshape_shrink_face = 2131822463;

    public static final int reshape_shrink_jaw = 2131822464;

    public static final int reshape_square_face = 2131822465;

    public static final int saving_image = 2131822524;

    public static final int set_language = 2131822550;

    public static final int set_performance = 2131822552;

    public static final int set_resolution = 2131822553;

    public static final int set_terms = 2131822554;

    public static final int set_yuv_rgba = 2131822555;

    public static final int skin_detail_concealer = 2131822578;

    public static final int skin_detail_contoure = 2131822579;

    public static final int skin_detail_cream = 2131822580;

    public static final int skin_detail_glossy = 2131822581;

    public static final int skin_detail_hd = 2131822582;

    public static final int skin_detail_highlight = 2131822583;

    public static final int skin_detail_matte = 2131822584;

    public static final int skin_detail_misty = 2131822585;

    public static final int skin_detail_texture = 2131822586;

    public static final int skin_detail_tone = 2131822587;

    public static final int sticker_2D = 2131822958;

    public static final int sticker_3D = 2131822959;

    public static final int sticker_add = 2131822960;

    public static final int sticker_avatar = 2131822961;

    public static final int sticker_bg = 2131822962;

    public static final int sticker_big_head = 2131822963;

    public static final int sticker_bx = 2131822964;

    public static final int sticker_cartoon = 2131822965;

    public static final int sticker_cat = 2131822966;

    public static final int sticker_clone = 2131822967;

    public static final int sticker_face = 2131822968;

    public static final int sticker_gan = 2131822969;

    public static final int sticker_handle = 2131822970;

    public static final int sticker_img = 2131822971;

    public static final int sticker_lizi = 2131822972;

    public static final int sticker_local = 2131822973;

    public static final int sticker_makeup = 2131822974;

    public static final int sticker_new = 2131822975;

    public static final int sticker_play = 2131822976;

    public static final int sticker_sync = 2131822977;

    public static final int sticker_tryon = 2131822978;

    public static final int str_all_title_avatar = 2131822985;

    public static final int str_all_title_isme = 2131822986;

    public static final int str_all_title_try_on = 2131822987;

    public static final int str_beauty_3d_plastic = 2131822990;

    public static final int str_beauty_adjust = 2131822991;

    public static final int str_beauty_base = 2131822992;

    public static final int str_beauty_body = 2131822993;

    public static final int str_beauty_bokeh = 2131822994;

    public static final int str_beauty_lift_face = 2131822995;

    public static final int str_beauty_plastic = 2131822996;

    public static final int str_beauty_preset = 2131822997;

    public static final int str_beauty_reshape = 2131822998;

    public static final int str_beauty_skin_texture = 2131822999;

    public static final int str_beauty_wrinkle = 2131823000;

    public static final int str_bottom_group_eye = 2131823001;

    public static final int str_bottom_group_eyebrow = 2131823002;

    public static final int str_bottom_group_face = 2131823003;

    public static final int str_bottom_group_face_shape = 2131823004;

    public static final int str_bottom_group_head = 2131823005;

    public static final int str_bottom_group_mouth = 2131823006;

    public static final int str_bottom_group_nose = 2131823007;

    public static final int str_eye_area = 2131823008;

    public static final int str_face_middle = 2131823009;

    public static final int str_filter_brightening1 = 2131823010;

    public static final int str_filter_brightening2 = 2131823011;

    public static final int str_filter_coconut_grove = 2131823012;

    public static final int str_filter_cold_white_skin = 2131823013;

    public static final int str_filter_expired_volume1 = 2131823014;

    public static final int str_filter_expired_volume2 = 2131823015;

    public static final int str_filter_film = 2131823016;

    public static final int str_filter_flower_scene = 2131823017;

    public static final int str_filter_flowers1 = 2131823018;

    public static final int str_filter_food = 2131823019;

    public static final int str_filter_ig_white1 = 2131823020;

    public static final int str_filter_ig_white2 = 2131823021;

    public static final int str_filter_leica11 = 2131823022;

    public static final int str_filter_leica12 = 2131823023;

    public static final int str_filter_leica21 = 2131823024;

    public static final int str_filter_leica22 = 2131823025;

    public static final int str_filter_lowfidelity = 2131823026;

    public static final int str_filter_lucky1 = 2131823027;

    public static final int str_filter_lucky2 = 2131823028;

    public static final int str_filter_millennium = 2131823029;

    public static final int str_filter_natural = 2131823030;

    public static final int str_filter_olympus_u1 = 2131823031;

    public static final int str_filter_olympus_u2 = 2131823032;

    public static final int str_filter_orange = 2131823033;

    public static final int str_filter_pink1 = 2131823034;

    public static final int str_filter_pink2 = 2131823035;

    public static final int str_filter_portrait = 2131823036;

    public static final int str_filter_scenery = 2131823037;

    private string() {}

    public static final int str_filter_sea_salt = 2131823038;

    public static final int str_filter_still_life = 2131823039;

    public static final int str_filter_texture = 2131823040;

    public static final int str_filter_vintage = 2131823041;

    public static final int str_filter_walnut = 2131823042;

    public static final int str_filter_walnut2 = 2131823043;

    public static final int str_filter_yamamoto1 = 2131823044;

    public static final int str_filter_yamamoto2 = 2131823045;

    public static final int str_forehead = 2131823046;

    public static final int str_full_body = 2131823047;

    public static final int str_item_body_beauty_beauty_buttocks = 2131823048;

    public static final int str_item_body_beauty_boost_butt = 2131823049;

    public static final int str_item_body_beauty_enlarge_breast = 2131823050;

    public static final int str_item_body_beauty_long_leg = 2131823051;

    public static final int str_item_body_beauty_necklength = 2131823052;

    public static final int str_item_body_beauty_neckthickness = 2131823053;

    public static final int str_item_body_beauty_rightshoulder = 2131823054;

    public static final int str_item_body_beauty_straightback = 2131823055;

    public static final int str_item_body_beauty_swanneck = 2131823056;

    public static final int str_item_body_beauty_thin_body = 2131823057;

    public static final int str_item_body_beauty_thin_head = 2131823058;

    public static final int str_item_body_beauty_thin_leg = 2131823059;

    public static final int str_item_body_beauty_thin_paunch = 2131823060;

    public static final int str_item_body_beauty_thin_shoulders = 2131823061;

    public static final int str_item_body_beauty_thin_waist = 2131823062;

    public static final int str_item_body_beauty_thinarms = 2131823063;

    public static final int str_lock_bg = 2131823064;

    public static final int str_makeup_blush = 2131823066;

    public static final int str_makeup_contour = 2131823067;

    public static final int str_makeup_double_eyelid = 2131823068;

    public static final int str_makeup_eyeball = 2131823069;

    public static final int str_makeup_eyebrow = 2131823070;

    public static final int str_makeup_eyelash = 2131823071;

    public static final int str_makeup_eyeliner = 2131823072;

    public static final int str_makeup_eyepainting = 2131823073;

    public static final int str_makeup_eyeshadow = 2131823074;

    public static final int str_makeup_hair = 2131823075;

    public static final int str_makeup_lip = 2131823076;

    public static final int str_makeup_material_doll = 2131823077;

    public static final int str_makeup_material_european = 2131823078;

    public static final int str_makeup_material_fan_shaped = 2131823079;

    public static final int str_makeup_material_long_eyes = 2131823080;

    public static final int str_makeup_material_lovel = 2131823081;

    public static final int str_makeup_material_moon = 2131823082;

    public static final int str_makeup_material_natural = 2131823083;

    public static final int str_makeup_material_parallel = 2131823084;

    public static final int str_makeup_material_peach_blossom = 2131823085;

    public static final int str_makeup_material_round_eye = 2131823086;

    public static final int str_makeup_material_slender = 2131823087;

    public static final int str_mouth_area = 2131823088;

    public static final int str_style_campus_senior = 2131823096;

    public static final int str_style_elegant = 2131823097;

    public static final int str_style_noble = 2131823098;

    public static final int str_style_orange = 2131823099;

    public static final int str_style_qing_mo = 2131823100;

    public static final int str_style_rabbit = 2131823101;

    public static final int str_style_sakura_girl = 2131823102;

    public static final int str_test_tab = 2131823103;

    public static final int style_andiao = 2131823106;

    public static final int style_baicha = 2131823107;

    public static final int style_baicha2 = 2131823108;

    public static final int style_baiseyanxian = 2131823109;

    public static final int style_baobao = 2131823110;

    public static final int style_bright = 2131823111;

    public static final int style_chaoaxingzhuang = 2131823112;

    public static final int style_chayi = 2131823113;

    public static final int style_chulian = 2131823114;

    public static final int style_chunai = 2131823115;

    public static final int style_chunyu = 2131823116;

    public static final int style_classic = 2131823117;

    public static final int style_cwei = 2131823118;

    public static final int style_cwei2 = 2131823119;

    public static final int style_danyan = 2131823120;

    public static final int style_danzhuang = 2131823121;

    public static final int style_fenhongwugu = 2131823122;

    public static final int style_fentu = 2131823123;

    public static final int style_gaojijinzong = 2131823124;

    public static final int style_hanshixueyuan = 2131823125;

    public static final int style_haoyun = 2131823126;

    public static final int style_hongjiu = 2131823127;

    public static final int style_hongjiu2 = 2131823128;

    public static final int style_hongsirong = 2131823129;

    public static final int style_hunxue = 2131823130;

    public static final int style_jianling = 2131823131;

    public static final int style_jianling2 = 2131823132;

    public static final int style_jingling = 2131823133;

    public static final int style_jingzhi = 2131823134;

    public static final int style_jipusai = 2131823135;

    public static final int style_juqiyuanqi = 2131823136;

    public static final int style_keai = 2131823137;

    public static final int style_kushuai = 2131823138;

    public static final int style_lanfeng = 2131823139;

    public static final int style_lanseqingtou = 2131823140;

    public static final int style_live = 2131823141;

    public static final int style_maoyanzhuang = 2131823142;

    public static final int style_meiyan1 = 2131823143;

    public static final int style_meiyan2 = 2131823144;

    public static final int style_meiyan3 = 2131823145;

    public static final int style_meizhi = 2131823146;

    public static final int style_menghuanzhuang = 2131823147;

    public static final int style_mitao = 2131823148;

    public static final int style_naixing = 2131823149;

    public static final int style_nantuan = 2131823150;

    public static final int style_native = 2131823151;

    public static final int style_niunai = 2131823152;

    public static final int style_nvgaoxuejie = 2131823153;

    public static final int style_nvshen = 2131823154;

    public static final int style_oumei = 2131823155;

    public static final int style_oumei2 = 2131823156;

    public static final int style_photogenic = 2131823157;

    public static final int style_piyou = 2131823158;

    public static final int style_putaobing = 2131823159;

    public static final int style_qianjin = 2131823160;

    public static final int style_qianjinzhuang = 2131823161;

    public static final int style_qingchunchulian = 2131823162;

    public static final int style_qise = 2131823163;

    public static final int style_queban = 2131823164;

    public static final int style_shaonv = 2131823165;

    public static final int style_shaonv2 = 2131823166;

    public static final int style_shuimitao = 2131823167;

    public static final int style_suizuan = 2131823168;

    public static final int style_suyan = 2131823169;

    public static final int style_tianmei = 2131823170;

    public static final int style_tianxinnvgao = 2131823171;

    public static final int style_tongqin = 2131823172;

    public static final int style_touxianggan = 2131823173;

    public static final int style_tuxizhuang = 2131823174;

    public static final int style_wanneng = 2131823175;

    public static final int style_weixun = 2131823176;

    public static final int style_xianzimao = 2131823177;

    public static final int style_xingchen = 2131823178;

    public static final int style_xingcheng = 2131823179;

    public static final int style_xuejie = 2131823180;

    public static final int style_xuemei = 2131823181;

    public static final int style_yangguang = 2131823182;

    public static final int style_yangqi = 2131823183;

    public static final int style_yingjun = 2131823184;

    public static final int style_yinglang = 2131823185;

    public static final int style_youhua = 2131823186;

    public static final int style_zhanlan = 2131823187;

    public static final int style_zhigan1 = 2131823188;

    public static final int style_zhigan2 = 2131823189;

    public static final int style_zhigan3 = 2131823190;

    public static final int style_ziran = 2131823191;

    public static final int submit_clear_beauty = 2131823192;

    public static final int toast_add_model_error = 2131823310;

    public static final int toast_cancel_makeup = 2131823311;

    public static final int toast_download_success = 2131823312;

    public static final int toast_error_license = 2131823313;

    public static final int toast_gan_no_net = 2131823314;

    public static final int toast_gan_rotate = 2131823315;

    public static final int toast_gan_skin_not_support = 2131823316;

    public static final int toast_init = 2131823317;

    public static final int toast_net_error = 2131823318;

    public static final int toast_save_img = 2131823319;

    public static final int toast_save_video = 2131823320;

    public static final int toast_save_video_success = 2131823321;

    public static final int toast_shoes = 2131823322;

    public static final int toast_short_video = 2131823323;

    public static final int toast_start_video = 2131823324;

    public static final int toast_sticker_pull = 2131823325;

    public static final int toast_take_goog_face = 2131823326;

    public static final int toast_target_person_beauty_only_body = 2131823327;

    public static final int toast_target_person_beauty_only_pause_video = 2131823328;

    public static final int toast_video_done = 2131823337;

    public static final int toast_video_error = 2131823338;

    public static final int try_on_back = 2131823342;

    public static final int try_on_bracelet = 2131823343;

    public static final int try_on_earrings = 2131823344;

    public static final int try_on_glasses = 2131823345;

    public static final int try_on_hat = 2131823346;

    public static final int try_on_shoes = 2131823347;

    public static final int try_on_title1 = 2131823348;

    public static final int try_on_title10 = 2131823349;

    public static final int try_on_title11 = 2131823350;

    public static final int try_on_title12 = 2131823351;

    public static final int try_on_title2 = 2131823352;

    public static final int try_on_title3 = 2131823353;

    public static final int try_on_title4 = 2131823354;

    public static final int try_on_title5 = 2131823355;

    public static final int try_on_title6 = 2131823356;

    public static final int try_on_title7 = 2131823357;

    public static final int try_on_title8 = 2131823358;

    public static final int try_on_title9 = 2131823359;

    public static final int try_on_title_nail = 2131823360;

    public static final int try_on_title_tryon = 2131823361;

    public static final int try_on_watch = 2131823362;

    public static final int tryon_MidTone = 2131823363;

    public static final int tryon_business_tip = 2131823364;

    public static final int tryon_cartoon_face = 2131823365;

    public static final int tryon_color = 2131823366;

    public static final int tryon_highlight = 2131823367;

    public static final int tryon_lip_finish = 2131823368;

    public static final int tryon_lip_line_width = 2131823369;

    public static final int tryon_none = 2131823370;

    public static final int tryon_palette = 2131823371;

    public static final int tryon_strength = 2131823372;

    public static final int tryon_style1 = 2131823373;

    public static final int tryon_style2 = 2131823374;

    public static final int tryon_tip = 2131823375;

    public static final int video_effect = 2131823413;

    public static final int video_pause = 2131823414;

    public static final int video_preview = 2131823415;

    public static final int video_sr_not_support = 2131823416;

    public static final int video_sr_resolution_not_support = 2131823417;

    public static final int whole_deep = 2131823434;

    public static final int whole_default = 2131823435;

    public static final int whole_filter = 2131823436;

    public static final int whole_kge = 2131823437;

    public static final int whole_makeup = 2131823438;

    public static final int whole_meibo = 2131823439;

    public static final int whole_oxygen = 2131823440;

    public static final int whole_redwine = 2131823441;

    public static final int whole_sweet = 2131823442;

    public static final int whole_sweetgirl = 2131823443;

    public static final int whole_tianran = 2131823444;

    public static final int whole_western = 2131823445;

    public static final int whole_whitetea = 2131823446;

    public static final int whole_zhibo = 2131823447;

    public static final int whole_zhiboyuanhua = 2131823448;

    public static final int whole_zhiboyuanqi = 2131823449;

    public static final int whole_zhiboziran = 2131823450;

    public static final int whole_zhigan = 2131823451;

    public static final int whole_zipaiyuanqi = 2131823452;

    public static final int whole_zipaiziran = 2131823453;

    public static final int wrinkle_eye_around = 2131823457;

    public static final int wrinkle_forehead = 2131823458;

    public static final int wrinkle_lip = 2131823459;

    public static final int wrinkle_nasolabial_folds = 2131823460;

    public static final int wrinkle_neck = 2131823461;
  }

  public static final class style {
    public static final int TextThumbSeekBarStyle = 2131886532;

    public static final int Theme_DravaNex = 2131886610;

    public static final int beauty_dialog = 2131886880;

    public static final int beauty_dialog_transparent = 2131886881;

    public static final int circleStyle = 2131886882;

    public static final int mediaAnimationStyle = 2131886898;

    private style() {}
  }

  public static final class styleable {
    public static final int BeautyView_primarySeekbarMarginStart = 0;

    public static final int[] BeautyView = {
      2130969731
    };

    public static final int DrawableTextView_drawableBottom = 0;

    public static final int DrawableTextView_drawableHeight = 1;

    public static final int DrawableTextView_drawableLeft = 2;

    public static final int DrawableTextView_drawableRight = 3;

    public static final int DrawableTextView_drawableTop = 4;

    public static final int DrawableTextView_drawableWidth = 5;

    public static final int[] DrawableTextView = {
      2130969231, 2130969234, 2130969235, 2130969237, 2130969243, 2130969245
    };

    public static final int ProgressBar_activeLineColor = 0;

    public static final int ProgressBar_animationTime = 1;

    public static final int ProgressBar_circleColor = 2;

    public static final int ProgressBar_circleRadius = 3;

    public static final int ProgressBar_delayShowText = 4;

    public static final int ProgressBar_inactiveLineColor = 5;

    public static final int ProgressBar_lineHeight = 6;

    public static final int ProgressBar_progress = 7;

    public static final int ProgressBar_textColor = 8;

    public static final int ProgressBar_textHeight = 9;

    public static final int ProgressBar_textPadding = 10;

    public static final int ProgressBar_textSize = 11;

    public static final int[] ProgressBar = {
      2130968613, 2130968659, 2130969063, 2130969064, 2130969203, 2130969393, 2130969526,
      2130969732, 2130970107, 2130970111, 2130970116, 2130970117
    };

    public static final int TextThumbSeekBar_centersTrackVertically = 0;

    public static final int[] TextThumbSeekBar = {
      2130969027
    };

    private styleable() {}
  }
}
