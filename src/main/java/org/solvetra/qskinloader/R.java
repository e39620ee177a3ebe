package org.solvetra.qskinloader;

public final class R {
    public static final class id {
        public static final int tag_skin_attr = 2131755037;
    }

    public static final class attr {
        public static final int drawShadow = 2130771985;
        public static final int enable = 2130771988;
    }

    public static final class drawable {
        public static final int c_arrow_black_left_selector_night = 2130837632;
        public static final int kg_comment_input_bg_night = 2130837706;
        public static final int kg_create_center_card_item_bg_night = 2130837707;
        public static final int kg_dislike_check_bg_down_night = 2130837709;
        public static final int kg_dislike_check_bg_night = 2130837710;
        public static final int kg_dislike_check_bg_up_night = 2130837711;
        public static final int kg_index_custom_menu_item_bg_night = 2130837735;
        public static final int kg_index_menu_btn_in_night = 2130837737;
        public static final int kg_index_menu_btn_out_night = 2130837738;
        public static final int kg_interest_item_bg_night = 2130837739;
        public static final int kg_interest_item_bg_selected_night = 2130837740;
        public static final int kg_selector_bg_night = 2130837748;
        public static final int kg_selector_cancel_night = 2130837749;
        public static final int kg_task_center_retry_btn_bg_night = 2130837750;
    }

