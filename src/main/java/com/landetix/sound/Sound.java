/*
 * Java side of a native sound engine that manages numbered effect slots and one background sound.
 * Loaders read a whole Ogg file into a byte array and pass it to native calls. The file comes from
 * raw resources when lowPowerEnabled is set, from assets when debugEnabled is set, and from the
 * app's private files otherwise. The constructor must run first, since it loads the native
 * libraries, stores the context and clears the slot flags. SetSound must return 0 before Loop does
 * anything; Loop then drives the native engine once per frame and re-arms each effect slot.
 */
package com.landetix.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

import java.io.File;
import java.io.InputStream;

public class Sound 
{

	/**
	 * Set by the constructor and used to open raw resources in low-power mode, so loading before
	 * construction fails there.
	 */
	static Context mContext;
	private static SoundPoolPlayer mPlayer;
	/**
	 * True once nativeInit has returned 0; it lets later SetSound calls return early and allows
	 * Loop to run.
	 */
	private static boolean setSoundOK;
	
	/**
	 * Builds "/data/data/<package>/lib/lib<name>.so", so "ogg" becomes ".../lib/libogg.so". It
	 * returns false if that file is absent or if System.load throws UnsatisfiedLinkError, which is
	 * printed.
	 */
	public static boolean LoadLibrary(Context context, String LibName)
	{
		boolean loaded = false;
		
		StringBuilder libPathBuilder = new StringBuilder(128);
		
		libPathBuilder.append("/data/data/");
		libPathBuilder.append(context.getPackageName());
		libPathBuilder.append("/lib/lib");
		libPathBuilder.append(LibName);
		libPathBuilder.append(".so");
		
		File libfile = new File(libPathBuilder.toString());
		
		if(libfile.exists()) 
		{
			try 
			{
				System.load(libPathBuilder.toString());
				loaded = true;
			}
			
			catch(UnsatisfiedLinkError e) 
			{
				e.printStackTrace();
				loaded = false;
			}
		}
		
		return loaded;
	}
	
	
	
	public Sound(Context context)
	{
		mContext = context;
		
		// The results are ignored, so a library that failed to load shows up only as an
		// UnsatisfiedLinkError when a native method is first called.
		LoadLibrary(context,"ogg");
		LoadLibrary(context,"vorbis");
		LoadLibrary(context,"SDForKakaoSound");
		
		LoadBackSnd= false;
		
		GameUtils.fillBooleans(ThisFramePlay, false);
		GameUtils.fillBooleans(LoadEffectSnd, false);
	}

	/**
	 * True between LoadBackSnd and DeleteBackSnd; DeleteAllSound deletes the background only while
	 * it is set.
	 */
	private static boolean LoadBackSnd;
	
	/**
	 * Returns 0 at once if already initialized, otherwise nativeInit's code. A nonzero code leaves
	 * setSoundOK false, so the next call retries.
	 */
	public static int SetSound()
	{
		int result = 0;
		
		
		if( setSoundOK)
			return result;
		
		result = nativeInit();
		if( result != 0)
		{
			setSoundOK = false;
		}
		else
		{
			setSoundOK = true;
		}
		
		return result;
	}
	
	public static void Asset_PlayFlashSnd(String RawName)
	{
		AssetManager assetmanager = GameView.context.getAssets();
	
		byte [] temparray;

		try 
		{	
			AssetFileDescriptor afd = assetmanager.openFd(RawName+".ogg");
			// The descriptor's long length sizes the buffer, and a separate stream then fills it.
			temparray = new byte[(int)afd.getLength()];
			
			InputStream in= assetmanager.open(RawName+".ogg");
			in.read(temparray);
			// Both are closed as the other loaders close theirs; the descriptor served only for the length.
			in.close();
			afd.close();
				
			nativeFlashEffSound( temparray);
		} 
		catch (Exception e)
		{		
			System.err.println("ERROR : " + e);
		}
	}
	
