/*
 * Plays sounds through two SoundPools of 8 streams each. One pool holds up to 200 numbered effect
 * slots plus the background sound; the other holds a ring of 10 short-lived flash sounds.
 * SetSoundPool must be called first, because it creates both pools, fills the id arrays with -1
 * and installs the load listeners. Flash methods only start a load, and the flash pool's listener
 * plays each sample once loading finishes.
 */
package com.landetix.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

import java.io.IOException;

public class SoundPoolPlayer 
{
	public void SetSoundPool()
	{
		soundPool = new SoundPool(MAX_STREAM_COUNT, AudioManager.STREAM_MUSIC, 0);
		spid = new int[MAX_EFFSND_COUNT];
		streamID = new int[MAX_EFFSND_COUNT];
		GameUtils.fillInts(spid, -1);
		GameUtils.fillInts(streamID, -1);
		
		streamCnt = 0;
		
		// the background sound plays once its load has completed
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			public void onLoadComplete(SoundPool pool, int sampleId, int status)
			{
				// Status 0 means the load succeeded; completed effect loads on this pool match no
				// branch and are not played.
				if(status == 0 && sampleId == backid)
					PlayBackSnd();
			}
		}
		);
		
		flashSp = new SoundPool(MAX_STREAM_COUNT, AudioManager.STREAM_MUSIC, 0);
		flashID = new int[MAX_FLASH_COUNT];
		
		GameUtils.fillInts(flashID, -1);
		
		nowfalsh = 0;
		
		// flash sounds play as soon as they finish loading
		flashSp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			public void onLoadComplete(SoundPool pool, int sampleId, int status)
			{
				System.err.println("ID : "+sampleId);
				pool.play(sampleId, 1.0f, 1.0f, 0, 1, 1.0f);
			}
		}
		);
	}
	
	public void SetVolume(int Volume,int Kind)
	{

	}
	
	private final int MAX_STREAM_COUNT = 8;
	private final int MAX_EFFSND_COUNT = 200;
	private final int MAX_FLASH_COUNT = 10;
	
	int streamCnt;
	private SoundPool soundPool;
	private SoundPool flashSp;
	
	int[] spid;
	int[] streamID;
	int[] flashID;
	
	int backid;
	
	/**
	 * Next flash ring index, wrapping from 9 back to 0.
	 */
	int nowfalsh;
	
	public void Asset_PlayFlashSnd(String RawName)
	{
		System.err.println("pool");
		// The slot's previous sample is unloaded before reuse, so at most 10 flash samples stay
		// loaded.
		if(flashID[nowfalsh] >= 0)
		{
			flashSp.unload(flashID[nowfalsh]);
			flashID[nowfalsh] = -1;
		}
		
		AssetManager mAM = GameView.context.getAssets(); 
		try 
		{
			AssetFileDescriptor afd = mAM.openFd(RawName+".ogg");
			try
			{
				flashID[nowfalsh] = flashSp.load(afd, 1);
			}
			finally
			{
				// Closed in finally so the descriptor is released even if load throws.
				afd.close();
			}
			
			nowfalsh = (nowfalsh + 1)%MAX_FLASH_COUNT;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void PlayFlashEffect(String RawName)
	{	
		if(flashID[nowfalsh] >= 0)
		{
			flashSp.unload(flashID[nowfalsh]);
			flashID[nowfalsh] = -1;
		}
		
		flashID[nowfalsh] = flashSp.load(RawName+".ogg", 1);
		
		nowfalsh = (nowfalsh + 1)%MAX_FLASH_COUNT;
	}
	
	public void LoadEffSnd(int NO, String RawName)
	{		
		spid[NO] = soundPool.load(RawName+".ogg", 1);
	}

	public void DeleteEffSnd(int NO)
	{
		if(spid[NO] >= 0)
			soundPool.unload(spid[NO]);
		
		spid[NO] = -1;
	}
	
	public void PlayEffSnd(int NO)
	{
		// streamCnt cycles 0..7, so only streamID's first 8 entries are written and older ids are
		// overwritten.
		streamID[streamCnt] = soundPool.play(spid[NO], 1.0f, 1.0f, 1, 0, 1.0f);
		
		streamCnt = (streamCnt + 1)%MAX_STREAM_COUNT;
	}
	
	public void LoadBackSnd(String RawName)
	{
		backid = soundPool.load(RawName+".ogg", 1);
		// If the sample is still loading this play fails, and the load listener then starts it.
		PlayBackSnd();
	}
	
	public void DeleteBackSnd()
	{
		if(backid >= 0)
			soundPool.unload(backid);
		
		backid = -1;
	}
	
	public void PlayBackSnd()
	{
		streamID[streamCnt] = soundPool.play(backid, 1.0f, 1.0f, 1, 0, 1.0f);
		
		streamCnt = (streamCnt + 1)%MAX_STREAM_COUNT;
	}
	
	public void DeleteAllSound()
	{
		DeleteBackSnd();
		
		for(int i=0; i<MAX_EFFSND_COUNT; ++i) 
		{
			DeleteEffSnd(i);
		}
	}
}
