/*
 * Runs once per frame and drives every game countdown from one measured delta. update() takes the
 * milliseconds since GameView.clockNow, hands that diff to each timer in a fixed order, and stores
 * the new time in clockNow at the end. Most counters are static and shared, and the constructor
 * resets them, so building a new GameTimer restarts them all. When a countdown runs out it makes
 * its Analytics or PushSend call and then reloads a hold-off, so the call does not repeat on every
 * frame. checkHour reads the event schedule again whenever the hour of day changes.
 */
package com.landetix.text;

import com.landetix.sd3.popup.MenuData;
import com.landetix.response.Analytics;
import com.landetix.response.PushSend;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.popup.GameState;
import com.landetix.sd3.popup.GameState2;

import java.util.Calendar;

public class GameTimer {
	int energyTimer;
	GameView view;
	int statusTimer;
	/**
	 * Static countdown in ms, armed by refreshHourlyCheck; a push is sent when it runs out.
	 */
	private static int reminderTimer;
	/**
	 * Hold-off in ms checked before reminderTimer counts; set to 5000 after each send.
	 */
	private static int reminderDelay;
	/**
	 * Ms gathered toward the next one-second window of updateIdleTimer; idleCounter counts the
	 * update calls within that window.
	 */
	private int idleElapsed;
	private int idleCounter;
	/**
	 * Lead time in ms: each recharge request fires this long before its target time.
	 */
	private int checkWindow = 500;
	/**
	 * Minimum gap in ms between logFeature calls while any formation has run out.
	 */
	private int pendingSaveDelay = 0;

	public GameTimer(GameView masterView) {
		this.view = masterView;
		energyTimer = 0;
		statusTimer = 0;
		reminderTimer = 0;
		reminderDelay = 0;
		// The three request hold-offs start at 20000 ms, so no recharge request goes out in the
		// first 20 s after construction.
		GameTimer.cooldownB = 20000;
		GameTimer.cooldownC = 20000;
		GameTimer.cooldownD = 20000;
		GameTimer.cooldownA = 0;
		GameTimer.elapsedSinceSave = 0;
		warnCount = 0;
	}

	/** At each login and resume: the next tick also reads the hot-time schedule again, which a logout cleared. */
	public void reset() {
		idleElapsed = 0;
		idleCounter = 0;
		lastHour = -1;
	}

	public static int elapsedSinceSave;
	public static int cooldownA;
	public static int bonusTimer;
	/**
	 * Net count of over-fast seconds: up by one for each fast second, down by one for each normal
	 * second.
	 */
	private int warnCount;

	public static final int LIMIT_A = 10;
	public static final int LIMIT_B = 60;
	private int lastHour = -1;

	public void update() {

		// clockNow is written only at the end, so every timer below sees the same diff for this
		// frame.
		checkHour();
		long n = System.currentTimeMillis();
		// Math.abs makes a backward clock jump count as forward time. Example: clockNow 1000
		// and now 1016 give diff 16.
		int diff = (int) Math.abs(n - GameView.clockNow); // 프레임당 걸린 시간

		updatePlayTime(diff);		
		updateStatusTimer(diff);
		updateEnergyTimer(diff);
		checkCooldownA(diff);
		checkCooldownB(diff);
		checkCooldownC(diff);
		updatePauseTimer(diff);
		updateRewardTimer(diff);
		
		// cooldownA counts down only while timersEnabled, but the expiry check runs every frame;
		// clamping it to 0 keeps the notify from repeating. Example: 30 minus a diff of 40 gives
		// -10, fires once, then stays at 0.
		if (GameTimer.cooldownA > 0 ) {
			if (GameView.timersEnabled) {
				GameTimer.cooldownA -= diff;
			}
			if (GameTimer.cooldownA <= 0) {
				if (GameView.cooldownNotify) {
					Analytics.onCooldownExpired(GameView.context);
				}
				GameTimer.cooldownA = 0;
			}
		}
		
		GameView.pingCountdown -= diff;
		if (GameView.pingCountdown <= 0) {
			GameView.pingCountdown = 300000; // 5분
			Analytics.onFiveMinuteTick();
		}
		
		updateIdleTimer(diff);
		updateSaveTimer(diff);
		updateBonusTimer(diff);
		
		GameView.clockNow = n;
		if (GameConfig2.startupLevel == 1 
				&& GameView.gameState.currentMode == 0 && GameView.sceneId == 20
				&& GameView.playerInfo.guideStep != 0) {
			MenuScreen.activity.tutorialPopup.refresh();
		}
	}

