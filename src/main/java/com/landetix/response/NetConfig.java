/*
 * Holds the request layer's shared constants and static state. The MarketType enum and fixed
 * marketType supply the market code sent at login, PROTOCOL_* ids become QueueEntry.type values in
 * ApiRequests, and RESULT_*, STATUS_* and MESSAGE_* give names to numeric codes and to indices
 * into itemNameKeys. Mutable statics such as baseUrl, sessionKey, lastErrorCode, statusCode,
 * lastResponse and loginType are shared by every class in the package that reads them. The logging
 * helpers prefix a looked-up tag and write only while BaseActivity.connected is true.
 */
package com.landetix.response;

import android.util.Log;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;

/**
 * 프로토콜 설정 값
 */
public class NetConfig {
	
	/**
	 * Each constant carries a numeric market code. MARKET_TYPE_ANDROID and MARKET_TYPE_XXX both
	 * carry 27, so a code alone does not identify a single constant.
	 */
	public static enum MarketType {
		/** 안드로이드 */
		MARKET_TYPE_ANDROID	(27),
		/** iOS (앱스토어) */
		MARKET_TYPE_IOS	(1),
		/** T STORE */
		MARKET_TYPE_TSTORE	(2),
		/** 카카오샵 */
		MARKET_TYPE_KAKAO_SHOP	(3),
		/** 네이버 N 스토어 */
		MARKET_TYPE_NAVER_N_STORE	(4),
		/** 컬쳐랜드 스토어 */
		MARKET_TYPE_CULTURELAND_STORE	(5),
		/** XXX 마켓 */
		MARKET_TYPE_XXX			(27);
		
		private int marketCode;
		
		public int getMarketCode() { return marketCode; }
		
		/* 생성자 */
		MarketType(int code) { this.marketCode	= code; }
	};
	
	/**
	 * NET_10000 has the same value as initRequest2's 10000 ms floor, but initRequest2 uses its own
	 * literal, so changing this constant does not move that floor.
	 */
	final static int NET_3000	= 3000;
	public final static int NET_10000	= 10000;
	/**
	 * DEBUG_ENABLED and TRACE_ENABLED are constant false, while debugEnabled below is a separate
	 * runtime flag that starts false as a default boolean and can be set while running.
	 */
	public static final boolean DEBUG_ENABLED	= false;
	public static final boolean TRACE_ENABLED	= false;
	final static int NET_50	= 50;
	final static int NET_1	= 1;
	public static boolean	debugEnabled;

	public static final int	CONNECT_0	= 0;
	public static final int	CONNECT_120000	= 120000;
	public static final int	CONNECT_5000	= 5000;
	/**
	 * STATE_0 is the same 0 that initRequest2 writes to entry.state.
	 */
	public static final int	STATE_0	= 0;
	public static final int	STATE_1	= 1;
	public static final int	STATE_2	= 2;
	
	final static int		LIMIT_20	= 20;
	public static final int	LIMIT_2000	= 2000;

	public static final int	KIND_0	= 0;
	public static final int	KIND_1	= 1;
	public static final int	KIND_2	= 2;
	public static final int	KIND_3	= 3;