    public static final class mipmap {
        public static final int bb_audio_float_01_night = 2130903040;
        public static final int bb_audio_float_02_night = 2130903041;
        public static final int bb_audio_float_03_night = 2130903042;
        public static final int bb_audio_float_04_night = 2130903043;
        public static final int bb_audio_img_night = 2130903045;
        public static final int bb_friend_publish_icon_night = 2130903046;
        public static final int bb_mine_free_reader_night = 2130903047;
        public static final int bb_news_details_more_night = 2130903048;
        public static final int bb_wrisenter_icon_channel_night = 2130903056;
        public static final int bb_wrisenter_icon_link_night = 2130903057;
        public static final int bb_wrisenter_icon_next_night = 2130903058;
        public static final int bb_wrisenter_icon_upload_night = 2130903059;
        public static final int bobo_game_icon_night = 2130903060;
        public static final int bobo_h5_game_icon_night = 2130903061;
        public static final int bobo_p2p_icon_night = 2130903062;
        public static final int bobo_trade_icon_night = 2130903063;
        public static final int c_arrow_black_left2_night = 2130903065;
        public static final int c_arrow_black_left_night = 2130903067;
        public static final int common_btn_add_follow_night = 2130903074;
        public static final int common_btn_comment_night = 2130903075;
        public static final int common_btn_following_night = 2130903076;
        public static final int common_btn_like_middle_night = 2130903077;
        public static final int common_btn_like_middle_tiny_night = 2130903078;
        public static final int common_btn_share_night = 2130903079;
        public static final int common_dislike_block_key_night = 2130903080;
        public static final int common_dislike_block_night = 2130903081;
        public static final int common_dislike_close_night = 2130903082;
        public static final int common_dislike_feed_close_night = 2130903083;
        public static final int common_dislike_feedback_edit_icon_night = 2130903084;
        public static final int common_dislike_feedback_night = 2130903085;
        public static final int follow_more_arrow_down_night = 2130903090;
        public static final int ic_home_night = 2130903093;
        public static final int kg_add_comments_night = 2130903101;
        public static final int kg_add_dislike_active_night = 2130903102;
        public static final int kg_add_dislike_inactive_night = 2130903103;
        public static final int kg_add_night = 2130903104;
        public static final int kg_add_share_night = 2130903106;
        public static final int kg_details_download_finish_night = 2130903108;
        public static final int kg_details_download_night = 2130903109;
        public static final int kg_details_page_more_night = 2130903111;
        public static final int kg_details_see_more_night = 2130903112;
        public static final int kg_details_support_inactive_night = 2130903113;
        public static final int kg_gdt_ad_logo_night = 2130903119;
        public static final int kg_index_tab_add_night = 2130903120;
        public static final int kg_index_tab_close_night = 2130903121;
        public static final int kg_index_tab_menu_arr_night = 2130903122;
        public static final int kg_index_tab_menu_night = 2130903123;
        public static final int kg_index_tab_new_night = 2130903124;
        public static final int kg_main_tab_btn_task_night = 2130903125;
        public static final int kg_main_task_head_night = 2130903126;
        public static final int kg_menu_icon_1_night = 2130903127;
        public static final int kg_menu_icon_2_night = 2130903128;
        public static final int kg_menu_icon_3_night = 2130903129;
        public static final int kg_menu_icon_4_night = 2130903130;
        public static final int kg_menu_icon_5_night = 2130903131;
        public static final int kg_menu_icon_6_night = 2130903132;
        public static final int kg_menu_icon_7_night = 2130903133;
        public static final int kg_menu_icon_8_night = 2130903134;
        public static final int kg_mine_del_night = 2130903136;
        public static final int kg_mine_msg_night = 2130903138;
        public static final int kg_mine_setting_night = 2130903140;
        public static final int kg_operation_collect_night = 2130903142;
        public static final int kg_page_close_icon_night = 2130903146;
        public static final int kg_titlebar_share_night = 2130903185;
        public static final int kg_titlebare_share_night = 2130903186;
        public static final int kg_user_info_avow_night = 2130903188;
        public static final int kg_user_info_creator_night = 2130903189;
        public static final int kg_user_info_down_night = 2130903190;
        public static final int kg_user_info_feedbacks_night = 2130903191;
        public static final int kg_user_info_history_night = 2130903192;
        public static final int kg_user_info_later_night = 2130903193;
        public static final int kg_user_info_like_night = 2130903194;
        public static final int kg_user_info_my_video_night = 2130903195;
        public static final int kg_user_info_notice2_night = 2130903196;
        public static final int kg_user_info_notice_night = 2130903197;
        public static final int kg_user_info_settings_night = 2130903198;
        public static final int kg_v1_share_delete_night = 2130903205;
        public static final int kg_v1_share_dislike_night = 2130903206;
        public static final int kg_v1_share_download_night = 2130903207;
        public static final int kg_v1_share_download_p_night = 2130903208;
        public static final int kg_v1_share_email_night = 2130903209;
        public static final int kg_v1_share_fav_night = 2130903210;
        public static final int kg_v1_share_like_night = 2130903211;
        public static final int kg_v1_share_link_night = 2130903212;
        public static final int kg_v1_share_more_night = 2130903213;
        public static final int kg_v1_share_msm_night = 2130903214;
        public static final int kg_v1_share_report_night = 2130903215;
        public static final int kg_v1_share_video_dislike_night = 2130903216;
        public static final int kg_v1_share_watch_later_night = 2130903217;
        public static final int kg_v1_share_watch_later_p_night = 2130903218;
        public static final int kg_v1_square_ad_app_download_night = 2130903220;
        public static final int kg_v1_square_ad_call_phone_night = 2130903221;
        public static final int kg_v1_square_ad_see_detail_night = 2130903222;
        public static final int kg_window_close_icon_night = 2130903225;
        public static final int main_tab_item_game_img_select_night = 2130903227;
        public static final int main_tab_item_user_channel_img_night = 2130903228;
        public static final int mine_arrow_black_right_night = 2130903230;
        public static final int mine_free_flow_icon_night = 2130903231;
        public static final int mine_user_default_head_dmodel = 2130903232;
        public static final int mine_user_default_head_night = 2130903233;
        public static final int poly_v2_arrow_buttom_normal_night = 2130903235;
        public static final int poly_v2_home_search_night = 2130903236;
        public static final int poly_v2_tab_answer_night = 2130903237;
        public static final int poly_v2_tab_focus_night = 2130903238;
        public static final int poly_v2_tab_follow_night = 2130903239;
        public static final int poly_v2_tab_friend_night = 2130903240;
        public static final int poly_v2_tab_home_night = 2130903241;
        public static final int poly_v2_tab_index_red_night = 2130903242;
        public static final int poly_v2_tab_news_night = 2130903243;
        public static final int poly_v2_tab_svkk_night = 2130903244;
        public static final int poly_v2_tab_user_night = 2130903245;
        public static final int red_packet_add_master_icon_night = 2130903248;
        public static final int red_packet_daily_task_icon_night = 2130903249;
        public static final int red_packet_receiving_disciples_icon_night = 2130903250;
        public static final int red_packet_wallet_icon_night = 2130903251;
        public static final int user_adolescent_mode_icon_night = 2130903255;
    }

    public static final class string {
        public static final int app_name = 2131296306;
    }
}
