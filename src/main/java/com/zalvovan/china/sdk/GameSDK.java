/*
 * Forwards the game's account, payment, sharing, statistics and lifecycle calls to one static
 * ZalvovanSdk and turns its numeric callbacks back into game actions. Calls that drive SDK screens
 * are posted with mCurrActivity.runOnUiThread and return at once, while getters, checkLogin,
 * setChargeType and the lifecycle forwards run on the caller's thread. Results return through
 * mSdkListener, which posts again to the UI thread and switches on the code: it updates GameView
 * state, shows the login-failure dialog or logs payments through onOrderSuccess. init must run
 * before the SDK can call back, and onDestroy ends use of the facade for the rest of the process.
 */
package com.zalvovan.china.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.landetix.response.SdkAnalytics;
import com.landetix.cn.sd3.sdk.CnPayment;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.sd3.scene.PageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static facade that routes game calls to one shared ZalvovanSdk. setCurrentActivity must run
 * first, because most methods post work through mCurrActivity.runOnUiThread.
 */
public class GameSDK {
    /**
     * Created once when the class loads. onDestroy sets it to null and nothing here creates
     * another, so after onDestroy any method that reaches it throws NullPointerException.
     */
    private static ZalvovanSdk mZalvovanSdk = new ZalvovanSdk();

    /**
     * Serves as the UI-thread poster, the dialog context and the SharedPreferences source for
     * getLoginMode; set by setCurrentActivity and cleared by onDestroy.
     */
    private static Activity mCurrActivity;

    private static int mLoginMode;

    /**
     * 将当前Activity设置到SDK中。
     * 
     * @param activity 当前Activity
     */
    public static void setCurrentActivity(Activity activity) {
        mCurrActivity = activity;
        // The same Activity goes to the SDK, so the facade and the SDK always hold the same
        // screen; call this again whenever the foreground Activity changes.
        mZalvovanSdk.setCurrentActivity(mCurrActivity);
    }

    /**
     * Runs on the caller's thread; among the sharing calls, only addQQFriend is posted to the UI
     * thread.
     */
    public static void doShareToTroopBar(String json){
        mZalvovanSdk.doShareToTroopBar(json);
    }

    public static void shareToQQ(String json){
        mZalvovanSdk.shareToQQ(json);
    }

