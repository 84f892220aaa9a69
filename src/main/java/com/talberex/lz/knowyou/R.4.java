package com.talberex.lz.knowyou;

public final class R {

	public static final class string {
		public static final int file = 2131296301;
		public static final int finish = 2131296764;
		public static final int focus_on = 2131296706;
		public static final int food = 2131296734;
		public static final int foodmenu = 2131296750;
		public static final int forgot_password = 2131296649;
		public static final int forward = 2131296286;
		public static final int fragmentdynamic = 2131296660;
		public static final int fragmentmessage = 2131296659;
		public static final int fragmentrecommend = 2131296658;
		public static final int fragmentusercenter = 2131296661;
		public static final int friends = 2131296709;
		public static final int from_the_album = 2131296705;
		public static final int get_failed_please_check = 2131296416;
		public static final int get_verification_code = 2131296651;
		public static final int gift = 2131296716;
		public static final int gold = 2131296717;
		public static final int gold12 = 2131296719;
		public static final int gold20 = 2131296720;
		public static final int goldbalance = 2131296723;
		public static final int goldno = 2131296718;
		public static final int gopayfor = 2131296733;
		public static final int gorup_not_found = 2131296512;
		public static final int group_chat = 2131296334;
		public static final int group_id = 2131296516;
		public static final int group_is_blocked = 2131296432;
		public static final int group_name = 2131296344;
		public static final int group_not_existed = 2131296520;
		public static final int group_of_shielding = 2131296433;
		public static final int group_search_failed = 2131296521;
		public static final int hang_up = 2131296365;
		public static final int hanging_up = 2131296528;
		public static final int haschecked = 2131296699;
		public static final int hasnotchecked = 2131296700;
		public static final int have_connected_with = 2131296484;
		public static final int have_you_removed = 2131296456;
		public static final int height = 2131296669;
		public static final int hello_world = 2131296646;
		public static final int house = 2131296736;
		public static final int housetype = 2131296742;
		public static final int i_friends = 2131296774;
		public static final int i_strike_up_a_conversation = 2131296772;
		public static final int idcard = 2131296746;
		public static final int idcheck = 2131296687;
		public static final int illegal_user_name = 2131296529;
		public static final int immediately = 2131296725;
		public static final int income = 2131296682;
		public static final int input_new_nick_hint = 2131296518;
		public static final int interesting = 2131296729;
		public static final int interestingbarupdate = 2131296730;
		public static final int invalidSD = 2131296765;
		public static final int is_down_please_wait = 2131296373;
		public static final int is_modify_the_group_name = 2131296422;
		public static final int is_quit_the_group_chat = 2131296419;
		public static final int join_public_group = 2131296514;
		public static final int knowme = 2131296724;
		public static final int leavemessage = 2131296657;
		public static final int list_is_for = 2131296452;
		public static final int load_failed = 2131296761;
		public static final int local = 2131296707;
		public static final int location_message = 2131296295;
		public static final int location_prefix = 2131296297;
		public static final int location_recv = 2131296294;
		public static final int login = 2131296357;
		public static final int login_failure_failed = 2131296453;
		public static final int logout = 2131296314;
		public static final int logout_hint = 2131296315;
		public static final int man = 2131296685;
		public static final int marriage = 2131296677;
		public static final int married = 2131296703;
		public static final int memberprivilege = 2131296712;
		public static final int memberprompt = 2131296731;
		public static final int move_out_backlist = 2131296517;
		public static final int move_up_to_cancel = 2131296271;
		public static final int mute = 2131296363;// 静音
		public static final int my5s = 2131296695;
		public static final int myaccount = 2131296689;
		public static final int myact = 2131296694;
		public static final int mydowry = 2131296690;
		public static final int myface = 2131296693;
		public static final int myphoto = 2131296692;
		public static final int mytrends = 2131296691;
		public static final int network_anomalies = 2131296473;
		public static final int network_isnot_available = 2131296310;
		public static final int network_unavailable = 2131296284;
		public static final int newchat = 2131296368;
		public static final int newnotify = 2131296323;
		public static final int nickname = 2131296532;
		public static final int nickname_description = 2131296522;
		public static final int no_more_messages = 2131296513;
		public static final int no_photo = 2131296771;
		public static final int not_add_myself = 2131296376;
		public static final int not_connect_to_server = 2131296396;
		public static final int not_delete_myself = 2131296437;
		public static final int not_download = 2131296372;
		public static final int notify = 2131296322;// 消息提示
		public static final int notismember = 2131296714;
		public static final int notmarriage = 2131296702;
		public static final int now_refresh_list = 2131296331;
		public static final int ok = 2131296289;
		public static final int only_choose_num = 2131296763;
		public static final int openmember = 2131296713;
		public static final int password = 2131296359;
		public static final int payfornum = 2131296732;
		public static final int paygold12 = 2131296721;
		public static final int paygold20 = 2131296722;
		public static final int people = 2131296417;
		public static final int photo = 2131296766;
		public static final int picture = 2131296299;
		public static final int please_check = 2131296383;
		public static final int please_enter_the_birthday = 2131296664;
		public static final int please_enter_the_nickname = 2131296663;
		public static final int please_enter_the_password = 2131296648;// 请输入密码
		public static final int please_enter_the_phone_number = 2131296647;// 请输入手机号码
		public static final int please_enter_the_recommended_code = 2131296654;
		public static final int please_enter_the_verification_code = 2131296652;
		public static final int please_set_the_current = 2131296450;
		public static final int pleasefillfin = 2131296741;
		public static final int preview = 2131296768;
		public static final int problemback = 2131296697;
		public static final int profession = 2131296672;
		public static final int promises = 2131296744;
		public static final int prompt = 2131296291;// 提示
		public static final int propertycheck = 2131296688;
		public static final int push_nick = 2131296339;
		public static final int realname = 2131296666;
		public static final int realname1 = 2131296667;
		public static final int receive_the_passthrough = 2131296455;
		public static final int recoding_fail = 2131296311;
		public static final int recommend = 2131296698;
		public static final int recommended = 2131296708;
		public static final int recording_video = 2131296296;
		public static final int refreshing_group_list = 2131296525;
		public static final int register = 2131296360;
		public static final int register_now = 2131296650;
		public static final int registration_failed_without_permission = 2131296475;
		public static final int relay_call = 2131296502;
		public static final int release_to_cancel = 2131296272;
		public static final int remove_group_of = 2131296431;
		public static final int replace = 2131296727;
		public static final int resend = 2131296281;// 重发
		public static final int robot_chat = 2131296530;
		public static final int save = 2131296259;
		public static final int save_new_nickname = 2131296333;
		public static final int sd_card_does_not_exist = 2131296397;
		public static final int search = 2131296336;
		public static final int search_header = 2131296309;
		public static final int search_new = 2131296506;
		public static final int search_pubic_group = 2131296519;
		public static final int searching = 2131296527;
		public static final int seeprivilege = 2131296715;
		public static final int select_contacts = 2131296312;
		public static final int send_fail = 2131296273;// 发送失败
		public static final int send_failure_please = 2131296405;
		public static final int send_successful = 2131296379;
		public static final int send_the_request_is = 2131296443;
		public static final int sendflawer = 2131296749;
		public static final int session = 2131296328;
		public static final int set = 2131296321;
		public static final int setting = 2131296330;
		public static final int setting_nickname = 2131296537;
		public static final int shake = 2131296324;
		public static final int shopping = 2131296735;
		public static final int single = 2131296701;
		public static final int special = 2131296683;
		public static final int speciallike = 2131296684;
		public static final int speciallylike = 2131296751;
		public static final int ssdk_alipay = 2131296636;
		public static final int ssdk_alipay_client_inavailable = 2131296588;
		public static final int ssdk_baidutieba = 2131296633;
		public static final int ssdk_baidutieba_client_inavailable = 2131296586;
		public static final int ssdk_bluetooth = 2131296623;
		public static final int ssdk_douban = 2131296604;
		public static final int ssdk_dropbox = 2131296614;
		public static final int ssdk_email = 2131296599;
		public static final int ssdk_evernote = 2131296606;
		public static final int ssdk_facebook = 2131296595;
		public static final int ssdk_facebookmessenger = 2131296632;
		public static final int ssdk_flickr = 2131296612;
		public static final int ssdk_foursquare = 2131296609;
		public static final int ssdk_google_plus_client_inavailable = 2131296577;
		public static final int ssdk_googleplus = 2131296608;
		public static final int ssdk_instagram = 2131296616;
		public static final int ssdk_instagram_client_inavailable = 2131296580;
		public static final int ssdk_instapager_email_or_password_incorrect = 2131296631;
		public static final int ssdk_instapager_login_html = 2131296556;
		public static final int ssdk_instapaper = 2131296626;
		public static final int ssdk_instapaper_email = 2131296627;
		public static final int ssdk_instapaper_login = 2131296629;
		public static final int ssdk_instapaper_logining = 2131296630;
		public static final int ssdk_instapaper_pwd = 2131296628;
		public static final int ssdk_kaixin = 2131296598;
		public static final int ssdk_kakaostory = 2131296621;
		public static final int ssdk_kakaostory_client_inavailable = 2131296584;
		public static final int ssdk_kakaotalk = 2131296620;
		public static final int ssdk_kakaotalk_client_inavailable = 2131296583;
		public static final int ssdk_laiwang = 2131296634;
		public static final int ssdk_laiwang_client_inavailable = 2131296587;
		public static final int ssdk_laiwangmoments = 2131296635;
		public static final int ssdk_line = 2131296622;
		public static final int ssdk_line_client_inavailable = 2131296582;
		public static final int ssdk_linkedin = 2131296607;
		public static final int ssdk_mingdao = 2131296619;
		public static final int ssdk_mingdao_share_content = 2131296640;
		public static final int ssdk_neteasemicroblog = 2131296603;
		public static final int ssdk_oks_cancel = 2131296557;
		public static final int ssdk_oks_finish = 2131296558;
		public static final int ssdk_oks_list_friends = 2131296566;
		public static final int ssdk_oks_multi_share = 2131296562;
		public static final int ssdk_oks_pull_to_refresh = 2131296568;
		public static final int ssdk_oks_refreshing = 2131296570;
		public static final int ssdk_oks_release_to_refresh = 2131296569;
		public static final int ssdk_oks_select_a_friend = 2131296572;
		public static final int ssdk_oks_select_one_plat_at_least = 2131296565;
		public static final int ssdk_oks_shake2share = 2131296571;
		public static final int ssdk_oks_share = 2131296561;
		public static final int ssdk_oks_share_canceled = 2131296564;
		public static final int ssdk_oks_share_completed = 2131296563;
		public static final int ssdk_oks_share_failed = 2131296567;
		public static final int ssdk_oks_share_to = 2131296560;
		public static final int ssdk_oks_sharing = 2131296559;
		public static final int ssdk_pinterest = 2131296611;
		public static final int ssdk_pinterest_client_inavailable = 2131296579;
		public static final int ssdk_pocket = 2131296625;
		public static final int ssdk_qq = 2131296610;
		public static final int ssdk_qq_client_inavailable = 2131296578;
		public static final int ssdk_qzone = 2131296591;
		public static final int ssdk_renren = 2131296597;
		public static final int ssdk_share_to_baidutieba = 2131296637;
		public static final int ssdk_share_to_mingdao = 2131296641;
		public static final int ssdk_share_to_qq = 2131296639;
		public static final int ssdk_share_to_qzone = 2131296638;
		public static final int ssdk_share_to_qzone_default = 2131296642;
		public static final int ssdk_shortmessage = 2131296600;
		public static final int ssdk_sinaweibo = 2131296589;
		public static final int ssdk_sohumicroblog = 2131296601;
		public static final int ssdk_sohusuishenkan = 2131296602;
		public static final int ssdk_tencentweibo = 2131296590;
		public static final int ssdk_tumblr = 2131296613;
		public static final int ssdk_twitter = 2131296596;
		public static final int ssdk_use_login_button = 2131296643;
		public static final int ssdk_vkontakte = 2131296615;
		public static final int ssdk_website = 2131296574;
		public static final int ssdk_wechat = 2131296592;
		public static final int ssdk_wechat_client_inavailable = 2131296576;
		public static final int ssdk_wechatfavorite = 2131296594;
		public static final int ssdk_wechatmoments = 2131296593;
		public static final int ssdk_weibo_oauth_regiseter = 2131296573;
		public static final int ssdk_weibo_upload_content = 2131296575;
		public static final int ssdk_whatsapp = 2131296624;
		public static final int ssdk_whatsapp_client_inavailable = 2131296585;
		public static final int ssdk_yixin = 2131296617;
		public static final int ssdk_yixin_client_inavailable = 2131296581;
		public static final int ssdk_yixinmoments = 2131296618;
		public static final int ssdk_youdao = 2131296605;
		public static final int sure_to_empty_this = 2131296434;
		public static final int taking_pictures = 2131296704;
		public static final int taste = 2131296748;
		public static final int tb_munion_tip_download_prefix = 2131296776;
		public static final int temporary_does_not = 2131296446;
		public static final int text_ack_msg = 2131296256;// 已读提示
		public static final int text_delivered_msg = 2131296257;// 投递提示
		public static final int the_current_group = 2131296409;
		public static final int the_current_network = 2131296458;
		public static final int the_idea_of_the_moment = 2131296760;
		public static final int the_next_step = 2131296655;
		public static final int title_user_profile = 2131296531;
		public static final int toast_nick_not_isnull = 2131296540;
		public static final int toast_no_support = 2131296536;
		public static final int toast_updatenick_fail = 2131296545;
		public static final int toast_updatenick_success = 2131296544;
		public static final int toast_updatephoto_fail = 2131296547;
		public static final int toast_updatephoto_success = 2131296546;
		public static final int umeng_common_action_cancel = 2131296781;