	/*
	 * 메시지 인덱스 (itemNameKeys 배열의 위치)
	 */
	public static final int		MESSAGE_0	= 0;
	/**
	 * Index n reads key NET.(n+23) for n from 0 to 84, so MESSAGE_1 reads NET.24 and MESSAGE_20
	 * reads NET.43.
	 */
	public static final int		MESSAGE_1	= 1;
	public static final int		MESSAGE_2	= 2;
	public static final int		MESSAGE_3	= 3;
	public static final int		MESSAGE_4	= 4;
	public static final int		MESSAGE_5	= 5;
	public static final int		MESSAGE_6	= 6;
	public static final int		MESSAGE_7	= 7;
	public static final int		MESSAGE_8	= 8;
	public static final int		MESSAGE_9	= 9;
	public static final int		MESSAGE_10	= 10;
	public static final int		MESSAGE_11	= 11;
	public static final int		MESSAGE_12	= 12;
	public static final int		MESSAGE_13	= 13;
	public static final int		MESSAGE_14	= 14;
	public static final int		MESSAGE_15	= 15;
	public static final int		MESSAGE_16	= 16;
	public static final int		MESSAGE_17	= 17;
	public static final int		MESSAGE_18	= 18;
	public static final int		MESSAGE_19	= 19;
	public static final int		MESSAGE_20	= 20;
	/**
	 * These values are indices into itemNameKeys, so they must not be renumbered. The gaps (21 to
	 * 28, 41 to 43, 48 to 52 and others) are positions that no constant names.
	 */
	public static final int		MESSAGE_29	= 29;
	public static final int		MESSAGE_30	= 30;
	public static final int		MESSAGE_31	= 31;
	public static final int		MESSAGE_32	= 32;
	public static final int		MESSAGE_33	= 33;
	public static final int		MESSAGE_34	= 34;
	public static final int		MESSAGE_35	= 35;
	public static final int		MESSAGE_36	= 36;
	public static final int		MESSAGE_37	= 37;
	public static final int		MESSAGE_38	= 38;
	public static final int		MESSAGE_39	= 39;
	public static final int		MESSAGE_40	= 40;
	/**
	 * Index 44 reads NET.67; indices 41 to 43 hold NET.64 to NET.66 in itemNameKeys but have no
	 * constant.
	 */
	public static final int		MESSAGE_44	= 44;
	public static final int		MESSAGE_45	= 45;
	public static final int		MESSAGE_46	= 46;
	public static final int		MESSAGE_47	= 47;
	public static final int		MESSAGE_53	= 53;
	public static final int		MESSAGE_54	= 54;
	public static final int		MESSAGE_55	= 55;
	public static final int		MESSAGE_56	= 56;
	public static final int		MESSAGE_57	= 57;
	public static final int		MESSAGE_58	= 58;
	public static final int		MESSAGE_59	= 59;
	public static final int		MESSAGE_60	= 60;
	public static final int		MESSAGE_61	= 61;
	public static final int		MESSAGE_62	= 62;
	public static final int		MESSAGE_63	= 63;
	public static final int		MESSAGE_64	= 64;
	public static final int		MESSAGE_65	= 65;
	public static final int		MESSAGE_66	= 66;
	public static final int		MESSAGE_67	= 67;
	public static final int		MESSAGE_68	= 68;
	public static final int		MESSAGE_69	= 69;
	public static final int		MESSAGE_70	= 70;
	public static final int		MESSAGE_71	= 71;
	public static final int		MESSAGE_72	= 72;
	public static final int		MESSAGE_73	= 73;
	public static final int		MESSAGE_74	= 74;
	public static final int		MESSAGE_75	= 75;
	public static final int		MESSAGE_76	= 76;
	/**
	 * MESSAGE_81 reads NET.104; indices 77 to 80 and 83 hold keys that no constant names.
	 */
	public static final int		MESSAGE_81	= 81;
	public static final int		MESSAGE_82	= 82;
	public static final int		MESSAGE_84	= 84;
	/**
	 * itemNameKeys holds NET.23 to NET.107 at indices 0 to 84 and 26 blank entries at 85 to 110, so
	 * 111 reads NET.108 and 112 reads NET.109. Adding or removing an entry before them shifts
	 * both. An index above 112 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int		MESSAGE_111	= 111;
	public static final int		MESSAGE_112	= 112;

	/**
	 * 채널 언어 설정
	 */
	public static String	defaultLanguage	= StringTable.getString("NET.14");
	
	/**
	 * 채널 리젼 설정
	 */
	public static String	defaultRegion	= StringTable.getString("NET.15");
	
	/**
	 * marketType is final and fixed to MARKET_TYPE_ANDROID, so every getMarketCode call through it
	 * yields 27, the value sent by requestLogin and, outside beta builds, by requestLoginInfo.
	 */
	public final static MarketType marketType	= MarketType.MARKET_TYPE_ANDROID;
	
	/**
	 * 기본 URL
	 */
	static	String	baseUrl;

