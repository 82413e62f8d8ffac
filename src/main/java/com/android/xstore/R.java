package com.android.xstore;

public final class R {
    private R() {}

    public static final class anim {
        public static int activity_go_enter = 2130771980;
        public static int activity_go_exit = 2130771981;

        private anim() {}
    }

    public static final class color {
        public static int ColorTemp0 = 2131034112;
        public static int ColorTemp1 = 2131034113;
        public static int ColorTemp10 = 2131034114;
        public static int ColorTemp11 = 2131034115;
        public static int ColorTemp12 = 2131034116;
        public static int ColorTemp13 = 2131034117;
        public static int ColorTemp14 = 2131034118;
        public static int ColorTemp15 = 2131034119;
        public static int ColorTemp2 = 2131034120;
        public static int ColorTemp3 = 2131034121;
        public static int ColorTemp4 = 2131034122;
        public static int ColorTemp5 = 2131034123;
        public static int ColorTemp6 = 2131034124;
        public static int ColorTemp7 = 2131034125;
        public static int ColorTemp8 = 2131034126;
        public static int ColorTemp9 = 2131034127;
        public static int DarkSlateGray = 2131034128;
        public static int Darkred = 2131034129;
        public static int DodgerBlueLayoutInfo = 2131034130;
        public static int GreenLeftSave = 2131034131;
        public static int LightCyan = 2131034132;
        public static int RoyalBlue = 2131034133;
        public static int TvListDoubleLeftListViewBg = 2131034134;
        public static int absoluteBlack = 2131034160;
        public static int app_grid_view_title = 2131034165;
        public static int app_shadow = 2131034166;
        public static int back = 2131034167;
        public static int background = 2131034168;
        public static int backgroundall = 2131034173;
        public static int black = 2131034174;
        public static int black2 = 2131034175;
        public static int black_overlay = 2131034176;
        public static int black_transparent_20_percent = 2131034177;
        public static int blue = 2131034178;
        public static int button_text = 2131034187;
        public static int cc = 2131034188;
        public static int channel_listtext_text_color_list_normal = 2131034189;
        public static int channel_listview_text_color_list_focus = 2131034190;
        public static int channel_playbill_next = 2131034191;
        public static int channel_playbill_now = 2131034192;
        public static int channel_playbill_tips = 2131034193;
        public static int color2 = 2131034194;
        public static int color3 = 2131034195;
        public static int color4 = 2131034196;
        public static int color5 = 2131034197;
        public static int color_66000000 = 2131034198;
        public static int color_99ffffff = 2131034199;
        public static int color_d8ffffff = 2131034200;
        public static int disabled = 2131034205;
        public static int durationtext = 2131034206;
        public static int gary_20 = 2131034211;
        public static int gary_60 = 2131034212;
        public static int gary_listitembg = 2131034213;
        public static int green = 2131034214;
        public static int higtlight = 2131034217;
        public static int key_navigation_tips = 2131034218;
        public static int light_yellow = 2131034219;
        public static int listview_normal = 2131034220;
        public static int listview_selector = 2131034221;
        public static int main2Color = 2131034222;
        public static int mainColor = 2131034223;
        public static int main_green = 2131034224;
        public static int oklist_left_20191210 = 2131034239;
        public static int orange = 2131034240;
        public static int paly_list_bg = 2131034241;
        public static int pay_orange = 2131034242;
        public static int program_item_bg = 2131034251;
        public static int red = 2131034252;
        public static int scrollbar_color = 2131034263;
        public static int sport_version_color = 2131034268;
        public static int state_background = 2131034269;
        public static int text_color_defwhite2orange_setector = 2131034276;
        public static int text_crumbs = 2131034277;
        public static int third_level_playbill = 2131034278;
        public static int title = 2131034279;
        public static int toast_background = 2131034280;
        public static int toast_content_bg = 2131034281;
        public static int transparence = 2131034284;
        public static int transparent = 2131034285;
        public static int visa_gray = 2131034286;
        public static int welcome_bg = 2131034287;
        public static int white = 2131034288;
        public static int white_20 = 2131034289;
        public static int white_40 = 2131034290;
        public static int white_50 = 2131034291;
        public static int white_60 = 2131034292;
        public static int white_other = 2131034293;
        public static int yellow = 2131034294;