		public static final int umeng_common_action_continue = 2131296780;

		public static final int umeng_common_action_info_exist = 2131296777;

		public static final int umeng_common_action_pause = 2131296779;

		public static final int umeng_common_download_failed = 2131296787;

		public static final int umeng_common_download_finish = 2131296788;

		public static final int umeng_common_download_notification_prefix = 2131296782;

		public static final int umeng_common_icon = 2131296791;

		public static final int umeng_common_info_interrupt = 2131296778;

		public static final int umeng_common_network_break_alert = 2131296786;

		public static final int umeng_common_patch_finish = 2131296789;

		public static final int umeng_common_pause_notification_prefix = 2131296783;

		public static final int umeng_common_silent_download_finish = 2131296790;

		public static final int umeng_common_start_download_notification = 2131296784;

		public static final int umeng_common_start_patch_notification = 2131296785;

		public static final int unable_to_connect = 2131296367;
		public static final int unable_to_get_loaction = 2131296395;
		public static final int unfinished = 2131296769;
		public static final int update_black_list = 2131296551;
		public static final int update_black_list_failed = 2131296554;
		public static final int update_contact_list = 2131296550;
		public static final int update_contact_list_failed = 2131296553;
		public static final int update_groups = 2131296552;
		public static final int update_groups_failed = 2131296555;
		public static final int user_card = 2131296270;
		public static final int user_name = 2131296358;
		public static final int video = 2131296300;
		public static final int viewpager_indicator = 2131296775;
		public static final int voice = 2131296298;
		public static final int voice_call = 2131296304;
		public static final int voice_prefix = 2131296303;
		public static final int wdbirthday = 2131296676;
		public static final int wdheight = 2131296670;
		public static final int wdmarriage = 2131296678;
		public static final int wdnickname = 2131296668;
		public static final int wdprofession = 2131296673;
		public static final int wedding = 2131296710;
		public static final int weddingwedding = 2131296711;
		public static final int weight = 2131296671;
		public static final int withdrawals = 2131296726;
		public static final int woman = 2131296686;
		public static final int writemorelike = 2131296753;
		public static final int writespeciallylike = 2131296752;
		public static final int xlistview_footer_hint_normal = 2131296758;
		public static final int xlistview_footer_hint_ready = 2131296759;
		public static final int xlistview_header_hint_loading = 2131296756;
		public static final int xlistview_header_hint_normal = 2131296754;
		public static final int xlistview_header_hint_ready = 2131296755;
		public static final int xlistview_header_last_time = 2131296757;// 上次更新时间
		public static final int yangshengqi = 2131296326;
		public static final int you_are_group = 2131296408;
		public static final int zbarid = 2131296739;
		public static final int zbarpersonname = 2131296740;
	}

