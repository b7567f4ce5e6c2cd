/*
 * Base channel SDK that a game drives. init reads the nmsdk.cfg asset into identity and URL fields
 * and creates the Volley queue, after which login, pay and the other entry points run; most of
 * them are empty here and are filled in by a channel subclass. Server round trips go through
 * doGet, whose callbacks route each reply by request type to the on...Response hooks. Those hooks
 * update shared state such as mChannelUserID and mNmOrderID and report to the SdkListener.
 * setCurrentActivity must come before init, and setSdkListener too if failures should be reported,
 * because init and readConf use mCurrActivity and the failure path calls mListener.
 */
package com.zalvovan.china.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.third.SysUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NmSdk {
	protected Activity			mCurrActivity		= null;		// 当前运行的Activity，通常是用户定义的GameActivity
	protected RequestQueue		mQueue				= null;		// 网络请求队列
	protected SdkListener		mListener			= null;		// SDK回调接口实例，由用户定义并监听SDK调用消息
	protected String			mAppName			= "";     	// APP名称标识
	protected String			mNmGameId			= "";		// 游戏ID
	protected String			mNmGamekey			= "";		// 游戏Key
	protected String			mChannelId			= "";		// 渠道Id
	protected String			mChannelName		= "";		// 渠道名
	protected String			mChannelSdkVersion	= "";		// 渠道SDK版本
	protected boolean			mIsLandscape		= false;	// 是否横屏
	protected String			mLoginUrl			= "";		// 游戏服务器，登录验证url
	protected String			mOrderUrl			= "";		// 游戏服务器，订单生成url
	protected String			mNotifyUrl			= "";		// 游戏服务器，付款成功通知url
	protected String			mQueryUrl			= "";		// 游戏服务器，订单查询url
	protected boolean			mDebug				= false;	// 是否Debug模式
	protected String			mChannelUserID		= "";		// 渠道用户ID
	/**
	 * Holds the order id from the last order reply: empty before any order or after an unparseable
	 * reply, and null after an empty reply or a failed request.
	 */
	protected String			mNmOrderID			= "";		// 订单ID
	protected String			mChannelUserNickName= "";		// 渠道用户昵称
	protected String			mChannelUserToken	= "";		// 渠道用户登录凭证
	protected int				mLoginType			= 0;		// 登录类型
	public int					mChargeType;					// 充值类型
	/**
	 * Set by pay to the caller's map and read again when the order reply arrives, to build the
	 * order-success JSON and the payment details.
	 */
	protected Map<String , String> mPayParams					= null;     //支付参数
	/**
	 * This and the five fields below are read only when the config has a cp_server key, and
	 * otherwise stay null; verifyCpServerUrl joins them into the four request URLs.
	 */
	protected String			mCpServerUrl		;			// CP后台服务器地址
	protected String			mCpServerUrl_D		;			// CP后台服务器测试地址
	protected String			mLoginPage			;			// CP后台服务器登录验证业务路径
	protected String			mOrderPage			;			// CP后台服务器订单生成业务路径
	protected String			mNotifyPage			;			// CP后台服务器付款成功通知业务路径
	protected String			mQueryPage			;			// CP后台服务器订单查询业务路径
	/**
	 * Stays "0" until verifyCpServerUrl(1) sets "1"; the value is sent with payments as
	 * serverType.
	 */
	protected String		    mServerType 		= "0";      // 服务器类型
	/**
	 * Request types passed to doGet; the value picks which response and error hook handles the
	 * reply.
	 */
	public  final static  int GET_TYPE_LOGIN    = 1;		    // 普通登录请求
	public  final static  int GET_TYPE_ORDER    = 2;		    // 购买请求
	public  final static  int GET_TYPE_SWITCHACCOUNT    	= 3;// 切换登录账号
	public  final static  int GET_TYPE_PAY_DONE_NOTIFY    = 4;// 支付通知CP服务器

	public static final int LOGIN_DEFAULT = 1;	// 默认登录
	public static final int LOGIN_QQ      = 2;	// QQ登录
	public static final int LOGIN_WX      = 3;	// WX登录

	/**
	 * Keys of the parameter maps the game passes to pay and the role methods; pay reads server,
	 * role, product, rate and CP info values by these names.
	 */
	public static final String SERVER_ID             = "Server_Id";
	public static final String SERVER_NAME           = "Server_Name";
	public static final String ROLE_LEVEL            = "Role_Level";
	public static final String ROLE_ID               = "Role_Id";
	public static final String ROLE_NAME             = "Role_Name";
	public static final String ROLE_GENDER           = "Role_Gender";
	public static final String PROFESSION_ID         = "Profession_Id";
	public static final String PROFESSION_NAME       = "Profession_Name";
	public static final String ROLE_BALANCE          = "Role_Balance";
	public static final String ROLE_VIP              = "Role_Vip";
	public static final String ROLE_POWER            = "Role_Power";
	public static final String FRIEND_LIST           = "Friend_List";
	public static final String GUILD_ID              = "Guild_Id";
	public static final String GUILD_NAME            = "Guild_Name";
	public static final String GUILD_POSITIONID      = "Guild_PositionId";
	public static final String GUILD_POSITIONNAME    = "Guild_PositionName";
	public static final String ROLE_TIME             = "Role_Time";
	public static final String PRODUCT_ID            = "Product_Id";
	public static final String PRODUCT_NAME          = "Product_Name";
	public static final String PRODUCT_PRICE         = "Product_Price";
	public static final String PRODUCT_DESC          = "Product_Description";
	public static final String PRODUCT_COUNT         = "Product_Count";
	public static final String PRODUCT_CURRENCY      = "Product_Currency";
	public static final String EXCHANGE_RATE         = "Exchange_Rate";
	public static final String CP_INFO               = "Cp_Info";

	// Active real name authentication
    public static final int REAL_NAME_NONE = 1;   //玩家没有实名制认证
    public static final int REAL_NAME_DONE = 2;    //玩家通过实名认证
    public static final int REAL_NAME_NONAGE = 3;   //玩家通过实名认证 没有成年
    public static final int REAL_NAME_ADULT = 4;   //玩家通过实名认证 是成年人

    /**
     * Must be called before init, which uses this activity to create the request queue and open
     * the config asset.
     */
    public void setCurrentActivity(Activity act) {
        mCurrActivity = act;
    }
    /**
     * Set this before init so a config failure can be reported; the response hooks call the
     * listener directly.
     */
    public void setSdkListener(SdkListener wrapper) {
		mListener = wrapper;
		Log.d("ZalvovanSdk", "setSdkListener() mListener = " + mListener);
    }
	public int getChargeType() {
		return mChargeType;
	}

	public void setChargeType(int chargeType) {
		this.mChargeType = chargeType;
	}
	public SdkListener getSdkListener() {
		Log.d("ZalvovanSdk", "getSdkListener() mListener = " + mListener);
		return mListener;
	}
    public String getChannelId() {
		Log.d("ZalvovanSdk", "getChannelId() mChannelId = " + mChannelId);
    	return mChannelId;
    }
    public String getChannelName() {
    	return mChannelName;
    }
    public String getChannelUserID() {
		Log.d("ZalvovanSdk", "getChannelUserID() mChannelUserID = " + mChannelUserID);
    	return mChannelUserID;
    }
    public String getNmOrderID() {
		Log.d("ZalvovanSdk", "getNmOrderID() mNmOrderID = " + mNmOrderID);
    	return mNmOrderID;
    }
    public String getChannelUserNickName() {
		Log.d("ZalvovanSdk", "getChannelUserNickName() mChannelUserNickName = " + mChannelUserNickName);
    	return mChannelUserNickName;
    }
    public String getChannelUserToken() {
		Log.d("ZalvovanSdk", "getChannelToken() called");
    	return mChannelUserToken;
    }
    public int getLoginType() {
    	return mLoginType;
    }
    /**
     * Creates the request queue, then parses the config JSON. A missing required key, or an empty
     * config (readConf returns "" when the asset can't be read), throws and skips the remaining
     * keys, while fields already read keep their new values. RET_INIT_FAIL is then sent if a
     * listener is set; success is not reported here.
     */
    public void init() {
		try {
			mQueue = Volley.newRequestQueue(mCurrActivity);
			String conf = readConf();
			JSONObject cfg = new JSONObject(conf);
			mAppName = cfg.getString("app_name");
			mNmGameId = cfg.getString("nm_game_id");
			mNmGamekey = cfg.getString("nm_game_key");
			mChannelId = cfg.getString("channel_id");
			mChannelName = cfg.getString("channel_name");
			mChannelSdkVersion = cfg.getString("channel_sdk_version");
			// Only the exact strings "landscape" and "yes" turn these flags on; any other value,
			// including a different letter case, leaves them false.
			mIsLandscape = cfg.getString("orientation").equals("landscape");
			mLoginUrl = cfg.getString("login_verify_url");
			mOrderUrl = cfg.getString("order_request_url");
			mNotifyUrl = cfg.getString("pay_notify_url");
			mQueryUrl = cfg.getString("order_query_url");
			mDebug = cfg.getString("debug").equals("yes");
			mLoginType = cfg.getInt("login_type");
			// The CP server block is optional, but once cp_server is present the other five keys
			// are required or init fails.
			if (cfg.has("cp_server")){
				mCpServerUrl = cfg.getString("cp_server");
				mCpServerUrl_D = cfg.getString("cp_server_d");
				mLoginPage = cfg.getString("login_page");
				mOrderPage = cfg.getString("order_page");
				mNotifyPage = cfg.getString("notify_page");
				mQueryPage = cfg.getString("query_page");
			}
		} catch (Exception e) {
			Log.e("ZalvovanSdk", "init() failed to load config", e);
			e.printStackTrace();
			if (mListener != null) {
				mListener.onCallBack(SdkListener.RET_INIT_FAIL, "init fail");
			}
		}
    }
    public void doShareToTroopBar(String jsonAlbumInfo){
			//腾讯SDK
	}
	public void shareToQQ(String jsonShareInfo){
		//腾讯SDK
	}
	public void addQQFriend(String qqFriendInfo){
		//腾讯SDK
	}
	public void openBuluo(){
		//腾讯SDK
	}
	public void openQQVipPay(){
		//腾讯SDK
	}
	/**
	 * The base always reports not logged in; the shown subclass does not override it.
	 */
	public boolean checkLogin(){
    	return false;
	}

	/**
	 * These lifecycle hooks are empty here; a channel subclass overrides the ones its SDK needs,
	 * as ZalvovanSdk does with onDestroy.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

	public void onNewIntent(Intent intent){

	}

	public void onAttachedToWindow(){

	}

    public void onStart() {

    }

    public void onRestart() {

    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void login(int loginMode) {

	}

    public void logout() { }

    public void switchAccount() { }

    public void exit() { }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

	// provide real name authentication interface directly in cp game business scene
	public void RealNameAuthentication() { }

	// query real name authentication of the current account
	public void queryRealNameAuthentication(){ }

    // role informations
    public void createRole(Map<String , String> params) { }

    public void roleLevelUp(Map<String , String> params) { }

    public void enterServer(Map<String , String> params) { }

	public void exitServer(Map<String , String> params) { }

    // charge request
    public void pay(Map<String , String> params) { }

    // check function support
	public boolean isFunctionSupported(String methodName){
    	// Looks up methods declared directly on ZalvovanSdk by name, so the result is true only
    	// for names that class declares itself, private ones included. For example "pay" gives
    	// true, while "checkLogin", inherited from this class, gives false. A failed class lookup
    	// is caught and yields false.
    	boolean isNeed=false;
		try {
			Class<?> cname = Class.forName("com.zalvovan.china.sdk.ZalvovanSdk");
			if (cname != null){
				Method[] md = cname.getDeclaredMethods();
				for (Method me: md) {
					if(me.getName().equals(methodName)){
						isNeed = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNeed;
	}

    // responses from the remote server
    // login part
    protected void onLoginResponse(String response) {
    	// Default login hook: on code "1" the channel user id and name from the server reply are
    	// stored. Any other code, or a missing key, leaves them unchanged, and nothing is reported
    	// to the listener.
    	try {
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");

			if (code.equals("1")) {
				mChannelUserID = json.getString("channel_user_id");
				mChannelUserNickName = json.getString("channel_user_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void onLoginErrorResponse() { }

    // switch account part
    protected void onSwitchaccountResponse(String response) {
    	// Same handling as the login reply, applied to an account switch.
    	try {
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");

			if (code.equals("1")) {
				mChannelUserID = json.getString("channel_user_id");
				mChannelUserNickName = json.getString("channel_user_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void onSwitchaccountErrorResponse() { }

    // charge request
	protected void onOrderResponse(String response) { 	
		// Stores nm_order_id from the reply and, when it is non-empty and pay has saved
		// parameters, sends RET_ORDER_SUCCESS with those parameters plus nm_order_id as JSON. A
		// reply that lacks that key or isn't JSON resets the id to "", which subclasses check to
		// detect a failed order.
		try {
        	JSONObject json = new JSONObject(response);       	
        	mNmOrderID = json.getString("nm_order_id");
			if (!mNmOrderID.equals("")) {
				if (mPayParams != null) {
					JSONObject jsonPayParams = new JSONObject(mPayParams);
					jsonPayParams.put("nm_order_id", mNmOrderID);
					mListener.onCallBack(SdkListener.RET_ORDER_SUCCESS, jsonPayParams.toString());
				}
			}
        } catch (Exception e){
        	mNmOrderID = "";
			e.printStackTrace();
		}
	}
	protected void onOrderErrorResponse() { }

	protected void onNotifyResponse(String response){ }
	protected void onNotifyErrorResponse() { }


	
    // conf reading
    protected String readConf() {
    	// Reads the whole nmsdk.cfg asset in one read sized by available() and decodes it with the
    	// platform default charset; an empty or unreadable asset yields "", which makes the JSON
    	// parse in init fail.
    	InputStream ins = null;
    	String conf = "";

    	try {
    		ins = mCurrActivity.getAssets().open("nmsdk.cfg");
			if(ins.available()>0){
				byte[] buffer = new byte[ins.available()];
				ins.read(buffer, 0, ins.available());
				ins.close();
				conf = new String(buffer);
				Log.d("ZalvovanSdk", "readConf() conf loaded");
			}
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return conf;
    }
    // network util
    protected void doGet(String url, Map<String , String> params, final int type) {

        // Builds url?key=value&... in the map's iteration order, with each value passed through
        // SysUtils.getURLEncode and keys appended as they are.
        StringBuilder builder = new StringBuilder(url);
        builder.append("?");
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
			builder.append(key).append("=").append(SysUtils.getURLEncode(value)).append("&");
        }

        // Drops the last character: the trailing "&" when there are parameters, or the "?" when
        // the map is empty. For example, base with a=1 and b=2 becomes base?a=1&b=2, and base with
        // no parameters stays base.
        builder.delete(builder.length() - 1, builder.length());

		Log.d("ZalvovanSdk", "doGet() req: " + url);

        StringRequest req = new StringRequest(StringRequest.Method.GET,
        		builder.toString(),
		        new Response.Listener<String>() {
					@Override
					public void onResponse(String rsp) {
						Log.d("ZalvovanSdk", "doGet() onResponse() rsp: " + rsp);

						// Login and switch replies go to their hooks as they are; an order reply
						// is checked for emptiness first.
						if (type == GET_TYPE_LOGIN) {
							onLoginResponse(rsp);
						} else if (type == GET_TYPE_SWITCHACCOUNT) {
							onSwitchaccountResponse(rsp);
						} else if (type == GET_TYPE_ORDER) {
							// An empty order reply sets the order id to null without calling
							// onOrderResponse, so no payment starts and the listener hears
							// nothing.
							if ("".equals(rsp) || rsp == null){
								mNmOrderID = null;
							} else {
								onOrderResponse(rsp);
							}
						} else if (type == GET_TYPE_PAY_DONE_NOTIFY){
							onNotifyResponse(rsp);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Log.d("ZalvovanSdk", "doGet() onErrorResponse() rsp: " + err.getMessage());
						// Failures are routed by the same type; an order failure also sets the
						// order id to null before its hook runs.
						if (type == GET_TYPE_LOGIN) {
							onLoginErrorResponse();
						} else if (type == GET_TYPE_SWITCHACCOUNT) {
							onSwitchaccountErrorResponse();
						} else if (type == GET_TYPE_ORDER) {
							//订单发送失败 nm_order_id 赋为null
							mNmOrderID = null;
							onOrderErrorResponse();
						}else if (type == GET_TYPE_PAY_DONE_NOTIFY){
							onNotifyErrorResponse();
						}
					}
				});

        // Sets a 30-second timeout with Volley's default retry count and a backoff multiplier of
        // 1.0; the queue runs the request and delivers both listeners on the main thread.
        req.setRetryPolicy(new DefaultRetryPolicy(30*1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        mQueue.add(req);
    }

	@SuppressLint("MissingPermission")
	protected String getAndroidId() {
		// Returns ANDROID_ID, except that when it equals one fixed value it falls back to the
		// telephony device id and, if that is null, to Build.SERIAL.
		String android_id = Settings.Secure.getString(mCurrActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (android_id.equals("9774d56d682e549c")) {
			android_id = ((TelephonyManager)mCurrActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						
			if (android_id == null) {
				android_id = Build.SERIAL;
			}
		}
		
		Log.d("ZalvovanSdk", "getAndroidId() android_id = " + android_id);
		
		return android_id;
	}
	/**
	 * Rebuilds the four request URLs from the CP server fields read by init. 0 uses the test
	 * server base and 1 the release base, each joined with its page path, and mServerType is set
	 * to match. Any other value changes nothing. Call it after init, since before that the fields
	 * are still null.
	 */
	public void verifyCpServerUrl(int serverType){
		switch (serverType) {
			case 0:		// 测试游戏服务器
				this.mLoginUrl = this.mCpServerUrl_D + this.mLoginPage;
				this.mOrderUrl = this.mCpServerUrl_D + this.mOrderPage;
				this.mNotifyUrl = this.mCpServerUrl_D + this.mNotifyPage;
				this.mQueryUrl = this.mCpServerUrl_D + this.mQueryPage;
				this.mServerType = "0";
				break;
			case 1:		// 发行游戏服务器
				this.mLoginUrl = this.mCpServerUrl + this.mLoginPage;
				this.mOrderUrl = this.mCpServerUrl + this.mOrderPage;
				this.mNotifyUrl = this.mCpServerUrl + this.mNotifyPage;
				this.mQueryUrl = this.mCpServerUrl + this.mQueryPage;
				this.mServerType = "1";
				break;
		}
	}
}
