/*
 * Stores a per-id int array in app-private files and dispatches incoming typed text messages to
 * menu, roster, analytics, action-log and player-state code. saveBackgroundFight and
 * loadBackgroundFight turn the array into 4-byte groups and back, in a file named from a fixed
 * prefix plus the id. applySaveString reads an ampersand-separated message, loads that id's
 * three-int tally, bumps one of its first two slots, adds an amount to the third and saves it
 * again. handleMessage chooses its work by message type, and also by whether game state exists.
 */
package com.landetix.text;

import android.content.Context;
import android.os.Environment;

import com.landetix.response.Analytics;
import com.landetix.sd3.thumbnail.UnitRoster;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GameUtils2
{
	public static final String PRIMARY_SENDER_ID = "YOUR_SENDER_ID_1";
	public static final String SECONDARY_SENDER_ID = "YOUR_SENDER_ID_2";
	/**
	 * Built once at class initialization by string concatenation, which turns the storage
	 * directory File into its path text.
	 */
	public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory() + "";
	
	public static final String SU_BIN_PATH = "/system/bin/su";
	public static final String SU_XBIN_PATH = "/system/xbin/su";
	public static final String SUPERUSER_APK_PATH = "/system/app/SuperUser.apk";
	public static final String SUPERUSER_DATA_PATH = "/data/data/com.noshufou.android.su";

	/**
	 * Packs each int into 4 bytes at offset i*4 with GameUtils.writeInt, so a 3-int buffer becomes
	 * a 12-byte file. MODE_PRIVATE without append replaces any earlier file for the same id.
	 * Exceptions are printed and swallowed, so callers get no sign that a save failed.
	 */
	public static void saveBackgroundFight( Context context, long fileId, int[] buffer  )
	{
		FileOutputStream fos = null;
		try
		{
			fos = context.openFileOutput( "BackgroundFightInfo" + fileId, Context.MODE_PRIVATE );
			DataOutputStream dos = new DataOutputStream( fos );
			byte[] bytes = new byte[ buffer.length * 4 ];
			for(int i = 0; i < buffer.length; i++ )
				GameUtils.writeInt( bytes, buffer[i], i * 4);
			dos.write( bytes );
			dos.close();
			fos.close();
		}
		catch( Exception e )
		{
			System.err.println( "BackgroundFightInfo Save Error - " + e );
		}
		finally
		{
			// Closes fos when an exception skipped the closes in the try block; a second close on
			// a closed file stream does nothing.
			if( fos != null )
			{
				try
				{
					fos.close();
				}
				catch( Exception e )
				{
				}
			}
		}
	}
	
	/**
	 * Reads buffer.length*4 bytes with a single read call and decodes each 4-byte group into
	 * buffer in place with GameUtils.readInt. If the file is shorter, the unread part of bytes
	 * stays zero-filled before decoding.
	 */
	public static void loadBackgroundFight( Context context, long fileId, int[] buffer  )
	{
		try
		{
			FileInputStream fis = context.openFileInput( "BackgroundFightInfo" + fileId );
			BufferedInputStream is = new BufferedInputStream( fis );
			byte[] bytes = new byte[ buffer.length * 4 ];
			is.read( bytes );
			for(int i = 0; i < buffer.length; i++ )
				buffer[i] = GameUtils.readInt( bytes, i * 4);
			is.close();
			fis.close();
		}
		catch( Exception e )
		{
			// Only the first three slots are reset, so callers must pass at least three ints. Any
			// other slots keep what they held, and an id with no file reads as a fresh 0,0,0
			// tally.
			buffer[0] = buffer[1] = buffer[2] = 0;
			System.err.println( "BackgroundFightInfo save file not exist." );
		}
	}
	
	/**
	 * Expects at least five '&' separators and reads only field 0 as the defender number, field 4
	 * as the amount and the text after the fifth '&' as the file id. For "1&a&b&c&2&77" it loads
	 * file 77, increments data[0], adds 2 to data[2] and saves. Malformed text can throw a parse
	 * or substring exception, and this method does not catch it.
	 */
	private static void applySaveString(String log, Context context)
	{
		int idx[] = new int[5];
		
		idx[0] = log.indexOf("&");
		idx[1] = log.indexOf("&", idx[0]+1);
		idx[2] = log.indexOf("&", idx[1]+1);
		idx[3] = log.indexOf("&", idx[2]+1);
		idx[4] = log.indexOf("&", idx[3]+1);

		int defender = Integer.parseInt(log.substring(0, idx[0]));
		int lose = Integer.parseInt(log.substring(idx[3]+1, idx[4]));
		long fileId = Long.parseLong(log.substring(idx[4]+1, log.length()));

		int data[] = new int[3];
		loadBackgroundFight(context, fileId, data);

		// (defender + 1) % 2 sends defender 0 to slot 1 and defender 1 to slot 0.
		data[(defender + 1) % 2] ++;
		data[2] += lose;
		saveBackgroundFight(context, fileId, data);
	}
	
	/**
	 * Dispatches by message type. While GameView.gameState is null, only types 5 and 7 are
	 * handled, against saved files, and every other type is dropped.
	 */
	public static void handleMessage(final int type, final String stringValue, final Context context, String extra)
	{
		if( GameView.gameState == null )
		{
			switch( type )
			{
				case 5:
					applySaveString( stringValue, context );
					break;
				// Offline entries go to log 0. Loading first means the pushed entry joins what
				// storage already holds before saveLog writes it back.
				case 7:
					if( ActionLog.isActionAllowed(stringValue, 0))
					{
						ActionLog.loadLog(context, 0);
						ActionLog.pushEntry(stringValue, 0);
						ActionLog.saveLog(context);
						ActionLog.saveCounter(context, -1);	
					}
					break;
			}
			
			return;
		}

		int idx[] = new int[5];

		// Types not listed here, such as 9, fall through and do nothing.
		switch( type )
		{
			// Types 1, 3 and 6 do the same thing: on scene 30 the open list is flagged for
			// refresh, otherwise the new-notice marker is set, and then the text is pushed as a
			// kind-2 notice.
			case 1:
				if (GameView.sceneId == 30)
					GameView.refreshNoticeList = true;
				else
					GameView.hasNewNotice = true;
				MenuScreen.pushNotice( stringValue, 2 );
				break;

			case 2:
				Analytics.logItem(stringValue);
				break;
				
			case 3:
				if (GameView.sceneId == 30)
					GameView.refreshNoticeList = true;
				else
					GameView.hasNewNotice = true;
				MenuScreen.pushNotice( stringValue, 2 );
				break;
				
			// The text is "name,flag". Only the exact, case-sensitive text false clears isRepeat,
			// so "camp,FALSE" sets it. An unknown name returns early. Text with no comma makes
			// substring(0, -1) throw, which is not caught here.
			case 4: 
				if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
					idx[0] = stringValue.indexOf(",");
					String camp_name = stringValue.substring(0, idx[0]);
					String flag = stringValue.substring(idx[0]+1, stringValue.length());
					BattleResult br = UnitRoster.findByName(camp_name);
					if(null == br) {
						return;
					}
					if (flag.compareTo("false") == 0) {
						br.isRepeat = false;
					}
					else {
						br.isRepeat = true;
					}
				}
		        break;
				
			// Uses the same '&' layout as applySaveString, but reads fields 1, 2 and 3 as defender
			// name, attacker name and file id. extra is used as a format string that receives the
			// defender name.
			case 5:
				idx[0] = stringValue.indexOf("&");
				idx[1] = stringValue.indexOf("&", idx[0]+1);
				idx[2] = stringValue.indexOf("&", idx[1]+1);
				idx[3] = stringValue.indexOf("&", idx[2]+1);
				idx[4] = stringValue.indexOf("&", idx[3]+1);

				if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
					String defenderName = stringValue.substring(idx[0]+1, idx[1]);
					String atkName = stringValue.substring(idx[1]+1, idx[2]);
					long fileId = Long.parseLong(stringValue.substring(idx[2]+1, idx[3]));
					
					BattleResult b = UnitRoster.findById(fileId);
					if(null != b) {
						Analytics.logItem(b.characterName);
					}
						
					
					// Code 9350 is logged only for an attacker with no recorded history against
					// this file id.
					if(!(PvpBattle.hasHistory(fileId, atkName))) {
						Analytics.logStr(atkName, 9350);
					}			            
					MenuScreen.pushNotice( String.format(extra, defenderName ), 3 );
					GameView.attackNotified = true;
				} 
				
				break;
				

					
			case 6:
				if (GameView.sceneId == 30)
					GameView.refreshNoticeList = true;
				else
					GameView.hasNewNotice = true;
				MenuScreen.pushNotice( stringValue, 2 );
				break;
				
			// Online entries go to log 1 after applyServerAction has run, and they raise the menu
			// badge instead of touching the counter.
			case 7:
				ActionLog.applyServerAction(stringValue);
				
				if (ActionLog.isActionAllowed(stringValue, 1))
				{
					ActionLog.pushEntry(stringValue, 1);
					ActionLog.saveLog(context);
					MenuScreen.badgePending = true;
					MenuScreen.incrementBadge();	
				}
				break;

			// The text is "id,playtime,campaign". For example, "12,3600,Forest" sets playTime 3600
			// and mapName Forest on roster entry 12, if that entry exists.
			case 8:
				idx[0] = stringValue.indexOf(",");
				idx[1] = stringValue.indexOf(",", idx[0]+1);
				long id = Long.parseLong( stringValue.substring(0, idx[0]) );
				long playtime = Long.parseLong( stringValue.substring(idx[0]+1, idx[1]) );
				String campaignName = stringValue.substring(idx[1]+1, stringValue.length());

				if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
					BattleResult b = UnitRoster.findById(id);
					if (b != null) {
						b.playTime = playtime;
						b.mapName = campaignName;
					}
				}
				break;
			// Types 10, 200, 201 and 202 reach analytics only once GameView.serviceReady is true;
			// before that, the message is dropped.
			case 10:
				if (GameView.serviceReady) Analytics.sendPending();
				    break;
			case 200:
				if (GameView.serviceReady) {
			 		Analytics.logItem("");
					Analytics.updateStatus();
					Analytics.updateValues();
				}
				break;	
			case 201:
				if (GameView.serviceReady) {
					Analytics.updateStatus();
				}
				break;
			case 202:
				if (GameView.serviceReady) {
					Analytics.updateValues();
				}
				break;
				
			case 20:
				MenuScreen.pushNotice( stringValue, 4 );
				break;
	 
			// Only ids 36, 47 and 30 set a player field, but any number that parses pushes extra
			// as a notice. Text that is not a number is caught and printed, and no notice is
			// pushed.
			case 50:
				try
				{
					int messageId = Integer.parseInt( stringValue );
					if( messageId == 36 )
					{
						GameView.playerInfo.eventFlagB = 1;
					}
					else if( messageId == 47 )
					{
						GameView.playerInfo.fieldCount = 1;
					}
					else if( messageId == 30 )
					{
						GameView.playerInfo.eventFlagA = 1;						
					}			
					MenuScreen.pushNotice( extra, 2 );
				}
				catch( Exception e )
				{
					System.err.println( e );
				}
				break;			
			
			
		}

	}
}
