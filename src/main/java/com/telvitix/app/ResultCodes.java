/*
 * Defines numeric codes as public static int fields in blocks by hundreds from 100 to 1312, plus a
 * block at 9000, and each value equals the number in its name. The named fields at the end alias
 * chosen codes for particular screens and actions, so callers pass a readable name instead of a
 * raw number. Each alias copies the CODE_ value once, when the class initializes. No field is
 * final, so an alias does not follow a CODE_ field that is reassigned later.
 */
package com.telvitix.app;

/**
 * 返回码
 */
public class ResultCodes {
	/**
	 * Codes 9000 to 9005; REGISTER_PAGE at the end takes 9001 from this block.
	 */
	public static int CODE_9000 = 9000;
	public static int CODE_9001 = 9001;
	public static int CODE_9002 = 9002;
	public static int CODE_9003 = 9003;
	public static int CODE_9004 = 9004;
	public static int CODE_9005 = 9005;

	/**
	 * Codes 100 to 105; of these, only 104 gets a name below, COMPANY_SEARCH.
	 */
	public static int CODE_100 = 100;
	public static int CODE_101 = 101;
	public static int CODE_102 = 102;
	public static int CODE_103 = 103;
	public static int CODE_104 = 104;
	public static int CODE_105 = 105;

	/**
	 * Codes 200 to 213; the car source names below use 200, 209 and 210.
	 */
	public static int CODE_200 = 200;
	public static int CODE_202 = 202;
	public static int CODE_203 = 203;
	public static int CODE_204 = 204;
	public static int CODE_205 = 205;
	public static int CODE_206 = 206;
	public static int CODE_207 = 207;
	public static int CODE_208 = 208;
	public static int CODE_209 = 209;
	public static int CODE_210 = 210;
	public static int CODE_211 = 211;
	public static int CODE_212 = 212;
	public static int CODE_213 = 213;

	/**
	 * Codes 300 to 317; the car seeking names below use 300, 303, 304, 306, 307, 310, 311 and 312.
	 */
	public static int CODE_300 = 300;
	public static int CODE_302 = 302;
	public static int CODE_303 = 303;
	public static int CODE_304 = 304;
	public static int CODE_305 = 305;
	public static int CODE_306 = 306;
	public static int CODE_307 = 307;
	public static int CODE_308 = 308;
	public static int CODE_309 = 309;
	public static int CODE_310 = 310;
	public static int CODE_311 = 311;
	public static int CODE_312 = 312;
	public static int CODE_313 = 313;
	public static int CODE_314 = 314;
	public static int CODE_315 = 315;
	public static int CODE_316 = 316;
	public static int CODE_317 = 317;

	/**
	 * Codes 400 to 404; every one of them has a logistics name below, one for one in order.
	 */
	public static int CODE_400 = 400;
	public static int CODE_401 = 401;
	public static int CODE_402 = 402;
	public static int CODE_403 = 403;
	public static int CODE_404 = 404;

	/**
	 * Codes 500 to 511; the quote names below use 500, 502, 504 and 509.
	 */
	public static int CODE_500 = 500;
	public static int CODE_502 = 502;
	public static int CODE_503 = 503;
	public static int CODE_504 = 504;
	public static int CODE_505 = 505;
	public static int CODE_506 = 506;
	public static int CODE_507 = 507;
	public static int CODE_508 = 508;
	public static int CODE_509 = 509;
	public static int CODE_510 = 510;
	public static int CODE_511 = 511;

	/**
	 * The 600, 700, 800, 900, 1000 and 1200 blocks get no named alias in this class.
	 */
	public static int CODE_600 = 600;
	public static int CODE_601 = 601;
	public static int CODE_602 = 602;
	public static int CODE_603 = 603;
	public static int CODE_604 = 604;
	public static int CODE_605 = 605;

	public static int CODE_700 = 700;
	public static int CODE_701 = 701;
	public static int CODE_702 = 702;
	public static int CODE_703 = 703;
	public static int CODE_704 = 704;
	public static int CODE_705 = 705;

	public static int CODE_800 = 800;

	public static int CODE_900 = 900;
	public static int CODE_901 = 901;
	public static int CODE_902 = 902;
	public static int CODE_903 = 903;
	public static int CODE_904 = 904;
	public static int CODE_905 = 905;
	public static int CODE_906 = 906;
	public static int CODE_907 = 907;
	public static int CODE_908 = 908;
	public static int CODE_909 = 909;
	public static int CODE_910 = 910;
	public static int CODE_911 = 911;
	public static int CODE_912 = 912;
	public static int CODE_913 = 913;

	public static int CODE_1000 = 1000;
	public static int CODE_1001 = 1001;
	public static int CODE_1002 = 1002;
	public static int CODE_1003 = 1003;
	public static int CODE_1004 = 1004;
	public static int CODE_1005 = 1005;

