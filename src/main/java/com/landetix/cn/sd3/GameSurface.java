/*
 * Builds the game's main view for this build and handles its surface setup, logout reset and
 * server error alerts. The constructor loads the network message strings and creates the web view
 * bridge, payment object and SDK manager. onSurfaceCreated then builds the renderer, text, timer
 * and roster objects, loads resources and game data, and starts the title scene. hideAllInputViews
 * clears the friend lists, player data and guild data and rebuilds them. showErrorDialog picks an
 * alert by errorCode, shows it on the UI thread, and then negates the code.
 */
package com.landetix.cn.sd3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.webview.CallFromJsPlugin;
import com.landetix.cn.sd3.sdk.CnPayment;
import com.landetix.cn.sd3.sdk.SdkManager;
import com.landetix.cn.sd3.shop.PayPopup;
import com.landetix.cn.sd3.shop.ShopScene;
import com.landetix.cn.sd3.shop.ShopScreen;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameTimer;
import com.landetix.text.GameView;
import com.landetix.text.BattleState;
import com.landetix.sd3.scene.PageManager;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.band.friend.InviteFlow;
import com.landetix.sd3.popup.SlotTable2;
import com.landetix.response.ResourceDownloader;
import com.landetix.response.SdkAnalytics;
import com.landetix.sound.Sound;
import com.zalvovan.china.sdk.GameSDK;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameSurface extends GameView {
	public static final String EMPTY = "";

	public GameSurface(Context context, Activity activity, BaseActivity baseActivity, int width, int height) {
		super(context, activity, baseActivity, width, height);

		// The banner message starts out empty, and the network messages below are looked up in the
		// string table by key.
		message = EMPTY;

		netMsg6 = StringTable.getString("NET.6");
		netMsg7 = StringTable.getString("NET.7");
		netMsg10 = StringTable.getString("NET.10");
		netMsg12 = StringTable.getString("NET.12");
		callFromJsPlugin = new CallFromJsPlugin();
		// The bridge is attached to the activity with the JS plugin; the last two arguments are
		// passed as false and an empty string.
		webViewBridge.attach(activity, callFromJsPlugin, false, EMPTY);
		payment = new CnPayment();
		// paymentManager is the static manager that MainActivity's lifecycle callbacks forward to,
		// so those callbacks do nothing until this constructor has run.
		paymentManager = new SdkManager(this, context, activity);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		renderer = new GlRenderer(this);
		// The FontConfig renderer gets the asset font set on its paint.
		textRenderer = new FontConfig(this);
		timer = new GameTimer(this);
		unitRoster = new UnitRoster(this);
		clearFriendLists();
		sdkAnalytics = new SdkAnalytics(this);
		// Raw resources are loaded before the title scene is built, and the scene gets its
		// ShopScene sprites right after it is built.
		loadRawResources();
		gameState = new TitleScene(this);
		gameState.sprites = new ShopScene(gameState);
		loadGameData();
		// The volumes are read from playerInfo only after loadGameData has run, taking entry 0 and
		// entry 1 of volumes as the two values passed to Sound.
		Sound.SetVolume(playerInfo.volumes[0], playerInfo.volumes[1]);
		gameState.applyDisplaySettings();
		// The title resources are loaded, so onDrawFrame leaves its startup loading loop.
		resourcesReady = true;
	}

	@Override
	public void initHandlers() {
		// These two are set before the base initHandlers runs, so they are already in place when
		// the base sets up its handlers.
		gameState.popupScreen = new ShopScreen(gameState);
		gameState.popupPanel = new PayPopup(gameState);
		super.initHandlers();
	}

	/**
	 * The friend lists start anew with the surface's new UnitRoster lists (their counts too, which
	 * the friend screen's rows read) and at a logout: the next account sees none of the last one's
	 * friends, band requests, search results or players asked (its 100030 and 100040 leave those out).
	 */
	static void clearFriendLists() {
		UnitRoster.allUnits.clear();
		UnitRoster.unitCount = 0;
		FriendListPage.selectedMembers.clear();
		FriendListPage.recentSearch.clear();
		FriendListPage.recentMembers.clear();
		FriendListPage.userIds.clear();
		FriendListPage.userKeys.clear();
		InviteFlow.state = 0;
	}

	@Override
	public void hideAllInputViews() {
		// Resets the view after the input views are hidden: it starts fresh player, friend, guild
		// and analytics state, reloads the game data, clears the event fields, and resets the
		// current scene.
		super.hideAllInputViews();
		PageManager.index = 0;
		

		// The downloader is created only once and then kept on later calls.
		if(downloader == null)
			downloader = new ResourceDownloader(context);

		playerInfo = new BattleState();
		clearFriendLists();
		guild = new SlotTable2();
		subGuildSlots = new SlotTable2();
		sdkAnalytics = new SdkAnalytics(this);
		loadGameData();

		// An eventType of -1 with an end time of 0 means no event is active, and all four state
		// flags start cleared.
		eventType = -1;
		eventEndTime = 0;
		stateFlagA = false;
		stateFlagB = false;
		stateFlagC = false;
		stateFlagD = false;

		gameState.resetState();
	}

	@Override
	public void sceneAction(final int s) {
		super.sceneAction(s);
		// Reads the current mode after the base has handled the action.
		final int pagePos = gameState.currentMode;

	}

	@Override
	public void setScreenSize(int style, int width, boolean isRetina) {
		super.setScreenSize(style, width, isRetina);

		// After a size change the web view is laid out again, but only once the bridge exists.
		if (webViewBridge != null) {
			webViewBridge.relayout();
		}
	}

	@Override
	protected void showErrorDialog() {
		super.showErrorDialog();

		// Only codes 400, 800, 1000, 1100 and 10000 get a dialog here. Any other code only goes
		// through the negation at the end.
		switch (errorCode) {
			case 400:
				// Code 400 offers two choices. The positive button sends the server state
				// broadcast, and the negative button restores the failed queue so the request can
				// be tried again.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(context)
							.setTitle(StringTable.getString("GameMain.18"))
							.setMessage(StringTable.getString("GameMain.19"))
							.setPositiveButton(StringTable.getString("GameMain.20"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									sendServerStateBroadcast();
								}
							})
							.setNegativeButton(StringTable.getString("GameMain.21"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The retry clears the error, as error 300's does, so the next one shows.
									errorCode = -1;
									failedQueue.restore();
									dialog.dismiss();
								}
							})
							.setCancelable(false)
							.show();
					}
				});
				break;
			case 800:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// suspendTime stays empty, so the message is just the text for key
						// GameMain.32.
						String suspendTime = EMPTY;

						new AlertDialog.Builder(context)
							.setTitle(StringTable.getString("GameMain.31"))
							.setMessage(suspendTime + StringTable.getString("GameMain.32"))
							.setPositiveButton(StringTable.getString("GameMain.33"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									sendServerStateBroadcast();
								}
							})
							.setCancelable(false)
							.show();
					}
				});
				break;
			case 1000:
				// When subtitles are enabled, no dialog is built. The common image is loaded once,
				// and if countdown is 0 or more the shop screen opens with 223; otherwise
				// countdown is set to 20000.
				if(GameConfig2.subtitleEnabled){
					if(commonImage == null) {
						commonImage = renderer.loadImage(BaseActivity.getResourceId("raw.commonimg"));
					}
					if(countdown >= 0)
						((ShopScreen) gameState.popupScreen).onOpen(223);
					else
						countdown = 20000;
				}else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The server's alertText is used when it has text; if it is empty,
							// defaultAlertText is used; if both are empty, no dialog appears.
							if (alertText.isEmpty()) {
								if (!defaultAlertText.isEmpty()) {
									new AlertDialog.Builder(context)
											.setTitle(StringTable.getString("GameMain.34"))
											.setMessage(defaultAlertText)
											.setPositiveButton(StringTable.getString("GameMain.35"), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													sendServerStateBroadcast();
												}
											})
											.setCancelable(false)
											.show();
								}
							} else {
								new AlertDialog.Builder(context)
										.setTitle(StringTable.getString("GameMain.34"))
										.setMessage(alertText)
										.setPositiveButton(StringTable.getString("GameMain.35"), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												sendServerStateBroadcast();
											}
										})
										.setCancelable(false)
										.show();
							}
						}
					});
				}
				break;
			case 1100:
			{
				// In beta builds with login types set, this scans for the SDK's current login
				// type; the index it finds is not used afterwards.
				if (GameConfig2.betaBuild == true && loginTypes != null && loginTypes.length > 0) {
					int i;

					for (i = 0; i < loginTypes.length; i++)
						if (GameSDK.getLoginType() == loginTypes[i]) 
							break;
				}

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String alertMsg = StringTable.getString("GameMain.37");

						// Channels other than "official" and "QGsdk" get the GameMain.141 message
						// in place of GameMain.37.
						if (!GameSDK.getChannelName().equals("official")
								&& !GameSDK.getChannelName().equals("QGsdk")) {
							alertMsg = StringTable.getString("GameMain.141");
						}

						new AlertDialog.Builder(context)
								.setTitle(StringTable.getString("GameMain.36"))
								.setMessage(alertMsg)
								.setPositiveButton(StringTable.getString("GameMain.38"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Before the broadcast is sent, the positive button asks
										// the permission handler to grant the overlay.
										baseActivity.permissionHandler.grantOverlay();
										dialog.dismiss();
										sendServerStateBroadcast();
									}
								})
								.setCancelable(false)
								.show();
					}
				});
				break;
			}
			case 10000:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(context)
							.setTitle(StringTable.getString("GameMain.41"))
							.setMessage(String.format(StringTable.getString("GameMain.42"), EMPTY))
							.setPositiveButton(StringTable.getString("GameMain.43"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									sendServerStateBroadcast();
								}
							})
							.setCancelable(false)
							.show();
					}
				});
				break;
		}

		// Negated so the same alert is not handled again
		errorCode = -errorCode;
	}
}