    public static void addQQFriend(final String friendInfo){
        // Posted, so this returns before the SDK call runs.
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                mZalvovanSdk.addQQFriend(friendInfo);
            }
        });
    }

    public static void openBuluo(){mZalvovanSdk.openBuluo();}
    public static void openQQVipPay(){ mZalvovanSdk.openQQVipPay(); }

    /**
     * Maps the SDK's boolean to 1 for supported and 0 for not; "exit" is one such name, checked by
     * exitSdk.
     */
    public static int isFunctionSupported(String laneName) {
        boolean _bool = mZalvovanSdk.isFunctionSupported(laneName);
        if (_bool) {
            return 1;
        }
        return 0;
    }

    /**
     * 初始化SDK，并设置用于校验CP服务器地址的Handler。
     */
    public static void init() {
        // The listener is set before init so that the init result (codes 0 and 1) already reaches
        // mSdkListener.
        mZalvovanSdk.setSdkListener(mSdkListener);
        mZalvovanSdk.init();

        // The no-argument Handler binds to the looper of the thread calling init, so init must run
        // on a thread with a looper. Each call replaces GameView.sdkHandler.
        GameView.sdkHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 0 is handled, with arg1 carrying the server id; messages with any
                // other what are dropped.
                if (msg.what == 0) {
                    GameSDK.verifyCpServerUrl(msg.arg1);
                }
            }
        };
    }

    public static void onNewIntent(Intent intent) {
        mZalvovanSdk.onNewIntent(intent);
    }

    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        mZalvovanSdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        mZalvovanSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onStart() {
        mZalvovanSdk.onStart();
    }

    public static void onRestart() {
        mZalvovanSdk.onRestart();
    }

    public static void onStop() {
        mZalvovanSdk.onStop();
    }

    public static void onResume() {
        // onResume is the only lifecycle forward whose exceptions are printed and swallowed, so
        // the Activity's resume carries on; the others propagate.
        try {
            mZalvovanSdk.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onPause() {
        mZalvovanSdk.onPause();
    }

    public static void onDestroy() {
        // The SDK's own onDestroy runs while the reference is still set; both references are
        // cleared only after it.
        mZalvovanSdk.onDestroy();
        mZalvovanSdk = null;
        mCurrActivity = null;
    }

    /**
     * 开始登录。
     */
    public static void login(final int type) {
        // The type is passed unchanged; the outcome arrives later through mSdkListener as code 2,
        // 4, 22 or 23.
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                mZalvovanSdk.login(type);
            }
        });
    }

    /**
     * 切换当前账号。
     */
    public static void switchAccount() {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                mZalvovanSdk.switchAccount();
            }
        });
    }

    /**
     * 设置充值类型。
     * @param type 充值类型。
     */
    public static void setChargeType(int type) {
        // Runs synchronously on the caller's thread.
        mZalvovanSdk.setChargeType(type);
    }

    /**
     * 
     * @return 若已经登录成功，则返回true，否则返回false。
     */
    public static boolean checkLogin() {
        // Synchronous, unlike login, so it reflects SDK state only up to the last callback already
        // handled.
        return mZalvovanSdk.checkLogin();
    }

    /**
     * 登出当前账号。
     */
    public static void logout() {
        // The outcome arrives later as code 5 (GameView.requestLogout) or 6 (log only).
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                mZalvovanSdk.logout();
            }
        });
    }

    public static void onLoginFailed() {
        // Builds a dialog on mCurrActivity, so this must run on the UI thread, as it does from
        // listener cases 4, 8 and 23.
        AlertDialog.Builder builder = new AlertDialog.Builder(mCurrActivity);
        builder.setTitle("登录失败");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Retry calls paymentManager.submit rather than login on this facade.
                GameView.paymentManager.submit();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Exit goes through listener code 11, so GameView.exitGame stays the single exit
                // path.
                mSdkListener.onCallBack(11, "exit");
            }
        });
        Dialog dialog = builder.create();
        // With both flags false, neither the back key nor a touch outside closes the dialog; the
        // player must pick a button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Called from listener case 51 on the UI thread with the SDK's order message as JSON text.
     */
    public static void onOrderSuccess(String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);

            double totalMoney = 0.00F;

            // Fields arrive as strings; a missing key or non-numeric text throws and is caught
            // below, so no payment is logged.
            int goodsPrice = Integer.parseInt(json.getString("Product_Price"));
            // Price is in fen per pay's docs, so 0.01 converts to yuan: "600" gives about 6.0, and
            // with count "2" totalMoney is about 12.0; float arithmetic can leave small rounding
            // error in the last digits.
            float goodsPriceF = goodsPrice * 0.01F;
            int goodsCount = Integer.parseInt(json.getString("Product_Count"));
            totalMoney = goodsPriceF * goodsCount;

            // Payments are logged only while skipIntroEnabled is false; otherwise the parsed
            // values are discarded.
            if (!GameConfig2.skipIntroEnabled) {
                // The fourth argument is Exchange_Rate times totalMoney, for example rate "10"
                // with 12.0 gives 120.0. nm_order_id is not among the keys pay sends, so it must
                // come from the callback message.
                GameView.paymentManager.logger.logPayment(
                        json.getString("nm_order_id"),
                        json.getString("Product_Id"),
                        totalMoney,
                        Double.parseDouble(json.getString("Exchange_Rate")) * totalMoney,
                        CnPayment.PayType.CHANNELPAY);
            }
        } catch (Exception e) {
            // Any parse or logging exception ends the method here with only a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * 退出游戏。若SDK支持退出功能，则由SDK退出游戏，否则显示退出确认对话框。
     */
    public static void exitSdk() {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The feature check runs inside the posted Runnable, on the UI thread, just before
                // the choice is made.
                if (mZalvovanSdk.isFunctionSupported("exit")) {
                    mZalvovanSdk.exit();
                } else {
                    showExitDialog();
                }
            }
        });
    }

    /**
     * 开始充值。
     * 
     * @param serverID 服务器ID，整型。
     * @param serverName 服务器名称。
     * @param roleID 角色ID。
     * @param roleName 角色名称。
     * @param roleLevel 角色等级，整型。
     * @param roleBalance 角色余额。
     * @param roleVIP 角色VIP等级。
     * @param guildName 角色所属帮会名称。
     * @param productID 商品ID。
     * @param productName 商品名称。
     * @param productDesc 商品描述。
     * @param productPrice 商品单价，整型，以分为单位。
     * @param productCount 商品个数，整型。
     * @param productCurrency 商品货币。
     * @param exchangeRate 商品兑换比例，整型。
     * @param cpInfo 商品信息。
     */
    public static void pay(final int serverID, final String serverName, final String roleID,
            final String roleName, final int roleLevel, final String roleBalance,
            final String roleVIP, final String guildName, final String productID,
            final String productName, final String productDesc, final int productPrice,
            final int productCount, final String productCurrency, final int exchangeRate,
            final String cpInfo) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Every value is a string, with ints turned by String.valueOf, so productPrice 600
                // becomes "600". HashMap accepts null values, so null string arguments are stored
                // as null rather than rejected. onOrderSuccess reads Product_Id, Product_Price,
                // Product_Count and Exchange_Rate under the same names, so keep them aligned.
                Map<String, String> p = new HashMap<String, String>();
                p.put("Server_Id", String.valueOf(serverID));
                p.put("Server_Name", serverName);
                p.put("Role_Id", roleID);
                p.put("Role_Name", roleName);
                p.put("Role_Level", String.valueOf(roleLevel));
                p.put("Role_Balance", roleBalance);
                p.put("Role_Vip", roleVIP);
                p.put("Guild_Name", guildName);
                p.put("Product_Id", productID);
                p.put("Product_Name", productName);
                p.put("Product_Description", productDesc);
                p.put("Product_Price", String.valueOf(productPrice));
                p.put("Product_Count", String.valueOf(productCount));
                p.put("Product_Currency", productCurrency);
                p.put("Exchange_Rate", String.valueOf(exchangeRate));
                p.put("Cp_Info", cpInfo);
                mZalvovanSdk.pay(p);
            }
        });
    }

    /**
     * 角色创建统计。
     * 
     * @param serverID 服务器ID，整型。
     * @param serverName 服务器名称。
     * @param roleID 角色ID。
     * @param roleName 角色名称。
     * @param professionID 职业ID，整型。
     * @param professionName 职业名称。
     * @param roleGender 角色性别。
     * @param roleLevel 角色等级，整型。
     * @param rolePower 角色战力，整型。
     * @param roleVIP 角色VIP等级，整型。
     * @param roleBalance 角色余额。
     * @param guildID 角色所属帮会ID，整型。
     * @param guildName 角色所属帮会名称。
     * @param guildPositionID 角色所属帮会职务ID，整型。
     * @param guildPositionName 角色所属帮会职务名称。
     * @param friendList 角色好友列表。
     * @param roleTime 角色时间。
     */
    public static void createRoleStat(final int serverID, final String serverName, final String roleID, final String roleName, final int professionID, final String professionName, final String roleGender, final int roleLevel, final int rolePower, final int roleVIP, final String roleBalance, final int guildID, final String guildName, final int guildPositionID, final String guildPositionName, final String friendList, final long roleTime) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The four stat methods build the same seventeen keys and differ only in the SDK
                // method they call, so change a key in all four. Here roleVIP is an int turned
                // into a string, whereas pay takes it as a string.
                Map<String, String> p = new HashMap<String, String>();
                p.put("Server_Id", String.valueOf(serverID));
                p.put("Server_Name", serverName);
                p.put("Role_Id", roleID);
                p.put("Role_Name", roleName);
                p.put("Profession_Id", String.valueOf(professionID));
                p.put("Profession_Name", professionName);
                p.put("Role_Gender", roleGender);
                p.put("Role_Level", String.valueOf(roleLevel));
                p.put("Role_Power", String.valueOf(rolePower));
                p.put("Role_Vip", String.valueOf(roleVIP));
                p.put("Role_Balance", roleBalance);
                p.put("Guild_Id", String.valueOf(guildID));
                p.put("Guild_Name", guildName);
                p.put("Guild_PositionId", String.valueOf(guildPositionID));
                p.put("Guild_PositionName", guildPositionName);
                p.put("Friend_List", friendList);
                p.put("Role_Time", String.valueOf(roleTime));
                // Sent as a role-creation event.
                mZalvovanSdk.createRole(p);
            }
        });
    }

    /**
     * 角色升级统计。
     * 
     * @param serverID 服务器ID，整型。
     * @param serverName 服务器名称。
     * @param roleID 角色ID。
     * @param roleName 角色名称。
     * @param professionID 职业ID，整型。
     * @param professionName 职业名称。
     * @param roleGender 角色性别。
     * @param roleLevel 角色等级，整型。
     * @param rolePower 角色战力，整型。
     * @param roleVIP 角色VIP等级，整型。
     * @param roleBalance 角色余额。
     * @param guildID 角色所属帮会ID，整型。
     * @param guildName 角色所属帮会名称。
     * @param guildPositionID 角色所属帮会职务ID，整型。
     * @param guildPositionName 角色所属帮会职务名称。
     * @param friendList 角色好友列表。
     * @param roleTime 角色时间。
     */
    public static void roleLevelUpStat(final int serverID, final String serverName, final String roleID, final String roleName, final int professionID, final String professionName, final String roleGender, final int roleLevel, final int rolePower, final int roleVIP, final String roleBalance, final int guildID, final String guildName, final int guildPositionID, final String guildPositionName, final String friendList, final long roleTime) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, String> p = new HashMap<String, String>();
                p.put("Server_Id", String.valueOf(serverID));
                p.put("Server_Name", serverName);
                p.put("Role_Id", roleID);
                p.put("Role_Name", roleName);
                p.put("Profession_Id", String.valueOf(professionID));
                p.put("Profession_Name", professionName);
                p.put("Role_Gender", roleGender);
                p.put("Role_Level", String.valueOf(roleLevel));
                p.put("Role_Power", String.valueOf(rolePower));
                p.put("Role_Vip", String.valueOf(roleVIP));
                p.put("Role_Balance", roleBalance);
                p.put("Guild_Id", String.valueOf(guildID));
                p.put("Guild_Name", guildName);
                p.put("Guild_PositionId", String.valueOf(guildPositionID));
                p.put("Guild_PositionName", guildPositionName);
                p.put("Friend_List", friendList);
                p.put("Role_Time", String.valueOf(roleTime));
                // Sent as a level-up event; same map as createRoleStat.
                mZalvovanSdk.roleLevelUp(p);
            }
        });
    }

    /**
     * 角色进入服务器统计。
     * 
     * @param serverID 服务器ID，整型。
     * @param serverName 服务器名称。
     * @param roleID 角色ID。
     * @param roleName 角色名称。
     * @param professionID 职业ID，整型。
     * @param professionName 职业名称。
     * @param roleGender 角色性别。
     * @param roleLevel 角色等级，整型。
     * @param rolePower 角色战力，整型。
     * @param roleVIP 角色VIP等级，整型。
     * @param roleBalance 角色余额。
     * @param guildID 角色所属帮会ID，整型。
     * @param guildName 角色所属帮会名称。
     * @param guildPositionID 角色所属帮会职务ID，整型。
     * @param guildPositionName 角色所属帮会职务名称。
     * @param friendList 角色好友列表。
     * @param roleTime 角色时间。
     */
    public static void enterServerStat(final int serverID, final String serverName, final String roleID, final String roleName, final int professionID, final String professionName, final String roleGender, final int roleLevel, final int rolePower, final int roleVIP, final String roleBalance, final int guildID, final String guildName, final int guildPositionID, final String guildPositionName, final String friendList, final long roleTime) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, String> p = new HashMap<String, String>();
                p.put("Server_Id", String.valueOf(serverID));
                p.put("Server_Name", serverName);
                p.put("Role_Id", roleID);
                p.put("Role_Name", roleName);
                p.put("Profession_Id", String.valueOf(professionID));
                p.put("Profession_Name", professionName);
                p.put("Role_Gender", roleGender);
                p.put("Role_Level", String.valueOf(roleLevel));
                p.put("Role_Power", String.valueOf(rolePower));
                p.put("Role_Vip", String.valueOf(roleVIP));
                p.put("Role_Balance", roleBalance);
                p.put("Guild_Id", String.valueOf(guildID));
                p.put("Guild_Name", guildName);
                p.put("Guild_PositionId", String.valueOf(guildPositionID));
                p.put("Guild_PositionName", guildPositionName);
                p.put("Friend_List", friendList);
                p.put("Role_Time", String.valueOf(roleTime));
                // Sent as a server-entry event; same map as createRoleStat.
                mZalvovanSdk.enterServer(p);
            }
        });
    }

    /**
     * 角色退出服务器统计。
     * 
     * @param serverID 服务器ID，整型。
     * @param serverName 服务器名称。
     * @param roleID 角色ID。
     * @param roleName 角色名称。
     * @param professionID 职业ID，整型。
     * @param professionName 职业名称。
     * @param roleGender 角色性别。
     * @param roleLevel 角色等级，整型。
     * @param rolePower 角色战力，整型。
     * @param roleVIP 角色VIP等级，整型。
     * @param roleBalance 角色余额。
     * @param guildID 角色所属帮会ID，整型。
     * @param guildName 角色所属帮会名称。
     * @param guildPositionID 角色所属帮会职务ID，整型。
     * @param guildPositionName 角色所属帮会职务名称。
     * @param friendList 角色好友列表。
     * @param roleTime 角色时间。
     */
    public static void exitServerStat(final int serverID, final String serverName, final String roleID, final String roleName, final int professionID, final String professionName, final String roleGender, final int roleLevel, final int rolePower, final int roleVIP, final String roleBalance, final int guildID, final String guildName, final int guildPositionID, final String guildPositionName, final String friendList, final long roleTime) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, String> p = new HashMap<String, String>();
                p.put("Server_Id", String.valueOf(serverID));
                p.put("Server_Name", serverName);
                p.put("Role_Id", roleID);
                p.put("Role_Name", roleName);
                p.put("Profession_Id", String.valueOf(professionID));
                p.put("Profession_Name", professionName);
                p.put("Role_Gender", roleGender);
                p.put("Role_Level", String.valueOf(roleLevel));
                p.put("Role_Power", String.valueOf(rolePower));
                p.put("Role_Vip", String.valueOf(roleVIP));
                p.put("Role_Balance", roleBalance);
                p.put("Guild_Id", String.valueOf(guildID));
                p.put("Guild_Name", guildName);
                p.put("Guild_PositionId", String.valueOf(guildPositionID));
                p.put("Guild_PositionName", guildPositionName);
                p.put("Friend_List", friendList);
                p.put("Role_Time", String.valueOf(roleTime));
                // Sent as a server-exit event; same map as createRoleStat.
                mZalvovanSdk.exitServer(p);
            }
        });
    }

    /**
     * 返回渠道参数。
     * 
     * @return 渠道参数ID。
     */
    public static String getChannelId() {
        // The channel getters run synchronously on the caller's thread and return whatever the SDK
        // currently holds.
        return mZalvovanSdk.getChannelId();
    }

    /**
     * 返回渠道参数。
     * 
     * @return 渠道参数名称。
     */
    public static String getChannelName() {
        return mZalvovanSdk.getChannelName();
    }

    /**
     * 返回玩家渠道用户ID。
     * 
     * @return 渠道用户ID。
     */
    public static String getChannelUserID() {
        return mZalvovanSdk.getChannelUserID();
    }

    /**
     * 返回玩家渠道用户令牌。
     * 
     * @return 渠道用户令牌。
     */
    public static String getAccessToken() {
        // The public name differs from the SDK method: the access token is the SDK's channel user
        // token.
        return mZalvovanSdk.getChannelUserToken();
    }

    /**
     * 获取玩家登录渠道的类型。
     * 
     * @return 登录渠道的类型。
     */
    public static int getLoginType() {
        return mZalvovanSdk.getLoginType();
    }

    /**
     * Static fields initialize in textual order when the class loads, before any static method
     * body runs, so init can already pass this listener. onCallBack may be called from any thread;
     * Activity.runOnUiThread runs the Runnable at once when already on the UI thread, so calls
     * from the dialog buttons run synchronously.
     */
    private static SdkListener mSdkListener = new SdkListener() {
        /**
         * SDK与游戏的回调接口，回调在UI线程上处理。
         * 
         * @param msg SDK回传的消息，整型。
         * @param message 消息附带的字符串。
         */
        public void onCallBack(final int msg, final String message) {
            mCurrActivity.runOnUiThread(new Runnable() {
                public void run() {
                    switch (msg) {
                    // Order success (51) and pay success (9) are separate codes: 51 logs the
                    // payment through onOrderSuccess, while 9 records analytics and completion.
                    case 51: // order success
                        Log.d("GameSDK", "[RET_ORDER_SUCCESS]" + message);
                        onOrderSuccess(message);
                        break;
                    case 0:
                        Log.d("GameSDK", "SdkListener onCallBack() init success");
                        break;
                    case 1:
                        Log.d("GameSDK", "SdkListener onCallBack() init fail");
                        break;
                    case 2:
                        Log.d("GameSDK", "SdkListener onCallBack() login success");
                        // Copies the channel user id and nickname into GameView.playerInfo, then
                        // sets PageManager.index to 100.
                        GameView.playerInfo.lastLoginUdid = GameSDK.getChannelUserID();
                        GameView.playerInfo.nickname = mZalvovanSdk.getChannelUserNickName();
                        PageManager.index = 100;
                        break;
                    case 11:
                        Log.d("GameSDK", "SdkListener onCallBack() exit game");
                        // Reached from the SDK and from the exit buttons of both dialogs in this
                        // class.
                        GameView.exitGame();
                        break;
                    case 4:
                        Log.d("GameSDK", "SdkListener onCallBack() login fail");
                        // Login failure shows the blocking retry or exit dialog.
                        GameSDK.onLoginFailed();
                        break;
                    case 5:
                        Log.d("GameSDK", "SdkListener onCallBack() logout success");
                        GameView.requestLogout();
                        break;
                    case 6:
                        Log.d("GameSDK", "SdkListener onCallBack() logout fail");
                        break;
                    case 7:
                        Log.d("GameSDK", "SdkListener onCallBack() switch account success");
                        // A successful switch restarts the page through paymentManager instead of
                        // logging out.
                        GameView.paymentManager.restartPage();
                        break;
                    case 8:
                        Log.d("GameSDK", "SdkListener onCallBack() switch account fail");
                        // A failed switch reuses the login-failure dialog, so its retry also calls
                        // paymentManager.submit.
                        GameSDK.onLoginFailed();
                        break;
                    case 9:
                        Log.d("GameSDK", "SdkListener onCallBack() pay success");
                        SdkAnalytics.logUserGoods();
                        // Analytics are recorded first, then the payment logger is told the pay
                        // finished.
                        GameView.paymentManager.logger.onPayComplete();

                        break;
                    case 10:
                        Log.d("GameSDK", "SdkListener onCallBack() pay fail");
                        // Nothing is delivered; the player is told with the game's notice.
                        MenuScreen.pushNotice(message, 0);
                        break;

                    case 3: // real name result
                        // message is compared with "1" to "4"; any other value logs nothing and
                        // changes no state.
                        if (message.equals(String.valueOf(1))) {
                            Log.d("GameSDK", "SdkListener onCallBack() real name => none");
                        } else if (message.equals(String.valueOf(2))) {
                            Log.d("GameSDK", "SdkListener onCallBack() real name => done");
                        } else if (message.equals(String.valueOf(3))) {
                            Log.d("GameSDK", "SdkListener onCallBack() real name => nonage");
                        } else if (message.equals(String.valueOf(4))) {
                            Log.d("GameSDK", "SdkListener onCallBack() real name => adult");
                        }
                        break;
                    case 50:
                        Log.d("GameSdk", "LOGOUT_FROM_SDK");
                        // Only sets the flag; nothing here reads it or takes further action.
                        GameView.logoutFromSdk = true;
                        break;
                    case 22:
                        Log.d("GameSDK", "SdkListener onCallBack() login success yyb");
                        break;
                    case 23:
                        Log.d("GameSDK", "SdkListener onCallBack() login fail yyb");
                        GameSDK.onLoginFailed();
                        break;
                    // Unknown codes are ignored without logging.
                    default:
                        break;
                    }
                }
            });
        }
    };

    private static void showExitDialog() {
        // Called only from exitSdk's posted Runnable, so it runs on the UI thread as dialog
        // creation needs.
        AlertDialog.Builder dialog = new AlertDialog.Builder(GameSDK.mCurrActivity);
        dialog.setTitle("提示");
        dialog.setMessage("确定退出吗?");
        dialog.setPositiveButton("确   定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.d("GameSDK", "showExitDialog() exit game");
                // Confirm sends code 11 through the listener, which calls GameView.exitGame.
                mSdkListener.onCallBack(11, "exit");
            }
        });
        dialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only logs; the dialog closes and the game goes on.
                Log.d("GameSDK", "showExitDialog() user cancel");
            }
        });
        Dialog d = dialog.create();
        // Not cancelable, so the player must confirm or cancel explicitly.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    public static void verifyCpServerUrl(int serverId) {
        // The SDK call comes first; if it throws, the log line is skipped.
        mZalvovanSdk.verifyCpServerUrl(serverId);
        Log.i("GameSDK", "verifyCpServerUrl: " + serverId);
    }

    public static int getLoginMode() {
        // Stays 0 when the key is absent or on any exception, such as mCurrActivity being null
        // after onDestroy. The value is read from file "LoginType.pref", key "loginType", which
        // nothing in this class writes.
        int loginMode = 0;
        try {
            String FILENAME = "LoginType.pref";
            String href = "loginType";
            SharedPreferences prefs = GameSDK.mCurrActivity.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
            loginMode = prefs.getInt(href, 0);
        } catch (Exception e) {

        }
        return loginMode;
    }
}