	/**
	 * Codes 1100 to 1107; HOME_BANNER through HOME_LOAN map in order onto 1100 to 1105.
	 */
	public static int CODE_1100 = 1100;
	public static int CODE_1101 = 1101;
	public static int CODE_1102 = 1102;
	public static int CODE_1103 = 1103;
	public static int CODE_1104 = 1104;
	public static int CODE_1105 = 1105;
	public static int CODE_1106 = 1106;
	public static int CODE_1107 = 1107;

	public static int CODE_1200 = 1200;
	public static int CODE_1201 = 1201;
	public static int CODE_1202 = 1202;
	public static int CODE_1203 = 1203;
	public static int CODE_1204 = 1204;
	public static int CODE_1205 = 1205;
	public static int CODE_1206 = 1206;

	/**
	 * Codes 1300 to 1312; the shop names below use 1300, 1301, 1304 and 1307 to 1312.
	 */
	public static int CODE_1300 = 1300;
	public static int CODE_1301 = 1301;
	public static int CODE_1302 = 1302;
	public static int CODE_1303 = 1303;
	public static int CODE_1304 = 1304;
	public static int CODE_1305 = 1305;
	public static int CODE_1306 = 1306;
	public static int CODE_1307 = 1307;
	public static int CODE_1308 = 1308;
	public static int CODE_1309 = 1309;
	public static int CODE_1310 = 1310;
	public static int CODE_1311= 1311;
	public static int CODE_1312 = 1312;

	/**
	 * Named bury-point ids for submitBury and ApiRequests.addUserAction. Each takes a code of the
	 * group its screen belongs to.
	 */
	// 搜索
	public static int COMPANY_SEARCH = CODE_104;
	// 车源
	public static int PUBLISH_CAR_SOURCE = CODE_200;
	/**
	 * Like every alias, it holds the number itself: BROWSE_LIST_CLICK is 209 and
	 * EVALUATE_LIST_CLICK is 210.
	 */
	public static int BROWSE_LIST_CLICK = CODE_209;
	public static int EVALUATE_LIST_CLICK = CODE_210;
	// 寻车
	public static int SEEK_CAR_SQUARE_SHOW = CODE_300;
	public static int SEEK_CAR_SEARCH = CODE_303;
	public static int SEEK_CAR_FILTER = CODE_304;
	public static int SEEK_CAR_PUBLISH = CODE_306;
	public static int MATCH_CAR_SOURCE = CODE_307;
	public static int CAR_SOURCE_FILTER_LIST = CODE_310;
	public static int SEEK_CAR = CODE_311;
	public static int PUBLISH_SEEK_CAR_ACTION = CODE_312;
	// 物流
	public static int LOGISTICS_PAGE = CODE_400;
	public static int LOGISTICS_ALLIANCE_CLICK = CODE_401;
	public static int LOGISTICS_PLACE_ORDER = CODE_402;
	public static int LOGISTICS_PHONE_CLICK = CODE_403;
	public static int LOGISTICS_ROUTE_SELECTED = CODE_404;
	// 报价
	public static int QUOTE_DETAIL_VIEW = CODE_500;
	public static int QUOTE_DETAIL_MEMBER_CLICK = CODE_502;
	public static int QUOTE_DETAIL_PHONE_CLICK = CODE_504;
	/**
	 * Despite its CODE_ prefix this is an alias, not a block code, and it holds 509.
	 */
	public static int CODE_SHARE_WITHOUT_QUOTE = CODE_509;
	// 首页
	public static int HOME_BANNER = CODE_1100;
	/**
	 * HOME_SEARCH is 1101, one above HOME_BANNER, following the block order.
	 */
	public static int HOME_SEARCH = CODE_1101;
	public static int HOME_CAR_SOURCE = CODE_1102;
	public static int HOME_CAR_SEEK = CODE_1103;
	public static int HOME_ORDER = CODE_1104;
	public static int HOME_LOAN = CODE_1105;
	// 微笑小店
	public static int SMILE_SHOP_VIEW = CODE_1300;
	/**
	 * SMILE_SHOP_ADD_QUOTE is 1301; SMILE_SHOP_ADD_CAR_SOURCE skips to 1304.
	 */
	public static int SMILE_SHOP_ADD_QUOTE = CODE_1301;
	public static int SMILE_SHOP_ADD_CAR_SOURCE = CODE_1304;
	public static int SMILE_SHOP_PREVIEW = CODE_1307;
	public static int SMILE_SHOP_QUOTE_MANAGE = CODE_1308;
	public static int SMILE_SHOP_SHOW_CAR = CODE_1309;
	public static int SMILE_SHOP_CLIENT = CODE_1310;
	public static int SMILE_SHOP_SETTING = CODE_1311;
	public static int SMILE_SHOP_SHARE = CODE_1312;
	// 注册
	public static int REGISTER_PAGE = CODE_9001;
	
}