	public static final class style {
		public static final int AlertDialogStyle = 2131361823;

		public static final int Anim_style = 2131361802;
		public static final int Anim_style2 = 2131361803;
		public static final int AnimBottom = 2131361798;
		public static final int AnimFade = 2131361796;
		public static final int AnimFade2 = 2131361797;
		public static final int AnimHead = 2131361801;
		public static final int AnimTop = 2131361799;
		public static final int AnimTop2 = 2131361800;
		public static final int AppBaseTheme = 2131361818;

		public static final int AppTheme = 2131361792;

		// 自定义ActionSheetDialog Style
		public static final int ActionSheetDialogStyle = 2131361824;
		public static final int ActionSheetDialogAnimation = 2131361825;

		public static final int Bianthemestyle = 2131361826;
		public static final int CustomCheckboxTheme = 2131361827;
		public static final int bottom_line_edit_text_style = 2131361812;
		public static final int bd_wallet_custom_dialog_theme = 2131361835;
		public static final int chat_content_date_style = 2131361793;
		public static final int chat_text_date_style = 2131361795;
		public static final int chat_text_name_style = 2131361794;
		public static final int bd_wallet_plugin_update_progressbar = 2131361839;
		public static final int dialogshow = 2131361822;
		public static final int MyAlertDialog = 2131361807;
		public static final int MyDialogStyle = 2131361806;
		public static final int MyDialogStyleBottom = 2131361808;
		public static final int MyDialogStyleTop = 2131361809;
		public static final int nornal_style = 2131361805;
		public static final int rb_style = 2131361819;