        private color() {}
    }

    public static final class drawable {
        public static int app_cursor = 2131165263;
        public static int appbg_1 = 2131165264;
        public static int appbg_2 = 2131165265;
        public static int appbg_3 = 2131165266;
        public static int appbg_4 = 2131165267;
        public static int appbg_5 = 2131165268;
        public static int appbg_6 = 2131165269;
        public static int appbg_pick = 2131165270;
        public static int appbg_purple = 2131165271;
        public static int appbg_white = 2131165272;
        public static int appbg_yellow = 2131165273;
        public static int banner = 2131165276;
        public static int bg = 2131165277;
        public static int black = 2131165282;
        public static int btn_cursor_selected = 2131165287;
        public static int default_icon = 2131165296;
        public static int dialog_stroke = 2131165298;
        public static int dialog_tips_bg = 2131165299;
        public static int diy_appbg_1 = 2131165300;
        public static int diy_appbg_2 = 2131165301;
        public static int double_list_select_click = 2131165302;
        public static int down_icon = 2131165303;
        public static int gray = 2131165308;
        public static int line = 2131165312;
        public static int listItemNoFocus = 2131165313;
        public static int loading_tzvel = 2131165314;
        public static int market_app_status_bg = 2131165316;
        public static int market_left_bg = 2131165317;
        public static int normal_banner = 2131165318;
        public static int oklist_left_bg = 2131165331;
        public static int oklist_right_ic = 2131165332;
        public static int oval_green = 2131165333;
        public static int oval_red = 2131165334;
        public static int pic_rotate_or1 = 2131165336;
        public static int point_normal = 2131165337;
        public static int point_selector = 2131165338;
        public static int replay_button = 2131165340;
        public static int replay_title_back = 2131165341;
        public static int selector_app = 2131165364;
        public static int selector_banner = 2131165365;
        public static int selector_banner_point = 2131165366;
        public static int selector_btn = 2131165367;
        public static int selector_pb = 2131165368;
        public static int selector_tips_btn = 2131165369;
        public static int selector_tips_btn_left = 2131165370;
        public static int selector_tips_btn_right = 2131165371;
        public static int selector_tv = 2131165372;
        public static int star = 2131165374;
        public static int star_light = 2131165375;
        public static int trans = 2131165381;
        public static int tv_cursor = 2131165382;
        public static int up_icon = 2131165383;
        public static int vod_dialog_p = 2131165384;

        private drawable() {}
    }

