/*
 * Login response handler for WeChat flows. handleResponse runs the base handler, then for entry
 * types 11 to 14 replaces the code with a type-specific parser. Each parser returns 1 on success
 * and -1 if an exception occurs. Types 11 and 12 forward the login JSON or its access_token to the
 * WeChat plugin when one is registered. Type 14 stores the nickname, and type 13 always returns 1.
 * applyLoginData also applies the first tbl_user_event row and sets the logger token.
 */
package com.landetix.response;

import com.landetix.cn.sd3.sdk.SdkManager;
import com.landetix.cn.sd3.sdk.WeChatPlugin;
import com.landetix.text.GameView;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeChatHandler extends LoginResponseHandler
{
  @Override
  public int handleResponse(JSONObject resp, QueueEntry entry)
  {
    int code = super.handleResponse(resp, entry);
    // Any other type keeps the base handler's code.
    switch (entry.type)
    {
    case 11:
      code = parseLoginInfo(resp);
      break;
    case 12:
      code = parseBattleConfig(resp);
      break;
    case 13:
      code = parseUnits(resp);
      break;
    case 14:
      code = parseStageRecords(resp);
    }

    return code;
  }

  public WeChatHandler(GameView activ) {
    super(activ); }

  /**
   * The empty body means nothing runs at this hook for this handler.
   */
  @Override
  protected void onLoginParsed(JSONObject resp) {
  }

  private int parseUnits(JSONObject resp)
  {
    int code = -1;
    code = 1;
    return code;
  }

  private int parseLoginInfo(JSONObject resp)
  {
    int code = -1;
    try {
      code = 1;
      WeChatPlugin plugin = (WeChatPlugin)GameView.paymentManager.getPlugin(SdkManager.ChannelType.WECHAT);
      // A missing plugin still yields 1.
      if (plugin != null)
        plugin.handleLogin(resp);
    }
    catch (Exception ex) {
      System.err.println(ex);
      code = -1;
    }

    return code;
  }

  private int parseBattleConfig(JSONObject resp)
  {
    int code = -1;
    try {
      code = 1;
      WeChatPlugin plugin = (WeChatPlugin)GameView.paymentManager.getPlugin(SdkManager.ChannelType.WECHAT);
      // A missing access_token key throws and turns the result into -1.
      if (plugin != null)
        plugin.setAccessToken(resp.getString("access_token"));
    }
    catch (Exception ex) {
      System.err.println(ex);
      code = -1;
    }

    return code;
  }

  private int parseStageRecords(JSONObject resp)
  {
    int code = -1;
    try {
      code = 1;
      GameView.playerInfo.nickname = resp.getString("nickname");
    }
    catch (Exception ex) {
      System.err.println(ex);
      code = -1;
    }

    return code;
  }

  @Override
  public void applyLoginData(JSONObject resp)
  {
    super.applyLoginData(resp);
    // Failures here are swallowed so the token step below still runs.
    try {
      JSONObject userJson = ((JSONArray)resp.get("tbl_user_event")).getJSONObject(0);
      RewardResponseHandler.applyPlayerSettings(userJson);
    }
    catch (Exception ex) {
    }
    // The token is set only for a non-empty name.
    if ((GameView.playerInfo.difficultyName != null) && (GameView.playerInfo.difficultyName.length() > 0))
      GameView.paymentManager.logger.setToken(GameView.playerInfo.difficultyName);
  }
}