	private void updateSaveTimer(int diff) {
		elapsedSinceSave += diff;
		// Resets to 0 instead of subtracting, so any overshoot is dropped: 179990 plus 20 fires
		// and starts again from 0, losing 10 ms.
		if (elapsedSinceSave >= 180000) { // 3분
			elapsedSinceSave = 0;
			Analytics.onThreeMinuteTick();
		}
	}

	/**
	 * bonusTimer acts as a negative hold-off: after a reset it is set below 0 and must climb back
	 * by diff before it fires again. Example: from -5000 with 16 ms frames it takes about 313
	 * frames, which is 5 s.
	 */
	private void updateBonusTimer(int diff) {
		if (GameView.bonusInfo.id > 0 && GameView.bonusInfo.index >= 0
				&& GameView.bonusGrade >= 0) {
			if (GameView.bonusInfo.level >= GameView.bonusLevelLimit) {
				if (GameState2.mainGuildState.phase != GameView.bonusType) {
					bonusTimer += diff;
					if (bonusTimer >= 0) {
						GameState.reset(GameState2.mainGuildState);
						Analytics.logPlayed(GameView.bonusInfo.id, GameView.bonusType, -1, 0, false);
						bonusTimer = -5000;
					}
				} else
						if (GameView.bonusGrade != GameState2.mainGuildState.state) {
							bonusTimer += diff;
							if (bonusTimer >= -5000) {
								GameState.reset(GameState2.mainGuildState);
								Analytics.logPlayed(GameView.bonusInfo.id, GameView.bonusType, -1, 0, false);
								bonusTimer = -10000;
							}
					} else if (GameState2.mainGuildState.state == 1) {
						bonusTimer += diff;
						// Logs the focused index once bonusTimer reaches 10000 ms in scene 20,
						// mode 25, and 60000 ms anywhere else.
						if (GameView.sceneId == 20 && GameView.gameState.currentMode == 25) {
							if (bonusTimer >= 10000) {
								Analytics.logPlayed(GameView.bonusInfo.id,
										GameView.bonusType,
										GameState2.mainGuildState.focusIndex, 0, false);
							}
						} else if (bonusTimer >= 60000) {
							Analytics.logPlayed(GameView.bonusInfo.id, GameView.bonusType,
									GameState2.mainGuildState.focusIndex, 0, false);
						}
					}
			} else {
				// Below the level limit, the type logged is the mask of the level, and a reset
				// fires whenever phase is 0 or less, followed by a 10 s wait.
				int v = GameState.indexToMask(GameView.bonusInfo.level);
				if (GameState2.mainGuildState.phase <= 0) {
					bonusTimer += diff;
					if (bonusTimer >= 0) {
						GameState.reset(GameState2.mainGuildState);
						Analytics.logPlayed(GameView.bonusInfo.id, v, -1, 0, false);
						bonusTimer = -10000;
					}
				}
			}
		}
	}

	private void updateIdleTimer(int diff) {
		idleElapsed += diff;
		idleCounter++;
		if (idleElapsed >= 1000) {
			// Subtracting keeps the remainder, so the windows stay aligned to real time. Example:
			// 16 ms frames give about 62 calls a second, which is under 70.
			idleElapsed -= 1000;
			// 1초에 70번 넘게 갱신되는 상태가 10초 이상 이어지면 처리
			if (idleCounter > 70) {
				// Reaching LIMIT_A sets error 800, after first marking the battle failed in scene
				// 30; warnCount is left at the limit, so each further fast second sets the error
				// again.
				if (++warnCount >= LIMIT_A) {
					if (GameView.sceneId == 30) {
						view.battleController.failed = true;
					}
					GameView.setErrorCode(800);
				}
			} else if (warnCount > 0) {
				warnCount--;
			}
			idleCounter = 0;
		}
	}

	private void checkHour() {
		// Skipped while timers are disabled, so lastHour keeps its value and an hour change is
		// caught once they are enabled again.
		if (!GameView.timersEnabled) {
			return;
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour != lastHour) {
			view.updateEventSchedule();
			lastHour = hour;
		}
	}

	public static int cooldownB;
	public static int cooldownC;
	public static int cooldownD;
	public static boolean paused;
	
	private void updatePlayTime(int diff) {
		GameView.currentTime += diff;

	}
	