    public static final class id {
        public static int DoubleRightPlay = 2131230722;
        public static int GlideTag = 2131230724;
        public static int IsPhoneOrBox = 2131230725;
        public static int MarketItemPos = 2131230727;
        public static int MarketItemSattus = 2131230728;
        public static int MarketSearchCase = 2131230729;
        public static int MarketSearchNumber = 2131230730;
        public static int ShowSmallItemID = 2131230737;
        public static int TaskID = 2131230738;
        public static int apk_update = 2131230806;
        public static int app_icon = 2131230807;
        public static int app_name = 2131230808;
        public static int checkListItem = 2131230841;
        public static int diag_confirm = 2131230865;
        public static int diag_information = 2131230866;
        public static int diag_input_title = 2131230867;
        public static int diag_pic = 2131230868;
        public static int input_entrycode = 2131230930;
        public static int isCanBackData = 2131230932;
        public static int isCanBackPlay = 2131230933;
        public static int lastSelectPayType = 2131230941;
        public static int marketDetail_tv_qrConnect = 2131230952;
        public static int marketDetail_tv_qrDownload = 2131230953;
        public static int marketDetail_view_appIcon = 2131230954;
        public static int marketDetail_view_left = 2131230955;
        public static int market_banner = 2131230956;
        public static int market_item_bg = 2131230957;
        public static int market_item_root = 2131230958;
        public static int market_iv_banner = 2131230959;
        public static int market_iv_down_icon = 2131230960;
        public static int market_iv_up_icon = 2131230961;
        public static int market_rl_banner = 2131230962;
        public static int market_rl_title = 2131230963;
        public static int market_rv_app_list = 2131230964;
        public static int market_scrollview = 2131230965;
        public static int market_tv_account = 2131230966;
        public static int market_tv_title = 2131230967;
        public static int market_tv_uid = 2131230968;
        public static int market_tv_version = 2131230969;
        public static int marketdetail_btn_status = 2131230970;
        public static int marketdetail_iv_app_icon = 2131230971;
        public static int marketdetail_iv_connect_qr = 2131230972;
        public static int marketdetail_iv_download_qr = 2131230973;
        public static int marketdetail_pb_downloading = 2131230974;
        public static int marketdetail_pb_installing = 2131230975;
        public static int marketdetail_rv_app_list = 2131230976;
        public static int marketdetail_tv_app_content = 2131230977;
        public static int marketdetail_tv_app_date = 2131230978;
        public static int marketdetail_tv_app_introduction = 2131230979;
        public static int marketdetail_tv_app_name = 2131230980;
        public static int marketdetail_tv_app_recommend = 2131230981;
        public static int marketdetail_tv_app_size = 2131230982;
        public static int marketdetail_tv_app_version = 2131230983;
        public static int marketdetail_tv_status = 2131230984;
        public static int marketdetail_tv_title = 2131230985;
        public static int marketdetail_tv_version = 2131230986;
        public static int mitvItemHasPackageName = 2131230991;
        public static int mitvItemPos = 2131230992;
        public static int play_pb = 2131231016;
        public static int recyclePosID = 2131231025;
        public static int sort_ll_title = 2131231075;
        public static int status_text = 2131231095;
        public static int tips_btn_left = 2131231120;
        public static int tips_btn_right = 2131231121;
        public static int tips_ll_btn = 2131231122;
        public static int tips_tv_message = 2131231123;
        public static int tips_tv_title = 2131231124;
        public static int tips_tv_uid = 2131231125;
        public static int tips_view = 2131231126;
        public static int tv_icon = 2131231138;

        private id() {}
    }

    public static final class layout {
        public static int activity_app_detail = 2131427356;
        public static int activity_market_main = 2131427358;
        public static int dialog_tips = 2131427361;
        public static int entrycode_input = 2131427362;
        public static int item_market_applist = 2131427363;

        private layout() {}
    }

    public static final class mipmap {
        public static int app_icon = 2131492864;

        private mipmap() {}
    }

    public static final class string {
        public static int cancel = 2131558429;
        public static int child_lock_locked = 2131558430;
        public static int confirm = 2131558431;
        public static int connect_error = 2131558432;
        public static int description = 2131558433;
        public static int dialog_tips = 2131558436;
        public static int download = 2131558437;
        public static int input_activation_code_tip = 2131558438;
        public static int install = 2131558439;
        public static int install_success = 2131558440;
        public static int installing = 2131558441;
        public static int open = 2131558442;
        public static int please_input_activation_code = 2131558445;
        public static int qrcode_tips = 2131558446;
        public static int release_date = 2131558447;
        public static int server_error = 2131558461;
        public static int size = 2131558462;
        public static int tips = 2131558464;
        public static int update = 2131558465;
        public static int version = 2131558466;

        private string() {}
    }

    public static final class style {
        public static int AppTheme_AppBarOverlay = 2131623942;
        public static int AppTheme_PopupOverlay = 2131623943;
        public static int CustomDialog = 2131624101;
        public static int CustomDialog1 = 2131624102;
        public static int CustomDialog2 = 2131624103;
        public static int MyProgressBar = 2131624104;

        private style() {}
    }

    public static final class xml {
        public static int network_config = 2131755008;
        public static int provider_paths = 2131755009;

        private xml() {}
    }
}
