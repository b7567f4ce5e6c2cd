/*
 * Connects game actions to a platform SDK. Static helpers put a title, a summary and a local image
 * path into JSON for the two share calls, and instance methods pass friend adding, VIP payment and
 * the menu call to GameSDK. The instance keeps the GameView it was built with, and
 * purchasePriceItem uses it to reach the current shop scene and buy at a price looked up through
 * the string table and the billing config.
 */
package com.landetix.cn.sd3;

import android.util.Log;

import com.landetix.cn.sd3.shop.ShopScene;
import com.landetix.config.BillingConfig;
import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleResult;
import com.landetix.text.GameView;
import com.landetix.sd3.popup.GameState2;
import com.zalvovan.china.sdk.GameSDK;

import org.json.JSONObject;

public class GameSdkBridge {
    GameView gameContext;
    /**
     * Concatenation gives the key "PRICE.51", which is resolved through StringTable each time a
     * purchase starts.
     */
    static String priceKey = "PRICE." + 51;
    public static boolean isSupported(String name) {
        // Returns false for every name, including null.
        return false;
    }

    public GameSdkBridge(GameView game) {
        gameContext = game;
    }

    public static void shareToTroopBar(String filepath) {
        String title = BaseActivity.getCurrentActivity().getString(BaseActivity.getResourceId("string.app_name"));
        // This replaces the title read from the app_name resource, so the shared title always
        // comes from string table entry MenuAdd.72.
        title = StringTable.getString("MenuAdd." + 72);
        String summary = StringTable.getString("MenuAdd." + 73);
        JSONObject contentJson = new JSONObject();

        try {
            contentJson.put("title", title);
            contentJson.put("summary", summary);
            contentJson.put("imageLocalUrl", filepath);
        } catch ( Exception e) {
            e.printStackTrace();
        }
        Log.e("QGGameInterface", (new StringBuilder()).append("doShareToTroopBar: contentJson->").append(contentJson.toString()).toString());
        GameSDK.doShareToTroopBar(contentJson.toString());
    }

    public void addQQFriend(BattleResult self)
    {
        GameSDK.addQQFriend(self.characterName);
    }

    public static void shareToQQ(String filepath)
    {
        String title = BaseActivity.getCurrentActivity().getString(BaseActivity.getResourceId("string.app_name"));
        title = StringTable.getString("MenuAdd." + 72);
        String summary = StringTable.getString("MenuAdd." + 73);
        JSONObject contentJson = new JSONObject();

        try {
            contentJson.put("title", title);
            contentJson.put("summary", summary);
            contentJson.put("imageLocalUrl", filepath);
        } catch ( Exception e) {
            e.printStackTrace();
        }
        GameSDK.shareToQQ(contentJson.toString());
    }

    public void openQQVipPay()
    {
        GameSDK.openQQVipPay();
    }

    public void purchasePriceItem()
    {
        // The cast throws ClassCastException if gameState.sprites is not a ShopScene.
        ShopScene shopScene = (ShopScene)gameContext.gameState.sprites;
        // The looked-up price is stored in the shared static GameState2.priceValue before the
        // purchase, so any code that reads that field sees the latest price.
        GameState2.priceValue = BillingConfig.getValue(StringTable.getString(priceKey));
        shopScene.purchase(GameState2.priceValue);
    }

    public void showQQMenu()
    {
        GameSDK.openBuluo();
    }
}
