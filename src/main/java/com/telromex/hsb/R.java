package com.telromex.hsb;

public final class R {
    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f040000;
        public static final int actionsheet_dialog_out=0x7f040001;
        public static final int activity_2_enter_in=0x7f040002;
        public static final int activity_2_enter_out=0x7f040003;
        public static final int activity_back=0x7f040004;
        public static final int activity_finish=0x7f040005;
        public static final int activity_new=0x7f040006;
        public static final int activity_out=0x7f040007;
        public static final int connection=0x7f040008;
        /** 
            从快到慢
        */
        public static final int decelerate_cubic=0x7f040009;
        public static final int dialog_enter=0x7f04000a;
        public static final int dialog_exit=0x7f04000b;
        /** 由实到无 
        */
        public static final int disappear=0x7f04000c;
        /** 由小到大 
        */
        public static final int grow_from_bottom=0x7f04000d;
        /** 由小到大 
        */
        public static final int grow_from_bottomleft_to_topright=0x7f04000e;
        /** 由小到大 
        */
        public static final int grow_from_bottomright_to_topleft=0x7f04000f;
        /** 由小到大 
        */
        public static final int grow_from_top=0x7f040010;
        /** 由小到大 
        */
        public static final int grow_from_topleft_to_bottomright=0x7f040011;
        /** 由小到大 
        */
        public static final int grow_from_topright_to_bottomleft=0x7f040012;
        public static final int picture_slide_in=0x7f040013;
        public static final int picture_slide_out=0x7f040014;
        public static final int pump_bottom=0x7f040015;
        public static final int pump_top=0x7f040016;
        public static final int rail=0x7f040017;
        public static final int sc_popup_enter=0x7f040018;
        public static final int sc_popup_exit=0x7f040019;
        /** 由大到小 
        */
        public static final int shrink_from_bottom=0x7f04001a;
        /** 由大到小 
        */
        public static final int shrink_from_bottomleft_to_topright=0x7f04001b;
        /** 由大到小 
        */
        public static final int shrink_from_bottomright_to_topleft=0x7f04001c;
        /** 由大到小 
        */
        public static final int shrink_from_top=0x7f04001d;
        /** 由大到小
        */
        public static final int shrink_from_topleft_to_bottomright=0x7f04001e;
        /** 由大到小 
        */
        public static final int shrink_from_topright_to_bottomleft=0x7f04001f;
        /** 从下方滑入 
        */
        public static final int slide_in_from_bottom=0x7f040020;
        /** 从上方滑入 
        */
        public static final int slide_in_from_top=0x7f040021;
        /** 从下方滑出 
        */
        public static final int slide_out_to_bottom=0x7f040022;
        /** 从上方滑出 
        */
        public static final int slide_out_to_top=0x7f040023;
        public static final int tips_slip_in_top=0x7f040024;
        public static final int tips_slip_out_top=0x7f040025;
    }
    public static final class attr {
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabled=0x7f01000a;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int themeColor1=0x7f01000e;
        public static final int themeColor2=0x7f01000f;
        /**
         * Slide switch attributes
         */
        public static final int isOpen=0x7f010010;
        public static final int shape=0x7f010011;
        public static final int mode=0x7f010000;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
    }
    public static final class color {
        public static final int actionsheet_background_color=0x7f070013;
        public static final int actionsheet_blue=0x7f07000f;
        public static final int actionsheet_gray=0x7f070011;
        public static final int actionsheet_red=0x7f070010;
        public static final int actionsheet_text_color=0x7f070012;
        public static final int alertdialog_line=0x7f07000e;
        public static final int bottom_bar_bg_color=0x7f07000b;
        public static final int bottom_bar_text_color=0x7f07000c;
        public static final int customblack=0x7f070006;
        public static final int customblack_l=0x7f070007;
        public static final int customblue=0x7f070001;
        public static final int customblue_d=0x7f070002;
        public static final int customgray=0x7f070003;
        public static final int customgray_d=0x7f070004;
        public static final int customgray_l=0x7f070005;
        public static final int customred=0x7f070009;
        public static final int customwhite=0x7f070008;
        public static final int title_bar_bg_color=0x7f07000a;
        public static final int transparent=0x7f070000;
        public static final int wheelcolor=0x7f07000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060001;
        public static final int activity_vertical_margin=0x7f060002;
        public static final int bottom_bar_height=0x7f060005;
        public static final int hbig_text_size=0x7f06000b;
        public static final int label_text_size=0x7f060006;
        public static final int lbig_text_size=0x7f060009;
        public static final int mbig_text_size=0x7f06000a;
        public static final int menu_shadow_offset=0x7f06000d;
        public static final int menu_shadow_width=0x7f06000e;
        public static final int middle_text_size=0x7f060008;
        public static final int navigation_drawer_width=0x7f06000c;
        public static final int popup_text_size=0x7f060000;
        public static final int small_text_size=0x7f060007;
        public static final int tab_top_fontsize=0x7f06000f;
        public static final int title_bar_height=0x7f060004;
        public static final int title_text_size=0x7f060003;
    }
    public static final class drawable {
        public static final int actionsheet_bottom_normal=0x7f020000;
        public static final int actionsheet_bottom_pressed=0x7f020001;
        public static final int actionsheet_bottom_selector=0x7f020002;
        public static final int actionsheet_middle_normal=0x7f020003;
        public static final int actionsheet_middle_pressed=0x7f020004;
        public static final int actionsheet_middle_selector=0x7f020005;
        public static final int actionsheet_single_normal=0x7f020006;
        public static final int actionsheet_single_pressed=0x7f020007;
        public static final int actionsheet_single_selector=0x7f020008;
        public static final int actionsheet_top_normal=0x7f020009;
        public static final int actionsheet_top_pressed=0x7f02000a;
        public static final int actionsheet_top_selector=0x7f02000b;
        public static final int add_image_icon=0x7f02000c;
        public static final int alert_bg=0x7f02000d;
        public static final int alert_btn_left_pressed=0x7f02000e;
        public static final int alert_btn_right_pressed=0x7f02000f;
        public static final int alert_btn_single_pressed=0x7f020010;
        public static final int alertdialog_left_selector=0x7f020011;
        public static final int alertdialog_right_selector=0x7f020012;
        public static final int alertdialog_single_selector=0x7f020013;
        public static final int arrow_icon=0x7f020014;
        public static final int back_icon_normal=0x7f020015;
        public static final int back_icon_pressed=0x7f020016;
        public static final int back_icon_selector=0x7f020017;
        public static final int background=0x7f020018;
        public static final int bottom_btn_bg_selector=0x7f020019;
        public static final int cash_out_image=0x7f02001a;
        public static final int cashout_text_bg_selector=0x7f02001b;
        public static final int center_icon_normal=0x7f02001c;
        public static final int center_icon_pressed=0x7f02001d;
        public static final int center_icon_selector=0x7f02001e;
        public static final int center_logout_btn_normal=0x7f02001f;
        public static final int center_logout_btn_pressed=0x7f020020;
        public static final int center_logout_btn_selector=0x7f020021;
        public static final int center_order_icon=0x7f020022;
        public static final int center_recruit_icon=0x7f020023;
        public static final int center_setting_icon=0x7f020024;
        public static final int center_wallet_icon=0x7f020025;
        public static final int common_btn_bg_disable=0x7f020026;
        public static final int common_btn_bg_normal=0x7f020027;
        public static final int common_btn_bg_pressed=0x7f020028;
        public static final int common_btn_bg_selector=0x7f020029;
        public static final int common_item_bg_selector=0x7f02002a;
        public static final int drop_down_icon=0x7f02002b;
        public static final int guide_01=0x7f02002c;
        public static final int guide_02=0x7f02002d;
        public static final int guide_03=0x7f02002e;
        public static final int guide_04=0x7f02002f;
        public static final int ic_launche=0x7f020030;
        public static final int ic_launcher=0x7f020031;
        public static final int loading_bg=0x7f020032;
        public static final int login_divider=0x7f020033;
        public static final int login_logo_icon=0x7f020034;
        public static final int login_password_icon=0x7f020035;
        public static final int login_user_icon=0x7f020036;
        public static final int login_version_icon=0x7f020037;
        public static final int menu_shadow=0x7f020038;
        public static final int no_order_icon=0x7f020039;
        public static final int nurse_default_icon=0x7f02003a;
        public static final int order_flag_btn_bg_selector=0x7f02003b;
        public static final int order_flag_text_bg_selector=0x7f02003c;
        public static final int order_flag_view_bg_selector=0x7f02003d;
        public static final int patient_default_icon=0x7f02003e;
        public static final int register_code_btn_selector=0x7f02003f;
        public static final int setup_icon_normal=0x7f020040;
        public static final int setup_icon_pressed=0x7f020041;
        public static final int setup_icon_selector=0x7f020042;
        public static final int sex_checkbox_selector=0x7f020043;
        public static final int sex_selected=0x7f020044;
        public static final int sex_unselected=0x7f020045;
        public static final int shape_oval_blue=0x7f020046;
        public static final int shape_oval_gray=0x7f020047;
        public static final int shape_rectangle_gray=0x7f020048;
        public static final int splash=0x7f020049;
        public static final int stroke_btn_bg_disable=0x7f02004a;
        public static final int stroke_btn_bg_normal=0x7f02004b;
        public static final int stroke_btn_bg_pressed=0x7f02004c;
        public static final int stroke_btn_bg_rnormal=0x7f02004d;
        public static final int stroke_btn_bg_rpressed=0x7f02004e;
        public static final int stroke_btn_bg_rselector=0x7f02004f;
        public static final int stroke_btn_bg_selector=0x7f020050;
        public static final int tab_text_bg_selector=0x7f020051;
        public static final int tab_text_color_selector=0x7f020052;
        public static final int telephone_icon=0x7f020053;
        public static final int title_text_color_selector=0x7f020054;
        public static final int wheel_bg=0x7f020055;
        public static final int wheel_bg_holo=0x7f020056;
        public static final int wheel_val=0x7f020057;
        public static final int wheel_val_holo=0x7f020058;
        public static final int xlistview_arrow=0x7f020059;
    }
    public static final class id {
        public static final int account_manage_empty_layout=0x7f05000e;
        public static final int account_password_arrow=0x7f05000d;
        public static final int account_password_layout=0x7f05000c;
        public static final int account_top_layout=0x7f050007;
        public static final int account_user_label=0x7f05000a;
        public static final int account_user_layout=0x7f050009;
        public static final int account_user_text=0x7f05000b;
        public static final int action_settings=0x7f0500d1;
        public static final int aut_body_layout=0x7f050012;
        public static final int aut_city_text=0x7f050019;
        public static final int aut_department_text=0x7f05001b;
        public static final int aut_female_radiobtn=0x7f050016;
        public static final int aut_grade_text=0x7f05001c;
        public static final int aut_hospital_text=0x7f05001a;
        public static final int aut_idcard_edit=0x7f050017;
        public static final int aut_idcard_image=0x7f05001f;
        public static final int aut_idno_edit=0x7f05001d;
        public static final int aut_idno_image=0x7f05001e;
        public static final int aut_main_layout=0x7f05000f;
        public static final int aut_male_radiobtn=0x7f050015;
        public static final int aut_province_text=0x7f050018;
        public static final int aut_qualification_image=0x7f050020;
        public static final int aut_realname_edit=0x7f050013;
        public static final int aut_sex_radioGroup=0x7f050014;
        public static final int aut_top_layout=0x7f050010;
        public static final int btn_neg=0x7f0500c2;
        public static final int btn_pos=0x7f0500c4;
        public static final int center_arrow_image1=0x7f050025;
        public static final int center_aut_text=0x7f050026;
        public static final int center_logout_btn=0x7f050031;
        public static final int center_logout_layout=0x7f050030;
        public static final int center_nurse_image=0x7f050022;
        public static final int center_nurse_layout=0x7f050021;
        public static final int center_order_image=0x7f050028;
        public static final int center_order_layout=0x7f050027;
        public static final int center_realname_text=0x7f050023;
        public static final int center_recruit_arrow=0x7f05002d;
        public static final int center_recruit_image=0x7f05002c;
        public static final int center_recruit_layout=0x7f05002b;
        public static final int center_registername_text=0x7f050024;
        public static final int center_set_image=0x7f05002f;
        public static final int center_set_layout=0x7f05002e;
        public static final int center_wallet_image=0x7f05002a;
        public static final int center_wallet_layout=0x7f050029;
        public static final int circle=0x7f050005;
        public static final int forgetpsw1_code_btn=0x7f050036;
        public static final int forgetpsw1_code_edit=0x7f050035;
        public static final int forgetpsw1_main_layout=0x7f050033;
        public static final int forgetpsw1_next_btn=0x7f050037;
        public static final int forgetpsw1_telephone_edit=0x7f050034;
        public static final int forgetpsw1_top_layout=0x7f050032;
        public static final int forgetpsw2_main_layout=0x7f050039;
        public static final int forgetpsw2_next_btn=0x7f05003b;
        public static final int forgetpsw2_password_edit=0x7f05003a;
        public static final int forgetpsw2_top_layout=0x7f050038;
        public static final int fullscreen=0x7f050003;
        public static final int guide_main_layout=0x7f05003c;
        public static final int guide_viewPager=0x7f05003d;
        public static final int hing_layout=0x7f050052;
        public static final int imageView1=0x7f05003f;
        public static final int img_line=0x7f0500c3;
        public static final int item_bill_money_text=0x7f050092;
        public static final int item_bill_source_text=0x7f050094;
        public static final int item_bill_time_text=0x7f050093;
        public static final int item_bill_title_text=0x7f050091;
        public static final int item_order_department_text=0x7f0500ae;
        public static final int item_order_doctor_label=0x7f0500ac;
        public static final int item_order_doctor_text=0x7f0500ad;
        public static final int item_order_hospital_label=0x7f0500aa;
        public static final int item_order_hospital_text=0x7f0500ab;
        public static final int item_order_label1=0x7f0500b3;
        public static final int item_order_label2=0x7f0500b4;
        public static final int item_order_operate_btn=0x7f0500b5;
        public static final int item_order_patient_age_label=0x7f0500a5;
        public static final int item_order_patient_age_text=0x7f0500a6;
        public static final int item_order_patient_head_image=0x7f0500a1;
        public static final int item_order_patient_name_text=0x7f0500a2;
        public static final int item_order_patient_sex_label=0x7f0500a3;
        public static final int item_order_patient_sex_text=0x7f0500a4;
        public static final int item_order_patient_telephone_btn=0x7f0500a7;
        public static final int item_order_price_label=0x7f0500b2;
        public static final int item_order_price_text=0x7f0500b1;
        public static final int item_order_pzleve_layout=0x7f0500af;
        public static final int item_order_pzlevel_text=0x7f0500b0;
        public static final int item_order_yutime_label=0x7f0500a8;
        public static final int item_order_yytime_text=0x7f0500a9;
        public static final int item_value=0x7f0500a0;
        public static final int lLayout_bg=0x7f0500c0;
        public static final int lLayout_content=0x7f0500be;
        public static final int left=0x7f050001;
        public static final int login_body_layout=0x7f05003e;
        public static final int login_forgetpsw_view=0x7f050046;
        public static final int login_login_btn=0x7f050044;
        public static final int login_password_edit=0x7f050043;
        public static final int login_password_image=0x7f050042;
        public static final int login_register_view=0x7f050045;
        public static final int login_user_edit=0x7f050041;
        public static final int login_user_image=0x7f050040;
        public static final int main_indicator=0x7f050048;
        public static final int main_top_layout=0x7f050047;
        public static final int main_viewPager=0x7f050049;
        public static final int margin=0x7f050004;
        public static final int modifypsw_confirmpsw_edit=0x7f050050;
        public static final int modifypsw_confirmpsw_layout=0x7f05004f;
        public static final int modifypsw_main_layout=0x7f050008;
        public static final int modifypsw_newpsw_edit=0x7f05004e;
        public static final int modifypsw_newpsw_layout=0x7f05004d;
        public static final int modifypsw_oldpsw_edit=0x7f05004c;
        public static final int modifypsw_oldpsw_layout=0x7f05004b;
        public static final int modifypsw_top_layout=0x7f05004a;
        public static final int myorders_list_view=0x7f050053;
        public static final int myorders_top_layout=0x7f050051;
        public static final int ongoing_hint_layout=0x7f05008c;
        public static final int ongoing_list_view=0x7f05008d;
        public static final int optimal_list_view=0x7f05008e;
        public static final int order_detail_age_text=0x7f05009b;
        public static final int order_detail_arrival_btn=0x7f05006e;
        public static final int order_detail_arrival_time=0x7f05006f;
        public static final int order_detail_arrival_view=0x7f05006d;
        public static final int order_detail_confrim_btn=0x7f050061;
        public static final int order_detail_confrim_time=0x7f050062;
        public static final int order_detail_confrim_view=0x7f050060;
        public static final int order_detail_department_text=0x7f05009f;
        public static final int order_detail_doctor_label=0x7f05009c;
        public static final int order_detail_doctor_text=0x7f05009d;
        public static final int order_detail_hospital_label=0x7f050098;
        public static final int order_detail_hospital_text=0x7f05009e;
        public static final int order_detail_notice_btn=0x7f050068;
        public static final int order_detail_notice_time=0x7f050069;
        public static final int order_detail_notice_view=0x7f050067;
        public static final int order_detail_patient_text=0x7f050099;
        public static final int order_detail_prepare_btn=0x7f050064;
        public static final int order_detail_prepare_text=0x7f050065;
        public static final int order_detail_prepare_time=0x7f050066;
        public static final int order_detail_prepare_view=0x7f050063;
        public static final int order_detail_sex_text=0x7f05009a;
        public static final int order_detail_status_label=0x7f050097;
        public static final int order_detail_submit_btn=0x7f05005f;
        public static final int order_detail_ticket_btn=0x7f05006b;
        public static final int order_detail_ticket_time=0x7f05006c;
        public static final int order_detail_ticket_view=0x7f05006a;
        public static final int order_detail_top_layout=0x7f05005e;
        public static final int order_detail_yutime_label=0x7f050096;
        public static final int order_detail_yutime_text=0x7f050095;
        public static final int progressBar1=0x7f05008b;
        public static final int rect=0x7f050006;
        public static final int register1_code_btn=0x7f050074;
        public static final int register1_code_edit=0x7f050073;
        public static final int register1_main_layout=0x7f050071;
        public static final int register1_next_btn=0x7f050075;
        public static final int register1_telephone_edit=0x7f050072;
        public static final int register1_top_layout=0x7f050070;
        public static final int register2_main_layout=0x7f050077;
        public static final int register2_next_btn=0x7f050079;
        public static final int register2_password_edit=0x7f050078;
        public static final int register2_top_layout=0x7f050076;
        public static final int register3_authentication_btn=0x7f05007c;
        public static final int register3_home_btn=0x7f05007d;
        public static final int register3_main_layout=0x7f05007b;
        public static final int register3_top_layout=0x7f05007a;
        public static final int right=0x7f050002;
        public static final int sLayout_content=0x7f0500bd;
        public static final int scrollView1=0x7f050011;
        public static final int selected_view=0x7f050000;
        public static final int setting_account_layout=0x7f05007f;
        public static final int setting_account_text=0x7f050080;
        public static final int setting_arrow_image=0x7f050082;
        public static final int setting_password_layout=0x7f050081;
        public static final int setting_top_layout=0x7f05007e;
        public static final int slidingmenumain=0x7f0500b6;
        public static final int title_back_image=0x7f0500b8;
        public static final int title_op_image=0x7f0500bb;
        public static final int title_op_text=0x7f0500ba;
        public static final int title_text_view=0x7f0500b9;
        public static final int txt_cancel=0x7f0500bf;
        public static final int txt_msg=0x7f0500c1;
        public static final int txt_title=0x7f0500bc;
        public static final int unassigned_hint_layout=0x7f05008f;
        public static final int unassigned_list_view=0x7f050090;
        public static final int update_progress=0x7f0500b7;
        public static final int wallet_balance_label=0x7f050058;
        public static final int wallet_balance_layout=0x7f050056;
        public static final int wallet_balance_text=0x7f050057;
        public static final int wallet_bill_label=0x7f05005c;
        public static final int wallet_bill_list=0x7f05005d;
        public static final int wallet_body_layout=0x7f050055;
        public static final int wallet_cashout_image=0x7f05005a;
        public static final int wallet_cashout_layout=0x7f050059;
        public static final int wallet_cashout_text=0x7f05005b;
        public static final int wallet_top_layout=0x7f050054;
        public static final int wheel_confrim_btn=0x7f0500c6;
        public static final int wheel_content_view=0x7f0500c7;
        public static final int wheel_title_view=0x7f0500c5;
        public static final int withdraw_amount_edit=0x7f050089;
        public static final int withdraw_amount_label=0x7f050088;
        public static final int withdraw_cardholder_label=0x7f050084;
        public static final int withdraw_cardholder_text=0x7f050085;
        public static final int withdraw_cardno_edit=0x7f050087;
        public static final int withdraw_cardno_label=0x7f050086;
        public static final int withdraw_submit_btn=0x7f05008a;
        public static final int withdraw_top_layout=0x7f050083;
        public static final int xlistview_footer_content=0x7f0500c8;
        public static final int xlistview_footer_hint_textview=0x7f0500ca;
        public static final int xlistview_footer_progressbar=0x7f0500c9;
        public static final int xlistview_header_arrow=0x7f0500cf;
        public static final int xlistview_header_content=0x7f0500cb;
        public static final int xlistview_header_hint_textview=0x7f0500cd;
        public static final int xlistview_header_progressbar=0x7f0500d0;
        public static final int xlistview_header_text=0x7f0500cc;
        public static final int xlistview_header_time=0x7f0500ce;
    }
    public static final class layout {
        public static final int activity_account_manage=0x7f030000;
        public static final int activity_authentication=0x7f030001;
        public static final int activity_center=0x7f030002;
        public static final int activity_forgetpsw1=0x7f030003;
        public static final int activity_forgetpsw2=0x7f030004;
        /** 引导 
        */
        public static final int activity_guide=0x7f030005;
        /** 登录 
        */
        public static final int activity_login=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_modify_password=0x7f030008;
        public static final int activity_my_orders=0x7f030009;
        public static final int activity_my_wallet=0x7f03000a;
        public static final int activity_order_detail=0x7f03000b;
        public static final int activity_register1=0x7f03000c;
        public static final int activity_register2=0x7f03000d;
        public static final int activity_register3=0x7f03000e;
        public static final int activity_setting=0x7f03000f;
        /** 启动 
        */
        public static final int activity_splash=0x7f030010;
        public static final int activity_withdraw_cash=0x7f030011;
        public static final int dialog_loading=0x7f030012;
        public static final int fragment_ongoing_orders=0x7f030013;
        public static final int fragment_optimal_orders=0x7f030014;
        public static final int fragment_unassigned_orders=0x7f030015;
        public static final int item_bill_content=0x7f030016;
        public static final int item_horder_content=0x7f030017;
        public static final int item_key_value_content=0x7f030018;
        public static final int item_order_content=0x7f030019;
        public static final int item_order_flag_content=0x7f03001a;
        public static final int orders_tab_title=0x7f03001b;
        public static final int slidingmenumain=0x7f03001c;
        public static final int softupdate_progress=0x7f03001d;
        public static final int tab_text_layout=0x7f03001e;
        public static final int top_title_bar=0x7f03001f;
        public static final int view_actionsheet=0x7f030020;
        public static final int view_alertdialog=0x7f030021;
        public static final int view_order_hint=0x7f030022;
        public static final int view_wheel_layout=0x7f030023;
        public static final int xlistview_footer=0x7f030024;
        public static final int xlistview_header=0x7f030025;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080002;
        /** 软件更新 
        */
        public static final int soft_update_cancel=0x7f08000f;
        public static final int soft_update_info=0x7f08000b;
        public static final int soft_update_later=0x7f08000d;
        public static final int soft_update_no=0x7f080009;
        public static final int soft_update_title=0x7f08000a;
        public static final int soft_update_updatebtn=0x7f08000c;
        public static final int soft_updating=0x7f08000e;
        public static final int soft_update_serverurl=0x7f080010;
        /**
         * XListView
         */
        public static final int xlistview_footer_hint_normal=0x7f080007;
        public static final int xlistview_footer_hint_ready=0x7f080008;
        public static final int xlistview_header_hint_loading=0x7f080005;
        public static final int xlistview_header_hint_normal=0x7f080003;
        public static final int xlistview_header_hint_ready=0x7f080004;
        public static final int xlistview_header_last_time=0x7f080006;
    }
    public static final class style {
        public static final int ActionSheetDialogAnimation=0x7f090005;
        public static final int ActionSheetDialogStyle=0x7f090004;
        public static final int AlertDialogStyle=0x7f090003;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int LoadingDialogStyle=0x7f090002;
    }
    public static final class styleable {
        /**
             SlidingMenu
         */
        public static final int[] SlidingMenu={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_fadeDegree=11;
        public static final int SlidingMenu_fadeEnabled=10;
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_selectorDrawable=13;
        public static final int SlidingMenu_selectorEnabled=12;
        public static final int SlidingMenu_shadowDrawable=8;
        public static final int SlidingMenu_shadowWidth=9;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_touchModeBehind=7;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
        public static final int[] slideswitch={
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
        };
        public static final int slideswitch_isOpen=2;
        public static final int slideswitch_shape=3;
        public static final int slideswitch_themeColor1=0;
        public static final int slideswitch_themeColor2=1;
    }
}
