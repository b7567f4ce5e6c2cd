/*
 * Holds one MediaPlayer per object. PlayFlashAsset reuses the given object's player to play
 * "<name>.ogg" from the app assets, and only prints any IOException.
 */
package com.landetix.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.landetix.text.GameView;

import java.io.IOException;

public class MData 
{
	boolean Loaded;
	MediaPlayer mp;
	
	MData()
	{
		Loaded=false;
		
		mp = new MediaPlayer();
		
	}
	
	static void PlayFlashAsset(MData targObj,String RawName)
	{
		AssetManager assetmanager = GameView.context.getAssets();

		AssetFileDescriptor afd;
		
		
		try 
		{
			afd = assetmanager.openFd(RawName+".ogg");
			
			// reset returns the player to idle, so setDataSource is allowed even after an earlier
			// play.
			targObj.mp.reset();
			targObj.mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			targObj.mp.prepare();

			targObj.mp.start();
			
			afd.close();
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
}