	private void updateStatusTimer(int diff) {
		boolean sync = false;
		// Every formation is decremented each frame, and its remainTime keeps falling below 0.
		for (int i = 0; i < UnitRoster.allFormations.size(); i++) {
			UnitRoster.allFormations.get(i).remainTime -= diff;
			if (UnitRoster.allFormations.get(i).remainTime <= 0) {
				sync = true;
			}
		}
		if (sync) {
			// logFeature fires on the first frame any formation is out, then at most once every
			// 3000 ms; the delay only counts down on frames where some formation is out.
			if (pendingSaveDelay <= 0) {
				Analytics.logFeature();
				pendingSaveDelay = 3000;
			} else {
				pendingSaveDelay -= diff;
			}
		}
	}
	
	private void updateEnergyTimer(int diff) {
		GameView.refreshCountdown -= diff;
		// Once refreshCountdown runs out, logUnit320 fires at once and then every 3000 ms for as
		// long as the countdown stays at or below 0.
		if (GameView.refreshCountdown <= 0) {
			if (energyTimer > 0) {
				energyTimer -= diff;
			} else {
				energyTimer = 3000;
				Analytics.logUnit320();
			}
		}
	}

    private void checkCooldownA(int diff) {
        GameTimer gameTimer = this;
        if (gameTimer.cooldownB > 0) {
            gameTimer.cooldownB -= diff;
        } else if (GameView.errorCode <= -1) {
            if (GameView.playerInfo != null) {
                if (GameView.playerInfo.maxHp < GameView.playerInfo.maxMp) {
                    // The request fires when startSeed is less than 500 ms ahead of currentTime.
                    // Example: startSeed 10000 fires once currentTime passes 9500. A 2000 ms
                    // hold-off then follows.
                    if (GameView.playerInfo.startSeed != 0 && GameView.playerInfo.startSeed - gameTimer.checkWindow < GameView.currentTime) {
                        Analytics.requestRechargeA();
                        gameTimer.cooldownB = 2000;
                    }
                }
            }
        }
    }

	private void checkCooldownB(int diff) {
		GameTimer gameTimer = this;
		if (gameTimer.cooldownC > 0) {
			gameTimer.cooldownC -= diff;
		}else if (GameView.playerInfo != null) {
            // Same pattern as checkCooldownA, keyed on pvpTime. Example: pvpTime 8000 fires once
            // currentTime passes 7500.
            if (GameView.playerInfo.startLevel < PvpBattle.frameCounter && GameView.playerInfo.pvpTime != 0
                    && GameView.playerInfo.pvpTime - gameTimer.checkWindow < GameView.currentTime) {
                Analytics.requestRechargeB();
                gameTimer.cooldownC = 2000;
            }
        }
	}

	private void checkCooldownC(int diff) {
		GameTimer gameTimer = this;
		if (gameTimer.cooldownD > 0) {
			gameTimer.cooldownD -= diff;
		}else if (GameView.playerInfo != null) {
            if (GameView.playerInfo.moveCount < MenuData.gridSize && GameView.timersEnabled && GameView.playerInfo.ticketTime != 0
                    && GameView.playerInfo.ticketTime - gameTimer.checkWindow < GameView.currentTime) {
            	// A negative ticketTime is set to zero, and a zero ticketTime fails the check
            	// above, so no further request goes out until ticketTime is set again.
            	if (GameView.playerInfo.ticketTime < 0){
            		GameView.playerInfo.ticketTime = 0;
            	}
                Analytics.requestRechargeC();
                gameTimer.cooldownD = 2000;
            }
        }
	}

	private void updatePauseTimer(int diff ) {
		GameTimer gameTimer = this;
        if (gameTimer.paused) {
            // Counts only while paused; on timeout the call fires and the count restarts at 120000
            // ms.
            Analytics.timeoutMillis -= diff;

            if (Analytics.timeoutMillis <= 0) {
                Analytics.onPauseTimeout();
                Analytics.timeoutMillis = 120000;
            }
        }
	}

	private void updateRewardTimer(int diff) {
		 if (reminderTimer > 0) {
	            // reminderDelay is set after a send but only read while reminderTimer is above 0,
	            // so it delays the next armed reminder: that one fires about 10 s after
	            // refreshHourlyCheck instead of 5 s.
	            if (reminderDelay > 0) {
	                reminderDelay -= diff;
	            } else {
	                reminderTimer -= diff;

	                if (reminderTimer <= 0) {
	                    PushSend.sendPushToList(-1, 2, String.valueOf(GameView.playerInfo.userKey), UnitRoster.allUnits);
	                    reminderDelay = 5000;
	                }
	            }
	        }
	}

	public static void refreshHourlyCheck() {
		// Arms a 5000 ms reminder only if none is pending, so repeated calls do not push it back.
		if (reminderTimer <= 0) {
			reminderTimer = 5000;
		}
	}
}
