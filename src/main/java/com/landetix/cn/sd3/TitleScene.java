/*
 * Runs the title screen as a frame-driven state machine: drawFrame both draws and advances the
 * integer phase. The phases go from the permission wait (-1) through the splash, the optional
 * agreement page, the title animation, the resource download, the SDK login steps, name entry and
 * scene loading, ending in a fade-out (10) that hands over to the start scene. Each frame first
 * draws a backdrop chosen by phase, overlays the looping option animation, runs the phase's logic,
 * then draws status text and progress bars for phases above 3. forwardTouch feeds button hits and
 * drags into the same phase and into buttonPositions, whose first row holds the scroll offset,
 * scroll limit and pending scroll of the agreement text. applyDisplaySettings loads titleTexture2
 * and loginTexture, which the phases draw, and loadButtonTextures must run before phase 2 draws.
 */
package com.landetix.cn.sd3;

import android.opengl.GLES11;
import android.os.Build;

import com.landetix.cn.sd3.sdk.SdkManager;
import com.landetix.config.BillingConfig;
import com.landetix.config.PriceConfig;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.response.Analytics;
import com.landetix.response.ResourceDownloader;
import com.landetix.response.SdkAnalytics;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameTimer;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.PermissionManager;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.popup.ConfigLoader;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.scene.PageManager;
import com.landetix.sound.Sound;
import com.zalvovan.china.sdk.GameSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TitleScene extends MenuScreen {
	/**
	 * Wrapped agreement lines, filled by loadButtonTextures and read by drawAgreementText. Being
	 * static, they outlive a scene instance, and when agree.txt yields nothing the earlier lines
	 * stay; the initial empty array draws nothing.
	 */
	static String[] textLines = {};
	/**
	 * Top-left corner of the 470 by 397 agreement box (baseX is 355). The checkbox, confirm
	 * button, scroll thumb and drag hit-test are all placed from this corner.
	 */
	int baseX = 365-10,baseY = 143;
	
	public TitleScene(GameView $activity) {
		super($activity);
	}

    @Override
    public void resetState() {
        // After the base reset, reloads the backdrop and option animation. If either load throws,
        // the option animation is dropped and bgFrame -1 turns its overlay off, while bgTexture
        // keeps its last assigned value.
        super.resetState();
        try {
            bgTexture = renderer.loadImage(BaseActivity.getResourceId("raw.ch_titlebg"));
            optTexture = renderer.loadAnimation(BaseActivity.getResourceId("raw.ch_title_opt"));
            bgFrame = 0;
        } catch (Exception ex) {
            optTexture = null;
            bgFrame = -1;
        }
    }

    @Override
    public void applyDisplaySettings() {
        try {
            bgTexture = renderer.loadImage(BaseActivity.getResourceId("raw.ch_titlebg"));
            optTexture = renderer.loadAnimation(BaseActivity.getResourceId("raw.ch_title_opt"));
            bgFrame = 0;
        } catch (Exception ex) {
            optTexture = null;
            bgFrame = -1;
        }
        super.applyDisplaySettings();
        // With the option animation present, the GL clear color becomes color set 4 to 7, the same
        // set the backdrop box uses in that case.
        if (optTexture != null) {
            GLES11.glClearColor(
                MenuData.colorFactors[4], MenuData.colorFactors[5],
                MenuData.colorFactors[6], MenuData.colorFactors[7]);
        }
        // Loads the title animation, whose shown frame is phaseTimer in every backdrop branch, and
        // the login atlas used by the agreement page and the login buttons.
        titleTexture2 = renderer.loadAnimation(BaseActivity.getResourceId("raw.ch_title"));
        titleTexture = renderer.loadAnimation(BaseActivity.getResourceId("raw.kakaosplash"));
        loginTexture = renderer.loadImage(BaseActivity.getResourceId("raw.login_default"));
        // Both the configured sdkLevel and the device OS must be at API 23 or above. Only then
        // does the scene enter phase -1 and request a permission group; otherwise phase is not
        // changed here.
        if(BaseActivity.sdkLevel>=23 && Build.VERSION.SDK_INT >= 23) {
            phase=-1;
            if(GameConfig2.betaBuild){
                GameView.baseActivity.permissionHandler.requestGroup(GameSDK.getChannelName());
            }else{
                GameView.baseActivity.permissionHandler.requestGroup("default");
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The backdrop and option animation are released only when present, as either may be null
        // after a failed load.
        if(bgTexture!=null)TextureLoader.releaseTexture(bgTexture);
        if(optTexture!=null)TextureLoader.releaseTexture(optTexture);
        TextureLoader.releaseTexture(titleTexture);
    }

	@Override
	public void drawFrame() {
		// Default status text; later phases overwrite it, and it is drawn only for phases above 3.
		String tempString = StringTable.getString("Menu.9");
		// The first switch only draws the backdrop. The second switch below runs the phase logic,
		// so a phase change made there shows its own backdrop from the next frame.
		switch (phase) {
		case -1:
			// Equivalent to achievementsEnabled being false or the intro video not showing, so the
			// backdrop stays hidden while the video plays.
			if (!GameConfig2.achievementsEnabled
					|| (GameConfig2.achievementsEnabled && !((GameSurface) activity).videoIntro
							.isVideoShowing())) {
			// With no backdrop image, a full-screen box is filled instead, using color set 0 to 3,
			// or set 4 to 7 when the option animation loaded.
			if (bgTexture != null) {
				renderer.drawSprite(bgTexture, 0, 0,0);
			    } else {
				if (optTexture == null) {
					renderer.setColor(MenuData.colorFactors[0], MenuData.colorFactors[1],
							MenuData.colorFactors[2], MenuData.colorFactors[3]);
				} else {
					renderer.setColor(MenuData.colorFactors[4], MenuData.colorFactors[5],
							MenuData.colorFactors[6], MenuData.colorFactors[7]);
				}
				renderer.drawBox(0, 0, screenWidth, screenHeight);
			    }
			renderer.drawAnimFrame(titleTexture2,0,0, phaseTimer);
			}
			// The permission wait ends only once the overlay permission is granted; until then the
			// second switch keeps refreshing the game UI.
			if (Build.VERSION.SDK_INT >= 23) {
				if (PermissionManager.isOverlayAllowed()) {
					phase = 0;
				}
			}
			break;
		case 0:// splash
			if (BaseActivity.region == BaseActivity.Region.CN) {
				// The empty branch is taken exactly when achievementsEnabled is true and the intro
				// video is showing. This is the phase -1 test inverted, so the backdrop is drawn
				// in every other case.
				if (GameConfig2.achievementsEnabled
						&& (!GameConfig2.achievementsEnabled || ((GameSurface) activity).videoIntro
								.isVideoShowing())) {
				} else {
					if (bgTexture != null) {
						renderer.drawSprite(bgTexture, 0, 0,0);
					    } else {
						if (optTexture == null) {
							renderer.setColor(MenuData.colorFactors[0], MenuData.colorFactors[1],
									MenuData.colorFactors[2], MenuData.colorFactors[3]);
						} else {
							renderer.setColor(MenuData.colorFactors[4], MenuData.colorFactors[5],
									MenuData.colorFactors[6], MenuData.colorFactors[7]);
						}
						renderer.drawBox(0, 0, screenWidth, screenHeight);
				}
						if(bgTexture != null)renderer.drawSprite(bgTexture,0,
						0,0);
				renderer.drawAnimFrame(titleTexture2,0,0, phaseTimer);
			}
			} else {
				// Outside the CN region the splash is a flat full-screen box of red 1, green
				// 235/255 and blue 0.
				renderer.setColor(1, (float) 235.0 / 255, 0, 1);
				renderer.drawBox(0, 0, screenWidth, screenHeight);
			}
			break;
		case 1:
			if (BaseActivity.region == BaseActivity.Region.CN) {
				if (GameConfig2.achievementsEnabled
						&& (!GameConfig2.achievementsEnabled || ((GameSurface) activity).videoIntro
								.isVideoShowing())) {
				} else {
					if (bgTexture != null) {
						renderer.drawSprite(bgTexture, 0, 0,0);
				    } else {
					if (optTexture == null) {
						renderer.setColor(MenuData.colorFactors[0], MenuData.colorFactors[1],
								MenuData.colorFactors[2], MenuData.colorFactors[3]);
					} else {
						renderer.setColor(MenuData.colorFactors[4], MenuData.colorFactors[5],
								MenuData.colorFactors[6], MenuData.colorFactors[7]);
					}
					renderer.drawBox(0, 0, screenWidth, screenHeight);
			    }
				renderer.drawAnimFrame(titleTexture2, 0,0, phaseTimer);
				}
			} else {
				renderer.setColor (1,1,1,1);
				renderer.drawBox(0, 0, screenWidth,screenHeight);
			}
			break;
		default:
			// The title video starts only while phaseTimer is 0. The phase 3 logic below raises
			// phaseTimer later in this same frame, so the call does not repeat on the next frame.
			if (phase == 3 && GameConfig2.achievementsEnabled && phaseTimer == 0) {
				if (optTexture == null) {
					renderer.setColor(MenuData.colorFactors[0], MenuData.colorFactors[1],
							MenuData.colorFactors[2], MenuData.colorFactors[3]);
				} else {
					renderer.setColor(MenuData.colorFactors[4], MenuData.colorFactors[5],
							MenuData.colorFactors[6], MenuData.colorFactors[7]);
				}
				activity.videoIntro.playVideo("title_video", false);
			}
			if (!GameConfig2.achievementsEnabled
					|| (GameConfig2.achievementsEnabled && !((GameSurface) activity).videoIntro
							.isVideoShowing())) {
				if (bgTexture != null) {
					renderer.drawSprite(bgTexture, 0, 0,0);
			    } else {
				if (optTexture == null) {
					renderer.setColor(MenuData.colorFactors[0], MenuData.colorFactors[1],
							MenuData.colorFactors[2], MenuData.colorFactors[3]);
				} else {
					renderer.setColor(MenuData.colorFactors[4], MenuData.colorFactors[5],
							MenuData.colorFactors[6], MenuData.colorFactors[7]);
				}
				renderer.drawBox(0, 0, screenWidth, screenHeight);
			    }
			renderer.drawAnimFrame(titleTexture2, 0,0,phaseTimer);
			}
			break;
		}
		// Overlays the option animation when it loaded (bgFrame at or above 0) and phaseTimer has
		// reached 20, which in this class happens only during phase 3. bgFrame wraps at count - 1,
		// so with count 10 frames 0 to 8 are shown and frame 9 is not.
		if (bgFrame >= 0 && optTexture != null && phaseTimer >= 20) {
			if (optTexture != null && optTexture.count > 0) {
				renderer.drawAnimFrame(optTexture, 0, 0, bgFrame);
			}
			bgFrame++;
			if (bgFrame >= optTexture.count - 1)
				bgFrame = 0;
		}
		switch (phase) {
		case -1:
			PermissionManager.refreshGameUi();
			break;
		case 0:
			// Sound is set up on the first splash frame. A nonzero SetSound result is shown as a
			// notice carrying the code; otherwise the volumes come from options 0 and 1.
			if (splashCounter == 0) {
				int soundResult = Sound.SetSound();
				if (soundResult != 0)
					pushNotice(StringTable.getString("Menu.10") + soundResult
							+ StringTable.getString("Menu.11"), 1);
				else
					Sound.SetVolume(GameView.playerInfo.options[0], GameView.playerInfo.options[1]);
			}
			// Only the CN region counts splash frames. After splashFrames frames, phase 1 starts
			// with the counter back at 0.
			if (BaseActivity.region == BaseActivity.Region.CN && ++splashCounter >= GameConfig2.splashFrames) {
				phase = 1;
				splashCounter = 0;
			}
			break;
		case 1:
			// the counter is decremented twice per frame here
			if (--splashCounter <= 0 && BaseActivity.region == BaseActivity.Region.CN && --splashCounter <= 0) {
				// An options[5] of 0 shows the agreement page. Once agreed (55102 saves it as 1) the page is
				// skipped as its confirm button would: login info is requested and phase 3 starts.
				if (GameView.playerInfo.options[5] == 0) {
					loadButtonTextures();
					phase = 2;
					break;
				}
				GameView.nextScene = -1;
				SdkAnalytics.initState();
				phase = 3;
			}
			break;
		case 2:
			// Agreement page: frame 14 is the panel behind the text box, drawn 61 left of and 88
			// above the box corner.
			renderer.drawSprite(loginTexture, 14, baseX - 61, baseY - 88);
			for (int i = 0; i < 1; i++) {
				// Checkbox button 55100 sits 404 below the box top. When buttonPressed[0] is set,
				// frame 4 is drawn 11 and 8 units inside it, scaled by the button's own scale.
				sprites.drawButton(loginTexture, 7 + i, baseX - 9 + i * 499, baseY + 404, 55100 + i, 4);
				if (buttonPressed[i])
					renderer.drawSpriteScaled(loginTexture, 4,
							sprites.buttonX + 11.0f * sprites.buttonScale,
							sprites.buttonY + 8.0f * sprites.buttonScale, sprites.buttonScale);
				// Confirm button 55102 sits right of the checkbox, one unit less than frame 7's
				// offsetX away.
				sprites.drawButton(loginTexture, 10,
						baseX - 9 + i * 499 + loginTexture.frames[7 + i].offsetX - 1,
						baseY + 404, 55102, 4);
				// Scroll thumb: offset divided by limit is the scrolled fraction, 0 at the top and
				// 1 at the limit, mapped onto the 397-high track less the thumb height. With limit
				// -600, offset -300 and a 40-high thumb, it lands at 150 + 0.5 * 357 = 328.5.
				if (!GameConfig2.trialActive)
					renderer.drawSprite(loginTexture, 9, baseX + 466 + i * 499,
							150.0f + buttonPositions[i][0] * (397 - loginTexture.frames[9].height) / buttonPositions[i][1]);
				if (!GameConfig2.trialActive)
					drawAgreementText(buttonPositions[i], baseX, baseY);
			}
			sprites.flushDraw();
			break;
		case 3:
			// On the frame where phaseTimer is 1, the flash sound plays only when
			// achievementsEnabled is false. A notice also appears when BASE_LEVEL is below
			// levelCap.
			if (phaseTimer == 1) {
				if (!GameConfig2.achievementsEnabled)
					Sound.Asset_PlayFlashSnd(StringTable.getString(
							"Menu.13", true));
				if (GameView.BASE_LEVEL < GameView.levelCap)
					pushNotice(StringTable.getString("Menu.14"), 0);
			}
			// Phase 4 starts when phaseTimer reaches count - 1, the animation's last frame index.
			// The animation then holds that frame, as no later phase raises phaseTimer.
			phaseTimer++;
			if (phaseTimer >= titleTexture2.count - 1)
				phase = 4;
			break;
		case 4:
			// The downloader state picks the status text. State 0 moves to state 1 before starting
			// the thread, so the start is not repeated; with debugEnabled the thread is not
			// started here at all.
			switch (activity.downloader.state) {
			case 0:
				if (BaseActivity.debugEnabled)
					break;
				activity.downloader.state = 1;
				activity.downloader.start();
				tempString = appendLoadingDots(StringTable
						.getString("Menu.15"));
				break;
			case 1:
				tempString = appendLoadingDots(StringTable
						.getString("Menu.16"));
				break;
			case 2:
				tempString = appendLoadingDots(StringTable
						.getString("Menu.17"));
				break;
			case 3:
				tempString = StringTable.getString("Menu.18");
				// The percentage is 100 * totalBytes / remainingBytes in long arithmetic, so 250
				// over 1000 gives 25. The 100L keeps the product out of int overflow, and the
				// divisor is checked above zero first.
				if (ResourceDownloader.remainingBytes > 0)
					tempString += StringTable
							.getString("Menu.19")
							+ ((int) ((100L * ResourceDownloader.totalBytes) / ResourceDownloader.remainingBytes))
							+ StringTable.getString("Menu.20");
				break;
			default:
				break;
			}
			// Download ended: the downloader is dropped and phase 5 set before the text pass
			// below. That pass's phase 4 test then short-circuits and never reads the null
			// activity.downloader.
			if (!activity.downloader.bActive && !activity.downloader.isAlive()) {
				activity.downloader = null;
				phase = 5;
				// The string table, forbidden.ini properties, billing and price tables are loaded
				// only after the download has ended.
				StringTable.loadFrom(GameView.context,"string_table.ini");
				ConfigLoader.loadProperties(GameView.context,"forbidden.ini");
                BillingConfig.loadFrom(GameView.context,"android_billing.ini");
                PriceConfig.loadFrom(GameView.context,"android_price.ini");
				// Beta builds switch payment to the channel type. SDK channels other than the
				// three named here also set pay type 1 and submit at once.
				if(GameConfig2.betaBuild){
					GameView.paymentManager.setChannel(SdkManager.ChannelType.CHANNEL);
					if(!GameSDK.getChannelName().equals("yingyongbao")&&
						!GameSDK.getChannelName().equals("official")&&
						!GameSDK.getChannelName().equals("QGsdk")){
                    	GameView.paymentManager.setPayType(1);
                        GameView.paymentManager.submit();
                    }
				}
			    // Handlers and saved player info are set up before phase 5 runs. With
			    // rootCheckEnabled and an already logged-in payment manager, PageManager.index 10
			    // sends phase 5 straight to its stop step.
			    activity.initHandlers();
				GameView.playerInfo.load();
				waitCounter = 0;
				if(GameConfig2.rootCheckEnabled && GameView.paymentManager.isLoggedIn()){
						PageManager.index=10;
				}
			}
			break;
		case 5:
			// Default phase 5 text, chosen by reviewEnabled and PageManager.index 30; the index
			// cases below may replace it.
			if (GameConfig2.reviewEnabled) {
				if (PageManager.index == 30) {
					tempString = appendLoadingDots(StringTable
							.getString("Menu.21"));
				} else {
					tempString = appendLoadingDots(StringTable
							.getString("Menu.22"));
				} 
			} else {
				tempString = appendLoadingDots(StringTable
						.getString("Menu.23"));
			}
			// PageManager.index selects the login step; this class only ever sets it to 10.
			switch (PageManager.index) {
			case 0:
				// Index 0 shows login buttons 3005 and 3006 at y 500 and scale 1.2, in the CN
				// region only. Button 3 is placed frame 3's offsetX times 1.2 left of center, so
				// the pair meets at the middle; beta builds show them only for the three named
				// channels.
				if (BaseActivity.region == BaseActivity.Region.CN) {
					tempString = StringTable.getString("Menu.24");
					if (GameConfig2.betaBuild) {
						if (GameSDK.getChannelName().equals("yingyongbao")) {
							float btnX1 = (MenuScreen.screenWidth / 2 - loginTexture.frames[3].offsetX * 1.2f);
							sprites.drawButton(loginTexture, 3, btnX1, 500, 3005, 1, 1.2f);
							float btnX2 = (MenuScreen.screenWidth / 2);
							sprites.drawButton(loginTexture, 13, btnX2, 500, 3006, 1, 1.2f);
						}
						if (GameSDK.getChannelName().equals("official") ||
								GameSDK.getChannelName().equals("QGsdk")) {
							float btnX1 = (MenuScreen.screenWidth / 2 - loginTexture.frames[3].offsetX * 1.2f);
							sprites.drawButton(loginTexture, 3, btnX1, 500, 3005, 1, 1.2f);
							float btnX2 = (MenuScreen.screenWidth / 2);
							sprites.drawButton(loginTexture, 13, btnX2, 500, 3006, 1, 1.2f);
						}
					} else {
						float btnX1 = (MenuScreen.screenWidth / 2 - loginTexture.frames[3].offsetX * 1.2f);
						sprites.drawButton(loginTexture, 3, btnX1, 500, 3005, 1, 1.2f);
						float btnX2 = (MenuScreen.screenWidth / 2);
						sprites.drawButton(loginTexture, 13, btnX2, 500, 3006, 1, 1.2f);
					}
				}
				sprites.flushDraw();
				break;
			case 10:
				// Index 10 either stops the payment manager (rootCheckEnabled) or resets the unit
				// roster and waits.
				if(GameConfig2.rootCheckEnabled){
					GameView.paymentManager.stop();
				}else{
					GameView.unitRoster.resetAndWait();
				}
				break;
			case 20:
				if (GameConfig2.rootCheckEnabled) {
					GameView.paymentManager.submit();
				}
				break;
			case 25:
				tempString = appendLoadingDots(StringTable
						.getString("Menu.23"));
				break;
			case 100:
				// Waits for a nickname for up to 180 counted frames, switching to a second message
				// after 120. Frames count only in the CN region while PageManager.enabled is
				// false, so elsewhere the wait lasts until a nickname arrives. Once one is set or
				// the count hits 180, the login is logged and phase 6 starts.
				if (!(GameView.playerInfo.nickname != null && GameView.playerInfo.nickname.length() > 0)
						&& waitCounter < 180) {
					if (waitCounter < 120)
						tempString = appendLoadingDots(StringTable
								.getString("Menu.25"));
					else
						tempString = appendLoadingDots(StringTable
								.getString("Menu.26"));
					if(BaseActivity.region == BaseActivity.Region.CN&&!PageManager.enabled)waitCounter++;
				} else {
					if (GameConfig2.betaBuild)
						SdkAnalytics.logLoginChannel();
					else
						Analytics.logPlayerInfo();
					waitCounter = 0;
					phase = 6;
				}
				break;
			default:
				break;
			}
			break;
		case 6:
			tempString = appendLoadingDots(StringTable.getString("Menu.27"));
			// loginReady is cleared as it is read, so this block runs once per signal. A null or
			// empty difficultyName leads to the name entry of phase 7; otherwise loading starts
			// directly in phase 8 with nextScene 10.
			if (GameView.loginReady) {
				GameView.loginReady = false;
				GameTimer.paused = true;
				GameView.playerInfo.lastLoginUdid = GameView.paymentManager
						.getUserId(GameView.paymentManager.getAccount());
				GameView.paymentManager.onPause();
				activity.timer.reset();
				GameView.loadRewardValues(GameView.playerInfo.userKey, GameView.context);
				if (GameView.playerInfo.difficultyName == null||
                    GameView.playerInfo.difficultyName.length()<=0
                    ) {
					phase = 7;
					showNameInput();
				} else {
					phase = 8;
					activity.sceneAction(0);
					GameView.nextScene = 10;
				}
				Analytics.logLogin();
				PopupScreen.buildPopupTexts();
				waitCounter = 0;
			}
			break;
		case 7:
			tempString = StringTable.getString("Menu.28");
			drawNameDialog();
			// nameInputState 2 is handled and reset to 0 here: a non-empty name goes to
			// Analytics.logString, and an empty one raises notice Menu.29. Only nameConfirmed
			// leaves the phase, with the same loading start as phase 6.
			if (GameView.nameInputState == 2) {
				if (GameView.nameText.length() > 0)
					Analytics.logString(GameView.nameText);
				else
					pushNotice(StringTable.getString("Menu.29"), 1);
				GameView.nameInputState = 0;
			} else if (GameView.nameConfirmed) {
				GameView.nameConfirmed = false;
				hideNameInput();
				phase = 8;
				activity.sceneAction(0);
				GameView.nextScene = 10;
			}
			break;
		case 8:
			tempString = StringTable.getString("Menu.30");
			// loadNext is polled each frame until it returns true. Phase 9 then waits for a tap,
			// starting with the touches reset.
			if (activity.loadNext()) {
				phase = 9;
				activity.resetTouches();
			}
			break;
		case 9:
			tempString = StringTable.getString("Menu.31");
			break;
		default:
			break;
		}
		// Text pass for phases above 3. The download (phase 4, state 3) and loading (phase 8)
		// texts are drawn at y 525 with a progress bar, phase 9 pulses, and every other case,
		// including phase 4 in other download states, draws plain text at y 541.
		if (phase > 3) {
			textRenderer.setStyle(2, 24,
					255, 255, 255, 255);
			if (phase == 4 && activity.downloader.state == 3) {
				if (!GameConfig2.achievementsEnabled
						|| (GameConfig2.achievementsEnabled && !((GameSurface) activity).videoIntro
								.isVideoShowing())) {
					textRenderer.drawText2(tempString, MenuScreen.screenWidth / 2, 525,
							0xFFFFFFFF, 20);
					renderer.drawSprite(activity.loadingImage,0,374, 540);
				}
				if (ResourceDownloader.remainingBytes > 0) {
					// The target width is the full bar width (frame 1's offsetX) times totalBytes
					// / remainingBytes, capped at full. The drawn width eases toward it by a tenth
					// of the gap each frame and never shrinks: from 0 toward 200 it goes 20, 38,
					// 54.2.
					float endWidth = ((float) activity.loadingImage.frames[1].offsetX
							* ResourceDownloader.totalBytes)
							/ ResourceDownloader.remainingBytes;
					if (endWidth > activity.loadingImage.frames[1].offsetX)
						endWidth = activity.loadingImage.frames[1].offsetX;
					if (progressWidth < endWidth)
						progressWidth += (endWidth - progressWidth) / 10;
					if (!GameConfig2.achievementsEnabled
							|| (GameConfig2.achievementsEnabled && !((GameSurface) activity).videoIntro
									.isVideoShowing()))
						renderer.drawSpriteQuad(activity.loadingImage,
								1, 384, 547, 0, 0, progressWidth,
								activity.loadingImage.frames[1].height);
				}
			} else if (phase == 8) {
				textRenderer.drawText2(tempString, MenuScreen.screenWidth / 2, 525,
							0xFFFFFFFF, 20);
				renderer.drawSprite(activity.loadingImage,0,374, 540);
				// The loading bar width is the full width * loadIndex / (loadCount - 1), with no
				// easing; with loadCount 11 and loadIndex 5 it is half full.
				float endWidth = ((float) activity.loadingImage.frames[1].offsetX * GameView.loadIndex)
						/ (GameView.loadCount - 1);
				if (endWidth > activity.loadingImage.frames[1].offsetX)
					endWidth = activity.loadingImage.frames[1].offsetX;
				renderer.drawSpriteQuad(activity.loadingImage,1,
						384, 547, 0, 0, endWidth,
						activity.loadingImage.frames[1].height);
			} else if (phase == 9) {
				textRenderer.setStyle(2, 32, 56, 243,
						255, 255);
				textRenderer.setBackgroundColor(0, 0, 0, 255);
				// fadePulse[0] holds the direction and fadePulse[1] the brightness, which moves
				// 0.01 per frame between 0.5 and 1, about 50 frames each way. The tint is reset to
				// white after the text so later drawing is not dimmed.
				if (fadePulse[0] == 0) {
					fadePulse[1] += 0.01f;
					if (fadePulse[1] >= 1f)
						fadePulse[0] = 1;
				} else {
					fadePulse[1] -= 0.01f;
					if (fadePulse[1] <= 0.5f)
						fadePulse[0] = 0;
				}
				GlRenderer.setTintColor(fadePulse[1], fadePulse[1],
						fadePulse[1], fadePulse[1]);
				textRenderer.drawText2(tempString, MenuScreen.screenWidth / 2, 541,
						0xFFFFFFFF, 20);
				GlRenderer.setTintColor(1, 1, 1, 1);
			} else
				textRenderer.drawText2(tempString, MenuScreen.screenWidth / 2, 541,
						0xFFFFFFFF, 20);
		}
		if (phase == 10) {
			// fadeAlpha drops 0.05 per frame, 20 frames from 1. At 0 the title resources are
			// released and the start scene takes over with its load counters cleared.
			activity.fadeAlpha -= 0.05f;
			if (activity.fadeAlpha <= 0) {
				releaseResources();
				GameView.sceneId = GameView.startScene;
				GameView.loadCustomBytes();
				GameView.loadIndex = 0;
				GameView.loadCount = 0;
				rewardCheckPending = true;
				// The menu's own scan of the day's event popups (advanceSlots(0)), first in its
				// chain of automatic popups: the menu's one subclass arms it as it hands over.
				autoSelectPending = true;
				GameView.timersEnabled = true;
			}
		}
	}

	@Override
	public void forwardTouch(Sprite touchSprite) {
		// Touches with an index above 0 are ignored, so neither the base class nor the phase
		// handling sees them.
		if(touchSprite.index>0)
			return;
		super.forwardTouch(touchSprite);
		// State 0 touches hit-test buttons at the same positions drawFrame draws them; state 2
		// drags the agreement text.
		if(touchSprite.state==0){
			switch(phase){
			case 2:
				for(int i=0;i<1;i++){
				 sprites.touchButton(loginTexture,7+i,baseX-9+i*499,baseY+404,55100+i,touchSprite);
				 // Confirm button 55102 can be hit only after the checkbox has set
				 // buttonPressed[0]. In trial mode the input view must also be scrolled to 100 or
				 // more.
				 if(buttonPressed[i]){
					 if(GameConfig2.trialActive){
						 if(GameView.inputView.getScrollProgress()>=100)
							 sprites.touchButton(loginTexture,10,baseX-9+i*499+loginTexture.frames[7+i].offsetX-1,
							 baseY+404,55102,touchSprite);
					 }else{
						 sprites.touchButton(loginTexture,10,baseX-9+i*499+loginTexture.frames[7+i].offsetX-1,
						 baseY+404,55102,touchSprite);
					 }
				 }
				}
				break;
			case 5:
				// Same geometry as drawFrame's index 0 step: y 542 - 42 equals the drawn y of 500.
				if(PageManager.index == 0)
				{
					if(GameConfig2.betaBuild)
					{
						if(GameSDK.getChannelName().equals("yingyongbao"))
						{
						   float btnX1 = (MenuScreen.screenWidth / 2 
								 - loginTexture.frames[3].offsetX * 1.2f);
						   float btnY  = 542 - 42.0f;
						   sprites.touchButton(loginTexture,3,btnX1,btnY,
								                3005, touchSprite, 1.2f);
						   float btnX2 = (MenuScreen.screenWidth / 2);
						   sprites.touchButton(loginTexture,13,btnX2,btnY,
				                                3006, touchSprite, 1.2f);
							
						}
						if(GameSDK.getChannelName().equals("official")||
						   GameSDK.getChannelName().equals("QGsdk"))
						{
						   float btnX1 = (MenuScreen.screenWidth / 2 
								 - loginTexture.frames[3].offsetX * 1.2f);
						   float btnY  = 542 - 42.0f;
						   sprites.touchButton(loginTexture,3,btnX1,btnY,
				                                3005, touchSprite, 1.2f);
						   float btnX2 = (MenuScreen.screenWidth / 2);
						   sprites.touchButton(loginTexture,13,btnX2,btnY,
				                                3006, touchSprite, 1.2f);
						}
					}
					else                     {
					   float btnX1 = (MenuScreen.screenWidth / 2 
							          - loginTexture.frames[3].offsetX * 1.2f);
					   float btnY  = 542 - 42.0f;
					   sprites.touchButton(loginTexture,3,btnX1,btnY, 
												       3005, touchSprite, 1.2f);
					   float btnX2 = (MenuScreen.screenWidth / 2);
					   sprites.touchButton(loginTexture,13,btnX2,btnY,3006*1,
							                               touchSprite, 1.2f);
					}
				}
				break;
			case 7:
				// Phase 7's confirm button 30050 uses frame 10 of the common atlas, centered
				// horizontally at y 441.
				sprites.touchButton(GameView.commonImage,10,
				(screenWidth-GameView.commonImage.frames[10].offsetX)/2,441,30050,touchSprite);
				break;
			case 9:
				// Any state 0 touch in phase 9 starts the fade-out.
				phase=10;
				break;
			}
		
		}else if(touchSprite.state==2){
			// Drags inside the box add twice the vertical move to the pending scroll in
			// buttonPositions[0][2]. A 5-unit drag up subtracts 10, which drawAgreementText turns
			// into the text moving up.
			if(phase==2&&!GameConfig2.trialActive)
				for(int i=0;i<1;i++){
					if(touchSprite.x>baseX+i*499&&touchSprite.x<baseX+466+i*499&&
							touchSprite.y>baseY&&touchSprite.y<baseY+397){
						buttonPositions[i][2]-=(touchSprite.lastY-touchSprite.y)*2;
					}
				}
		}
	}

    @Override
    protected void loadButtonTextures(){
        // Trial builds show their text in the input view laid over the same box instead of the
        // wrapped lines. buttonPositions is not built here in that case, and every use of it is
        // skipped in trial mode.
        if(GameConfig2.trialActive){
            String trialText=StringTable.getString("MenuAdd.83");
            GameView.inputView.setText(trialText);
            GameView.inputView.setBounds(false, baseX, baseY,470,397);
            GameView.inputView.setMode(0);
            GameView.inputView.setVisible(true);
        }else{
            // agree.txt is read from assets with its lines joined by \n and no trailing newline.
            // On an IOException the message is printed, the content stays empty and textLines
            // keeps its earlier lines.
            String agreementContent = "";
		    try {
			    InputStream is = GameView.context.getAssets().open("agree.txt");
    	        StringBuilder builder = new StringBuilder();
    	        String line;
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    	        String breakChar="";
    	        line = reader.readLine();
    	        while (line != null) {
    	            builder.append(breakChar);
    	            builder.append(line);
    	            breakChar="\n";
    	            line = reader.readLine();
    	        }
    	        agreementContent=builder.toString();
    	        reader.close();
    	        is.close();
        } catch (IOException e) {
            System.out.println("Configuration error: "+e.getMessage());
        }
			if(!agreementContent.isEmpty()){
			   // $T markers become nine spaces. Each source line is then wrapped by splitLines at
			   // width 446, size 23 and typeface 2, and all wrapped lines are collected in order.
			   agreementContent=agreementContent.replace("$T", "         ");
			   String[] nC = agreementContent.split("\n");
			   List<String> nCs=new ArrayList<String>();
	        
	        for(int i=0;i<nC.length;i++)
	        {
            	nCs.addAll(Arrays.asList(textRenderer.splitLines(nC[i], 446,23,2)));
	        }
	        textLines = new String[nCs.toArray().length];
	        System.arraycopy(nCs.toArray(),0,textLines,0,textLines.length);	
			}
	        // Only row 0 gets a scroll limit, and the loops that use buttonPositions run just for i = 0.
	        buttonPositions = new float[2][3];
	        buttonPositions[0][0] = 0;
	        buttonPositions[0][1] = 0;
	        buttonPositions[0][2] = 0;
	        buttonPositions[1][0] = 0;
	        buttonPositions[1][1] = 0;
	        buttonPositions[1][2] = 0;
	        TextRenderer.setTypefaceIndex(2);
	        // Embedded newlines become spaces and each line's measured height is subtracted from
	        // 0; adding 389 then gives the scroll limit. A text 1000 high gives -611, so the
	        // offset ranges from 0 down to -611.
	        for(int i=0;i<textLines.length;i++){
	        	textLines[i]=textLines[i].replace("\n", " ");
	        	buttonPositions[0][1] -= textRenderer.measureHeight(textLines[i], 23, 2);
	        }
	        buttonPositions[0][1] += 389;
        }
        // Index 0 starts false, so checkbox sprite 4 is not drawn until buttonPressed[0] is set
        // elsewhere.
        buttonPressed = new boolean[2];
        buttonPressed[0]=false;
        buttonPressed[1]=true;
    }

    @Override
    public void releaseButtonTextures(){
        // Drops the checkbox flags and scroll state, and hides the input view used in trial mode.
        buttonPressed = null;
        buttonPositions = null;
        GameView.inputView.setVisible(false);
    }

	/**
	 * Draws textLines clipped to the 470 by 397 rectangle at (x, y - 2), starting at scroll offset
	 * array[0]. A line is skipped only when it starts more than its own height above the top, and
	 * drawing stops at the first line starting at or below the bottom, so edge lines are clipped,
	 * not dropped.
	 */
	protected void drawAgreementText(float[] array,float x,float y){
		float currentY = array[0] + y;
		renderer.setViewRect((int)x,((int)y)-2,470,397);
        for(int i=0;i<textLines.length;i++){
         float textHeight = textRenderer.measureHeight(textLines[i], 23, 2);
          if(currentY < y-(textHeight))
             currentY+=textHeight;
          else if(currentY >= y+397)
             break;
          else{
             textRenderer.setStyle (2,23,0,0,0,255);
             textRenderer.drawText2(textLines[i], x, currentY, 0, 0);
             currentY+=textHeight;
          }
        }
        renderer.popViewRect(); 
        // Scroll momentum: each frame a sixth of the pending amount array[2] moves into the
        // offset, so motion eases out and the total equals the pending amount. From -60 the offset
        // moves -10, then about -8.3, and is clamped between the limit array[1] and 0.
        if(array[2] != 0){
            float accel = array[2]/6;
            array[0] += accel;
            array[2]-=accel;
            if(array[0]>0)array[0]=0;
            else{
               if(array[0]<array[1])array[0]=array[1];
            }
        }
    }
		
		/**
		 * Same clipping, scrolling and momentum as drawAgreementText, but stacks frame 0 of each
		 * atlas, each taking that frame's height.
		 */
		protected void drawAgreementImages(TextureAtlas[] textures,
				                      float[] array,float x,float y){

        float currentY = array[0] + y;
        renderer.setViewRect((int)x,((int)y)-2,470,397);
        for(int i=0;i<textures.length;i++){
         float textHeight = textures[i].frames[0].height;
          if(currentY < y-(textHeight))
             currentY += textHeight;
          else if(currentY >= y+397)
             break;
          else{
           renderer.drawSprite(textures[i], 0, x, currentY);
           currentY+=textHeight;
          }
        }
        renderer.popViewRect(); 
        if(array[2] != 0){
            float accel = array[2]/6;
            array[0] += accel;
            array[2]-=accel;
            if(array[0]>0)array[0]=0;
            else{
               if(array[0]<array[1])array[0]=array[1];
            }
        }
    }

}