		public static final int PopupAnimation = 2131361820;

		public static final int PopupAnimation1 = 2131361821;

		public static final int ProgressDialog = 2131361832;
		public static final int ProgressHUD = 2131361828;
		public static final int button_popwindow_anim_style = 2131361830;
		public static final int dialog_loading = 2131361829;
		public static final int EbpayActivityAnim = 2131361813;
		public static final int EbpayActivityAnim2 = 2131361814;
		public static final int EbpayPromptDialog = 2131361836;
		public static final int EbpayThemeActivit = 2131361838;
		public static final int EbpayThemeActivitTranslucent = 2131361816;
		public static final int EbpayThemeActivityBase = 2131361815;
		public static final int EbpayThemeActivityWelcome = 2131361817;
		public static final int EditCommonStyle = 2131361837;

		public static final int horizontal_slide = 2131361804;

		public static final int bd_wallet_title_bar_title = 2131361834;
		public static final int mProgress_circle = 2131361833;
		public static final int HeadScale = 2131361810;
		public static final int devide_line_eee = 2131361811;
		public static final int toastdialog = 2131361831;

	}

	public static final class styleable {
		/**
		 * Extend Chat Menu Attributes
		 * 
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseChatExtendMenu_numColumns
		 */
		public static final int[] EaseChatExtendMenu = { 2130771985 };

