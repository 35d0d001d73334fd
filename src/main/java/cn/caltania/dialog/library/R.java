package cn.caltania.dialog.library;

public final class R {
    public static final class drawable {
        public static final int location_confirm = 2131230918;
        public static final int line_item = 2131230917;
        public static final int finished = 2131230891;
        public static final int bg_dialog = 2131230835;
        public static final int shape_blue_bg = 2131231284;
        public static final int shape_cancel = 2131231285;
        public static final int shape_confirm = 2131231286;
        public static final int phone = 2131230953;
        public static final int progress_drawable = 2131230958;
        public static final int head = 2131230897;
        public static final int checkedno = 2131230872;
        public static final int shape_yellow_rect_44 = 2131231321;
        public static final int shape_yellow_bg_44 = 2131231315;
        public static final int selector_right_btn_bg = 2131231278;
        public static final int bg_right_btn_normal = 2131230842;
        public static final int bg_right_btn_press = 2131230843;
        public static final int selector_left_btn_bg = 2131231274;
        public static final int bg_left_btn_normal = 2131230839;
        public static final int bg_left_btn_press = 2131230840;
        public static final int selector_item_grouplist_bg = 2131231273;
        public static final int selector_alert_comfirm_bg = 2131231270;
        public static final int bg_alert_btn_normal = 2131230830;
        public static final int bg_alert_btn_press = 2131230831;
        public static final int selector_btn_bg = 2131231271;
        public static final int bg_btn_normal = 2131230832;
        public static final int bg_btn_pressed = 2131230833;
        public static final int ic_loading_white_12 = 2131230914;
        public static final int ic_loading_white_11 = 2131230913;
        public static final int ic_loading_white_10 = 2131230912;
        public static final int ic_loading_white_09 = 2131230911;
        public static final int ic_loading_white_08 = 2131230910;
        public static final int ic_loading_white_07 = 2131230909;
        public static final int ic_loading_white_06 = 2131230908;
        public static final int ic_loading_white_05 = 2131230907;
        public static final int ic_loading_white_04 = 2131230906;
        public static final int ic_loading_white_03 = 2131230905;
        public static final int ic_loading_white_02 = 2131230904;
        public static final int ic_loading_white_01 = 2131230903;
        public static final int ic_loading_bg = 2131230902;
        public static final int progress_drawable_white = 2131230959;
    }

    public static final class color {
        public static final int item_grouplist_press = 2131099716;
        public static final int item_grouplist_normal = 2131099715;
    }

    public static final class id {
        public static final int iv_confirm_list = 2131296540;
        public static final int tv_confirm_list_title = 2131297093;
        public static final int lv_confirm_list = 2131296642;
        public static final int bt_confirm_list_cancel = 2131296337;
        public static final int bt_confrim_list_confirm = 2131296338;
        public static final int pb_deletemsg = 2131296687;
        public static final int tv_deletemsg_title = 2131297098;
        public static final int bt_deletemsg_cancel = 2131296340;
        public static final int iv_finish = 2131296545;
        public static final int et_inputdialog_message = 2131296448;
        public static final int lv_listdialog = 2131296645;
        public static final int tv_item_listdialog = 2131297137;
        public static final int rg_reason = 2131296940;
        public static final int rb_1 = 2131296713;
        public static final int rb_2 = 2131296714;
        public static final int rb_3 = 2131296715;
        public static final int rb_4 = 2131296716;
        public static final int tv_plan = 2131297165;
        public static final int tv_plan_content = 2131297166;
        public static final int bt_dialog_cancel = 2131296343;
        public static final int bt_dialog_confirm = 2131296344;
        public static final int tv_dialog_message = 2131297099;
        public static final int tv_dialog_title = 2131297100;
        public static final int bt_inputdialog_cancel = 2131296347;
        public static final int bt_inputdialog_confirm = 2131296348;
        public static final int bt_dialog_refuse = 2131296345;
        public static final int tv_inputdialog_money = 2131297102;
        public static final int tv_inputdialog_name = 2131297103;
        public static final int tv_inputdialog_title = 2131297104;
        public static final int tv_listdialog_title = 2131297147;
    }

    public static final class layout {
        public static final int dialog_alert = 2131427434;
        public static final int dialog_finished = 2131427438;
        public static final int dialog_confirm = 2131427435;
        public static final int dialog_delete = 2131427437;
        public static final int item_listdialog = 2131427478;
        public static final int dialog_list = 2131427441;
        public static final int dialog_refuse = 2131427443;
        public static final int dialog_confirm_spell = 2131427436;
        public static final int dialog_input = 2131427439;
        public static final int dialog_phone = 2131427442;
        public static final int item_confirm_list_dialog = 2131427456;
        public static final int confirm_list = 2131427418;
        public static final int dialog_wait = 2131427444;
    }

    public static final class string {
        public static final int app_name = 2131623972;
    }

    public static final class style {
        public static final int AppTheme = 2131689481;
        public static final int WaitDialog = 2131689802;
        public static final int BaseDialog = 2131689647;
        public static final int AppBaseTheme = 2131689480;
    }
}
