/*
 * Runs a battle on its own thread as a small state machine kept in the static state field. The
 * constructor records the shared UnitManager and starts the thread, which waits in STATE_WAITING
 * until start2 loads this battle's animations and switches to STATE_LOADING. From then on, each
 * loop pass advances the spawner, bonuses, effects and battle phase by one step. Phase 2 moves the
 * thread into STATE_ERROR, where it idles once a second. finish releases what loadResources loaded
 * and turns startTime into the elapsed time.
 */
package com.landetix.sd3.army;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.response.Analytics;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.PvpBattle;
import com.landetix.text.BaseActivity;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.battle.UnitManager;

public class QuickPlayer extends Thread
{
	public static final int STATE_WAITING = 0;

	public static final int STATE_LOADING = 1;

	public static final int STATE_ERROR = 2;

	public static final int STATE_DONE = 3;

	public static final int STATE_PLAYING = 4;

	/**
	 * Holds the start time in milliseconds while the battle runs; after finish it holds the
	 * elapsed milliseconds instead.
	 */
	public static long startTime;

	/**
	 * Read by the run loop on every pass; volatile so that a change made from another thread is
	 * seen there.
	 */
	public static volatile int state;

	// The newest instance: an older one's thread ends once a new PvpBattle has made its own.
	private static volatile QuickPlayer current;

	PvpBattle app;

	UnitManager battleState;

	/**
	 * The thread starts here, before start2, and waits in STATE_WAITING until resources are
	 * loaded.
	 */
	public QuickPlayer(PvpBattle a)
	{
		app = a;
		state = STATE_WAITING;
		battleState = app.owner.battleController.spinner;
		start();
	}

	/**
	 * loadResources ends by setting STATE_LOADING, and that is what lets run start stepping the
	 * battle.
	 */
	public void start2()
	{
		startTime = System.currentTimeMillis();
		loadResources();
	}

	/**
	 * Needs start2 to have run first, because releaseResources walks the unitEffects grid that
	 * loadResources allocates. Example: a start at 10000 and a finish at 25000 leave startTime at
	 * 15000.
	 */
	public void finish()
	{
		state = STATE_DONE;
		releaseResources();
		Analytics.logN();

		startTime = System.currentTimeMillis() - startTime;
	}

	@Override
	public void run()
	{
		// STATE_DONE and STATE_PLAYING have no case below, so in those states the loop only
		// re-checks current.
		while (current == this)
		{
			switch (state)
			{
			// Polls once a second until start2 changes the state.
			case STATE_WAITING:
				try
				{
					Thread.sleep(1000);
					Thread.yield();
				}
				catch (Exception e)
				{
				}
				break;
			case STATE_LOADING:
				// An exception thrown by a step ends this thread
				step();
				// The thread yields but does not sleep, so steps run back to back as often as it
				// is scheduled.
				Thread.yield();
				break;
			case STATE_ERROR:
				try
				{
					Thread.sleep(1000);
					Thread.yield();
				}
				catch (Exception e)
				{
				}
				// Printed again on every one-second pass while the state stays STATE_ERROR.
				System.err.println(StringTable.getString("QuickPlayer.0")); //$NON-NLS-1$
				break;
			}
		}
	}