	/**
	 * 로그인 세션 값
	 */
	static	String	sessionKey;

	/**
	 * Both start null, and nothing in this class assigns them.
	 */
	public static String	cdnHost, cdnPath;

	/**
	 * 서버 URL 조합
	 */
	public static String buildUrl(String pathName, String parameterName) {
		// Plain concatenation with no escaping: baseUrl "B/", pathName "p.php" and parameterName
		// "k=v" give "B/p.php?k=v". parameterName goes in as it is, so callers pass an already
		// encoded query, and if baseUrl was never assigned the result begins with the text "null".
		return baseUrl + pathName + "?" + parameterName;
	}
	
	/**
	 * 로그 메시지를 출력한다.
	 */
	public static void logDebug(String tag, String msg) {
		// All six level helpers write through Log.e whatever their name and drop the message
		// whenever BaseActivity.connected is false; they differ only in the StringTable key for
		// the tag prefix, NET.16 to NET.21, looked up on each call after the connected check.
		if (BaseActivity.connected)
			Log.e(StringTable.getString("NET.16") + tag, msg);
	}
	/**
	 * logInfo is package-private, unlike the other five level helpers.
	 */
	static void logInfo(String tag, String msg) {
		if (BaseActivity.connected)
			Log.e(StringTable.getString("NET.17") + tag, msg);
	}
	public static void logWarn(String tag, String msg) {
		if (BaseActivity.connected)
			Log.e(StringTable.getString("NET.18") + tag, msg);
	}
	public static void logError(String tag, String msg) {
		if (BaseActivity.connected)
			Log.e(StringTable.getString("NET.19") + tag, msg);
	}
	public static void log(String tag, String msg) {
		if (BaseActivity.connected)
			Log.e(StringTable.getString("NET.20") + tag, msg);
	}
	public static void logFine(String tag, String msg) {
		if (BaseActivity.connected)
			Log.e(StringTable.getString("NET.21") + tag, msg);
	}

	/**
	 * 고정 태그로 로그 메시지를 출력한다.
	 */
	public static void logMessage(String msg) {
		// The tag is the NET.22 lookup by itself, with no caller tag appended.
		if (BaseActivity.connected)
			Log.e(StringTable.getString("NET.22"), msg);
	}

	/**
	 * Starts at -1, the same number as RESULT_MINUS_1 and STATUS_MINUS_1, and is public, unlike
	 * statusCode below.
	 */
	public static int	lastErrorCode	= -1;
	/**
	 * As an int field it holds 0 until first assigned.
	 */
	static int statusCode;
	/**
	 * The last reply body, then the pendingId and result summary that HttpRequestThread writes.
	 */
	static String lastResponse;
	/**
	 * The SDK login type; beta builds send and match it in place of the market code.
	 */
	static int loginType;

	/**
	 * 메시지 문자열 키 목록
	 */
	public final static String itemNameKeys[]	= {
		"NET.23",
		"NET.24",
		"NET.25",
		"NET.26",
		"NET.27",
		"NET.28",
		"NET.29",
		"NET.30",
		"NET.31",
		"NET.32",
		"NET.33",
		"NET.34",
		"NET.35",
		"NET.36",
		"NET.37",
		"NET.38",
		"NET.39",
		"NET.40",
		"NET.41",
		"NET.42",
		"NET.43",
		"NET.44",
		"NET.45",
		"NET.46",
		"NET.47",
		"NET.48",
		"NET.49",
		"NET.50",
		"NET.51",
		"NET.52",
		"NET.53",
		"NET.54",
		"NET.55",
		"NET.56",
		"NET.57",
		"NET.58",
		"NET.59",
		"NET.60",
		"NET.61",
		"NET.62",
		"NET.63",
		"NET.64",
		"NET.65",
		"NET.66",
		"NET.67",
		"NET.68",
		"NET.69",
		"NET.70",
		"NET.71",
		"NET.72",
		"NET.73",
		"NET.74",
		"NET.75",
		"NET.76",
		"NET.77",
		"NET.78",
		"NET.79",
		"NET.80",
		"NET.81",
		"NET.82",
		"NET.83",
		"NET.84",
		"NET.85",
		"NET.86",
		"NET.87",
		"NET.88",
		"NET.89",
		"NET.90",
		"NET.91",
		"NET.92",
		"NET.93",
		"NET.94",
		"NET.95",
		"NET.96",
		"NET.97",
		"NET.98",
		"NET.99",
		"NET.100",
		"NET.101",
		"NET.102",
		"NET.103",
		"NET.104",
		"NET.105",
		"NET.106",
		"NET.107",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"NET.108",
		"NET.109",
	};

