package com.norralin.act;

public final class R {
    public static final class anim {
        public static final int linear_interpolator = 0x7f040000;
        public static final int popup_window_in = 0x7f040001;
        public static final int popup_window_out = 0x7f040002;
        public static final int rote = 0x7f040003;
        public static final int slide_left = 0x7f040004;
        public static final int slide_left_out = 0x7f040005;
        public static final int slide_right = 0x7f040006;
        public static final int slide_right_out = 0x7f040007;
    }
    public static final class attr {
        public static final int adapterViewBackground = 0x7f010000;
        public static final int headerBackground = 0x7f010001;
        public static final int headerTextColor = 0x7f010002;
        public static final int mode = 0x7f010003;
    }
    public static final class drawable {
        public static final int action_press = 0x7f020000;
        public static final int action_press_select = 0x7f020001;
        public static final int ar_notice_news = 0x7f020002;
        public static final int ar_point_left = 0x7f020003;
        public static final int ar_point_right = 0x7f020004;
        public static final int ar_preferential_left = 0x7f020005;
        public static final int ar_preferential_right = 0x7f020006;
        public static final int ar_quickview_bg_01 = 0x7f020007;
        public static final int ar_quickview_bg_02 = 0x7f020008;
        public static final int ar_quickview_bg_03 = 0x7f020009;
        public static final int ar_quickview_button = 0x7f02000a;
        public static final int ar_quickview_button_press = 0x7f02000b;
        public static final int ar_quickview_button_select = 0x7f02000c;
        public static final int ar_result_bg = 0x7f02000d;
        public static final int ar_result_bg_press = 0x7f02000e;
        public static final int ar_result_bg_select = 0x7f02000f;
        public static final int ar_start_active = 0x7f020010;
        public static final int ar_start_dim = 0x7f020011;
        public static final int ar_tab_01 = 0x7f020012;
        public static final int ar_tab_02 = 0x7f020013;
        public static final int ar_tab_03 = 0x7f020014;
        public static final int ar_tab_04 = 0x7f020015;
        public static final int ar_tab_05 = 0x7f020016;
        public static final int ar_tab_06 = 0x7f020017;
        public static final int ar_tab_07 = 0x7f020018;
        public static final int ar_tab_08 = 0x7f020019;
        public static final int ar_view_bg = 0x7f02001a;
        public static final int ar_view_button = 0x7f02001b;
        public static final int ar_view_button_press = 0x7f02001c;
        public static final int ar_view_button_select = 0x7f02001d;
        public static final int ar_view_top = 0x7f02001e;
        public static final int arrow = 0x7f02001f;
        public static final int bg = 0x7f020020;
        public static final int blue_bg = 0x7f020021;
        public static final int bus = 0x7f020022;
        public static final int button_01 = 0x7f020023;
        public static final int button_01_press = 0x7f020024;
        public static final int button_01_select = 0x7f020025;
        public static final int button_02 = 0x7f020026;
        public static final int button_02_press = 0x7f020027;
        public static final int button_02_select = 0x7f020028;
        public static final int button_03 = 0x7f020029;
        public static final int button_03_press = 0x7f02002a;
        public static final int button_03_select = 0x7f02002b;
        public static final int button_04 = 0x7f02002c;
        public static final int button_04_press = 0x7f02002d;
        public static final int button_04_select = 0x7f02002e;
        public static final int button_05 = 0x7f02002f;
        public static final int button_05_press = 0x7f020030;
        public static final int button_05_select = 0x7f020031;
        public static final int button_06 = 0x7f020032;
        public static final int button_06_press = 0x7f020033;
        public static final int button_06_select = 0x7f020034;
        public static final int camera_crop_height = 0x7f020035;
        public static final int camera_crop_width = 0x7f020036;
        public static final int car = 0x7f020037;
        public static final int city_select = 0x7f020038;
        public static final int cloud_no_content = 0x7f020039;
        public static final int custom_info_bubble = 0x7f02003a;
        public static final int end = 0x7f02003b;
        public static final int face_cover = 0x7f02003c;
        public static final int face_normal = 0x7f02003d;
        public static final int grid_select = 0x7f02003e;
        public static final int guide_01 = 0x7f02003f;
        public static final int guide_01_1 = 0x7f020040;
        public static final int guide_02 = 0x7f020041;
        public static final int header_bg = 0x7f020042;
        public static final int header_button_01 = 0x7f020043;
        public static final int header_button_01_press = 0x7f020044;
        public static final int header_button_01_select = 0x7f020045;
        public static final int header_button_02 = 0x7f020046;
        public static final int header_button_02_press = 0x7f020047;
        public static final int header_button_02_select = 0x7f020048;
        public static final int header_button_03 = 0x7f020049;
        public static final int header_button_03_press = 0x7f02004a;
        public static final int header_button_03_select = 0x7f02004b;
        public static final int header_button_04 = 0x7f02004c;
        public static final int header_button_04_press = 0x7f02004d;
        public static final int header_button_04_select = 0x7f02004e;
        public static final int header_button_05 = 0x7f02004f;
        public static final int header_button_05_press = 0x7f020050;
        public static final int header_button_05_select = 0x7f020051;
        public static final int header_button_06 = 0x7f020052;
        public static final int header_button_06_press = 0x7f020053;
        public static final int header_button_06_select = 0x7f020054;
        public static final int header_button_07 = 0x7f020055;
        public static final int header_button_07_press = 0x7f020056;
        public static final int header_button_07_select = 0x7f020057;
        public static final int header_button_08 = 0x7f020058;
        public static final int header_button_08_press = 0x7f020059;
        public static final int header_button_08_select = 0x7f02005a;
        public static final int ic_launcher = 0x7f02005b;
        public static final int icon_01 = 0x7f02005c;
        public static final int icon_02 = 0x7f02005d;
        public static final int icon_03 = 0x7f02005e;
        public static final int icon_04 = 0x7f02005f;
        public static final int icon_05 = 0x7f020060;
        public static final int icon_06 = 0x7f020061;
        public static final int icon_07 = 0x7f020062;
        public static final int icon_08 = 0x7f020063;
        public static final int icon_09 = 0x7f020064;
        public static final int icon_10 = 0x7f020065;
        public static final int icon_11 = 0x7f020066;
        public static final int icon_12 = 0x7f020067;
        public static final int icon_add_pic = 0x7f020068;
        public static final int icon_bookmark_dim = 0x7f020069;
        public static final int icon_camera = 0x7f02006a;
        public static final int icon_compass = 0x7f02006b;
        public static final int icon_hui = 0x7f02006c;
        public static final int icon_local = 0x7f02006d;
        public static final int icon_local02 = 0x7f02006e;
        public static final int icon_share_dim = 0x7f02006f;
        public static final int icon_start_active = 0x7f020070;
        public static final int icon_start_dim = 0x7f020071;
        public static final int icon_streetnews = 0x7f020072;
        public static final int icon_time = 0x7f020073;
        public static final int icon_triangle_01 = 0x7f020074;
        public static final int icon_triangle_02 = 0x7f020075;
        public static final int icon_triangle_select = 0x7f020076;
        public static final int indicator_autocrop = 0x7f020077;
        public static final int indoor_loc = 0x7f020078;
        public static final int info_cover = 0x7f020079;
        public static final int kaleidoscope_compass_bg = 0x7f02007a;
        public static final int kaleidoscope_compass_direction = 0x7f02007b;
        public static final int kaleidoscope_icon_big_01 = 0x7f02007c;
        public static final int kaleidoscope_icon_big_02 = 0x7f02007d;
        public static final int kaleidoscope_icon_big_03 = 0x7f02007e;
        public static final int kaleidoscope_icon_big_04 = 0x7f02007f;
        public static final int kaleidoscope_icon_big_05 = 0x7f020080;
        public static final int kaleidoscope_icon_big_06 = 0x7f020081;
        public static final int kaleidoscope_icon_big_07 = 0x7f020082;
        public static final int kaleidoscope_icon_big_08 = 0x7f020083;
        public static final int kaleidoscope_icon_hui = 0x7f020084;
        public static final int kaleidoscope_icon_small_01 = 0x7f020085;
        public static final int kaleidoscope_icon_small_02 = 0x7f020086;
        public static final int kaleidoscope_icon_small_03 = 0x7f020087;
        public static final int kaleidoscope_icon_small_04 = 0x7f020088;
        public static final int kaleidoscope_icon_small_05 = 0x7f020089;
        public static final int kaleidoscope_icon_small_06 = 0x7f02008a;
        public static final int kaleidoscope_icon_small_07 = 0x7f02008b;
        public static final int kaleidoscope_icon_small_08 = 0x7f02008c;
        public static final int kaleidoscope_minussign = 0x7f02008d;
        public static final int kaleidoscope_minussign_press = 0x7f02008e;
        public static final int kaleidoscope_pane = 0x7f02008f;
        public static final int kaleidoscope_plus = 0x7f020090;
        public static final int kaleidoscope_plus_press = 0x7f020091;
        public static final int list_01_bg = 0x7f020092;
        public static final int list_01_bg_press = 0x7f020093;
        public static final int list_01_bg_select = 0x7f020094;
        public static final int list_02 = 0x7f020095;
        public static final int list_02_bg_select = 0x7f020096;
        public static final int list_02_press = 0x7f020097;
        public static final int list_arrow = 0x7f020098;
        public static final int list_bg = 0x7f020099;
        public static final int list_del = 0x7f02009a;
        public static final int list_select = 0x7f02009b;
        public static final int list_title = 0x7f02009c;
        public static final int main_icon_01 = 0x7f02009d;
        public static final int main_icon_02 = 0x7f02009e;
        public static final int main_icon_03 = 0x7f02009f;
        public static final int main_icon_04 = 0x7f0200a0;
        public static final int main_icon_05 = 0x7f0200a1;
        public static final int main_icon_06 = 0x7f0200a2;
        public static final int main_icon_07 = 0x7f0200a3;
        public static final int main_icon_08 = 0x7f0200a4;
        public static final int main_icon_09 = 0x7f0200a5;
        public static final int man = 0x7f0200a6;
        public static final int map_icon_01 = 0x7f0200a7;
        public static final int map_icon_02 = 0x7f0200a8;
        public static final int map_icon_03 = 0x7f0200a9;
        public static final int map_icon_04 = 0x7f0200aa;
        public static final int map_icon_05 = 0x7f0200ab;
        public static final int map_icon_06 = 0x7f0200ac;
        public static final int map_icon_07 = 0x7f0200ad;
        public static final int map_icon_08 = 0x7f0200ae;
        public static final int map_pane = 0x7f0200af;
        public static final int map_pane2 = 0x7f0200b0;
        public static final int marker_gpsvalid = 0x7f0200b1;
        public static final int menu_bg = 0x7f0200b2;
        public static final int menu_bg_02 = 0x7f0200b3;
        public static final int menu_bg_active = 0x7f0200b4;
        public static final int menu_bg_dim = 0x7f0200b5;
        public static final int menu_bg_select = 0x7f0200b6;
        public static final int menu_bg_select2 = 0x7f0200b7;
        public static final int menu_footer_bg = 0x7f0200b8;
        public static final int menu_footer_button = 0x7f0200b9;
        public static final int menu_footer_button_press = 0x7f0200ba;
        public static final int menu_footer_button_select = 0x7f0200bb;
        public static final int menu_icon_01_active = 0x7f0200bc;
        public static final int menu_icon_01_dim = 0x7f0200bd;
        public static final int menu_icon_01_select = 0x7f0200be;
        public static final int menu_icon_02_active = 0x7f0200bf;
        public static final int menu_icon_02_dim = 0x7f0200c0;
        public static final int menu_icon_02_select = 0x7f0200c1;
        public static final int menu_icon_03_active = 0x7f0200c2;
        public static final int menu_icon_03_dim = 0x7f0200c3;
        public static final int menu_icon_03_select = 0x7f0200c4;
        public static final int menu_icon_04 = 0x7f0200c5;
        public static final int menu_icon_05 = 0x7f0200c6;
        public static final int menu_icon_06 = 0x7f0200c7;
        public static final int menu_icon_07 = 0x7f0200c8;
        public static final int menu_icon_08 = 0x7f0200c9;
        public static final int menu_icon_09 = 0x7f0200ca;
        public static final int menu_list_selected = 0x7f0200cb;
        public static final int menu_nav_bg = 0x7f0200cc;
        public static final int menu_nav_bg_press = 0x7f0200cd;
        public static final int menu_nav_bg_select = 0x7f0200ce;
        public static final int menu_top_bg = 0x7f0200cf;
        public static final int nav_turn_via = 0x7f0200d0;
        public static final int new_hander = 0x7f0200d1;
        public static final int page_cover_topic_background = 0x7f0200d2;
        public static final int photo_preview_hui = 0x7f0200d3;
        public static final int pic_bg = 0x7f0200d4;
        public static final int  refresh_bg=0x7f0200d5;
        public static final int  refresh_icon_arrow_down=0x7f0200d6;
        public static final int  refresh_icon_arrow_up=0x7f0200d7;
        public static final int search02_bg = 0x7f0200d8;
        public static final int search02_del = 0x7f0200d9;
        public static final int search02_input = 0x7f0200da;
        public static final int search02_looking = 0x7f0200db;
        public static final int search_bg = 0x7f0200dc;
        public static final int search_btn = 0x7f0200dd;
        public static final int search_del = 0x7f0200de;
        public static final int search_input = 0x7f0200df;
        public static final int search_looking = 0x7f0200e0;
        public static final int start = 0x7f0200e1;
        public static final int startup_logo = 0x7f0200e2;
        public static final int startup_ver = 0x7f0200e3;
        public static final int top_button = 0x7f0200e4;
        public static final int top_button_press = 0x7f0200e5;
        public static final int top_button_select = 0x7f0200e6;
        public static final int top_send = 0x7f0200e7;
        public static final int transblock = 0x7f0200e8;
        public static final int wait_logo = 0x7f0200e9;
    }
    public static final class id {
        public static final int add = 0x7f06004f;
        public static final int ads_delete = 0x7f060028;
        public static final int ads_image = 0x7f060027;
        public static final int ads_layout = 0x7f060026;
        public static final int assess_image1 = 0x7f060063;
        public static final int assess_image2 = 0x7f060064;
        public static final int assess_image3 = 0x7f060065;
        public static final int assess_image4 = 0x7f060066;
        public static final int assess_image5 = 0x7f060067;
        public static final int both = 0x7f060002;
        public static final int bottom_bar = 0x7f060051;
        public static final int button = 0x7f06006a;
        public static final int button_left = 0x7f060090;
        public static final int button_right = 0x7f060093;
        public static final int call_phone_number = 0x7f06006d;
        public static final int city = 0x7f060013;
        public static final int close = 0x7f0600b3;
        public static final int collect = 0x7f060070;
        public static final int collect_number = 0x7f060071;
        public static final int collect_text = 0x7f060072;
        public static final int comment = 0x7f060076;
        public static final int comment_layout = 0x7f060075;
        public static final int content_list = 0x7f06000f;
        public static final int detail = 0x7f060038;
        public static final int detail2 = 0x7f06006e;
        public static final int details = 0x7f060022;
        public static final int discard = 0x7f060036;
        public static final int distance = 0x7f060021;
        public static final int edit = 0x7f060016;
        public static final int edit01 = 0x7f060043;
        public static final int edit02 = 0x7f060048;
        public static final int edit03 = 0x7f06004d;
        public static final int edit04 = 0x7f06007b;
        public static final int exit_login = 0x7f0600a3;
        public static final int gallery = 0x7f06003e;
        public static final int grid = 0x7f06007a;
        public static final int gridview = 0x7f060003;
        public static final int head_arrowImageView = 0x7f06003a;
        public static final int head_contentLayout = 0x7f060039;
        public static final int head_image = 0x7f060061;
        public static final int head_img = 0x7f060037;
        public static final int head_item = 0x7f060095;
        public static final int head_item01 = 0x7f060045;
        public static final int head_item02 = 0x7f060047;
        public static final int head_item03 = 0x7f06004c;
        public static final int head_lastUpdatedTextView = 0x7f06003d;
        public static final int head_progressBar = 0x7f06003b;
        public static final int head_tipsTextView = 0x7f06003c;
        public static final int header_image01 = 0x7f060012;
        public static final int header_image02 = 0x7f060014;
        public static final int header_image02_new = 0x7f060015;
        public static final int hot_layout = 0x7f060073;
        public static final int image = 0x7f060034;
        public static final int image_left = 0x7f06008f;
        public static final int image_right = 0x7f060092;
        public static final int img = 0x7f06001f;
        public static final int img01 = 0x7f060044;
        public static final int img02 = 0x7f060046;
        public static final int img03 = 0x7f06004b;
        public static final int img04 = 0x7f06005f;
        public static final int img_layout = 0x7f06001e;
        public static final int img_merchant = 0x7f06009c;
        public static final int img_place = 0x7f060052;
        public static final int info_wv = 0x7f0600a4;
        public static final int item01 = 0x7f06003f;
        public static final int item02 = 0x7f060041;
        public static final int item03 = 0x7f06004a;
        public static final int item04 = 0x7f06009b;
        public static final int item05 = 0x7f06009e;
        public static final int item06 = 0x7f06009f;
        public static final int item07 = 0x7f0600a1;
        public static final int item08 = 0x7f0600a2;
        public static final int item1 = 0x7f060008;
        public static final int item2 = 0x7f06000a;
        public static final int item3 = 0x7f06000c;
        public static final int item_layout = 0x7f060060;
        public static final int item_tail = 0x7f060069;
        public static final int item_text1 = 0x7f060062;
        public static final int item_text2 = 0x7f060068;
        public static final int layou01 = 0x7f060084;
        public static final int layou02 = 0x7f060083;
        public static final int layout01 = 0x7f060056;
        public static final int layout02 = 0x7f060059;
        public static final int layout03 = 0x7f06005c;
        public static final int left_layout = 0x7f060081;
        public static final int line = 0x7f060053;
        public static final int list = 0x7f06001d;
        public static final int list_layout = 0x7f060086;
        public static final int list_layout01 = 0x7f0600a7;
        public static final int list_layout02 = 0x7f0600ae;
        public static final int local = 0x7f060089;
        public static final int login_register = 0x7f060098;
        public static final int login_success = 0x7f060094;
        public static final int main = 0x7f060005;
        public static final int main_view = 0x7f06007f;
        public static final int map = 0x7f060088;
        public static final int menu_01 = 0x7f060029;
        public static final int menu_02 = 0x7f06002b;
        public static final int menu_03 = 0x7f06002e;
        public static final int menu_icon_02 = 0x7f06002c;
        public static final int menu_icon_03 = 0x7f06002f;
        public static final int menu_layout = 0x7f060085;
        public static final int menu_text_01 = 0x7f06002a;
        public static final int menu_text_02 = 0x7f06002d;
        public static final int menu_text_03 = 0x7f060030;
        public static final int merchant = 0x7f060078;
        public static final int merchant_item_detail = 0x7f06007c;
        public static final int merchant_text = 0x7f060079;
        public static final int message2 = 0x7f060099;
        public static final int message_content = 0x7f06009a;
        public static final int more_layout = 0x7f06007d;
        public static final int my_loacl = 0x7f06001c;
        public static final int name = 0x7f060020;
        public static final int phone = 0x7f0600b4;
        public static final int phone2 = 0x7f0600b5;
        public static final int phone_number = 0x7f06000b;
        public static final int place = 0x7f060009;
        public static final int place_layout = 0x7f060077;
        public static final int popup_layout = 0x7f060010;
        public static final int popup_text = 0x7f060011;
        public static final int preview = 0x7f060080;
        public static final int price = 0x7f06007e;
        public static final int price01 = 0x7f060023;
        public static final int price02 = 0x7f060024;
        public static final int progress_bar = 0x7f0600a5;
        public static final int prompt = 0x7f0600a0;
        public static final int pullDownFromTop = 0x7f060000;
        public static final int pullUpFromBottom = 0x7f060001;
        public static final int pull_to_refresh_image = 0x7f06008d;
        public static final int pull_to_refresh_progress = 0x7f06008c;
        public static final int pull_to_refresh_text = 0x7f06008b;
        public static final int qq_logoin = 0x7f06006b;
        public static final int r00 = 0x7f060054;
        public static final int r01 = 0x7f060057;
        public static final int r02 = 0x7f06005a;
        public static final int r03 = 0x7f06005d;
        public static final int remove02 = 0x7f060049;
        public static final int remove03 = 0x7f06004e;
        public static final int right_layout = 0x7f060082;
        public static final int rotate = 0x7f06008a;
        public static final int save = 0x7f060035;
        public static final int search_del = 0x7f060017;
        public static final int search_looking = 0x7f060018;
        public static final int share = 0x7f06006f;
        public static final int share_content_layout = 0x7f06000e;
        public static final int text = 0x7f060007;
        public static final int text_center = 0x7f060091;
        public static final int text_index = 0x7f060050;
        public static final int text_merchant = 0x7f06009d;
        public static final int time = 0x7f060025;
        public static final int time1 = 0x7f060040;
        public static final int time2 = 0x7f060042;
        public static final int title = 0x7f060006;
        public static final int title1 = 0x7f060055;
        public static final int title2 = 0x7f060058;
        public static final int title3 = 0x7f06005b;
        public static final int title4 = 0x7f06005e;
        public static final int titlebar = 0x7f06008e;
        public static final int type01 = 0x7f060031;
        public static final int type02 = 0x7f060032;
        public static final int type03 = 0x7f060033;
        public static final int type_layout = 0x7f060087;
        public static final int user_name = 0x7f060097;
        public static final int user_sc = 0x7f060096;
        public static final int viewPager = 0x7f06000d;
        public static final int visited_number = 0x7f060074;
        public static final int w1_item01 = 0x7f0600a8;
        public static final int w1_item02 = 0x7f0600a9;
        public static final int w1_item03 = 0x7f0600aa;
        public static final int w1_item04 = 0x7f0600ab;
        public static final int w1_item05 = 0x7f0600ac;
        public static final int w1_item06 = 0x7f0600ad;
        public static final int w2_item01 = 0x7f0600af;
        public static final int w2_item02 = 0x7f0600b0;
        public static final int w2_item03 = 0x7f0600b1;
        public static final int w2_item04 = 0x7f0600b2;
        public static final int w3_edit = 0x7f06001a;
        public static final int w3_search_del = 0x7f06001b;
        public static final int w3_search_looking = 0x7f060019;
        public static final int webView = 0x7f0600a6;
        public static final int webview = 0x7f060004;
        public static final int weibo_logoin = 0x7f06006c;
    }
    public static final class layout {
        public static final int about = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int activity_share = 0x7f030002;
        public static final int alert_dialog_menu_layout = 0x7f030003;
        public static final int alert_dialog_menu_list_layout = 0x7f030004;
        public static final int alert_dialog_menu_list_layout_cancel = 0x7f030005;
        public static final int alert_dialog_menu_list_layout_special = 0x7f030006;
        public static final int alert_dialog_menu_list_layout_title = 0x7f030007;
        public static final int center_view = 0x7f030008;
        public static final int city = 0x7f030009;
        public static final int coupon_item = 0x7f03000a;
        public static final int coupon_view = 0x7f03000b;
        public static final int cropimage = 0x7f03000c;
        public static final int cropimage2 = 0x7f03000d;
        public static final int gallery_item = 0x7f03000e;
        public static final int guide1 = 0x7f03000f;
        public static final int guide2 = 0x7f030010;
        public static final int head = 0x7f030011;
        public static final int image_browse = 0x7f030012;
        public static final int issue_merchant = 0x7f030013;
        public static final int issue_merchant_content = 0x7f030014;
        public static final int issue_periphery = 0x7f030015;
        public static final int item_comment = 0x7f030016;
        public static final int item_merchant = 0x7f030017;
        public static final int item_message = 0x7f030018;
        public static final int item_street1 = 0x7f030019;
        public static final int item_street2 = 0x7f03001a;
        public static final int leave_message = 0x7f03001b;
        public static final int login = 0x7f03001c;
        public static final int map_pane_window = 0x7f03001d;
        public static final int merchant = 0x7f03001e;
        public static final int merchant_apply = 0x7f03001f;
        public static final int merchant_item = 0x7f030020;
        public static final int my_periphery = 0x7f030021;
        public static final int old_ar_view = 0x7f030022;
        public static final int phantoscope = 0x7f030023;
        public static final int phantoscope_item = 0x7f030024;
        public static final int phantoscoper_list = 0x7f030025;
        public static final int place_map = 0x7f030026;
        public static final int pull_to_refresh_header = 0x7f030027;
        public static final int register = 0x7f030028;
        public static final int rename = 0x7f030029;
        public static final int titlebar = 0x7f03002a;
        public static final int user_center = 0x7f03002b;
        public static final int webalert = 0x7f03002c;
        public static final int webview = 0x7f03002d;
        public static final int weibosdk_share_mblog_view = 0x7f03002e;
        public static final int welcome = 0x7f03002f;
        public static final int window_01 = 0x7f030030;
        public static final int window_02 = 0x7f030031;
        public static final int window_03 = 0x7f030032;
        public static final int window_merchant = 0x7f030033;
    }
    public static final class raw {
        public static final int dice = 0x7f050000;
    }
    public static final class string {
        public static final int app_name = 0x7f070005;
        public static final int btnGetUsrInfo = 0x7f070014;
        public static final int btnSendMsg = 0x7f070015;
        public static final int btnSendMsgWithPic = 0x7f070016;
        public static final int hello = 0x7f070004;
        public static final int menu_settings = 0x7f070006;
        public static final int pull_to_refresh_pull_label = 0x7f070000;
        public static final int pull_to_refresh_refreshing_label = 0x7f070002;
        public static final int pull_to_refresh_release_label = 0x7f070001;
        public static final int pull_to_refresh_tap_label = 0x7f070003;
        public static final int textResponse = 0x7f070017;
        public static final int title_activity_share = 0x7f070007;
        public static final int weibosdk_attention = 0x7f070010;
        public static final int weibosdk_cancel = 0x7f070013;
        public static final int weibosdk_close = 0x7f070008;
        public static final int weibosdk_del_pic = 0x7f07000d;
        public static final int weibosdk_delete_all = 0x7f070011;
        public static final int weibosdk_ok = 0x7f070012;
        public static final int weibosdk_photo = 0x7f07000e;
        public static final int weibosdk_please_login = 0x7f07000a;
        public static final int weibosdk_send = 0x7f07000f;
        public static final int weibosdk_send_failed = 0x7f07000c;
        public static final int weibosdk_send_sucess = 0x7f07000b;
        public static final int weibosdk_share_dialog_title = 0x7f070009;
    }
    public static final class style {
        public static final int PopupAnimation = 0x7f080000;
    }
    public static final class styleable {
        /**
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #PullToRefresh_adapterViewBackground com.norralin.act:adapterViewBackground}</code></td><td></td></tr>
             <tr><td><code>{@link #PullToRefresh_headerBackground com.norralin.act:headerBackground}</code></td><td></td></tr>
             <tr><td><code>{@link #PullToRefresh_headerTextColor com.norralin.act:headerTextColor}</code></td><td></td></tr>
             <tr><td><code>{@link #PullToRefresh_mode com.norralin.act:mode}</code></td><td></td></tr>
             </table>
             @see #PullToRefresh_adapterViewBackground
             @see #PullToRefresh_headerBackground
             @see #PullToRefresh_headerTextColor
             @see #PullToRefresh_mode
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.norralin.act.R.attr#adapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name com.norralin.act:adapterViewBackground
        */
        public static final int PullToRefresh_adapterViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.norralin.act.R.attr#headerBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name com.norralin.act:headerBackground
        */
        public static final int PullToRefresh_headerBackground = 1;
        /**
          <p>This symbol is the offset where the {@link com.norralin.act.R.attr#headerTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name com.norralin.act:headerTextColor
        */
        public static final int PullToRefresh_headerTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.norralin.act.R.attr#mode}
          attribute's value can be found in the {@link #PullToRefresh} array.


          @attr name com.norralin.act:mode
        */
        public static final int PullToRefresh_mode = 3;
    };
}