	private void loadResources()
	{
		System.err.println(StringTable.getString("QuickPlayer.1")); //$NON-NLS-1$
		// skipTextures stays true for every load below and is cleared just before the state
		// change.
		TextureLoader.skipTextures = true;

		battleState.unitEffectTypes = GameView.unitAnims;

		// Clearing the flags first means only what the two current armies use gets marked, not
		// entries left from an earlier battle.
		GameUtils.fillBooleans(app.spawner.loadedUnitTypes, false);
		GameUtils.fillBooleans(app.spawner.loadedUnitIndices, false);
		GameUtils.fillBooleans2D(app.spawner.loadedEffectSlots, false);
		for (int s = 0; s < 2; s++)
		{
			ArmyData a = PvpBattle.battleSides[s];

			for (int t = 0; t < 3; t++)
			{
				// Skills
				final int newIndex = StatFormulas.getSkillKind(t, a.resources[t]);
				// For each of the three slots, the skill kind derived from that slot's resource
				// value marks its soldier type as used.
				app.spawner.loadedUnitTypes[GameView.soldiers[newIndex].typeIndex] = true;

				for (int i = 0; i < 2; i++)
				{
					// Mark the units this side uses
					int z = a.positions[t][i];

					if (z >= 0)
					{
						app.spawner.loadedUnitIndices[z % 1000] = true;
						app.spawner.loadedEffectSlots[z / 1000][z % 1000] = true;
					}
				}
			}
		}

		UnitManager bs = battleState;
		bs.unitEffects = new Animation[GameView.areaCount][GameView.unitsPerArea];
		for (int i = 0; i < GameView.areaCount; i++)
		{
			for (int j = 0; j < GameView.unitsPerArea; j++)
			{
				// Only marked slots get an Animation and the rest are set to null, which
				// releaseResources relies on to skip them.
				if (app.spawner.loadedEffectSlots[i][j])
				{
					bs.unitEffects[i][j] = new Animation();
					GameView.loadAnimation(bs.unitEffects[i][j], String.format(StringTable.getString("QuickPlayer.2"), j, GameView.generalInfo[i][j].typeIndex), false); //$NON-NLS-1$
				}
				else
				{
					bs.unitEffects[i][j] = null;
				}
			}
		}

		bs.dieEffect = new Animation();
		TextureLoader.loadFdaFromResource(bs.dieEffect, BaseActivity.getResourceId("raw.general_effect_die"));

		bs.iceEffect = new Animation();
		TextureLoader.loadFdaFromResource(bs.iceEffect, BaseActivity.getResourceId("raw.iceeffect"));

		bs.skillEffect = new Animation();
		TextureLoader.loadFdaFromResource(bs.skillEffect, BaseActivity.getResourceId("raw.skilleffect"));
		bs.stunImage = new TextureAtlas();
		TextureLoader.loadTextureFromResource(bs.stunImage, BaseActivity.getResourceId("raw.stunimg"));

		bs.insertEffect = new Animation();
		TextureLoader.loadFdaFromResource(bs.insertEffect, BaseActivity.getResourceId("raw.generalinsert"));

		bs.berserkBuff = new Animation();
		TextureLoader.loadFdaFromResource(bs.berserkBuff, BaseActivity.getResourceId("raw.buff_berserk"));

		bs.shieldBuff = new Animation();
		TextureLoader.loadFdaFromResource(bs.shieldBuff, BaseActivity.getResourceId("raw.buff_shield"));

		bs.slowBuff = new Animation();
		TextureLoader.loadFdaFromResource(bs.slowBuff, BaseActivity.getResourceId("raw.buff_slow"));

		bs.lightningEffect = new Animation();
		TextureLoader.loadFdaFromResource(bs.lightningEffect, BaseActivity.getResourceId("raw.lightningeffect"));

		app.effects.effectSheet = new Animation();
		TextureLoader.loadFdaFromResource(app.effects.effectSheet, BaseActivity.getResourceId("raw.heal"));

		TextureLoader.skipTextures = false;
		// Set last, so the run loop starts stepping only once every animation above is in place.
		state = STATE_LOADING;
	}

	/**
	 * Frees each loaded animation and texture, then nulls the grid and the unitImages array.
	 * unitImages may be null, but unitEffects must already be allocated.
	 */
	public void releaseResources()
	{
		for (int i = 0; i < GameView.areaCount; i++)
		{
			for (int j = 0; j < GameView.unitsPerArea; j++)
			{
				if (battleState.unitEffects[i][j] != null)
					TextureLoader.releaseFda(battleState.unitEffects[i][j]);
				battleState.unitEffects[i][j] = null;
			}
		}

		battleState.unitEffects = null;

		if (battleState.unitImages != null)
			for (int i = 0; i < battleState.unitImages.length; i++)
			{
				TextureLoader.releaseTexture(battleState.unitImages[i]);
				battleState.unitImages[i] = null;
			}
		battleState.unitImages = null;

		TextureLoader.releaseFda(battleState.dieEffect);
		TextureLoader.releaseFda(battleState.iceEffect);
		TextureLoader.releaseFda(battleState.skillEffect);
		TextureLoader.releaseTexture(battleState.stunImage);

		TextureLoader.releaseFda(battleState.berserkBuff);
		TextureLoader.releaseFda(battleState.shieldBuff);
		TextureLoader.releaseFda(battleState.slowBuff);

		TextureLoader.releaseFda(battleState.lightningEffect);
		TextureLoader.releaseFda(battleState.insertEffect);
		TextureLoader.releaseFda(app.effects.effectSheet);
	}

	private void step()
	{
		app.spawner.update();
		app.owner.battleController.bonusMachine.updateAll();
		app.effects.update();
		switch (PvpBattle.phase)
		{
		case 0:
			// Example: with introTimer at 3, the timer reaches 0 on the third step, and phase
			// switches to 1 in that same step.
			app.introTimer--;
			if (app.introTimer <= 0)
			{
				PvpBattle.phase = 1;
			}
			break;
		case 1:
			app.updateReinforcements();
			break;
		case 2:
		{
			// Moves the run loop into its idle error state, so step is not called again;
			// introTimer is raised by one as this step ends.
			state = STATE_ERROR;
			app.introTimer++;
			break;
		}
		}
	}
}