	public final static int MODE_0	= 0;
	public final static int MODE_1	= 1;
	public final static int MODE_2	= 2;
	public final static int MODE_3	= 3;
	
	public final static int TYPE_0	= 0;
	public final static int TYPE_1	= 1;
	public final static int TYPE_2	= 2;
	public final static int TYPE_3	= 3;
	public final static int TYPE_4	= 4;
	public final static int TYPE_5	= 5;
	public final static int TYPE_6	= 6;
	public final static int TYPE_7	= 7;

	/**
	 * Each constant's value is the number in its name, with MINUS meaning negative; only RESULT_0
	 * to RESULT_2 are not negative.
	 */
	final static int RESULT_MINUS_1	= -1;
	final static int RESULT_0	= 0;
	final static int RESULT_1	= 1;
	final static int RESULT_2	= 2;
	final static int RESULT_MINUS_4	= -4;
	final static int RESULT_MINUS_10	= -10;
	final static int RESULT_MINUS_24	= -24;
	final static int RESULT_MINUS_28	= -28;
	final static int RESULT_MINUS_40	= -40;
	final static int RESULT_MINUS_48	= -48;
	final static int RESULT_MINUS_49	= -49;
	final static int RESULT_MINUS_50	= -50;
	final static int RESULT_MINUS_59	= -59;
	final static int RESULT_MINUS_63	= -63;
	final static int RESULT_MINUS_71	= -71;
	final static int RESULT_MINUS_73	= -73;
	final static int RESULT_MINUS_76	= -76;
	final static int RESULT_MINUS_80	= -80;
	final static int RESULT_MINUS_85	= -85;
	final static int RESULT_MINUS_87	= -87;
	final static int RESULT_MINUS_88	= -88;
	final static int RESULT_MINUS_89	= -89;
	final static int RESULT_MINUS_91	= -91;
	final static int RESULT_MINUS_99	= -99;
	final static int RESULT_MINUS_101	= -101;
	final static int RESULT_MINUS_102	= -102;
	final static int RESULT_MINUS_103	= -103;
	final static int RESULT_MINUS_104	= -104;
	final static int RESULT_MINUS_105	= -105;
	final static int RESULT_MINUS_107	= -107;
	final static int RESULT_MINUS_110	= -110;
	final static int RESULT_MINUS_111	= -111;
	final static int RESULT_MINUS_112	= -112;
	final static int RESULT_MINUS_113	= -113;
	final static int RESULT_MINUS_114	= -114;
	final static int RESULT_MINUS_116	= -116;
	final static int RESULT_MINUS_117	= -117;
	final static int RESULT_MINUS_118	= -118;
	final static int RESULT_MINUS_119	= -119;
	final static int RESULT_MINUS_120	= -120;
	final static int RESULT_MINUS_125	= -125;
	final static int RESULT_MINUS_136	= -136;
	final static int RESULT_MINUS_140	= -140;
	final static int RESULT_MINUS_142	= -142;
	final static int RESULT_MINUS_145	= -145;
	final static int RESULT_MINUS_146	= -146;
	final static int RESULT_MINUS_147	= -147;
	/**
	 * Result codes stay package-private. Only RESULT_MINUS_163 to RESULT_MINUS_165 are public and
	 * can be read outside com.landetix.response.
	 */
	public final static int RESULT_MINUS_163	= -163;
	public final static int RESULT_MINUS_164	= -164;
	public final static int RESULT_MINUS_165	= -165;
	final static int RESULT_MINUS_171	= -171;
	final static int RESULT_MINUS_614	= -614;
	final static int RESULT_MINUS_616	= -616;
	final static int RESULT_MINUS_617	= -617;
	final static int RESULT_MINUS_618	= -618;
	
	
	/**
	 * 서버 status 코드
	 */
	public static final int STATUS_MINUS_603	= -603;
	/**
	 * Negative statuses -603, -100 and -1 sit beside positive ones from 100 to 10000. STATUS_10000
	 * has the same value as NET_10000 and PROTOCOL_10000, so a bare int of 10000 cannot be told
	 * apart by value alone.
	 */
	public static final int STATUS_MINUS_100	= -100;
	public static final int STATUS_MINUS_1	= -1;
	public final static int STATUS_100	= 100;
	public final static int STATUS_200	= 200;
	public final static int STATUS_300	= 300;
	public final static int STATUS_400	= 400;
	public final static int STATUS_500	= 500;
	public final static int STATUS_600	= 600;
	public final static int STATUS_700	= 700;
	public final static int STATUS_800	= 800;
	public final static int STATUS_1000	= 1000;
	public final static int STATUS_1100	= 1100;
	public final static int STATUS_2000	= 2000;
	public final static int STATUS_10000	= 10000;