		/**
		 * Position in the {@link #EaseChatExtendMenu} array. Value is: 0.
		 */
		public static final int EaseChatExtendMenu_numColumns = 0;

		/**
		 * Message List Attributes
		 * 
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseChatMessageList_msgListMyBubbleBackground
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseChatMessageList_msgListOtherBubbleBackground
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseChatMessageList_msgListShowUserAvatar
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseChatMessageList_msgListShowUserNick
		 */
		public static final int[] EaseChatMessageList = { 2130771968, 2130771969,
				2130771970, 2130771971 };

		/**
		 * Position in the {@link #EaseChatMessageList} array. Value is: 0.
		 */
		public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;

		/**
		 * Position in the {@link #EaseChatMessageList} array. Value is: 1.
		 */
		public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;

		/**
		 * Position in the {@link #EaseChatMessageList} array. Value is: 2.
		 */
		public static final int EaseChatMessageList_msgListShowUserAvatar = 2;

		/**
		 * Position in the {@link #EaseChatMessageList} array. Value is: 3.
		 */
		public static final int EaseChatMessageList_msgListShowUserNick = 3;

		/**
		 * List Attributes
		 * 
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseContactList_ctsListPrimaryTextColor
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseContactList_ctsListPrimaryTextSize
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseContactList_ctsListShowSiderBar
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseContactList_ctsListInitialLetterBg
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseContactList_ctsListInitialLetterColor
		 */
		public static final int[] EaseContactList = { 2130771978, 2130771979,
				2130771980, 2130771981, 2130771982 };

		/**
		 * Position in the {@link #EaseContactList} array. Value is: 3.
		 */
		public static final int EaseContactList_ctsListInitialLetterBg = 3;

		/**
		 * Position in the {@link #EaseContactList} array. Value is: 4.
		 */
		public static final int EaseContactList_ctsListInitialLetterColor = 4;

		/**
		 * Position in the {@link #EaseContactList} array. Value is: 0.
		 */
		public static final int EaseContactList_ctsListPrimaryTextColor = 0;

		/**
		 * Position in the {@link #EaseContactList} array. Value is: 1.
		 */
		public static final int EaseContactList_ctsListPrimaryTextSize = 1;

		/**
		 * Position in the {@link #EaseContactList} array. Value is: 2.
		 */
		public static final int EaseContactList_ctsListShowSiderBar = 2;

