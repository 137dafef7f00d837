package mobile.forex.android;

/**
 * Class for resource
 */
public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int access_array = 2130771968;

        public static int chart_scale_array = 2130771969;

        public static int chart_timeframe_index = 2130771970;

        public static int chart_type_array = 2130771971;

        public static int empty_array = 2130771972;

        public static int methods_enrolment = 2130771973;

        public static int price_signal_price_type = 2130771974;

        public static int price_signal_window = 2130771975;

        public static int price_type = 2130771976;

        public static int real_account_method_pay = 2130771977;

        public static int real_account_web_money_type = 2130771978;
    }

    public static final class attr {
        private attr() {}

        public static int listArray = 2130837504;
    }

    public static final class color {
        private color() {}

        public static int buyColor = 2130903040;

        public static int chartOpenPositionBuyColor = 2130903041;

        public static int chartOpenPositionSellColor = 2130903042;

        public static int chatJoinedColor = 2130903043;

        public static int chatNormalBodyColor = 2130903044;

        public static int chatNormalCaptionColor = 2130903045;

        public static int chatNormalMessageColor = 2130903046;

        public static int chatPrivateBodyColor = 2130903047;

        public static int detailsBtnColor = 2130903048;

        public static int graphBackGroundColor = 2130903049;

        public static int graphFrameColor = 2130903050;

        public static int graphGridColor = 2130903051;

        public static int graphLineBarAndLineColor = 2130903052;

        public static int graphLineCandleColor = 2130903053;

        public static int graphLowerCandleColor = 2130903054;

        public static int graphRiseCandleColor = 2130903055;

        public static int ic_launcher_background = 2130903056;

        public static int indicatorBackgroundColor = 2130903057;

        public static int indicatorExternalColorADX = 2130903058;

        public static int indicatorExternalColorCCI = 2130903059;

        public static int indicatorExternalColorDefault = 2130903060;

        public static int indicatorExternalColorMACD = 2130903061;

        public static int indicatorExternalColorMomentum = 2130903062;

        public static int indicatorExternalColorROC = 2130903063;

        public static int indicatorExternalColorRSI = 2130903064;

        public static int indicatorExternalColorStochastic = 2130903065;

        public static int indicatorHighLightColor = 2130903066;

        public static int indicatorHistogramColor = 2130903067;

        public static int indicatorInnerLineColorBollingerBands1 = 2130903068;

        public static int indicatorInnerLineColorBollingerBands2 = 2130903069;

        public static int indicatorInnerLineColorDefault1 = 2130903070;

        public static int indicatorInnerLineColorDefault2 = 2130903071;

        public static int indicatorInnerLineColorEMA = 2130903072;

        public static int indicatorInnerLineColorFractal1 = 2130903073;

        public static int indicatorInnerLineColorFractal2 = 2130903074;

        public static int indicatorInnerLineColorMA = 2130903075;

        public static int indicatorInnerLineColorParabolicSAR = 2130903076;

        public static int indicatorLineColorVspomog = 2130903077;

        public static int linkColor = 2130903078;

        public static int lossColor = 2130903079;

        public static int profitColor = 2130903080;

        public static int sellColor = 2130903081;

        public static int tableBoldFontColor = 2130903082;

        public static int tableButtonTextColor = 2130903083;

        public static int tableDetailDisabledFontColor = 2130903084;

        public static int tableDetailNormalFontColor = 2130903085;

        public static int tableNormFontColor = 2130903086;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2130968576;

        public static int activity_vertical_margin = 2130968577;

        public static int margin_left_right_control_trade_account = 2130968582;

        public static int max_deal_button_height = 2130968583;

        public static int max_deal_button_width = 2130968584;

        public static int max_menu_item_size = 2130968585;

        public static int otstup_in_table_for_instrument_value = 2130968586;

        public static int otstup_in_table_for_side_value = 2130968587;

        public static int padding_first_control_right_trade_account = 2130968588;

        public static int padding_for_add_object_button = 2130968589;

        public static int padding_row_trade_account = 2130968590;

        public static int partnership_margin = 2130968591;

        public static int title_bar_size = 2130968592;
    }

    public static final class drawable {
        private drawable() {}

        public static int black_background = 2131034119;

        public static int button = 2131034120;

        public static int button_arrow_disabled = 2131034121;

        public static int button_arrow_down = 2131034122;

        public static int button_arrow_down_disabled = 2131034123;

        public static int button_arrow_down_pressed = 2131034124;

        public static int button_arrow_down_sel = 2131034125;

        public static int button_arrow_up = 2131034126;

        public static int button_arrow_up_pressed = 2131034127;

        public static int button_arrow_up_sel = 2131034128;

        public static int button_back = 2131034129;

        public static int button_back_normal = 2131034130;

        public static int button_back_pressed = 2131034131;

        public static int button_blue = 2131034132;

        public static int button_blue_disabled = 2131034133;

        public static int button_blue_pressed = 2131034134;

        public static int button_blue_sel = 2131034135;

        public static int button_combo_box = 2131034136;

        public static int button_combobox = 2131034137;

        public static int button_deal_delayed_indelayedmode = 2131034138;

        public static int button_deal_delayed_indelayedmode_normal = 2131034139;

        public static int button_deal_delayed_indelayedmode_pressed = 2131034140;

        public static int button_deal_delayed_inmarketmode = 2131034141;

        public static int button_deal_delayed_inmarketmode_normal = 2131034142;

        public static int button_deal_delayed_inmarketmode_pressed = 2131034143;

        public static int button_deal_market_indelayedmode = 2131034144;

        public static int button_deal_market_indelayedmode_normal = 2131034145;

        public static int button_deal_market_indelayedmode_pressed = 2131034146;

        public static int button_deal_market_inmarketmode = 2131034147;

        public static int button_deal_market_inmarketmode_normal = 2131034148;

        public static int button_deal_market_inmarketmode_pressed = 2131034149;

        public static int button_gray = 2131034150;

        public static int button_gray_disabled = 2131034151;

        public static int button_gray_pressed = 2131034152;

        public static int button_gray_sel = 2131034153;

        public static int button_left_volume_deal = 2131034154;

        public static int button_minimise_normal = 2131034155;

        public static int button_minimise_normal2 = 2131034156;

        public static int button_minimise_pressed = 2131034157;

        public static int button_normal = 2131034158;

        public static int button_pressed = 2131034159;

        public static int button_rate_down = 2131034160;

        public static int button_red = 2131034161;

        public static int button_red_disabled = 2131034162;

        public static int button_red_pressed = 2131034163;

        public static int button_red_sel = 2131034164;

        public static int button_right_volume_deal = 2131034165;

        public static int button_right_volume_deal_normal = 2131034166;

        public static int button_right_volume_deal_pressed = 2131034167;

        public static int button_selected = 2131034168;

        public static int button_table = 2131034169;

        public static int button_table_normal = 2131034170;

        public static int button_table_pressed = 2131034171;

        public static int button_up_rate = 2131034172;

        public static int button_x10 = 2131034173;

        public static int button_x10_invers = 2131034174;

        public static int button_x10_new = 2131034175;

        public static int button_x10_new_red = 2131034176;

        public static int buy_button = 2131034177;

        public static int buy_button_normal = 2131034178;

        public static int buy_button_pressed = 2131034179;

        public static int buy_button_selected = 2131034180;

        public static int chart_timeframe_centr_normal = 2131034181;

        public static int chart_timeframe_centr_selected = 2131034182;

        public static int chart_timeframe_left = 2131034183;

        public static int chart_timeframe_left_normal = 2131034184;

        public static int chart_timeframe_left_selected = 2131034185;

        public static int chart_timeframe_right_normal = 2131034186;

        public static int chart_timeframe_right_selected = 2131034187;

        public static int chat_message_bottom = 2131034188;

        public static int chat_message_top = 2131034189;

        public static int close_cross = 2131034190;

        public static int color_sample_rect = 2131034191;

        public static int combo_box = 2131034192;

        public static int combo_box_bkg = 2131034193;

        public static int combo_box_item = 2131034194;

        public static int combo_box_item_not_selected = 2131034195;

        public static int combo_box_item_selected = 2131034196;

        public static int combo_box_normal = 2131034197;

        public static int combo_box_pressed = 2131034198;

        public static int combo_box_selected = 2131034199;

        public static int demo_image = 2131034200;

        public static int dialog_bordered_bg = 2131034201;

        public static int divider_shape = 2131034202;

        public static int edit = 2131034203;

        public static int edit_disable = 2131034204;

        public static int edit_normal = 2131034205;

        public static int edit_select = 2131034206;

        public static int extended_menu_button = 2131034207;

        public static int extended_menu_button_normal = 2131034208;

        public static int extended_menu_button_pressed = 2131034209;

        public static int ic_about = 2131034210;

        public static int ic_account = 2131034211;

        public static int ic_ai_helper = 2131034212;

        public static int ic_charts = 2131034213;

        public static int ic_chat = 2131034214;

        public static int ic_closed_pos = 2131034215;

        public static int ic_contest = 2131034216;

        public static int ic_deals = 2131034217;

        public static int ic_history = 2131034218;

        public static int ic_login_facebook = 2131034219;

        public static int ic_login_ok = 2131034220;

        public static int ic_login_twitter = 2131034221;

        public static int ic_login_vk = 2131034222;

        public static int ic_logout = 2131034223;

        public static int ic_menu_about_company = 2131034224;

        public static int ic_menu_account_state = 2131034225;

        public static int ic_menu_chart = 2131034226;

        public static int ic_menu_chat = 2131034227;

        public static int ic_menu_close_pos = 2131034228;

        public static int ic_menu_common_pos = 2131034229;

        public static int ic_menu_contest = 2131034230;

        public static int ic_menu_deal = 2131034231;

        public static int ic_menu_exit = 2131034232;

        public static int ic_menu_history_orders = 2131034233;

        public static int ic_menu_more = 2131034234;

        public static int ic_menu_news = 2131034235;

        public static int ic_menu_open_orders = 2131034236;

        public static int ic_menu_open_pos = 2131034237;

        public static int ic_menu_quotes = 2131034238;

        public static int ic_menu_share_holo_dark = 2131034239;

        public static int ic_menu_signals = 2131034240;

        public static int ic_menu_small_chart = 2131034241;

        public static int ic_menu_small_close_pos = 2131034242;

        public static int ic_menu_small_deal = 2131034243;

        public static int ic_menu_small_more = 2131034244;

        public static int ic_menu_small_open_pos = 2131034245;

        public static int ic_menu_small_quotes = 2131034246;

        public static int ic_menu_support = 2131034247;

        public static int ic_more = 2131034248;

        public static int ic_net_pos = 2131034249;

        public static int ic_news = 2131034250;

        public static int ic_open_pos = 2131034251;

        public static int ic_pending = 2131034252;

        public static int ic_quotes = 2131034253;

        public static int ic_signals = 2131034254;

        public static int ic_support = 2131034255;

        public static int icon = 2131034256;

        public static int icon_signal = 2131034257;

        public static int ios_destructive_button = 2131034258;

        public static int ios_destructive_normal = 2131034259;

        public static int ios_destructive_pressed = 2131034260;

        public static int ios_filled_button = 2131034261;

        public static int ios_filled_normal = 2131034262;

        public static int ios_filled_pressed = 2131034263;

        public static int ios_outline_button = 2131034264;

        public static int ios_outline_normal = 2131034265;

        public static int ios_outline_pressed = 2131034266;

        public static int login_bg = 2131034267;

        public static int menu_icon_tile_bg = 2131034268;

        public static int move_arrow = 2131034269;

        public static int news_details_button_bg = 2131034270;

        public static int options_point = 2131034271;

        public static int price_button = 2131034272;

        public static int price_button_normal = 2131034273;

        public static int price_button_pressed = 2131034274;

        public static int price_button_selected = 2131034275;

        public static int progress_black = 2131034276;

        public static int progress_blue = 2131034277;

        public static int progress_green = 2131034278;

        public static int progress_line_blue = 2131034279;

        public static int progress_line_green = 2131034280;

        public static int progress_line_red = 2131034281;

        public static int progress_red = 2131034282;

        public static int quotes_background = 2131034283;

        public static int quotes_default_button = 2131034284;

        public static int quotes_downrate_button = 2131034285;

        public static int quotes_settings_background = 2131034286;

        public static int quotes_settings_group = 2131034287;

        public static int quotes_uprate_button = 2131034288;

        public static int sell_button = 2131034289;

        public static int sell_button_normal = 2131034290;

        public static int sell_button_pressed = 2131034291;

        public static int sell_button_selected = 2131034292;

        public static int slider_blue = 2131034293;

        public static int slider_green = 2131034294;

        public static int slider_red = 2131034295;

        public static int tab_img_accountstate = 2131034296;

        public static int tab_img_closepositionstable = 2131034297;

        public static int tab_img_commonpositionstable = 2131034298;

        public static int tab_img_dealcontainer = 2131034299;

        public static int tab_img_extendedmenu = 2131034300;

        public static int tab_img_graphactivity = 2131034301;

        public static int tab_img_historyorderstable = 2131034302;

        public static int tab_img_newheaders = 2131034303;

        public static int tab_img_openorderstable = 2131034304;

        public static int tab_img_openpositionstable = 2131034305;

        public static int tab_img_quotestable = 2131034306;

        public static int table_background = 2131034307;

        public static int thumbler_small = 2131034308;

        public static int title_bar = 2131034309;

        public static int top_tabbar_accept = 2131034310;

        public static int top_tabbar_action = 2131034311;

        public static int top_tabbar_calendar = 2131034312;

        public static int top_tabbar_chat_room = 2131034313;

        public static int top_tabbar_chat_user = 2131034314;

        public static int top_tabbar_graph = 2131034315;

        public static int top_tabbar_menu = 2131034316;

        public static int top_tabbar_news_next = 2131034317;

        public static int top_tabbar_news_prev = 2131034318;

        public static int top_tabbar_news_update = 2131034319;

        public static int top_tabbar_price_signal = 2131034320;

        public static int top_tabbar_settings = 2131034321;

        public static int top_tabbar_trade_signal = 2131034322;

        public static int win_ind_caption = 2131034323;
    }

    public static final class id {
        private id() {}

        public static int LinearLayout1 = 2131099648;

        public static int TextView01 = 2131099649;

        public static int access = 2131099650;

        public static int accountStateButton1 = 2131099651;

        public static int accountStateButton2 = 2131099652;

        public static int accountStateLinearLayout1 = 2131099653;

        public static int accountStateLinearLayout11 = 2131099654;

        public static int accountStateScroller1 = 2131099655;

        public static int accountStateTableLayout1 = 2131099656;

        public static int accountStateText0 = 2131099657;

        public static int account_acc_num = 2131099658;

        public static int account_balance = 2131099659;

        public static int account_begin_balance = 2131099660;

        public static int account_comission = 2131099661;

        public static int account_comission_row = 2131099662;

        public static int account_dealer_bonus = 2131099663;

        public static int account_dealer_bonus_funds_row = 2131099664;

        public static int account_debt_to_dealer = 2131099665;

        public static int account_debt_to_dealer_row = 2131099666;

        public static int account_deposited = 2131099667;

        public static int account_equity = 2131099668;

        public static int account_free_margin = 2131099669;

        public static int account_overnight = 2131099670;

        public static int account_profit_closed = 2131099671;

        public static int account_profit_closed_percent = 2131099672;

        public static int account_profit_open = 2131099673;

        public static int account_repayment = 2131099674;

        public static int account_repayment_row = 2131099675;

        public static int account_self_funds = 2131099676;

        public static int account_self_funds_row = 2131099677;

        public static int account_state_button_enteredAmount = 2131099678;

        public static int account_state_button_writeOffAmount = 2131099679;

        public static int account_used_margin = 2131099680;

        public static int account_witdraw = 2131099681;

        public static int action_settings = 2131099682;

        public static int add_deposit_dlg_button_ccl = 2131099683;

        public static int add_deposit_dlg_button_cnf = 2131099684;

        public static int add_deposit_dlg_edittext = 2131099685;

        public static int alighnEditLogin = 2131099686;

        public static int back_button = 2131099700;

        public static int button_back = 2131099701;

        public static int button_left_volume = 2131099702;

        public static int button_right_volume = 2131099703;

        public static int button_signals_back = 2131099704;

        public static int button_x10 = 2131099705;

        public static int changeDelayOrderButton1 = 2131099706;

        public static int changeMarketOrderButton1 = 2131099707;

        public static int change_delay_order_activation_price = 2131099708;

        public static int change_delay_order_active = 2131099709;

        public static int change_delay_order_groupid = 2131099710;

        public static int change_delay_order_instrumentid = 2131099711;

        public static int change_delay_order_is_valid_period = 2131099712;

        public static int change_delay_order_limit = 2131099713;

        public static int change_delay_order_ok = 2131099714;

        public static int change_delay_order_openprice = 2131099715;

        public static int change_delay_order_ordernum = 2131099716;

        public static int change_delay_order_stop = 2131099717;

        public static int change_delay_order_stop_limit_trailing = 2131099718;

        public static int change_delay_order_trailing = 2131099719;

        public static int change_delay_order_valid_period_date = 2131099720;

        public static int change_delay_order_valid_period_time = 2131099721;

        public static int change_market_order_activation_price = 2131099722;

        public static int change_market_order_groupid = 2131099723;

        public static int change_market_order_instrumentid = 2131099724;

        public static int change_market_order_is_valid_period = 2131099725;

        public static int change_market_order_limit = 2131099726;

        public static int change_market_order_ok = 2131099727;

        public static int change_market_order_openprice = 2131099728;

        public static int change_market_order_ordernum = 2131099729;

        public static int change_market_order_stop = 2131099730;

        public static int change_market_order_stop_limit_active = 2131099731;

        public static int change_market_order_stop_limit_trailing = 2131099732;

        public static int change_market_order_valid_period_date = 2131099733;

        public static int change_market_order_valid_period_time = 2131099734;

        public static int chart_settings_instrument = 2131099735;

        public static int chart_settings_ok = 2131099736;

        public static int chart_settings_scale = 2131099737;

        public static int chart_settings_show_open_position = 2131099738;

        public static int chart_settings_type = 2131099739;

        public static int chatCaption = 2131099740;

        public static int chatTableLayout = 2131099741;

        public static int chat_button_cancel = 2131099742;

        public static int chat_button_enter = 2131099743;

        public static int chat_button_recipient = 2131099744;

        public static int chat_button_rooms = 2131099745;

        public static int chat_button_send = 2131099746;

        public static int chat_button_users = 2131099747;

        public static int chat_caption = 2131099748;

        public static int chat_checkbox_private = 2131099749;

        public static int chat_layout_bottom = 2131099750;

        public static int chat_layout_button_cancel_reciver = 2131099751;

        public static int chat_layout_send_private = 2131099752;

        public static int chat_menu = 2131099753;

        public static int chat_message_text = 2131099754;

        public static int chat_name_registration_button_ok = 2131099755;

        public static int chat_name_registration_edit = 2131099756;

        public static int chat_rooms_list_view = 2131099757;

        public static int chat_scroller = 2131099758;

        public static int check_filled_or_continued = 2131099759;

        public static int closePositionsButton1 = 2131099760;

        public static int closePositionsButton2 = 2131099761;

        public static int closePositionsLinearLayout1 = 2131099762;

        public static int closePositionsLinearLayout11 = 2131099763;

        public static int closePositionsLinearLayout21 = 2131099764;

        public static int closePositionsLinearLayout31 = 2131099765;

        public static int closePositionsNoDataLabel = 2131099766;

        public static int closePositionsScroller1 = 2131099767;

        public static int closePositionsTableLayout1 = 2131099768;

        public static int closePositionsText0 = 2131099769;

        public static int closePositionsTextView1 = 2131099770;

        public static int close_position_cancel_button = 2131099771;

        public static int close_position_cell1 = 2131099772;

        public static int close_position_cell2 = 2131099773;

        public static int close_position_cell3 = 2131099774;

        public static int close_position_cell4 = 2131099775;

        public static int close_position_cell5 = 2131099776;

        public static int close_position_cell6 = 2131099777;

        public static int close_position_cell7 = 2131099778;

        public static int close_position_close = 2131099779;

        public static int close_position_close_datetime = 2131099780;

        public static int close_position_close_datetime_description = 2131099781;

        public static int close_position_close_description = 2131099782;

        public static int close_position_closedby = 2131099783;

        public static int close_position_closedby_description = 2131099784;

        public static int close_position_details_close = 2131099785;

        public static int close_position_details_closedby = 2131099786;

        public static int close_position_details_dateclose = 2131099787;

        public static int close_position_details_dateopen = 2131099788;

        public static int close_position_details_instrument = 2131099789;

        public static int close_position_details_open = 2131099790;

        public static int close_position_details_overnight = 2131099791;

        public static int close_position_details_positionno = 2131099792;

        public static int close_position_details_profit = 2131099793;

        public static int close_position_details_profit_pips = 2131099794;

        public static int close_position_details_side = 2131099795;

        public static int close_position_details_volume = 2131099796;

        public static int close_position_instrument_name = 2131099797;

        public static int close_position_money = 2131099798;

        public static int close_position_money_description = 2131099799;

        public static int close_position_number = 2131099800;

        public static int close_position_number_description = 2131099801;

        public static int close_position_open = 2131099802;

        public static int close_position_open_datetime = 2131099803;

        public static int close_position_open_datetime_description = 2131099804;

        public static int close_position_open_description = 2131099805;

        public static int close_position_overnight = 2131099806;

        public static int close_position_overnight_description = 2131099807;

        public static int close_position_pips = 2131099808;

        public static int close_position_pips_description = 2131099809;

        public static int close_position_reason = 2131099810;

        public static int close_position_reason_description = 2131099811;

        public static int close_position_side_name = 2131099812;

        public static int close_position_volume = 2131099813;

        public static int close_position_volume_description = 2131099814;

        public static int color_button = 2131099815;

        public static int comboBox1 = 2131099816;

        public static int commonPositionButton1 = 2131099817;

        public static int commonPositionButton2 = 2131099818;

        public static int commonPositionLinearLayout21 = 2131099819;

        public static int commonPositionTextView1 = 2131099820;

        public static int commonPositionsLayout1 = 2131099821;

        public static int commonPositionsLinearLayout11 = 2131099822;

        public static int commonPositionsNoDataLabel = 2131099823;

        public static int commonPositionsScroller1 = 2131099824;

        public static int commonPositionsTableLayout1 = 2131099825;

        public static int contactSupportButtonBack = 2131099826;

        public static int contactSupportLayoutTabBar = 2131099827;

        public static int contactSupportMessageEdit = 2131099828;

        public static int contactSupportSendButton = 2131099829;

        public static int datesPickerButton1 = 2131099830;

        public static int datesPickerButton2 = 2131099831;

        public static int datesPickerCurrentDate = 2131099832;

        public static int datesPickerEndDate = 2131099833;

        public static int datesPickerLayout1 = 2131099834;

        public static int datesPickerLinearLayout11 = 2131099835;

        public static int datesPickerStartDate = 2131099836;

        public static int datesPickerText1 = 2131099837;

        public static int deal_button_delayed = 2131099838;

        public static int deal_button_market = 2131099839;

        public static int deal_button_settings = 2131099840;

        public static int deal_buy_button = 2131099841;

        public static int deal_buy_value = 2131099842;

        public static int deal_edit_order_price = 2131099843;

        public static int deal_instrument_combo = 2131099844;

        public static int deal_limit = 2131099845;

        public static int deal_new_price_button_accept = 2131099846;

        public static int deal_new_price_button_cancel = 2131099847;

        public static int deal_new_price_price_text = 2131099848;

        public static int deal_new_price_time_label2 = 2131099849;

        public static int deal_new_price_time_label3 = 2131099850;

        public static int deal_new_price_time_label4 = 2131099851;

        public static int deal_new_price_time_text = 2131099852;

        public static int deal_price_value = 2131099853;

        public static int deal_query_price_button = 2131099854;

        public static int deal_sell_button = 2131099855;

        public static int deal_sell_value = 2131099856;

        public static int deal_settings_ok = 2131099857;

        public static int deal_settings_order_activation_price = 2131099858;

        public static int deal_settings_order_group_number = 2131099859;

        public static int deal_settings_order_is_active = 2131099860;

        public static int deal_settings_order_is_valid_period = 2131099861;

        public static int deal_settings_order_open_only = 2131099862;

        public static int deal_settings_order_trailing = 2131099863;

        public static int deal_settings_order_valid_period_date = 2131099864;

        public static int deal_settings_order_valid_period_time = 2131099865;

        public static int deal_settings_stop_limit_activation_price = 2131099866;

        public static int deal_settings_stop_limit_active = 2131099867;

        public static int deal_settings_stop_limit_trailing = 2131099868;

        public static int deal_stop = 2131099869;

        public static int deal_view_switcher = 2131099870;

        public static int deal_volume = 2131099871;

        public static int deal_volume_element = 2131099872;

        public static int demo_logo_image = 2131099873;

        public static int editText1 = 2131099874;

        public static int enter = 2131099875;

        public static int gallery1 = 2131099876;

        public static int graph_button_action = 2131099877;

        public static int graph_button_caption = 2131099878;

        public static int graph_button_objects = 2131099879;

        public static int graph_button_settings = 2131099880;

        public static int graph_caption = 2131099881;

        public static int graph_content_layout = 2131099882;

        public static int graph_instrument_combo = 2131099883;

        public static int graph_point_date_input = 2131099884;

        public static int graph_point_price_input = 2131099885;

        public static int graph_point_time_input = 2131099886;

        public static int graph_table_layout = 2131099887;

        public static int graph_timeframe1 = 2131099888;

        public static int graph_timeframe2 = 2131099889;

        public static int graph_timeframe3 = 2131099890;

        public static int graph_timeframe4 = 2131099891;

        public static int graph_timeframe5 = 2131099892;

        public static int graph_timeframe6 = 2131099893;

        public static int graph_timeframe7 = 2131099894;

        public static int graph_timeframe8 = 2131099895;

        public static int graph_timeframe9 = 2131099896;

        public static int graph_timeframe_m30 = 2131099897;

        public static int historyOrdersButton1 = 2131099898;

        public static int historyOrdersButton2 = 2131099899;

        public static int historyOrdersLayout1 = 2131099900;

        public static int historyOrdersLinearLayout11 = 2131099901;

        public static int historyOrdersLinearLayout21 = 2131099902;

        public static int historyOrdersNoDataLabel = 2131099903;

        public static int historyOrdersScroller1 = 2131099904;

        public static int historyOrdersTableLayout1 = 2131099905;

        public static int historyOrdersTextView1 = 2131099906;

        public static int history_order_acceptdate = 2131099907;

        public static int history_order_acceptdate_description = 2131099908;

        public static int history_order_cancel_button = 2131099909;

        public static int history_order_cell1 = 2131099910;

        public static int history_order_cell2 = 2131099911;

        public static int history_order_cell3 = 2131099912;

        public static int history_order_cell4 = 2131099913;

        public static int history_order_createdate = 2131099914;

        public static int history_order_createdate_description = 2131099915;

        public static int history_order_details_acceptdate = 2131099916;

        public static int history_order_details_createdate = 2131099917;

        public static int history_order_details_expiredate = 2131099918;

        public static int history_order_details_groupnumber = 2131099919;

        public static int history_order_details_instrument = 2131099920;

        public static int history_order_details_limit = 2131099921;

        public static int history_order_details_marketprice = 2131099922;

        public static int history_order_details_ordernumber = 2131099923;

        public static int history_order_details_positionnumber = 2131099924;

        public static int history_order_details_price = 2131099925;

        public static int history_order_details_pricebuy = 2131099926;

        public static int history_order_details_pricesell = 2131099927;

        public static int history_order_details_reason = 2131099928;

        public static int history_order_details_side = 2131099929;

        public static int history_order_details_status = 2131099930;

        public static int history_order_details_stop = 2131099931;

        public static int history_order_details_traiderprice = 2131099932;

        public static int history_order_details_trailing = 2131099933;

        public static int history_order_details_type = 2131099934;

        public static int history_order_details_volume = 2131099935;

        public static int history_order_expiredate = 2131099936;

        public static int history_order_expiredate_description = 2131099937;

        public static int history_order_groupnumber = 2131099938;

        public static int history_order_groupnumber_description = 2131099939;

        public static int history_order_instrument_name = 2131099940;

        public static int history_order_limit = 2131099941;

        public static int history_order_limit_description = 2131099942;

        public static int history_order_marketprice = 2131099943;

        public static int history_order_marketprice_description = 2131099944;

        public static int history_order_ordernumber = 2131099945;

        public static int history_order_ordernumber_description = 2131099946;

        public static int history_order_positionnumber = 2131099947;

        public static int history_order_positionnumber_description = 2131099948;

        public static int history_order_price = 2131099949;

        public static int history_order_price_description = 2131099950;

        public static int history_order_pricebuy = 2131099951;

        public static int history_order_pricebuy_description = 2131099952;

        public static int history_order_pricesell = 2131099953;

        public static int history_order_pricesell_description = 2131099954;

        public static int history_order_reason = 2131099955;

        public static int history_order_reason_description = 2131099956;

        public static int history_order_side_name = 2131099957;

        public static int history_order_status = 2131099958;

        public static int history_order_status_description = 2131099959;

        public static int history_order_stop = 2131099960;

        public static int history_order_stop_description = 2131099961;

        public static int history_order_traiderprice = 2131099962;

        public static int history_order_traiderprice_description = 2131099963;

        public static int history_order_trailing = 2131099964;

        public static int history_order_trailing_description = 2131099965;

        public static int history_order_type = 2131099966;

        public static int history_order_type_description = 2131099967;

        public static int history_order_volume = 2131099968;

        public static int history_order_volume_description = 2131099969;

        public static int icon = 2131099970;

        public static int imageButton1 = 2131099971;

        public static int ind_add_button_back = 2131099972;

        public static int ind_add_profile_button = 2131099973;

        public static int ind_add_select_one_item_caption = 2131099974;

        public static int ind_add_select_one_item_list_view = 2131099975;

        public static int indicatorProfilesSelectTableLayout = 2131099976;

        public static int indicatorSelectTableLayout = 2131099977;

        public static int indicator_add_add_button = 2131099978;

        public static int indicator_add_button = 2131099979;

        public static int indicator_delete_button = 2131099980;

        public static int indicator_menu_selected = 2131099981;

        public static int indicator_name_text = 2131099982;

        public static int indicator_not_present_description = 2131099983;

        public static int indicator_profile_add_button = 2131099984;

        public static int indicator_profile_not_present_description = 2131099985;

        public static int indicator_profile_save_button = 2131099986;

        public static int indicator_profiles = 2131099987;

        public static int indicator_profiles_button_back = 2131099988;

        public static int indicator_save_button = 2131099989;

        public static int indicator_select_button_goto_graph = 2131099990;

        public static int indicator_setting_button = 2131099991;

        public static int layoutChatMessageBody = 2131099992;

        public static int layoutChatMessageCaption = 2131099993;

        public static int layout_buttons_login_tablets = 2131099994;

        public static int linearLayout1 = 2131099995;

        public static int linearLayout2 = 2131099996;

        public static int linearLayoutChatTop = 2131099997;

        public static int linearLayout_recall_row = 2131099998;

        public static int lineprop_color_button = 2131099999;

        public static int lineprop_style = 2131100000;

        public static int lineprop_width_edit = 2131100001;

        public static int login = 2131100002;

        public static int login_brand_text = 2131100003;

        public static int login_button_exit = 2131100004;

        public static int login_register_demo_account_button = 2131100005;

        public static int login_register_trade_account_button = 2131100006;

        public static int login_title_bar = 2131100007;

        public static int mMenuAbout = 2131100008;

        public static int mMenuAccountState = 2131100009;

        public static int mMenuAiHelper = 2131100010;

        public static int mMenuChart = 2131100011;

        public static int mMenuChat = 2131100012;

        public static int mMenuClosePos = 2131100013;

        public static int mMenuCommonPos = 2131100014;

        public static int mMenuContest = 2131100015;

        public static int mMenuDeal = 2131100016;

        public static int mMenuExit = 2131100017;

        public static int mMenuHistoryOrders = 2131100018;

        public static int mMenuLayout1 = 2131100019;

        public static int mMenuNews = 2131100020;

        public static int mMenuOpenOrder = 2131100021;

        public static int mMenuOpenPosition = 2131100022;

        public static int mMenuQuotes = 2131100023;

        public static int mMenuSignals = 2131100024;

        public static int mMenuSupport = 2131100025;

        public static int menu_close_position = 2131100026;

        public static int menu_deal = 2131100027;

        public static int menu_graph = 2131100028;

        public static int menu_more = 2131100029;

        public static int menu_open_position = 2131100030;

        public static int menu_quotes = 2131100031;

        public static int method_enrolment_combo = 2131100032;

        public static int method_enrolment_exec = 2131100033;

        public static int method_enrolment_or_rekv_descr = 2131100034;

        public static int name_options_caption = 2131100035;

        public static int newsBody = 2131100036;

        public static int newsBodyButton1 = 2131100037;

        public static int newsHLinearLayout1 = 2131100038;

        public static int newsHLinearLayout11 = 2131100039;

        public static int newsHScroller1 = 2131100040;

        public static int newsHTableLayout1 = 2131100041;

        public static int newsHeadersButton0 = 2131100042;

        public static int newsHeadersButton1 = 2131100043;

        public static int newsLinearLayout1 = 2131100044;

        public static int newsLinearLayout11 = 2131100045;

        public static int newsLinearLayout12 = 2131100046;

        public static int newsScroller1 = 2131100047;

        public static int newsTextView1 = 2131100048;

        public static int newsTextView2 = 2131100049;

        public static int ok_options_button = 2131100050;

        public static int openOrdersButton0 = 2131100051;

        public static int openOrdersLinearLayout1 = 2131100052;

        public static int openOrdersLinearLayout11 = 2131100053;

        public static int openOrdersNoDataLabel = 2131100054;

        public static int openOrdersScroller1 = 2131100055;

        public static int openOrdersTableLayout1 = 2131100056;

        public static int openPositionsButtonMenu = 2131100057;

        public static int openPositionsLinearLayout1 = 2131100058;

        public static int openPositionsLinearLayout11 = 2131100059;

        public static int openPositionsLinearLayout21 = 2131100060;

        public static int openPositionsLinearLayout31 = 2131100061;

        public static int openPositionsNoDataLabel = 2131100062;

        public static int openPositionsScroller1 = 2131100063;

        public static int openPositionsTableLayout1 = 2131100064;

        public static int openPositionsText0 = 2131100065;

        public static int open_order_activationprice = 2131100066;

        public static int open_order_activationprice_description = 2131100067;

        public static int open_order_cancel_button = 2131100068;

        public static int open_order_cell1 = 2131100069;

        public static int open_order_cell1_large = 2131100070;

        public static int open_order_cell2 = 2131100071;

        public static int open_order_cell3 = 2131100072;

        public static int open_order_cell4 = 2131100073;

        public static int open_order_cell5 = 2131100074;

        public static int open_order_create_date = 2131100075;

        public static int open_order_create_datetime = 2131100076;

        public static int open_order_create_dtatime_description = 2131100077;

        public static int open_order_create_time = 2131100078;

        public static int open_order_create_time_description = 2131100079;

        public static int open_order_current_price = 2131100080;

        public static int open_order_current_price_description = 2131100081;

        public static int open_order_details_activationprice = 2131100082;

        public static int open_order_details_current = 2131100083;

        public static int open_order_details_expiredate = 2131100084;

        public static int open_order_details_groupnumber = 2131100085;

        public static int open_order_details_instrument = 2131100086;

        public static int open_order_details_limit = 2131100087;

        public static int open_order_details_open = 2131100088;

        public static int open_order_details_orderumber = 2131100089;

        public static int open_order_details_setdate = 2131100090;

        public static int open_order_details_side = 2131100091;

        public static int open_order_details_status = 2131100092;

        public static int open_order_details_stop = 2131100093;

        public static int open_order_details_volume = 2131100094;

        public static int open_order_expiredatetime = 2131100095;

        public static int open_order_expiredatetime_description = 2131100096;

        public static int open_order_groupnumber = 2131100097;

        public static int open_order_groupnumber_description = 2131100098;

        public static int open_order_instrument_name = 2131100099;

        public static int open_order_limit = 2131100100;

        public static int open_order_limit_description = 2131100101;

        public static int open_order_number = 2131100102;

        public static int open_order_number_description = 2131100103;

        public static int open_order_open_price = 2131100104;

        public static int open_order_open_price_description = 2131100105;

        public static int open_order_side_name = 2131100106;

        public static int open_order_status = 2131100107;

        public static int open_order_status_description = 2131100108;

        public static int open_order_stop = 2131100109;

        public static int open_order_stop_description = 2131100110;

        public static int open_order_volume = 2131100111;

        public static int open_order_volume_description = 2131100112;

        public static int open_position_cancel_button = 2131100113;

        public static int open_position_cell1 = 2131100114;

        public static int open_position_cell2 = 2131100115;

        public static int open_position_cell3 = 2131100116;

        public static int open_position_cell4 = 2131100117;

        public static int open_position_cell5 = 2131100118;

        public static int open_position_cell6 = 2131100119;

        public static int open_position_close_btn = 2131100120;

        public static int open_position_cur_price = 2131100121;

        public static int open_position_date = 2131100122;

        public static int open_position_date_description = 2131100123;

        public static int open_position_details_current_button = 2131100124;

        public static int open_position_details_date = 2131100125;

        public static int open_position_details_expiration_date = 2131100126;

        public static int open_position_details_group = 2131100127;

        public static int open_position_details_instrument = 2131100128;

        public static int open_position_details_open = 2131100129;

        public static int open_position_details_openedby = 2131100130;

        public static int open_position_details_overnight = 2131100131;

        public static int open_position_details_positionno = 2131100132;

        public static int open_position_details_proffit_button = 2131100133;

        public static int open_position_details_profit = 2131100134;

        public static int open_position_details_profit_pips = 2131100135;

        public static int open_position_details_side = 2131100136;

        public static int open_position_details_stop_button = 2131100137;

        public static int open_position_details_volume = 2131100138;

        public static int open_position_instrument_name = 2131100139;

        public static int open_position_limit = 2131100140;

        public static int open_position_limit_description = 2131100141;

        public static int open_position_money = 2131100142;

        public static int open_position_money_description = 2131100143;

        public static int open_position_number = 2131100144;

        public static int open_position_number_description = 2131100145;

        public static int open_position_open_price = 2131100146;

        public static int open_position_open_price_description = 2131100147;

        public static int open_position_openedby = 2131100148;

        public static int open_position_openedby_description = 2131100149;

        public static int open_position_overnight = 2131100150;

        public static int open_position_overnight_description = 2131100151;

        public static int open_position_pips = 2131100152;

        public static int open_position_pips_description = 2131100153;

        public static int open_position_side_name = 2131100154;

        public static int open_position_stop = 2131100155;

        public static int open_position_stop_description = 2131100156;

        public static int open_position_time = 2131100157;

        public static int open_position_time_description = 2131100158;

        public static int open_position_volume = 2131100159;

        public static int open_position_volume_description = 2131100160;

        public static int options_content = 2131100161;

        public static int options_input_frame = 2131100162;

        public static int options_name_text = 2131100163;

        public static int options_parameter_table = 2131100164;

        public static int partnershipButtonMenu = 2131100165;

        public static int partnershipButtonShare = 2131100166;

        public static int partnershipDescription = 2131100167;

        public static int partnershipLayoutTabBar = 2131100168;

        public static int partnershipLinearLayout1 = 2131100169;

        public static int partnershipRegisterRealAccount = 2131100170;

        public static int partnershipScrollView = 2131100171;

        public static int password = 2131100172;

        public static int popup_menu_list_view = 2131100173;

        public static int popup_menu_root = 2131100174;

        public static int priceSignalDeleteButton = 2131100175;

        public static int priceSignalInstrument = 2131100176;

        public static int priceSignalPrice = 2131100177;

        public static int priceSignalWindow = 2131100178;

        public static int price_signal_add_button = 2131100179;

        public static int price_signal_current_price = 2131100180;

        public static int price_signal_instrument_combo = 2131100181;

        public static int price_signal_ok_button = 2131100182;

        public static int price_signal_price_combo = 2131100183;

        public static int price_signal_price_edit = 2131100184;

        public static int price_signal_window_combo = 2131100185;

        public static int price_signals_button_goto_signal = 2131100186;

        public static int profile_add_TableLayout = 2131100187;

        public static int profile_add_button_back = 2131100188;

        public static int profile_add_indicator_not_present_description = 2131100189;

        public static int profile_add_name_edit = 2131100190;

        public static int profile_add_name_text = 2131100191;

        public static int profile_add_save_button = 2131100192;

        public static int progressBar2 = 2131100193;

        public static int promoCodeCreateButton = 2131100194;

        public static int promoCodeCreateButtonMenuBack = 2131100195;

        public static int promoCodeCreateDescription = 2131100196;

        public static int promoCodeCreateEditText = 2131100197;

        public static int promoCodeCreateLayoutTabBar = 2131100198;

        public static int promoCodeCreateScrollView = 2131100199;

        public static int quotesButton1 = 2131100200;

        public static int quotesLinearLayout1 = 2131100201;

        public static int quotesLinearLayout11 = 2131100202;

        public static int quotesScroller1 = 2131100203;

        public static int quotesSettingsButton1 = 2131100204;

        public static int quotesSettingsLinearLayout1 = 2131100205;

        public static int quotesSettingsLinearLayout11 = 2131100206;

        public static int quotesSettingsScroller1 = 2131100207;

        public static int quotesSettingsTableLayout1 = 2131100208;

        public static int quotesTableLayout1 = 2131100209;

        public static int register_demo_account_country = 2131100210;

        public static int register_demo_account_email = 2131100211;

        public static int register_demo_account_is_competition = 2131100212;

        public static int register_demo_account_is_recall = 2131100213;

        public static int register_demo_account_is_recall_row = 2131100214;

        public static int register_demo_account_login = 2131100215;

        public static int register_demo_account_name = 2131100216;

        public static int register_demo_account_password = 2131100217;

        public static int register_demo_account_password_confirm = 2131100218;

        public static int register_demo_account_phone = 2131100219;

        public static int register_demo_account_surname = 2131100220;

        public static int register_demo_account_transmit = 2131100221;

        public static int register_real_account_accept_row = 2131100222;

        public static int register_real_account_address = 2131100223;

        public static int register_real_account_birthday = 2131100224;

        public static int register_real_account_city = 2131100225;

        public static int register_real_account_country = 2131100226;

        public static int register_real_account_def = 2131100227;

        public static int register_real_account_email = 2131100228;

        public static int register_real_account_en = 2131100229;

        public static int register_real_account_first_name = 2131100230;

        public static int register_real_account_flat = 2131100231;

        public static int register_real_account_index = 2131100232;

        public static int register_real_account_is_accept = 2131100233;

        public static int register_real_account_large = 2131100234;

        public static int register_real_account_last_name = 2131100235;

        public static int register_real_account_login = 2131100236;

        public static int register_real_account_otchestvo = 2131100237;

        public static int register_real_account_passport_date_vidan = 2131100238;

        public static int register_real_account_passport_id = 2131100239;

        public static int register_real_account_passport_kem_vidan = 2131100240;

        public static int register_real_account_passport_number = 2131100241;

        public static int register_real_account_passport_series = 2131100242;

        public static int register_real_account_password_online = 2131100243;

        public static int register_real_account_password_online_repeat = 2131100244;

        public static int register_real_account_password_phone = 2131100245;

        public static int register_real_account_password_phone_repeat = 2131100246;

        public static int register_real_account_phone = 2131100247;

        public static int register_real_account_region = 2131100248;

        public static int register_real_account_state = 2131100249;

        public static int register_real_account_street_address = 2131100250;

        public static int register_real_account_table = 2131100251;

        public static int register_real_account_transmit = 2131100252;

        public static int register_real_account_zip = 2131100253;

        public static int relativeLayout1 = 2131100254;

        public static int room_item = 2131100255;

        public static int scrollView1 = 2131100256;

        public static int seekBar_blue = 2131100257;

        public static int seekBar_green = 2131100258;

        public static int seekBar_red = 2131100259;

        public static int select_method_enrolment_close = 2131100260;

        public static int select_one_item_caption = 2131100261;

        public static int select_one_item_list_view = 2131100262;

        public static int signal_button_price_intrademode = 2131100263;

        public static int signal_button_trade_inpricemode = 2131100264;

        public static int signalsLayout1 = 2131100265;

        public static int signalsLinearLayout11 = 2131100266;

        public static int signalsScroller1 = 2131100267;

        public static int signalsTableLayout1 = 2131100268;

        public static int soc_net_select_facebook = 2131100269;

        public static int soc_net_select_twitter = 2131100270;

        public static int soc_net_select_vk = 2131100271;

        public static int tableLayout1 = 2131100272;

        public static int tableRow1 = 2131100273;

        public static int tableRow2 = 2131100274;

        public static int tableRow3 = 2131100275;

        public static int tableRow4 = 2131100276;

        public static int tableRow5 = 2131100277;

        public static int tableRow_os = 2131100278;

        public static int textChatCaption = 2131100279;

        public static int textChatMessage = 2131100280;

        public static int textChatTime = 2131100281;

        public static int textView1 = 2131100282;

        public static int textView2 = 2131100283;

        public static int textView3 = 2131100284;

        public static int text_version = 2131100285;

        public static int timePicker = 2131100286;

        public static int timePicker_Sec = 2131100287;

        public static int time_picker_cancel = 2131100288;

        public static int time_picker_ok = 2131100289;

        public static int title = 2131100290;

        public static int trade_signals_by_close_position_by_limit = 2131100291;

        public static int trade_signals_by_close_position_by_order = 2131100292;

        public static int trade_signals_by_close_position_by_stop = 2131100293;

        public static int trade_signals_by_close_position_limit_goto = 2131100294;

        public static int trade_signals_by_close_position_order_goto = 2131100295;

        public static int trade_signals_by_close_position_stop_goto = 2131100296;

        public static int trade_signals_by_open_position_goto = 2131100297;

        public static int trade_signals_by_open_position_order = 2131100298;

        public static int volume_text = 2131100299;

        public static int web_caption = 2131100300;

        public static int web_description = 2131100301;

        public static int web_ok = 2131100302;

        public static int web_sme_description = 2131100303;

        public static int withdraw_deposit_dlg_button_ccl = 2131100304;

        public static int withdraw_deposit_dlg_button_cnf = 2131100305;

        public static int withdraw_deposit_dlg_edittext = 2131100306;

        public static int withdraw_deposit_dlg_edittext_withdraw = 2131100307;

        public static int withdraw_deposit_dlg_footer = 2131100308;

        public static int withdraw_deposit_dlg_header = 2131100309;

        public static int withdraw_deposit_dlg_withdraw_row = 2131100310;
    }

    public static final class layout {
        private layout() {}

        public static int account_state = 2131165184;

        public static int activity_indicator_parameters = 2131165185;

        public static int add_deposit_dlg = 2131165186;

        public static int change_delayorder_settings = 2131165189;

        public static int change_marketorder_settings = 2131165190;

        public static int chart_settings = 2131165191;

        public static int chat = 2131165192;

        public static int chat_name_registration = 2131165193;

        public static int chat_one_message = 2131165194;

        public static int chat_rooms = 2131165195;

        public static int close_position_details = 2131165196;

        public static int close_position_one_row = 2131165197;

        public static int close_positions = 2131165198;

        public static int colour_picker = 2131165199;

        public static int colour_picker_for_idiots = 2131165200;

        public static int combo_box = 2131165201;

        public static int combo_box_dropdown_item = 2131165202;

        public static int combo_box_popup = 2131165203;

        public static int common_positions = 2131165204;

        public static int contact_support = 2131165205;

        public static int dates_picker = 2131165206;

        public static int deal_delayed_order = 2131165207;

        public static int deal_delayed_settings = 2131165208;

        public static int deal_market_order = 2131165209;

        public static int deal_market_settings = 2131165210;

        public static int deal_new_price = 2131165211;

        public static int deal_volume = 2131165212;

        public static int deals_screen = 2131165213;

        public static int graph = 2131165214;

        public static int graph_filled_row = 2131165215;

        public static int graph_objects_select = 2131165216;

        public static int graph_point_layout = 2131165217;

        public static int history_order_details = 2131165218;

        public static int history_order_one_row = 2131165219;

        public static int history_orders = 2131165220;

        public static int ind_one_layout = 2131165221;

        public static int indicator_add = 2131165222;

        public static int indicator_parameter_input = 2131165223;

        public static int indicator_parameter_price_type_input = 2131165224;

        public static int indicator_profile_add = 2131165225;

        public static int indicator_profiles = 2131165226;

        public static int indicators_select = 2131165227;

        public static int line_property_layout = 2131165228;

        public static int login = 2131165229;

        public static int login_demoversion = 2131165230;

        public static int m_menu = 2131165231;

        public static int m_menu_en = 2131165232;

        public static int main_tab_bar_screen = 2131165233;

        public static int news_body = 2131165234;

        public static int news_headers = 2131165235;

        public static int object_settings_checkbox = 2131165236;

        public static int open_order_details = 2131165237;

        public static int open_order_one_row = 2131165238;

        public static int open_orders = 2131165239;

        public static int open_position_details = 2131165240;

        public static int open_position_one_row = 2131165241;

        public static int open_positions = 2131165242;

        public static int options_row = 2131165243;

        public static int parameters_window = 2131165244;

        public static int partnership = 2131165245;

        public static int price_signal = 2131165246;

        public static int promo_code_create = 2131165247;

        public static int quotes = 2131165248;

        public static int quotes_settings = 2131165249;

        public static int register_demo_account = 2131165250;

        public static int register_trade_account = 2131165251;

        public static int register_trade_account_backup = 2131165252;

        public static int select_method_enrolment = 2131165253;

        public static int select_one_item = 2131165254;

        public static int signal_row_layout = 2131165255;

        public static int signals = 2131165256;

        public static int simple_dropdown_item = 2131165257;

        public static int soc_net_select = 2131165258;

        public static int tab_indicator = 2131165259;

        public static int table_divider = 2131165260;

        public static int textview_item = 2131165261;

        public static int time_picker_with_seconds = 2131165262;

        public static int trade_signal = 2131165263;

        public static int web_view = 2131165264;

        public static int withdraw_deposit_dlg = 2131165265;
    }

    public static final class menu {
        private menu() {}

        public static int indicator_parameters = 2131230720;

        public static int main_menu = 2131230721;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;

        public static int ic_launcher_foreground = 2131296257;

        public static int ic_launcher_round = 2131296258;
    }

    public static final class raw {
        private raw() {}

        public static int alert_sound = 2131361792;
    }

    public static final class string {
        private string() {}

        public static int Hi = 2131427328;

        public static int Lo = 2131427329;

        public static int action_settings = 2131427330;

        public static int additional_value_string = 2131427331;

        public static int app_name = 2131427332;

        public static int back = 2131427333;

        public static int base_line_string = 2131427334;

        public static int c_blue = 2131427335;

        public static int c_green = 2131427336;

        public static int c_red = 2131427337;

        public static int cancel = 2131427338;

        public static int chart_line_limit = 2131427339;

        public static int chart_line_order = 2131427340;

        public static int chart_line_position = 2131427341;

        public static int chart_line_stop = 2131427342;

        public static int chat_comin = 2131427343;

        public static int chat_comout = 2131427344;

        public static int chat_default_room_name = 2131427345;

        public static int chat_enter_error = 2131427346;

        public static int chat_invitation_room = 2131427347;

        public static int chat_need_enter_text_message = 2131427348;

        public static int chat_nick_registration_error = 2131427349;

        public static int chat_nick_registration_success = 2131427350;

        public static int chat_no_users_in_chat = 2131427351;

        public static int chat_not_allow_private_message = 2131427352;

        public static int chat_user_is_ban = 2131427353;

        public static int close = 2131427354;

        public static int colour_string = 2131427355;

        public static int connection_restore = 2131427356;

        public static int connection_success = 2131427357;

        public static int continued_string = 2131427358;

        public static int dashstyrle_string = 2131427359;

        public static int date_string = 2131427360;

        public static int default_country = 2131427361;

        public static int dots_string = 2131427362;

        public static int empty = 2131427363;

        public static int equidistant_line_string = 2131427364;

        public static int error = 2131427365;

        public static int error_connection = 2131427366;

        public static int error_contact_support_empty = 2131427367;

        public static int error_contact_support_no_email_app = 2131427368;

        public static int error_create_promocode_1 = 2131427369;

        public static int error_create_promocode_other = 2131427370;

        public static int error_need_add_indicator = 2131427371;

        public static int error_need_enter_profile_name = 2131427372;

        public static int error_need_enter_promocode_name = 2131427373;

        public static int error_read_xml_country = 2131427374;

        public static int error_read_xml_requisite = 2131427375;

        public static int facebook_app_id = 2131427376;

        public static int facebook_app_id_my = 2131427377;

        public static int filled_string = 2131427378;

        public static int go = 2131427379;

        public static int goToSite = 2131427380;

        public static int go_GObjAndrewsFork = 2131427381;

        public static int go_GObjEllipse = 2131427382;

        public static int go_GObjEquidistantChannel = 2131427383;

        public static int go_GObjFibonacciChannel = 2131427384;

        public static int go_GObjFibonacciExpansion = 2131427385;

        public static int go_GObjFibonacciFans = 2131427386;

        public static int go_GObjFibonacciLevels = 2131427387;

        public static int go_GObjFibonacciTimezone = 2131427388;

        public static int go_GObjGannFans = 2131427389;

        public static int go_GObjHorizontalLine = 2131427390;

        public static int go_GObjLine = 2131427391;

        public static int go_GObjLinearRegressionChannel = 2131427392;

        public static int go_GObjRectangle = 2131427393;

        public static int go_GObjTriangle = 2131427394;

        public static int go_GObjVerticalLine = 2131427395;

        public static int go_charts = 2131427396;

        public static int go_deals = 2131427397;

        public static int goto_chart = 2131427398;

        public static int goto_deal = 2131427399;

        public static int goto_table = 2131427400;

        public static int hello_world = 2131427401;

        public static int i_IndAMA = 2131427402;

        public static int i_IndAMA_short = 2131427403;

        public static int i_IndAccumulationDistribution = 2131427404;

        public static int i_IndAccumulationDistribution_short = 2131427405;

        public static int i_IndAdx = 2131427406;

        public static int i_IndAlligator = 2131427407;

        public static int i_IndAverageTrueRange = 2131427408;

        public static int i_IndAverageTrueRange_short = 2131427409;

        public static int i_IndAwesome = 2131427410;

        public static int i_IndAwesome_short = 2131427411;

        public static int i_IndBollingerBands = 2131427412;

        public static int i_IndBollingerBands_short = 2131427413;

        public static int i_IndCCI = 2131427414;

        public static int i_IndCCI_short = 2131427415;

        public static int i_IndChaikin = 2131427416;

        public static int i_IndChaikin_short = 2131427417;

        public static int i_IndDMI = 2131427418;

        public static int i_IndDemarker = 2131427419;

        public static int i_IndDetrendedPriceOsc = 2131427420;

        public static int i_IndDetrendedPriceOsc_short = 2131427421;

        public static int i_IndEMA = 2131427422;

        public static int i_IndEMA_short = 2131427423;

        public static int i_IndElderForce = 2131427424;

        public static int i_IndFractal = 2131427425;

        public static int i_IndFractal_short = 2131427426;

        public static int i_IndGatorOsc = 2131427427;

        public static int i_IndGatorOsc_short = 2131427428;

        public static int i_IndIchimoku = 2131427429;

        public static int i_IndIchimoku_short = 2131427430;

        public static int i_IndLinearRegression = 2131427431;

        public static int i_IndLinearRegression_short = 2131427432;

        public static int i_IndMACD = 2131427433;

        public static int i_IndMFI = 2131427434;

        public static int i_IndMomentum = 2131427435;

        public static int i_IndMovingAverageEnvelopes = 2131427436;

        public static int i_IndMovingAverageEnvelopes_short = 2131427437;

        public static int i_IndOnBalanceVolume = 2131427438;

        public static int i_IndOnBalanceVolume_short = 2131427439;

        public static int i_IndParabolicSAR = 2131427440;

        public static int i_IndParabolicSAR_short = 2131427441;

        public static int i_IndROC = 2131427442;

        public static int i_IndROC_short = 2131427443;

        public static int i_IndRSI = 2131427444;

        public static int i_IndRSI_short = 2131427445;

        public static int i_IndSMA = 2131427446;

        public static int i_IndSMA_short = 2131427447;

        public static int i_IndStochastic = 2131427448;

        public static int i_IndSupportResistance = 2131427449;

        public static int i_IndSupportResistance_short = 2131427450;

        public static int i_IndTRIX = 2131427451;

        public static int i_IndTickVolume = 2131427452;

        public static int i_IndTickVolume_short = 2131427453;

        public static int i_IndTironeMean = 2131427454;

        public static int i_IndTironeMean_short = 2131427455;

        public static int i_IndTironeMidpoint = 2131427456;

        public static int i_IndTironeMidpoint_short = 2131427457;

        public static int i_IndTrendAnalysisIndex = 2131427458;

        public static int i_IndTrendAnalysisIndex_short = 2131427459;

        public static int i_IndUltimateOscillator = 2131427460;

        public static int i_IndUltimateOscillator_short = 2131427461;

        public static int i_parameter_ADX_Length = 2131427462;

        public static int i_parameter_ADX_line = 2131427463;

        public static int i_parameter_ATR_line = 2131427464;

        public static int i_parameter_Acceleration_factor = 2131427465;

        public static int i_parameter_Average_length = 2131427466;

        public static int i_parameter_Average_line = 2131427467;

        public static int i_parameter_Border_Line = 2131427468;

        public static int i_parameter_CCI_Line = 2131427469;

        public static int i_parameter_Central_line = 2131427470;

        public static int i_parameter_Chinkou_span_line = 2131427471;

        public static int i_parameter_DIminus_line = 2131427472;

        public static int i_parameter_DIplus_line = 2131427473;

        public static int i_parameter_DXminus_line = 2131427474;

        public static int i_parameter_DXplus_line = 2131427475;

        public static int i_parameter_Decreasing_line = 2131427476;

        public static int i_parameter_Difference_length = 2131427477;

        public static int i_parameter_Down_arrow = 2131427478;

        public static int i_parameter_Down_shift = 2131427479;

        public static int i_parameter_Fast_line = 2131427480;

        public static int i_parameter_Increasing_line = 2131427481;

        public static int i_parameter_Jaw_line = 2131427482;

        public static int i_parameter_Kijun_sen_line = 2131427483;

        public static int i_parameter_Length = 2131427484;

        public static int i_parameter_Line = 2131427485;

        public static int i_parameter_Lips_line = 2131427486;

        public static int i_parameter_Long_average_length = 2131427487;

        public static int i_parameter_Long_average_line = 2131427488;

        public static int i_parameter_Lower_border = 2131427489;

        public static int i_parameter_Lower_line = 2131427490;

        public static int i_parameter_Period = 2131427491;

        public static int i_parameter_Price_type = 2131427492;

        public static int i_parameter_RSI_Line = 2131427493;

        public static int i_parameter_Resistance_line = 2131427494;

        public static int i_parameter_Senkou_span_a_line = 2131427495;

        public static int i_parameter_Senkou_span_b_line = 2131427496;

        public static int i_parameter_Short_average_length = 2131427497;

        public static int i_parameter_Short_average_line = 2131427498;

        public static int i_parameter_Slow_line = 2131427499;

        public static int i_parameter_Strength = 2131427500;

        public static int i_parameter_Support_line = 2131427501;

        public static int i_parameter_Teeth_line = 2131427502;

        public static int i_parameter_Tenkan_sen_line = 2131427503;

        public static int i_parameter_TironeMean_line1 = 2131427504;

        public static int i_parameter_TironeMean_line2 = 2131427505;

        public static int i_parameter_TironeMean_line3 = 2131427506;

        public static int i_parameter_TironeMean_line4 = 2131427507;

        public static int i_parameter_TironeMean_line5 = 2131427508;

        public static int i_parameter_TironeMid_line1 = 2131427509;

        public static int i_parameter_TironeMid_line2 = 2131427510;

        public static int i_parameter_TironeMid_line3 = 2131427511;

        public static int i_parameter_Up_and_down_shift = 2131427512;

        public static int i_parameter_Up_arrow = 2131427513;

        public static int i_parameter_Up_shift = 2131427514;

        public static int i_parameter_Upper_border = 2131427515;

        public static int i_parameter_Upper_line = 2131427516;

        public static int incorrect_login = 2131427517;

        public static int info = 2131427518;

        public static int isEnglish = 2131427519;

        public static int isLarge = 2131427520;

        public static int key_chart_is_show_open_position = 2131427521;

        public static int key_chart_scale = 2131427522;

        public static int key_chart_type = 2131427523;

        public static int key_current_instrument_id = 2131427524;

        public static int key_default_adx_param = 2131427525;

        public static int key_default_bollinger_param1 = 2131427526;

        public static int key_default_bollinger_param2 = 2131427527;

        public static int key_default_bollinger_param3 = 2131427528;

        public static int key_default_cci_param1 = 2131427529;

        public static int key_default_cci_param2 = 2131427530;

        public static int key_default_cci_param3 = 2131427531;

        public static int key_default_ema_param1 = 2131427532;

        public static int key_default_ma_param1 = 2131427533;

        public static int key_default_macd_param1 = 2131427534;

        public static int key_default_macd_param2 = 2131427535;

        public static int key_default_macd_param3 = 2131427536;

        public static int key_default_momentum_param1 = 2131427537;

        public static int key_default_psar_param1 = 2131427538;

        public static int key_default_roc_param1 = 2131427539;

        public static int key_default_rsi_param1 = 2131427540;

        public static int key_default_rsi_param2 = 2131427541;

        public static int key_default_rsi_param3 = 2131427542;

        public static int key_default_stochastic_param1 = 2131427543;

        public static int key_default_stochastic_param2 = 2131427544;

        public static int key_default_stochastic_param3 = 2131427545;

        public static int key_default_stochastic_param4 = 2131427546;

        public static int key_graph_objects_count = 2131427547;

        public static int key_guid = 2131427548;

        public static int key_host_name_main = 2131427549;

        public static int key_host_name_secondary = 2131427550;

        public static int key_indicators_count = 2131427551;

        public static int key_indicators_count_old = 2131427552;

        public static int key_indicators_float_param1 = 2131427553;

        public static int key_indicators_float_param2 = 2131427554;

        public static int key_indicators_int_param1 = 2131427555;

        public static int key_indicators_int_param2 = 2131427556;

        public static int key_indicators_int_param3 = 2131427557;

        public static int key_indicators_int_param4 = 2131427558;

        public static int key_indicators_line_color1 = 2131427559;

        public static int key_indicators_line_color2 = 2131427560;

        public static int key_indicators_type = 2131427561;

        public static int key_password = 2131427562;

        public static int key_port_number_main = 2131427563;

        public static int key_port_number_secondary = 2131427564;

        public static int key_profiles_count = 2131427565;

        public static int key_read_news_ids = 2131427566;

        public static int key_register_demo_account_country = 2131427567;

        public static int key_register_demo_account_email = 2131427568;

        public static int key_register_demo_account_is_competition = 2131427569;

        public static int key_register_demo_account_is_recall = 2131427570;

        public static int key_register_demo_account_login = 2131427571;

        public static int key_register_demo_account_name = 2131427572;

        public static int key_register_demo_account_password = 2131427573;

        public static int key_register_demo_account_phone = 2131427574;

        public static int key_register_demo_account_surname = 2131427575;

        public static int key_register_real_account_address = 2131427576;

        public static int key_register_real_account_bank_account_reciver = 2131427577;

        public static int key_register_real_account_bank_bik = 2131427578;

        public static int key_register_real_account_bank_fio_reciver = 2131427579;

        public static int key_register_real_account_bank_inn = 2131427580;

        public static int key_register_real_account_bank_kor_account = 2131427581;

        public static int key_register_real_account_bank_name = 2131427582;

        public static int key_register_real_account_bank_rasch_account = 2131427583;

        public static int key_register_real_account_beneficiary_account = 2131427584;

        public static int key_register_real_account_beneficiary_address = 2131427585;

        public static int key_register_real_account_beneficiary_bank_ABA = 2131427586;

        public static int key_register_real_account_beneficiary_bank_SWIFT = 2131427587;

        public static int key_register_real_account_beneficiary_bank_TRANSIT = 2131427588;

        public static int key_register_real_account_beneficiary_bank_bank_address = 2131427589;

        public static int key_register_real_account_beneficiary_bank_bank_name = 2131427590;

        public static int key_register_real_account_beneficiary_bank_correspondent_account = 2131427591;

        public static int key_register_real_account_beneficiary_name = 2131427592;

        public static int key_register_real_account_birthday = 2131427593;

        public static int key_register_real_account_city = 2131427594;

        public static int key_register_real_account_country = 2131427595;

        public static int key_register_real_account_email = 2131427596;

        public static int key_register_real_account_first_name = 2131427597;

        public static int key_register_real_account_flat = 2131427598;

        public static int key_register_real_account_index = 2131427599;

        public static int key_register_real_account_intermediary_ABA = 2131427600;

        public static int key_register_real_account_intermediary_SWIFT = 2131427601;

        public static int key_register_real_account_intermediary_TRANSIT = 2131427602;

        public static int key_register_real_account_intermediary_bank_address = 2131427603;

        public static int key_register_real_account_intermediary_bank_name = 2131427604;

        public static int key_register_real_account_is_Russian_citizen = 2131427605;

        public static int key_register_real_account_is_accept = 2131427606;

        public static int key_register_real_account_koshel_number_qiwi = 2131427607;

        public static int key_register_real_account_koshel_number_webmoney = 2131427608;

        public static int key_register_real_account_koshel_number_yandex = 2131427609;

        public static int key_register_real_account_last_name = 2131427610;

        public static int key_register_real_account_login = 2131427611;

        public static int key_register_real_account_otchestvo = 2131427612;

        public static int key_register_real_account_other_info = 2131427613;

        public static int key_register_real_account_passport_date_vidan = 2131427614;

        public static int key_register_real_account_passport_id = 2131427615;

        public static int key_register_real_account_passport_kem_vidan = 2131427616;

        public static int key_register_real_account_passport_number = 2131427617;

        public static int key_register_real_account_passport_series = 2131427618;

        public static int key_register_real_account_password_online = 2131427619;

        public static int key_register_real_account_password_online_repeat = 2131427620;

        public static int key_register_real_account_password_phone = 2131427621;

        public static int key_register_real_account_password_phone_repeat = 2131427622;

        public static int key_register_real_account_pay_method_combobox_count = 2131427623;

        public static int key_register_real_account_pay_method_combobox_key = 2131427624;

        public static int key_register_real_account_pay_method_combobox_value = 2131427625;

        public static int key_register_real_account_pay_method_edittext_count = 2131427626;

        public static int key_register_real_account_pay_method_edittext_key = 2131427627;

        public static int key_register_real_account_pay_method_edittext_value = 2131427628;

        public static int key_register_real_account_pay_method_id = 2131427629;

        public static int key_register_real_account_pay_type = 2131427630;

        public static int key_register_real_account_phone = 2131427631;

        public static int key_register_real_account_region = 2131427632;

        public static int key_register_real_account_state = 2131427633;

        public static int key_register_real_account_street_address = 2131427634;

        public static int key_register_real_account_webmoney_currency = 2131427635;

        public static int key_register_real_account_webmoney_number = 2131427636;

        public static int key_register_real_account_webmoney_type = 2131427637;

        public static int key_register_real_account_zip = 2131427638;

        public static int key_selected_instrument_id = 2131427639;

        public static int key_time_recive_new_price = 2131427640;

        public static int key_trade_signal = 2131427641;

        public static int key_type_access = 2131427642;

        public static int key_user_name = 2131427643;

        public static int l_about = 2131427644;

        public static int l_about_caption = 2131427645;

        public static int l_account_state_accontNumber = 2131427646;

        public static int l_account_state_add_money_or_rekv_descr = 2131427647;

        public static int l_account_state_amountForOpenPositions = 2131427648;

        public static int l_account_state_caption = 2131427649;

        public static int l_account_state_clientBalance = 2131427650;

        public static int l_account_state_closePositionBalance = 2131427651;

        public static int l_account_state_comission = 2131427652;

        public static int l_account_state_currentBalance = 2131427653;

        public static int l_account_state_dates = 2131427654;

        public static int l_account_state_dealer_bonus = 2131427655;

        public static int l_account_state_debt = 2131427656;

        public static int l_account_state_enteredAmount = 2131427657;

        public static int l_account_state_enteredAmountButton = 2131427658;

        public static int l_account_state_floatCurrentTakeOrLoss = 2131427659;

        public static int l_account_state_holdAmount = 2131427660;

        public static int l_account_state_repayment = 2131427661;

        public static int l_account_state_self_funds = 2131427662;

        public static int l_account_state_takeOrLossAmount = 2131427663;

        public static int l_account_state_takeOrLossAmount_percent = 2131427664;

        public static int l_account_state_writeOffAmount = 2131427665;

        public static int l_account_state_writeOffAmountButton = 2131427666;

        public static int l_account_state_writeOffOvernightAmount = 2131427667;

        public static int l_add_deposit_dlg_caption = 2131427668;

        public static int l_add_deposit_dlg_ccl = 2131427669;

        public static int l_add_deposit_dlg_cnf = 2131427670;

        public static int l_add_deposit_dlg_header = 2131427671;

        public static int l_add_deposit_to_qiwi_html = 2131427672;

        public static int l_add_deposit_to_yandex_money_html = 2131427673;

        public static int l_button_goto_graph = 2131427674;

        public static int l_change_delay_order_activate_by_price = 2131427675;

        public static int l_change_delay_order_active = 2131427676;

        public static int l_change_delay_order_caption = 2131427677;

        public static int l_change_delay_order_groupid = 2131427678;

        public static int l_change_delay_order_instrumentid = 2131427679;

        public static int l_change_delay_order_limit = 2131427680;

        public static int l_change_delay_order_openprice = 2131427681;

        public static int l_change_delay_order_ordernum = 2131427682;

        public static int l_change_delay_order_period_action = 2131427683;

        public static int l_change_delay_order_period_date = 2131427684;

        public static int l_change_delay_order_period_time = 2131427685;

        public static int l_change_delay_order_stop = 2131427686;

        public static int l_change_delay_order_stop_limit_trailing = 2131427687;

        public static int l_change_delay_order_trailing = 2131427688;

        public static int l_change_market_order_activate_by_price = 2131427689;

        public static int l_change_market_order_caption = 2131427690;

        public static int l_change_market_order_groupid = 2131427691;

        public static int l_change_market_order_instrumentid = 2131427692;

        public static int l_change_market_order_limit = 2131427693;

        public static int l_change_market_order_openprice = 2131427694;

        public static int l_change_market_order_ordernum = 2131427695;

        public static int l_change_market_order_period_action = 2131427696;

        public static int l_change_market_order_period_date = 2131427697;

        public static int l_change_market_order_period_time = 2131427698;

        public static int l_change_market_order_stop = 2131427699;

        public static int l_change_market_order_stop_limit_active = 2131427700;

        public static int l_change_market_order_stop_limit_trailing = 2131427701;

        public static int l_chart_header_4hours = 2131427702;

        public static int l_chart_header_ADX = 2131427703;

        public static int l_chart_header_Bollinger = 2131427704;

        public static int l_chart_header_CCI = 2131427705;

        public static int l_chart_header_EMA = 2131427706;

        public static int l_chart_header_Fractal = 2131427707;

        public static int l_chart_header_MA = 2131427708;

        public static int l_chart_header_MACD = 2131427709;

        public static int l_chart_header_Momentum = 2131427710;

        public static int l_chart_header_ROC = 2131427711;

        public static int l_chart_header_RSI = 2131427712;

        public static int l_chart_header_SAR = 2131427713;

        public static int l_chart_header_Stochastic = 2131427714;

        public static int l_chart_header_day = 2131427715;

        public static int l_chart_header_hour = 2131427716;

        public static int l_chart_header_min = 2131427717;

        public static int l_chart_header_month = 2131427718;

        public static int l_chart_header_tick = 2131427719;

        public static int l_chart_header_week = 2131427720;

        public static int l_chart_period_name_D1 = 2131427721;

        public static int l_chart_period_name_H1 = 2131427722;

        public static int l_chart_period_name_H4 = 2131427723;

        public static int l_chart_period_name_M0 = 2131427724;

        public static int l_chart_period_name_M1 = 2131427725;

        public static int l_chart_period_name_M15 = 2131427726;

        public static int l_chart_period_name_M30 = 2131427727;

        public static int l_chart_period_name_M5 = 2131427728;

        public static int l_chart_period_name_MN1 = 2131427729;

        public static int l_chart_period_name_W1 = 2131427730;

        public static int l_chart_settings_caption = 2131427731;

        public static int l_chart_settings_instrument = 2131427732;

        public static int l_chart_settings_scale = 2131427733;

        public static int l_chart_settings_show_open_position = 2131427734;

        public static int l_chart_settings_type_chart = 2131427735;

        public static int l_chat_cancel = 2131427736;

        public static int l_chat_caption = 2131427737;

        public static int l_chat_enter = 2131427738;

        public static int l_chat_name_registration_caption = 2131427739;

        public static int l_chat_name_registration_name = 2131427740;

        public static int l_chat_name_registration_register = 2131427741;

        public static int l_chat_private = 2131427742;

        public static int l_chat_recipient = 2131427743;

        public static int l_chat_rooms_caption = 2131427744;

        public static int l_chat_rooms_description = 2131427745;

        public static int l_chat_send = 2131427746;

        public static int l_chat_user_list_caption = 2131427747;

        public static int l_close_position_buy = 2131427748;

        public static int l_close_position_close = 2131427749;

        public static int l_close_position_closed = 2131427750;

        public static int l_close_position_closedby = 2131427751;

        public static int l_close_position_details_caption = 2131427752;

        public static int l_close_position_details_close = 2131427753;

        public static int l_close_position_details_closedby = 2131427754;

        public static int l_close_position_details_dateclose = 2131427755;

        public static int l_close_position_details_dateopen = 2131427756;

        public static int l_close_position_details_open = 2131427757;

        public static int l_close_position_details_overnight = 2131427758;

        public static int l_close_position_details_positionno = 2131427759;

        public static int l_close_position_details_profit = 2131427760;

        public static int l_close_position_details_profit_pips = 2131427761;

        public static int l_close_position_detailsbtn = 2131427762;

        public static int l_close_position_open = 2131427763;

        public static int l_close_position_opened = 2131427764;

        public static int l_close_position_overnight = 2131427765;

        public static int l_close_position_pips = 2131427766;

        public static int l_close_position_positionno = 2131427767;

        public static int l_close_position_reason = 2131427768;

        public static int l_close_position_reason_long_asking = 2131427769;

        public static int l_close_position_reason_long_gtc = 2131427770;

        public static int l_close_position_reason_long_limit = 2131427771;

        public static int l_close_position_reason_long_stop = 2131427772;

        public static int l_close_position_reason_short_asking = 2131427773;

        public static int l_close_position_reason_short_gtc = 2131427774;

        public static int l_close_position_reason_short_limit = 2131427775;

        public static int l_close_position_reason_short_margin = 2131427776;

        public static int l_close_position_reason_short_stop = 2131427777;

        public static int l_close_position_sell = 2131427778;

        public static int l_close_position_takeorloss = 2131427779;

        public static int l_close_position_total = 2131427780;

        public static int l_close_position_volume = 2131427781;

        public static int l_close_positions_caption = 2131427782;

        public static int l_close_positions_no_data = 2131427783;

        public static int l_common_position_avgprice = 2131427784;

        public static int l_common_position_buy = 2131427785;

        public static int l_common_position_caption = 2131427786;

        public static int l_common_position_commonstoplimit = 2131427787;

        public static int l_common_position_currentprice = 2131427788;

        public static int l_common_position_limit = 2131427789;

        public static int l_common_position_max = 2131427790;

        public static int l_common_position_maxlossammount = 2131427791;

        public static int l_common_position_maxtakeammount = 2131427792;

        public static int l_common_position_no_data = 2131427793;

        public static int l_common_position_sell = 2131427794;

        public static int l_common_position_stop = 2131427795;

        public static int l_common_position_takeloss = 2131427796;

        public static int l_common_position_takelossclose = 2131427797;

        public static int l_common_position_takelosscommon = 2131427798;

        public static int l_common_position_takelossopen = 2131427799;

        public static int l_common_position_total = 2131427800;

        public static int l_common_position_volume = 2131427801;

        public static int l_contact_support_caption = 2131427802;

        public static int l_contact_support_description = 2131427803;

        public static int l_contact_support_email_subject = 2131427804;

        public static int l_contact_support_send_button = 2131427805;

        public static int l_contest_caption = 2131427806;

        public static int l_dates_picker_caption = 2131427807;

        public static int l_dates_picker_current = 2131427808;

        public static int l_dates_picker_currentdate = 2131427809;

        public static int l_dates_picker_enddate = 2131427810;

        public static int l_dates_picker_startdate = 2131427811;

        public static int l_dates_picker_validation_dlg = 2131427812;

        public static int l_deal_caption = 2131427813;

        public static int l_deal_delayed_buy = 2131427814;

        public static int l_deal_delayed_caption = 2131427815;

        public static int l_deal_delayed_order_price = 2131427816;

        public static int l_deal_delayed_sell = 2131427817;

        public static int l_deal_instrument = 2131427818;

        public static int l_deal_market_buy = 2131427819;

        public static int l_deal_market_caption = 2131427820;

        public static int l_deal_market_sell = 2131427821;

        public static int l_deal_new_price_button_accept = 2131427822;

        public static int l_deal_new_price_button_cancel = 2131427823;

        public static int l_deal_new_price_caption = 2131427824;

        public static int l_deal_new_price_label1 = 2131427825;

        public static int l_deal_new_price_label2 = 2131427826;

        public static int l_deal_new_price_label3 = 2131427827;

        public static int l_deal_new_price_label4 = 2131427828;

        public static int l_deal_query_price = 2131427829;

        public static int l_deal_settings_activate_by_price = 2131427830;

        public static int l_deal_settings_order_caption = 2131427831;

        public static int l_deal_settings_order_group_number = 2131427832;

        public static int l_deal_settings_order_is_active = 2131427833;

        public static int l_deal_settings_order_open_only = 2131427834;

        public static int l_deal_settings_order_param_caption = 2131427835;

        public static int l_deal_settings_order_period_action = 2131427836;

        public static int l_deal_settings_order_period_date = 2131427837;

        public static int l_deal_settings_order_period_time = 2131427838;

        public static int l_deal_settings_order_trailing = 2131427839;

        public static int l_deal_settings_stop_limit_active = 2131427840;

        public static int l_deal_settings_stop_limit_caption = 2131427841;

        public static int l_deal_settings_stop_limit_trailing = 2131427842;

        public static int l_deal_stop_limit = 2131427843;

        public static int l_deal_volume = 2131427844;

        public static int l_delay_order_activationprice = 2131427845;

        public static int l_delay_order_changebtn = 2131427846;

        public static int l_delay_order_createdate = 2131427847;

        public static int l_delay_order_currentprice = 2131427848;

        public static int l_delay_order_deletebtn = 2131427849;

        public static int l_delay_order_expiredate = 2131427850;

        public static int l_delay_order_groupnumber = 2131427851;

        public static int l_delay_order_limit = 2131427852;

        public static int l_delay_order_morebtn = 2131427853;

        public static int l_delay_order_openprice = 2131427854;

        public static int l_delay_order_ordernumber = 2131427855;

        public static int l_delay_order_status = 2131427856;

        public static int l_delay_order_stop = 2131427857;

        public static int l_delay_order_volume = 2131427858;

        public static int l_delay_orders_caption = 2131427859;

        public static int l_delay_orders_no_data = 2131427860;

        public static int l_fire_signals_message_caption = 2131427861;

        public static int l_graph_object_add_caption = 2131427862;

        public static int l_graph_object_delete_caption = 2131427863;

        public static int l_graph_object_delete_label = 2131427864;

        public static int l_graph_object_not_added = 2131427865;

        public static int l_graph_object_select_caption = 2131427866;

        public static int l_history_order_acceptdate = 2131427867;

        public static int l_history_order_createdate = 2131427868;

        public static int l_history_order_details_acceptdate = 2131427869;

        public static int l_history_order_details_caption = 2131427870;

        public static int l_history_order_details_createdate = 2131427871;

        public static int l_history_order_details_expiredate = 2131427872;

        public static int l_history_order_details_groupnumber = 2131427873;

        public static int l_history_order_details_limit = 2131427874;

        public static int l_history_order_details_marketprice = 2131427875;

        public static int l_history_order_details_ordernumber = 2131427876;

        public static int l_history_order_details_positionnumber = 2131427877;

        public static int l_history_order_details_price = 2131427878;

        public static int l_history_order_details_pricebuy = 2131427879;

        public static int l_history_order_details_pricesell = 2131427880;

        public static int l_history_order_details_reason = 2131427881;

        public static int l_history_order_details_status = 2131427882;

        public static int l_history_order_details_stop = 2131427883;

        public static int l_history_order_details_traiderprice = 2131427884;

        public static int l_history_order_details_trailing = 2131427885;

        public static int l_history_order_details_type = 2131427886;

        public static int l_history_order_detailsbtn = 2131427887;

        public static int l_history_order_expiredate = 2131427888;

        public static int l_history_order_groupnumber = 2131427889;

        public static int l_history_order_limit = 2131427890;

        public static int l_history_order_marketprice = 2131427891;

        public static int l_history_order_ordernumber = 2131427892;

        public static int l_history_order_positionnumber = 2131427893;

        public static int l_history_order_price = 2131427894;

        public static int l_history_order_pricebuy = 2131427895;

        public static int l_history_order_pricesell = 2131427896;

        public static int l_history_order_reason = 2131427897;

        public static int l_history_order_status = 2131427898;

        public static int l_history_order_status0 = 2131427899;

        public static int l_history_order_status1 = 2131427900;

        public static int l_history_order_status10 = 2131427901;

        public static int l_history_order_status11 = 2131427902;

        public static int l_history_order_status12 = 2131427903;

        public static int l_history_order_status13 = 2131427904;

        public static int l_history_order_status14 = 2131427905;

        public static int l_history_order_status15 = 2131427906;

        public static int l_history_order_status17 = 2131427907;

        public static int l_history_order_status19 = 2131427908;

        public static int l_history_order_status2 = 2131427909;

        public static int l_history_order_status20 = 2131427910;

        public static int l_history_order_status21 = 2131427911;

        public static int l_history_order_status22 = 2131427912;

        public static int l_history_order_status3 = 2131427913;

        public static int l_history_order_status4 = 2131427914;

        public static int l_history_order_stop = 2131427915;

        public static int l_history_order_traiderprice = 2131427916;

        public static int l_history_order_trailing = 2131427917;

        public static int l_history_order_trailing_price = 2131427918;

        public static int l_history_order_trailing_price_and_stop = 2131427919;

        public static int l_history_order_trailing_stop = 2131427920;

        public static int l_history_order_type = 2131427921;

        public static int l_history_order_type0 = 2131427922;

        public static int l_history_order_type1 = 2131427923;

        public static int l_history_order_type10 = 2131427924;

        public static int l_history_order_type11 = 2131427925;

        public static int l_history_order_type2 = 2131427926;

        public static int l_history_order_type20 = 2131427927;

        public static int l_history_order_type21 = 2131427928;

        public static int l_history_order_type3 = 2131427929;

        public static int l_history_order_type4 = 2131427930;

        public static int l_history_order_type5 = 2131427931;

        public static int l_history_order_volume = 2131427932;

        public static int l_history_orders_caption = 2131427933;

        public static int l_history_orders_no_data = 2131427934;

        public static int l_indicator_add_button = 2131427935;

        public static int l_indicator_add_caption = 2131427936;

        public static int l_indicator_delete_button = 2131427937;

        public static int l_indicator_parametr_button = 2131427938;

        public static int l_indicator_select_caption = 2131427939;

        public static int l_indicators_not_added = 2131427940;

        public static int l_login_access = 2131427941;

        public static int l_login_caption = 2131427942;

        public static int l_login_disconnect = 2131427943;

        public static int l_login_enter = 2131427944;

        public static int l_login_password = 2131427945;

        public static int l_login_register_demo_account = 2131427946;

        public static int l_login_register_trade_account = 2131427947;

        public static int l_login_user_name = 2131427948;

        public static int l_menu_caption = 2131427949;

        public static int l_news_button = 2131427950;

        public static int l_news_header_caption = 2131427951;

        public static int l_news_header_detailsbtn = 2131427952;

        public static int l_open_order_details_activationprice = 2131427953;

        public static int l_open_order_details_caption = 2131427954;

        public static int l_open_order_details_current = 2131427955;

        public static int l_open_order_details_expiredate = 2131427956;

        public static int l_open_order_details_groupnumber = 2131427957;

        public static int l_open_order_details_limit = 2131427958;

        public static int l_open_order_details_open = 2131427959;

        public static int l_open_order_details_orderumber = 2131427960;

        public static int l_open_order_details_setdate = 2131427961;

        public static int l_open_order_details_status = 2131427962;

        public static int l_open_order_details_stop = 2131427963;

        public static int l_open_position_buy = 2131427964;

        public static int l_open_position_changebtn = 2131427965;

        public static int l_open_position_closebtn = 2131427966;

        public static int l_open_position_closeby = 2131427967;

        public static int l_open_position_date = 2131427968;

        public static int l_open_position_description_reason_asking = 2131427969;

        public static int l_open_position_description_reason_gtc = 2131427970;

        public static int l_open_position_details_caption = 2131427971;

        public static int l_open_position_details_current = 2131427972;

        public static int l_open_position_details_date = 2131427973;

        public static int l_open_position_details_expiration_date = 2131427974;

        public static int l_open_position_details_group = 2131427975;

        public static int l_open_position_details_open = 2131427976;

        public static int l_open_position_details_openedby = 2131427977;

        public static int l_open_position_details_overnight = 2131427978;

        public static int l_open_position_details_positionno = 2131427979;

        public static int l_open_position_details_proffit = 2131427980;

        public static int l_open_position_details_profit = 2131427981;

        public static int l_open_position_details_profit_pips = 2131427982;

        public static int l_open_position_details_stop = 2131427983;

        public static int l_open_position_detailsbtn = 2131427984;

        public static int l_open_position_limit = 2131427985;

        public static int l_open_position_openedby = 2131427986;

        public static int l_open_position_openprice = 2131427987;

        public static int l_open_position_overnight = 2131427988;

        public static int l_open_position_points = 2131427989;

        public static int l_open_position_positionno = 2131427990;

        public static int l_open_position_sell = 2131427991;

        public static int l_open_position_stop = 2131427992;

        public static int l_open_position_takeorloss = 2131427993;

        public static int l_open_position_time = 2131427994;

        public static int l_open_position_total = 2131427995;

        public static int l_open_position_volume = 2131427996;

        public static int l_open_positions_caption = 2131427997;

        public static int l_open_positions_no_data = 2131427998;

        public static int l_opening_order_status_accepted = 2131427999;

        public static int l_opening_order_status_disabled = 2131428000;

        public static int l_partnership_caption = 2131428001;

        public static int l_partnership_description_text_demo = 2131428002;

        public static int l_partnership_description_text_real = 2131428003;

        public static int l_partnership_share_button_demo = 2131428004;

        public static int l_partnership_share_button_real = 2131428005;

        public static int l_partnership_share_demo_text = 2131428006;

        public static int l_price_signal_caption = 2131428007;

        public static int l_price_signal_current_price = 2131428008;

        public static int l_price_signal_instrument = 2131428009;

        public static int l_price_signal_open_window = 2131428010;

        public static int l_price_signal_price = 2131428011;

        public static int l_profile_add_button = 2131428012;

        public static int l_profile_add_caption = 2131428013;

        public static int l_profile_add_indicator_button = 2131428014;

        public static int l_profile_caption = 2131428015;

        public static int l_profile_edit_confirm_exit_button_exit = 2131428016;

        public static int l_profile_edit_confirm_exit_caption = 2131428017;

        public static int l_profile_edit_confirm_exit_text = 2131428018;

        public static int l_profile_name = 2131428019;

        public static int l_profile_suffix = 2131428020;

        public static int l_profiles_not_added = 2131428021;

        public static int l_promo_code_create_button = 2131428022;

        public static int l_promo_code_create_caption = 2131428023;

        public static int l_promo_code_create_description_text = 2131428024;

        public static int l_promo_code_list_caption = 2131428025;

        public static int l_quotes_buy = 2131428026;

        public static int l_quotes_caption = 2131428027;

        public static int l_quotes_sell = 2131428028;

        public static int l_quotes_settings_caption = 2131428029;

        public static int l_reg_demo_account_caption = 2131428030;

        public static int l_reg_demo_account_competition = 2131428031;

        public static int l_reg_demo_account_country = 2131428032;

        public static int l_reg_demo_account_country_hint = 2131428033;

        public static int l_reg_demo_account_email = 2131428034;

        public static int l_reg_demo_account_email_hint = 2131428035;

        public static int l_reg_demo_account_login = 2131428036;

        public static int l_reg_demo_account_login_hint = 2131428037;

        public static int l_reg_demo_account_name = 2131428038;

        public static int l_reg_demo_account_name_hint = 2131428039;

        public static int l_reg_demo_account_password = 2131428040;

        public static int l_reg_demo_account_password_confirm = 2131428041;

        public static int l_reg_demo_account_password_confirm_hint = 2131428042;

        public static int l_reg_demo_account_password_hint = 2131428043;

        public static int l_reg_demo_account_phone = 2131428044;

        public static int l_reg_demo_account_phone_hint = 2131428045;

        public static int l_reg_demo_account_recall = 2131428046;

        public static int l_reg_demo_account_surname = 2131428047;

        public static int l_reg_demo_account_surname_hint = 2131428048;

        public static int l_reg_demo_account_transmit = 2131428049;

        public static int l_reg_real_account_address = 2131428050;

        public static int l_reg_real_account_address_hint = 2131428051;

        public static int l_reg_real_account_agreement_address = 2131428052;

        public static int l_reg_real_account_bank_ABA_beneficiary_bank = 2131428053;

        public static int l_reg_real_account_bank_ABA_intermediary = 2131428054;

        public static int l_reg_real_account_bank_SWIFT_beneficiary_bank = 2131428055;

        public static int l_reg_real_account_bank_SWIFT_intermediary = 2131428056;

        public static int l_reg_real_account_bank_TRANSIT_beneficiary_bank = 2131428057;

        public static int l_reg_real_account_bank_TRANSIT_intermediary = 2131428058;

        public static int l_reg_real_account_bank_account_beneficiary = 2131428059;

        public static int l_reg_real_account_bank_account_reciver = 2131428060;

        public static int l_reg_real_account_bank_address_beneficiary = 2131428061;

        public static int l_reg_real_account_bank_address_beneficiary_bank = 2131428062;

        public static int l_reg_real_account_bank_address_intermediary = 2131428063;

        public static int l_reg_real_account_bank_bik = 2131428064;

        public static int l_reg_real_account_bank_correspondent_account_beneficiary_bank = 2131428065;

        public static int l_reg_real_account_bank_fio_reciver = 2131428066;

        public static int l_reg_real_account_bank_inn = 2131428067;

        public static int l_reg_real_account_bank_kor_account = 2131428068;

        public static int l_reg_real_account_bank_name = 2131428069;

        public static int l_reg_real_account_bank_name_beneficiary = 2131428070;

        public static int l_reg_real_account_bank_name_beneficiary_bank = 2131428071;

        public static int l_reg_real_account_bank_name_intermediary = 2131428072;

        public static int l_reg_real_account_bank_rasch_account = 2131428073;

        public static int l_reg_real_account_birthday = 2131428074;

        public static int l_reg_real_account_birthday_hint = 2131428075;

        public static int l_reg_real_account_caption = 2131428076;

        public static int l_reg_real_account_city = 2131428077;

        public static int l_reg_real_account_city_hint = 2131428078;

        public static int l_reg_real_account_contact_info = 2131428079;

        public static int l_reg_real_account_country = 2131428080;

        public static int l_reg_real_account_description_accept = 2131428081;

        public static int l_reg_real_account_email = 2131428082;

        public static int l_reg_real_account_email_hint = 2131428083;

        public static int l_reg_real_account_first_name = 2131428084;

        public static int l_reg_real_account_first_name_hint = 2131428085;

        public static int l_reg_real_account_flat = 2131428086;

        public static int l_reg_real_account_flat_hint = 2131428087;

        public static int l_reg_real_account_index = 2131428088;

        public static int l_reg_real_account_index_hint = 2131428089;

        public static int l_reg_real_account_info = 2131428090;

        public static int l_reg_real_account_is_Russian_citizen = 2131428091;

        public static int l_reg_real_account_last_name = 2131428092;

        public static int l_reg_real_account_last_name_hint = 2131428093;

        public static int l_reg_real_account_login = 2131428094;

        public static int l_reg_real_account_login_hint = 2131428095;

        public static int l_reg_real_account_method_bank_description_beneficiary = 2131428096;

        public static int l_reg_real_account_method_bank_description_beneficiary_bank = 2131428097;

        public static int l_reg_real_account_method_bank_description_intermediary_bank = 2131428098;

        public static int l_reg_real_account_method_pay = 2131428099;

        public static int l_reg_real_account_method_pay_description = 2131428100;

        public static int l_reg_real_account_otchestvo = 2131428101;

        public static int l_reg_real_account_otchestvo_hint = 2131428102;

        public static int l_reg_real_account_other = 2131428103;

        public static int l_reg_real_account_passport_date_vidan = 2131428104;

        public static int l_reg_real_account_passport_date_vidan_hint = 2131428105;

        public static int l_reg_real_account_passport_id = 2131428106;

        public static int l_reg_real_account_passport_id_hint = 2131428107;

        public static int l_reg_real_account_passport_kem_vidan = 2131428108;

        public static int l_reg_real_account_passport_number = 2131428109;

        public static int l_reg_real_account_passport_number_hint = 2131428110;

        public static int l_reg_real_account_passport_series = 2131428111;

        public static int l_reg_real_account_passport_series_hint = 2131428112;

        public static int l_reg_real_account_password_online = 2131428113;

        public static int l_reg_real_account_password_online_confirm = 2131428114;

        public static int l_reg_real_account_password_online_hint = 2131428115;

        public static int l_reg_real_account_password_online_repeat_hint = 2131428116;

        public static int l_reg_real_account_password_phone = 2131428117;

        public static int l_reg_real_account_password_phone_confirm = 2131428118;

        public static int l_reg_real_account_password_phone_hint = 2131428119;

        public static int l_reg_real_account_password_phone_repeat_hint = 2131428120;

        public static int l_reg_real_account_personal_info = 2131428121;

        public static int l_reg_real_account_phone = 2131428122;

        public static int l_reg_real_account_phone_hint = 2131428123;

        public static int l_reg_real_account_qiwi_number = 2131428124;

        public static int l_reg_real_account_region = 2131428125;

        public static int l_reg_real_account_region_hint = 2131428126;

        public static int l_reg_real_account_state = 2131428127;

        public static int l_reg_real_account_state_hint = 2131428128;

        public static int l_reg_real_account_street_address = 2131428129;

        public static int l_reg_real_account_street_address_hint = 2131428130;

        public static int l_reg_real_account_transmit = 2131428131;

        public static int l_reg_real_account_web_money_number = 2131428132;

        public static int l_reg_real_account_webmoney_currency = 2131428133;

        public static int l_reg_real_account_webmoney_number = 2131428134;

        public static int l_reg_real_account_yandex_money_number = 2131428135;

        public static int l_reg_real_account_zip = 2131428136;

        public static int l_reg_real_account_zip_hint = 2131428137;

        public static int l_select_country_hint = 2131428138;

        public static int l_select_method_enrolment_caption = 2131428139;

        public static int l_select_method_enrolment_text_accept = 2131428140;

        public static int l_select_method_enrolment_text_select_method = 2131428141;

        public static int l_signal_add_button = 2131428142;

        public static int l_signal_caption = 2131428143;

        public static int l_signal_price = 2131428144;

        public static int l_signal_table_delete = 2131428145;

        public static int l_signal_table_when_price = 2131428146;

        public static int l_signal_table_window = 2131428147;

        public static int l_signal_trade = 2131428148;

        public static int l_signals_button = 2131428149;

        public static int l_soc_net_facebook = 2131428150;

        public static int l_soc_net_select = 2131428151;

        public static int l_soc_net_twitter = 2131428152;

        public static int l_soc_net_vk = 2131428153;

        public static int l_support_caption = 2131428154;

        public static int l_trade_signals_by_close_position_by_limit = 2131428155;

        public static int l_trade_signals_by_close_position_by_order = 2131428156;

        public static int l_trade_signals_by_close_position_by_stop = 2131428157;

        public static int l_trade_signals_by_close_position_caption = 2131428158;

        public static int l_trade_signals_by_close_position_limit_goto = 2131428159;

        public static int l_trade_signals_by_close_position_order_goto = 2131428160;

        public static int l_trade_signals_by_close_position_stop_goto = 2131428161;

        public static int l_trade_signals_by_open_position_caption = 2131428162;

        public static int l_trade_signals_by_open_position_goto = 2131428163;

        public static int l_trade_signals_by_open_position_order = 2131428164;

        public static int l_trade_signals_caption = 2131428165;

        public static int l_withdraw_deposit_dlg_caption = 2131428166;

        public static int l_withdraw_deposit_dlg_ccl = 2131428167;

        public static int l_withdraw_deposit_dlg_cnf = 2131428168;

        public static int l_withdraw_deposit_dlg_footer_demo = 2131428169;

        public static int l_withdraw_deposit_dlg_footer_real = 2131428170;

        public static int l_withdraw_deposit_dlg_header_demo = 2131428171;

        public static int l_withdraw_deposit_dlg_header_real_comisson_absent = 2131428172;

        public static int l_withdraw_deposit_dlg_header_real_comisson_present = 2131428173;

        public static int l_withdraw_deposit_dlg_send_text = 2131428174;

        public static int l_withdraw_deposit_dlg_withdraw_text = 2131428175;

        public static int l_withdraw_error_recive_comission = 2131428176;

        public static int login_support = 2131428177;

        public static int long_dash_string = 2131428178;

        public static int lower_line_string = 2131428179;

        public static int m_add_deposit_dlg_cnf_response = 2131428180;

        public static int m_add_deposit_dlg_cnf_response_error_no_connection = 2131428181;

        public static int m_add_deposit_dlg_cnf_response_error_not_allow = 2131428182;

        public static int m_add_deposit_dlg_cnf_response_error_not_allow_competition = 2131428183;

        public static int m_add_deposit_rekvizit_wait = 2131428184;

        public static int m_add_deposit_response_contest_ok = 2131428185;

        public static int m_add_deposit_response_demo_ok = 2131428186;

        public static int m_change_delay_order_answer_nearmarket = 2131428187;

        public static int m_change_delay_order_answer_success = 2131428188;

        public static int m_change_market_order_dlg_answer_caption = 2131428189;

        public static int m_change_market_order_dlg_answer_changepartly = 2131428190;

        public static int m_change_market_sl_order_answer_nearmarket = 2131428191;

        public static int m_change_market_sl_order_answer_partialchanged = 2131428192;

        public static int m_change_market_sl_order_answer_success = 2131428193;

        public static int m_delayed_deal_done = 2131428194;

        public static int m_delayed_deal_punkts = 2131428195;

        public static int m_delayed_deal_trailing = 2131428196;

        public static int m_graph_dlg_change_order_header = 2131428197;

        public static int m_graph_dlg_change_order_label = 2131428198;

        public static int m_graph_dlg_delete_order_header = 2131428199;

        public static int m_graph_dlg_delete_order_label = 2131428200;

        public static int m_indicators_not_allowed_add_external3 = 2131428201;

        public static int m_indicators_not_allowed_add_external4 = 2131428202;

        public static int m_indicators_not_allowed_add_fractal = 2131428203;

        public static int m_indicators_not_allowed_add_internal = 2131428204;

        public static int m_limit = 2131428205;

        public static int m_list_loading = 2131428206;

        public static int m_market_deal_done = 2131428207;

        public static int m_open_orders_dlg_delorder_header = 2131428208;

        public static int m_open_orders_dlg_delorder_text = 2131428209;

        public static int m_open_position_dlg_change_limit_header = 2131428210;

        public static int m_open_position_dlg_change_stop_header = 2131428211;

        public static int m_open_position_dlg_closepos_header = 2131428212;

        public static int m_open_position_dlg_closepos_label = 2131428213;

        public static int m_open_position_dlg_delete_limit_header = 2131428214;

        public static int m_open_position_dlg_delete_stop_header = 2131428215;

        public static int m_open_price = 2131428216;

        public static int m_order = 2131428217;

        public static int m_order_answer_accept = 2131428218;

        public static int m_order_answer_bought = 2131428219;

        public static int m_order_answer_caption = 2131428220;

        public static int m_order_answer_deal_done = 2131428221;

        public static int m_order_answer_error = 2131428222;

        public static int m_order_answer_market_close = 2131428223;

        public static int m_order_answer_nearmarket = 2131428224;

        public static int m_order_answer_not_enough_money = 2131428225;

        public static int m_order_answer_price_too_close_market = 2131428226;

        public static int m_order_answer_sold = 2131428227;

        public static int m_order_answer_success_cancel_caption = 2131428228;

        public static int m_order_answer_success_canceled = 2131428229;

        public static int m_order_answer_time_expire = 2131428230;

        public static int m_order_answer_unknown = 2131428231;

        public static int m_order_answer_wrong_active = 2131428232;

        public static int m_order_answer_wrong_deal_id = 2131428233;

        public static int m_order_answer_wrong_num_account = 2131428234;

        public static int m_order_buy = 2131428235;

        public static int m_order_market_wait_message = 2131428236;

        public static int m_order_query_quotes_caption = 2131428237;

        public static int m_order_query_quotes_present_active = 2131428238;

        public static int m_order_query_quotes_send = 2131428239;

        public static int m_order_query_quotes_time_left = 2131428240;

        public static int m_order_query_quotes_time_out = 2131428241;

        public static int m_order_sell = 2131428242;

        public static int m_order_za = 2131428243;

        public static int m_position = 2131428244;

        public static int m_price_signals_exec = 2131428245;

        public static int m_reg_account_error = 2131428246;

        public static int m_reg_account_not_fill = 2131428247;

        public static int m_reg_account_password_mismatch = 2131428248;

        public static int m_reg_account_success = 2131428249;

        public static int m_reg_real_account_accept_agreement = 2131428250;

        public static int m_reg_real_account_password_mismatch = 2131428251;

        public static int m_stop = 2131428252;

        public static int m_trade_signals_exec = 2131428253;

        public static int m_validatedraft_dlg_response_error0 = 2131428254;

        public static int m_validatedraft_dlg_response_error1 = 2131428255;

        public static int m_validatedraft_dlg_response_error2 = 2131428256;

        public static int m_validatedraft_dlg_response_error3_4 = 2131428257;

        public static int m_validatedraft_dlg_response_error5 = 2131428258;

        public static int m_validatedraft_dlg_response_error6 = 2131428259;

        public static int m_wait = 2131428260;

        public static int m_withdraw_deposit_dlg_cnf_response_error1 = 2131428261;

        public static int m_withdraw_deposit_dlg_cnf_response_error2 = 2131428262;

        public static int m_withdraw_deposit_dlg_cnf_response_error3 = 2131428263;

        public static int m_withdraw_deposit_dlg_cnf_response_error5 = 2131428264;

        public static int m_withdraw_deposit_dlg_cnf_response_error6 = 2131428265;

        public static int m_withdraw_deposit_dlg_cnf_response_ok = 2131428266;

        public static int m_withdraw_deposit_dlg_response_contest_ok = 2131428267;

        public static int m_withdraw_deposit_dlg_response_demo_ok = 2131428268;

        public static int m_withdraw_deposit_info_ok = 2131428269;

        public static int menu = 2131428270;

        public static int menu_about = 2131428271;

        public static int menu_account_state = 2131428272;

        public static int menu_ai_helper = 2131428273;

        public static int menu_chart = 2131428274;

        public static int menu_chat = 2131428275;

        public static int menu_close_position = 2131428276;

        public static int menu_common_position = 2131428277;

        public static int menu_contest = 2131428278;

        public static int menu_deal = 2131428279;

        public static int menu_exit = 2131428280;

        public static int menu_history = 2131428281;

        public static int menu_more = 2131428282;

        public static int menu_news = 2131428283;

        public static int menu_open_orders = 2131428284;

        public static int menu_open_position = 2131428285;

        public static int menu_partnership = 2131428286;

        public static int menu_quotes = 2131428287;

        public static int menu_signal = 2131428288;

        public static int menu_support = 2131428289;

        public static int mid_line_string = 2131428290;

        public static int need_wait_for_previos_query = 2131428291;

        public static int no = 2131428292;

        public static int not_connected = 2131428293;

        public static int ok = 2131428294;

        public static int p_reg_demo_account_competition_no = 2131428295;

        public static int p_reg_demo_account_competition_yes = 2131428296;

        public static int packet_recived = 2131428297;

        public static int pick_colour = 2131428298;

        public static int point_string = 2131428299;

        public static int price_signal_close_by_limit = 2131428300;

        public static int price_signal_close_by_order = 2131428301;

        public static int price_signal_close_by_stop = 2131428302;

        public static int price_signal_exec_above = 2131428303;

        public static int price_signal_exec_below = 2131428304;

        public static int price_signal_open_by_order = 2131428305;

        public static int price_string = 2131428306;

        public static int quotes_not_present = 2131428307;

        public static int retry_login = 2131428308;

        public static int russian_default_country_name = 2131428309;

        public static int save = 2131428310;

        public static int select = 2131428311;

        public static int short_dash_string = 2131428312;

        public static int show_price_for_horisontal_line_string = 2131428313;

        public static int side_line_string = 2131428314;

        public static int side_name_buy = 2131428315;

        public static int side_name_buy2 = 2131428316;

        public static int side_name_sell = 2131428317;

        public static int side_name_sell2 = 2131428318;

        public static int soc_net_authorization_error = 2131428319;

        public static int soc_net_error_share = 2131428320;

        public static int soc_net_success_share = 2131428321;

        public static int soc_net_url_descr_share = 2131428322;

        public static int soc_net_url_share = 2131428323;

        public static int solid_string = 2131428324;

        public static int submit = 2131428325;

        public static int success = 2131428326;

        public static int tab_AccountState = 2131428327;

        public static int tab_Chat = 2131428328;

        public static int tab_ClosePositionsTable = 2131428329;

        public static int tab_CommonPositionsTable = 2131428330;

        public static int tab_DealContainer = 2131428331;

        public static int tab_GraphActivity = 2131428332;

        public static int tab_HistoryOrdersTable = 2131428333;

        public static int tab_NewsHeadersTable = 2131428334;

        public static int tab_OpenOrdersTable = 2131428335;

        public static int tab_OpenPositionsTable = 2131428336;

        public static int tab_QuotesTable = 2131428337;

        public static int tab_Signals = 2131428338;

        public static int tab_WebViewActivity = 2131428339;

        public static int thickness_string = 2131428340;

        public static int title_activity_indicator_parameters = 2131428341;

        public static int too_large_packet = 2131428342;

        public static int too_small_packet = 2131428343;

        public static int twitter_consumer_key = 2131428344;

        public static int twitter_consumer_key_my = 2131428345;

        public static int twitter_consumer_secret = 2131428346;

        public static int twitter_consumer_secret_my = 2131428347;

        public static int upper_line_string = 2131428348;

        public static int url_address = 2131428349;

        public static int value_out_of_range = 2131428350;

        public static int vkontakte_app_id = 2131428351;

        public static int vkontakte_app_id_my = 2131428352;

        public static int wait_dealer = 2131428353;

        public static int wait_server = 2131428354;

        public static int xml_add_deposit = 2131428355;

        public static int xml_add_deposit_en = 2131428356;

        public static int xml_country_list = 2131428357;

        public static int xml_country_list_en = 2131428358;

        public static int xml_requisite_list = 2131428359;

        public static int xml_requisite_list_en = 2131428360;

        public static int yes = 2131428361;

        public static int you_are_banned = 2131428362;
    }

    public static final class style {
        private style() {}

        public static int ButtonStyle = 2131492864;

        public static int EditStyle = 2131492865;

        public static int FontMediumBoldWhite = 2131492866;

        public static int FontMediumBoldWhite1 = 2131492867;

        public static int FontNormal = 2131492868;

        public static int FontNormal1 = 2131492869;

        public static int FontSmall = 2131492870;

        public static int FontSmall1 = 2131492871;

        public static int FontTableDetailInfoValue = 2131492872;

        public static int FontTableDetailInfoValue1 = 2131492873;

        public static int TableInstrumentStyle = 2131492874;

        public static int TableNameStyle = 2131492875;

        public static int TableSideStyle = 2131492876;

        public static int TableValueStyle = 2131492877;

        public static int TextViewStyle = 2131492878;

        public static int Theme_MobileForex = 2131492879;

        public static int Theme_Popup = 2131492880;

        public static int Theme_SemiTransparent = 2131492881;

        public static int Theme_littleTransparent = 2131492882;

        public static int captionStyle = 2131492883;

        public static int spinnerItemStyle = 2131492884;

        public static int spinnerStyle = 2131492885;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ComboBox = { 2130837504 };

        public static int ComboBox_listArray = 0;
    }
}