	/**
	 * Plays a one-off sound that takes no slot; the data is handed straight to the native flash
	 * call.
	 */
	public static void PlayFlashEffect(String RawName)
	{
		InputStream in = null;
		
		try
		{
			byte [] temparray;
			
			if( GameConfig2.lowPowerEnabled )
			{
				in= mContext.getResources().openRawResource(BaseActivity.getResourceId("raw." + RawName));
			
				// The buffer is sized by available() and then filled by a single read.
				temparray = new byte[in.available()];
				in.read(temparray);
				
				nativeFlashEffSound( temparray);
				
				in.close();
				in = null;
			}
			else
			{
				if( !BaseActivity.debugEnabled )
				{
					in = GameView.context.openFileInput(RawName+".ogg");
					
					temparray = new byte[in.available()];
					in.read(temparray);
					 
					nativeFlashEffSound(temparray);

					in.close();
				}
				else
				{
				 	AssetManager assetmanager = GameView.context.getAssets();
					in= assetmanager.open(RawName+".ogg");
						
					temparray = new byte[in.available()];
					in.read(temparray);
					
					nativeFlashEffSound( temparray);
					
					in.close();
					in = null;
				}
			}
		}
		catch(Exception e)
		{
			System.err.println("ERROR : " + e);
		}
		finally
		{
			try
			{
				if( in != null) in.close();
			}
			catch(Exception e)
			{
			}
		}
	}
	
  /**
   * Slot numbers run 0..249; any other NO throws ArrayIndexOutOfBoundsException in the methods
   * below.
   */
  private static final int EFFECT_COUNT = 250;
	private static boolean [] LoadEffectSnd = new boolean[EFFECT_COUNT];
	/**
	 * Native handle per slot as returned by nativeLoadEffSound; it is -1 from the start of a load
	 * until that call returns.
	 */
	private static int[] nativeNum = new int[EFFECT_COUNT];
	/**
	 * Marks slots already started since the last Loop.
	 */
	private static boolean []ThisFramePlay = new boolean[EFFECT_COUNT];
	
	/**
	 * Loads slot NO from the source chosen by the same flags as the other loaders and returns its
	 * native handle. It returns -1 if reading threw before the native call.
	 */
	public static int LoadEffSnd(int NO,String RawName)
	{
		nativeNum[NO]=-1;
		InputStream in = null;
		
		try
		{
			byte [] temparray;
			
			if( GameConfig2.lowPowerEnabled )
			{
				in= mContext.getResources().openRawResource(BaseActivity.getResourceId("raw."+RawName));
				
				temparray = new byte[in.available()];
				in.read(temparray);
				
				in.close();
				in = null;
				
				nativeNum[NO]= nativeLoadEffSound( temparray,NO);
			}
			else
			{
				if( BaseActivity.debugEnabled )
				{
				 	AssetManager assetmanager = GameView.context.getAssets();
					in= assetmanager.open(RawName+".ogg");
						
					temparray = new byte[in.available()];
					in.read(temparray);
					
					in.close();
					in = null;
					
					nativeNum[NO]= nativeLoadEffSound( temparray,NO);
				}
				else
				{
					in = GameView.context.openFileInput(RawName+".ogg");
					
					temparray = new byte[in.available()];
					in.read(temparray);
					
					in.close();
					in = null;
					
					nativeNum[NO]= nativeLoadEffSound( temparray,NO);				
					
				}
			}
			
			
		}
		catch(Exception e)
		{
			System.err.println("ERROR : " + e);
		}
		finally
		{
			try
			{
				if( in != null) in.close();
			}
			catch(Exception e)
			{
			}
		}
		
		// Set even when loading failed, so DeleteAllSound later calls nativeDeleteEffSound with
		// that slot's handle, possibly -1.
		LoadEffectSnd[NO]=true;
		
		return nativeNum[NO];
	}

	/**
	 * Like LoadEffSnd, but it always reads the raw resource whatever the flags, and it returns
	 * nothing.
	 */
	public static void LoadEffSnd_By_NO_CDN(int NO,String RawName)
	{
		nativeNum[NO]=-1;
		
		 
		try
		{
			InputStream in= mContext.getResources().openRawResource(BaseActivity.getResourceId("raw."+RawName));
			
			byte [] temparray = new byte[in.available()];
			in.read(temparray);
			
			in.close();
			
			nativeNum[NO]= nativeLoadEffSound( temparray,NO);
		}
		catch(Exception e)
		{
			System.err.println("ERROR : " + e);
		}
		
		LoadEffectSnd[NO]=true;
	}
	
	/**
	 * Leaves LoadEffectSnd and nativeNum unchanged; DeleteAllSound clears the flag itself.
	 */
	public static void DeleteEffSnd(int NO)
	{
		nativeDeleteEffSound(nativeNum[NO]);
	}
	