		/**
		 * Conversation list Attributes
		 * 
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseConversationList_cvsListPrimaryTextColor
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseConversationList_cvsListSecondaryTextColor
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseConversationList_cvsListTimeTextColor
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseConversationList_cvsListPrimaryTextSize
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseConversationList_cvsListSecondaryTextSize
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseConversationList_cvsListTimeTextSize
		 */
		public static final int[] EaseConversationList = { 2130771972, 2130771973,
				2130771974, 2130771975, 2130771976,
				2130771977 };

		/**
		 * Position in the {@link #EaseConversationList} array. Value is:
		 * 0.
		 */
		public static final int EaseConversationList_cvsListPrimaryTextColor = 0;

		/**
		 * Position in the {@link #EaseConversationList} array. Value is:
		 * 3.
		 */
		public static final int EaseConversationList_cvsListPrimaryTextSize = 3;

		/**
		 * Position in the {@link #EaseConversationList} array. Value is:
		 * 1.
		 */
		public static final int EaseConversationList_cvsListSecondaryTextColor = 1;

		/**
		 * Position in the {@link #EaseConversationList} array. Value is:
		 * 4.
		 */
		public static final int EaseConversationList_cvsListSecondaryTextSize = 4;

		/**
		 * Position in the {@link #EaseConversationList} array. Value is:
		 * 2.
		 */
		public static final int EaseConversationList_cvsListTimeTextColor = 2;

		/**
		 * Position in the {@link #EaseConversationList} array. Value is:
		 * 5.
		 */
		public static final int EaseConversationList_cvsListTimeTextSize = 5;

		/**
		 * Emojicon Menu Attributes
		 * 
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseEmojiconMenu_bigEmojiconRows
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseEmojiconMenu_emojiconColumns
		 */
		public static final int[] EaseEmojiconMenu = { 2130771983, 2130771984 };

		/**
		 * Position in the {@link #EaseEmojiconMenu} array. Value is: 0.
		 */
		public static final int EaseEmojiconMenu_bigEmojiconRows = 0;

		/**
		 * Position in the {@link #EaseEmojiconMenu} array. Value is: 1.
		 */
		public static final int EaseEmojiconMenu_emojiconColumns = 1;

		/**
		 * Switch Button Attributes
		 * 
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseSwitchButton_switchCloseImage
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseSwitchButton_switchOpenImage
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseSwitchButton_switchStatus
		 */
		public static final int[] EaseSwitchButton = { 2130771990, 2130771991, 2130771992 };

		/**
		 * Position in the {@link #EaseSwitchButton} array. Value is: 1.
		 */
		public static final int EaseSwitchButton_switchCloseImage = 1;

		/**
		 * Position in the {@link #EaseSwitchButton} array. Value is: 0.
		 */
		public static final int EaseSwitchButton_switchOpenImage = 0;

		/**
		 * Position in the {@link #EaseSwitchButton} array. Value is: 2.
		 */
		public static final int EaseSwitchButton_switchStatus = 2;

		/**
		 * Title Bar Attributes
		 * 
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseTitleBar_titleBarTitle
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseTitleBar_titleBarLeftImage
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseTitleBar_titleBarRightImage
		 * @attr ref
		 *       com.talberex.lz.knowyou.R.styleable#EaseTitleBar_titleBarBackground
		 */
		public static final int[] EaseTitleBar = { 2130771986, 2130771987, 2130771988,
				2130771989 };

		/**
		 * Position in the {@link #EaseTitleBar} array. Value is: 3.
		 */
		public static final int EaseTitleBar_titleBarBackground = 3;

		/**
		 * Position in the {@link #EaseTitleBar} array. Value is: 1.
		 */
		public static final int EaseTitleBar_titleBarLeftImage = 1;

		/**
		 * Position in the {@link #EaseTitleBar} array. Value is: 2.
		 */
		public static final int EaseTitleBar_titleBarRightImage = 2;

		/**
		 * Position in the {@link #EaseTitleBar} array. Value is: 0.
		 */
		public static final int EaseTitleBar_titleBarTitle = 0;

		public static final int[] roundedimageview = { 2130771993, 2130771994, 2130771995 };

		public static final int roundedimageview_border_inside_color = 1;

		public static final int roundedimageview_border_outside_color = 2;

		public static final int roundedimageview_border_thickness = 0;

		public static final int[] slideswitch = { 2130771996, 2130771997, 2130771998 };

		public static final int slideswitch_isOpen = 1;

		public static final int slideswitch_shape = 2;

		public static final int slideswitch_themeColor = 0;
	}
}