	/*
	 * 프로토콜 요청 종류
	 */
	final static int PROTOCOL_NONE	= -1;
	/**
	 * ApiRequests passes these ids as the type argument to initRequest, initRequestWithState and
	 * initRequest2.
	 */
	final static int PROTOCOL_LOGIN_INFO	= 0;
	final static int PROTOCOL_1	= 1;
	/**
	 * requestLogin passes the literal 10 rather than this constant, so changing PROTOCOL_LOGIN
	 * leaves that request's type at 10.
	 */
	final static int PROTOCOL_LOGIN	= 10;
	/**
	 * Ids 11 to 14 are the only ones ApiRequests pairs with initRequest2, one per external request
	 * method; note that PREPAY is 13 and USER_INFO is 14.
	 */
	final static int PROTOCOL_WECHAT_ACCESS_TOKEN	= 11;
	final static int PROTOCOL_WECHAT_TOKEN	= 12;
	final static int PROTOCOL_WECHAT_PREPAY	= 13;
	final static int PROTOCOL_WECHAT_USER_INFO	= 14;
	final static int PROTOCOL_16	= 16;
	final static int PROTOCOL_20	= 20;
	final static int PROTOCOL_21	= 21;
	final static int PROTOCOL_30	= 30;
	final static int PROTOCOL_31	= 31;
	final static int PROTOCOL_40	= 40;
	final static int PROTOCOL_50	= 50;
	final static int PROTOCOL_60	= 60;
	final static int PROTOCOL_70	= 70;
	final static int PROTOCOL_100	= 100;
	final static int PROTOCOL_110	= 110;
	final static int PROTOCOL_113	= 113;
	final static int PROTOCOL_115	= 115;
	final static int PROTOCOL_120	= 120;
	final static int PROTOCOL_130	= 130;
	final static int PROTOCOL_140	= 140;
	final static int PROTOCOL_145	= 145;
	final static int PROTOCOL_200	= 200;
	final static int PROTOCOL_201	= 201;
	final static int PROTOCOL_210	= 210;
	final static int PROTOCOL_211	= 211;
	final static int PROTOCOL_240	= 240;
	final static int PROTOCOL_241	= 241;
	final static int PROTOCOL_242	= 242;
	final static int PROTOCOL_300	= 300;
	final static int PROTOCOL_310	= 310;
	final static int PROTOCOL_320	= 320;
	final static int PROTOCOL_330	= 330;
	final static int PROTOCOL_350	= 350;
	final static int PROTOCOL_360	= 360;
	final static int PROTOCOL_500	= 500;
	final static int PROTOCOL_600	= 600;
	final static int PROTOCOL_700	= 700;
	final static int PROTOCOL_710	= 710;
	final static int PROTOCOL_800	= 800;
	final static int PROTOCOL_900	= 900;
	final static int PROTOCOL_910	= 910;
	final static int PROTOCOL_920	= 920;
	final static int PROTOCOL_5000	= 5000;
	final static int PROTOCOL_5100	= 5100;
	final static int PROTOCOL_5200	= 5200;
	final static int PROTOCOL_6000	= 6000;
	final static int PROTOCOL_6100	= 6100;
	final static int PROTOCOL_6200	= 6200;
	final static int PROTOCOL_7000	= 7000;
	final static int PROTOCOL_7001	= 7001;
	final static int PROTOCOL_8000	= 8000;
	/**
	 * PROTOCOL_PAY is shared by requestChannelPay and both branches of requestPay, so entry.type
	 * alone does not show which of them built an entry; requestUserGoods and
	 * requestUserGoodsByIndex likewise share PROTOCOL_USER_GOODS.
	 */
	final static int PROTOCOL_PAY	= 9000;
	final static int PROTOCOL_9010	= 9010;
	final static int PROTOCOL_USER_GOODS	= 9011;
	/**
	 * PROTOCOL_9350 is the only protocol id declared public; the rest can be read only inside
	 * com.landetix.response.
	 */
	public final static int PROTOCOL_9350	= 9350;
	final static int PROTOCOL_9351	= 9351;
	final static int PROTOCOL_9360	= 9360;
	final static int PROTOCOL_9370	= 9370;
	final static int PROTOCOL_9371	= 9371;
	final static int PROTOCOL_9372	= 9372;
	final static int PROTOCOL_9373	= 9373;
	final static int PROTOCOL_9380	= 9380;
	final static int PROTOCOL_9390	= 9390;
	final static int PROTOCOL_9391	= 9391;
	final static int PROTOCOL_9400	= 9400;
	final static int PROTOCOL_9410	= 9410;
	final static int PROTOCOL_9420	= 9420;
	final static int PROTOCOL_9500	= 9500;
	final static int PROTOCOL_9510	= 9510;
	final static int PROTOCOL_9520	= 9520;
	final static int PROTOCOL_9530	= 9530;
	final static int PROTOCOL_9540	= 9540;
	final static int PROTOCOL_9550	= 9550;
	final static int PROTOCOL_9560	= 9560;
	final static int PROTOCOL_9570	= 9570;
	final static int PROTOCOL_9580	= 9580;
	final static int PROTOCOL_9590	= 9590;
	final static int PROTOCOL_9591	= 9591;
	final static int PROTOCOL_9592	= 9592;
	final static int PROTOCOL_9600	= 9600;
	final static int PROTOCOL_9610	= 9610;
	final static int PROTOCOL_9700	= 9700;
	final static int		PROTOCOL_9701	= 9701;
	final static int PROTOCOL_9800	= 9800;
	final static int		PROTOCOL_9801	= 9801;
	final static int PROTOCOL_9810	= 9810;
	final static int		PROTOCOL_9811	= 9811;
	final static int PROTOCOL_9900	= 9900;
	final static int		PROTOCOL_9901	= 9901;
	final static int		PROTOCOL_9902	= 9902;
	final static int		PROTOCOL_9903	= 9903;
	final static int		PROTOCOL_9904	= 9904;
	final static int		PROTOCOL_9905	= 9905;
	final static int		PROTOCOL_9906	= 9906;
	final static int PROTOCOL_9910	= 9910;
	final static int PROTOCOL_9920	= 9920;
	final static int PROTOCOL_9930	= 9930;
	final static int PROTOCOL_9950	= 9950;
	final static int		PROTOCOL_9951	= 9951;
	final static int PROTOCOL_9960	= 9960;
	final static int		PROTOCOL_9961	= 9961;
	final static int PROTOCOL_9970	= 9970;
	final static int PROTOCOL_9979	= 9979;
	final static int PROTOCOL_9980	= 9980;
	final static int		PROTOCOL_9981	= 9981;
	final static int		PROTOCOL_9982	= 9982;
	final static int		PROTOCOL_9983	= 9983;
	final static int		PROTOCOL_9984	= 9984;
	final static int PROTOCOL_9990	= 9990;
	final static int		PROTOCOL_10000	= 10000;
	final static int		PROTOCOL_10100	= 10100;
	final static int		PROTOCOL_10200	= 10200;
	final static int		PROTOCOL_10210	= 10210;
	final static int		PROTOCOL_10300	= 10300;
	final static int		PROTOCOL_10500	= 10500;
	final static int		PROTOCOL_10600	= 10600;
	final static int		PROTOCOL_10610	= 10610;
	final static int		PROTOCOL_10620	= 10620;
	final static int		PROTOCOL_10700	= 10700;
	final static int		PROTOCOL_10800	= 10800;
	final static int		PROTOCOL_11000	= 11000;
	final static int		PROTOCOL_11010	= 11010;
	final static int			PROTOCOL_11011	= 11011;
	final static int		PROTOCOL_11020	= 11020;
	final static int		PROTOCOL_11030	= 11030;
	final static int			PROTOCOL_11031	= 11031;
	final static int			PROTOCOL_11032	= 11032;
	final static int			PROTOCOL_11035	= 11035;
	final static int			PROTOCOL_11036	= 11036;
	final static int		PROTOCOL_11040	= 11040;
	final static int		PROTOCOL_12000	= 12000;
	final static int		PROTOCOL_12005	= 12005;
	final static int		PROTOCOL_12010	= 12010;
	final static int		PROTOCOL_12020	= 12020;
	final static int		PROTOCOL_12030	= 12030;
	/**
	 * PROTOCOL_12019 is listed after 12030; only the value matters, not its position in the list.
	 */
	final static int			PROTOCOL_12019	= 12019;
	final static int		PROTOCOL_12050	= 12050;
	final static int		PROTOCOL_12060	= 12060;
	final static int		PROTOCOL_12100	= 12100;
	final static int		PROTOCOL_12110	= 12110;
	final static int		PROTOCOL_12120	= 12120;
	final static int		PROTOCOL_12130	= 12130;
	final static int		PROTOCOL_12200	= 12200;
	final static int		PROTOCOL_12210	= 12210;
	final static int			PROTOCOL_12211	= 12211;
	final static int		PROTOCOL_12220	= 12220;
	final static int		PROTOCOL_12230	= 12230;
	final static int		PROTOCOL_12250	= 12250;
	final static int		PROTOCOL_12260	= 12260;
	final static int			PROTOCOL_12261	= 12261;
	final static int		PROTOCOL_13000	= 13000;
	final static int			PROTOCOL_13010	= 13010;
	final static int		PROTOCOL_14000	= 14000;
	final static int		PROTOCOL_15000	= 15000;
	final static int		PROTOCOL_20000	= 20000;
	final static int		PROTOCOL_21000	= 21000;
	final static int		PROTOCOL_22000	= 22000;
	final static int		PROTOCOL_30000	= 30000;
	final static int		PROTOCOL_50000	= 50000;
	final static int		PROTOCOL_50100	= 50100;
	final static int		PROTOCOL_100000	= 100000;
	final static int		PROTOCOL_100010	= 100010;
	final static int		PROTOCOL_100020	= 100020;
	final static int		PROTOCOL_100021	= 100021;
	final static int		PROTOCOL_100030	= 100030;
	final static int		PROTOCOL_100040	= 100040;
	final static int		PROTOCOL_100050	= 100050;
	final static int		PROTOCOL_100060	= 100060;
	final static int		PROTOCOL_100070	= 100070;
	final static int		PROTOCOL_100080	= 100080;
	final static int			PROTOCOL_100081	= 100081;
	/**
	 * The reward ids are used by requestRubyReward, requestBillingReward, requestGrowthReward and
	 * requestCbtReward; the ruby reward takes 200000 and billing 200001.
	 */
	final static int		PROTOCOL_RUBY_REWARD	= 200000;
	final static int			PROTOCOL_BILLING_REWARD	= 200001;
	final static int			PROTOCOL_GROWTH_REWARD	= 200002;
	final static int			PROTOCOL_CBT_REWARD	= 200003;

}