	/**
	 * A slot started once in a frame ignores further calls until Loop clears ThisFramePlay.
	 */
	public static void PlayEffSnd(int NO)
	{
		if(ThisFramePlay[NO]) return;

		nativePlayEffSound(nativeNum[NO]);
		ThisFramePlay[NO]=true;
		
	}
	
	public static void StopEffSnd(int NO)
	{
		nativeStopEffSound(nativeNum[NO]);
	}
	
	/**
	 * Loads the single background sound and starts it right away through PlayBackSnd.
	 */
	public static void LoadBackSnd(String RawName)
	{
		
		InputStream in = null;

		try
		{
			byte [] temparray;
			
			if( GameConfig2.lowPowerEnabled )
			{
				in= mContext.getResources().openRawResource(BaseActivity.getResourceId("raw."+RawName));
				
				temparray = new byte[in.available()];
				in.read(temparray);
				
				in.close();
				in = null;

				nativeLoadBackSound( temparray);
			}
			else
			{
				if( BaseActivity.debugEnabled )
				{
				 	AssetManager assetmanager = GameView.context.getAssets();
					in= assetmanager.open(RawName+".ogg");
						
					temparray = new byte[in.available()];
					in.read(temparray);
					
					in.close();
					in = null;
					
					nativeLoadBackSound(temparray);
				}
				else
				{
					in = GameView.context.openFileInput(RawName+".ogg");
					temparray = new byte[in.available()];
					in.read(temparray);
					in.close();
					in = null;
					
					nativeLoadBackSound( temparray);
				}
				
			}
			
			//데이터의 크기를 불러와서 그 크기 만큼 temparray에 집어넣음
		}
		catch(Exception e)
		{
			System.err.println("ERROR : " + e);
		}
		finally
		{
			try
			{
				if( in != null) in.close();
			}
			catch(Exception e)
			{
			}
		}
	 
		
		// Set even if reading threw, so a later DeleteAllSound still calls nativeDeleteBackSound.
		LoadBackSnd=true;
		
		PlayBackSnd();
	}
	
	public static void DeleteBackSnd()
	{
		nativeDeleteBackSound();
		LoadBackSnd=false;
	}
	
	public static void PlayBackSnd()
	{
		nativePlayBackSound();
		
	}
	
	public static void StopBackSnd()
	{
		nativeStopBackSound();
	}
	
	public static void SetVolume(int Kind,int Volume)
	{
		// The arguments are swapped to match the native order (dB, MainSub).
		nativeSetVolume(Volume,Kind);
	}
	
	/**
	 * Stops every player first, then deletes the background and each slot marked loaded, clearing
	 * each flag before its delete.
	 */
	public static void DeleteAllSound()
	{
		nativeAllPlayerStop();
		
		if(LoadBackSnd) DeleteBackSnd();
		
		for(int i=0;i<EFFECT_COUNT;++i) 
		{
			if(LoadEffectSnd[i]) 
			{
				LoadEffectSnd[i]=false;
				DeleteEffSnd(i);
			}
		}
	}
	
	/**
	 * A single native teardown that leaves the Java-side flags and handles as they were.
	 */
	public static void DeleteAllSoundByEnd()
	{
		nativeAllDeleteSound();
	}
	
	public static boolean isAllDestroy()
	{
		boolean truth = nativeIsAllDestroy();
		
		return truth;
	}
	
	/**
	 * Does nothing before SetSound succeeds. Clearing ThisFramePlay after the native loop lets
	 * each slot play again next frame.
	 */
	public static void Loop()
	{
		if(!setSoundOK) return;
		
		nativeSoundLoop();
		
		GameUtils.fillBooleans(ThisFramePlay, false);
	}



	private static native boolean nativeIsAllDestroy();

	private static native int nativeInit();
	private static native void nativeFlashEffSound(byte[] sound);
	private static native int nativeLoadEffSound(byte[] sound,int No);
	private static native void nativeDeleteEffSound(int No);
	private static native void nativePlayEffSound(int No);
	private static native void nativeStopEffSound(int No);

	private static native void nativeLoadBackSound(byte[] sound);
	private static native void nativeDeleteBackSound();
	private static native void nativePlayBackSound();
	private static native void nativeStopBackSound();

	private static native void nativeSoundLoop();
	private static native void nativeSetVolume(int dB, int MainSub);
	private static native void nativeAllPlayerStop();
	private static native void nativeAllDeleteSound();
	
}
