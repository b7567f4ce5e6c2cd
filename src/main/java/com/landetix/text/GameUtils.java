/*
 * Utility routines for the game: random picks, epoch-millisecond date parsing, duration and number
 * text built from StringTable entries, integer sine and cosine read from a table, screen direction
 * angles, quad vertex arrays and FloatBuffers, little-endian byte packing, bit access, delimited
 * parsing and joining, reversible bit shuffles, a key-string round trip, and MD5/SHA hashes. The
 * calls are independent and need no set order, apart from static fields initializing top to
 * bottom. The state shared between calls is the Random and three static scratch arrays, which
 * setBit, setBitInArray, the byte permutations and packShortAndBytes overwrite on every call. Some
 * methods are instance methods but read no instance fields.
 */
package com.landetix.text;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.landetix.config.StringTable;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureFrame;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

public class GameUtils
{	
	public static String SD_CARD_PATH = "";
	private static long millisPerSecond = 1000;
	/**
	 * One generator is shared by every nextRandom call, so results come from a single sequence
	 * rather than from fresh seeds.
	 */
	private static Random random = new Random();
	/**
	 * Scratch copy of one int in little-endian byte order, written and read back by setBit and
	 * setBitInArray; each call overwrites it.
	 */
	private static byte[] intBuffer = new byte[4];
	/**
	 * Scratch holding the eight bits of one byte, one bit per entry, used by setBit and
	 * setBitInArray while a single bit is replaced.
	 */
	private static byte[] longBuffer = new byte[8];
	/**
	 * The byte permutations use this as one bit per entry, and packShortAndBytes uses its first
	 * four entries as bytes; every call overwrites it.
	 */
	private static byte[] bitBuffer = new byte[8];
	
	// sin(0..89 degrees) scaled by 10000
	private static short[] sineTable = new short[] 
     {
		0     , 174   , 348   , 523   , 697   , 871   , 1044  , 1218  , 
		1391  , 1563  , 1735  , 1907  , 2078  , 2248  , 2418  , 2586  , 
		2755  , 2922  , 3088  , 3254  , 3418  , 3581  , 3744  , 3905  , 
		4065  , 4224  , 4381  , 4537  , 4692  , 4845  , 4997  , 5148  ,
		5296  , 5443  , 5589  , 5733  , 5875  , 6015  , 6153  , 6290  , 
		6425  , 6557  , 6688  , 6817  , 6943  , 7068  , 7190  , 7310  , 
		7428  , 7544  , 7657  , 7768  , 7877  , 7983  , 8087  , 8188  , 
		8287  , 8383  , 8477  , 8568  , 8657  , 8743  , 8826  , 8907  , 
		8985  , 9060  , 9133  , 9202  , 9269  , 9333  , 9394  , 9453  , 
		9508  , 9561  , 9610  , 9657  , 9701  , 9742  , 9780  , 9814  , 
		9846  , 9875  , 9901  , 9924  , 9944  , 9961  , 9975  , 9985  ,
		9993  , 9998  
     };
	
	// MATH & TIME //////////////////////////////////////////////////////////////////////////////////
	
	public static int nextRandom(int howbig)
	{
		// Random.nextInt throws for a bound of zero or less, so those inputs, and 1, return 0;
		// otherwise the result lies in 0..howbig-1.
		if(howbig <= 1)
		{
			return 0;
		}
		
		return random.nextInt(howbig);
	}

	public static long parseDateTime(String dateTime)
	{
		// A new formatter is built on each call, and it parses in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		try
		{
			// parse(String) reads from the start of the text and ignores anything after the
			// seconds; text it cannot read raises ParseException.
			return sdf.parse(dateTime).getTime(); 
		}
		catch (ParseException e)
		{
			System.err.println(e);
		}
		
		// A failure returns 0, which callers cannot tell apart from a time that really parses to
		// 0.
		return 0;
	}
	
	/**
	 * These derived constants depend on millisPerSecond, which is declared higher up and so is
	 * already set when static initialization reaches these lines.
	 */
	private static long millisPerMinute = millisPerSecond * 60;
	private static long millisPerHour = millisPerMinute * 60;
	private static long millisPerDay = millisPerHour * 24;
	
	/**
	 * February is always 28 here; parseDateFields adds the leap day separately.
	 */
	private static int[] daysInMonth = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	
	/**
	 * Reads fixed columns and builds the time by day counting, treating the fields as UTC with no
	 * time-zone lookup, unlike parseDateTime.
	 */
	public static long parseDateFields(String dateTime)
	{
		// yyyy-MM-dd HH:mm:ss
		int year, month, day, hour, minute, second;
		try
		{
			// The fields sit at offsets 0, 5, 8, 11, 14 and 17, so the input needs at least 19
			// characters; separator characters are never checked.
			year = Integer.parseInt(dateTime.substring(0, 0 + 4));
			month = Integer.parseInt(dateTime.substring(5, 5 + 2));
			day = Integer.parseInt(dateTime.substring(8, 8 + 2));
			hour = Integer.parseInt(dateTime.substring(11, 11 + 2));
			minute = Integer.parseInt(dateTime.substring(14, 14 + 2));
			second = Integer.parseInt(dateTime.substring(17, 17 + 2));

			int daysSince1970 = 0;
			// Adds the lengths of the full months before the given month, e.g. 59 days for month
			// 3.
			for(int i = 0; i < month - 1; i++)
			{
				daysSince1970 += daysInMonth[i];
			}
			
			// Gregorian leap rule: divisible by 4, except centuries not divisible by 400; the
			// extra day counts only once February has passed.
			if(month > 2 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0))
			{
				// leap year
				daysSince1970++;
			}
			
			// Counts the leap days in earlier years since 1970, with 1968 as the base so that year
			// 1973 gives (1972 - 1968) / 4 = 1, covering 1972.
			int leapDays = (year - 1 - 1968 ) / 4;
			daysSince1970 += leapDays;
			
			long timestamp = 0;			
			// Example: for month 3, day 1 of a leap year two years after 1970, the days are 59 + 1
			// leap + 0 earlier leap days, and with 2 * 365 the total is 790 days.
			timestamp += (year - 1970) * 365 * 86400;
			timestamp += daysSince1970 * 86400;
			timestamp += (day - 1) * 86400;
			timestamp += hour * 3600;
			timestamp += minute * 60;
			timestamp += second;
			
			// All the arithmetic above is in seconds; this scales it to milliseconds.
			return timestamp * 1000;
		}
		catch (Exception e)
		{
			// Any failure, such as short text, non-digit fields or a month of 14 or more (past the
			// end of daysInMonth), is logged with a prefix and gives 0.
			System.err.println(StringTable.getString("Utils.0") + e);
		}
		
		return 0;
	}
	
	
	public static String formatDays(long millis, boolean colorCode)
	{
		// Whole days, truncated: 129600000 ms (1.5 days) gives 1.
		int days = (int)(millis / millisPerDay);
		
		if(colorCode)
		{
			// With colorCode set, the marker $n is inserted just before the number.
			return StringTable.getString("Utils.1") + "$n" + days + StringTable.getString("Utils.2");
		}
		else
		{
			return StringTable.getString("Utils.1") + days + StringTable.getString("Utils.2");
		}
	}
	
	public static String formatDays(long millis)
	{
		int days = (int)(millis / millisPerDay);
			return StringTable.getString("Utils.1") + days + StringTable.getString("Utils.2");
	}
	
	public static  String formatTimeSpan(long time)
	{
		StringTable.getString("Utils.3");
		
		String result = "";
		
		// From one day up, only the day count is shown; hours and minutes are dropped.
		if(time >= millisPerDay)
		{
			result = String.format(StringTable.getString("Utils.4"), time / millisPerDay);
		}
		else if(time >= millisPerHour)
		{
			// Whole hours, then the minutes left over choose a wrapper. The tests are strict, so
			// exactly 50 minutes takes the >40 branch, and 10 or fewer keeps the plain hour text.
			// Example: 2 h 45 min gives 2 hours wrapped by Utils.7.
			result = String.format(StringTable.getString("Utils.5"), time / millisPerHour);
			if((time % millisPerHour) / millisPerMinute > 50)
			{
				result = String.format(StringTable.getString("Utils.6"), result);
			}																	
			else if((time % millisPerHour) / millisPerMinute > 40)
			{
				result = String.format(StringTable.getString("Utils.7"), result);
			}										
			else if((time % millisPerHour) / millisPerMinute > 30)
			{
				result = String.format(StringTable.getString("Utils.8"), result);
			}										
			else if((time % millisPerHour) / millisPerMinute > 20)
			{
				result = String.format(StringTable.getString("Utils.9"), result);
			}										
			else if((time % millisPerHour) / millisPerMinute > 10)
			{
				result = String.format(StringTable.getString("Utils.10"), result);
			}										
		}
		else if(time >= millisPerMinute)
		{
			// Under an hour, a fixed string is chosen by ten-minute band: 25 minutes matches >20
			// and gives Utils.14, and 1 to 10 minutes give Utils.16.
			if(time / millisPerMinute > 50)
			{
				result = StringTable.getString("Utils.11");
			}																	
			else if(time / millisPerMinute > 40)
			{
				result = StringTable.getString("Utils.12");
			}										
			else if(time / millisPerMinute > 30)
			{
				result = StringTable.getString("Utils.13");
			}										
			else if(time / millisPerMinute > 20)
			{
				result = StringTable.getString("Utils.14");
			}										
			else if(time / millisPerMinute > 10)
			{
				result = StringTable.getString("Utils.15");
			}
			else
			{
				result = StringTable.getString("Utils.16");
			}
		}
		else
		{
			// Anything under a minute, including zero and negative spans, gives this fixed string.
			result = StringTable.getString("Utils.17");
		}
		
		return result;
	}
		
	public static String formatRemaining(long remainingTime)
	{
		// This first value is replaced on every branch below.
		String string = StringTable.getString("Utils.18");
		
		// Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second; it gives the day text with
		// the hour appended, and the minute and second are not shown.
		if(remainingTime >= millisPerDay)
		{
			string = String.format(StringTable.getString("Utils.19"), remainingTime / millisPerDay);	
			
			// At most two units appear: hours follow days when there are any, and minutes are used
			// only when the hour remainder is zero.
			if((remainingTime % millisPerDay) / millisPerHour > 0)
			{
				string = String.format(StringTable.getString("Utils.21"), string, (remainingTime % millisPerDay) / millisPerHour);								
			}
			else if((remainingTime % millisPerHour) / millisPerMinute > 0)
			{
				string = String.format(StringTable.getString("Utils.23"), string, (remainingTime % millisPerHour) / millisPerMinute);								
			}
		}
		else if(remainingTime >= millisPerHour)
		{
			string = String.format(StringTable.getString("Utils.24"), remainingTime / millisPerHour);											

			if((remainingTime % millisPerHour) / millisPerMinute > 0)
			{
				string = String.format(StringTable.getString("Utils.26"), string, (remainingTime % millisPerHour) / millisPerMinute);								
			}
		}
		else if(remainingTime >= millisPerMinute)
		{
			string = String.format(StringTable.getString("Utils.27"), remainingTime / millisPerMinute);											

			// Seconds are appended only when they are non-zero, e.g. 150000 ms gives 2 minutes
			// plus 30 seconds.
			if((remainingTime % millisPerMinute) / millisPerSecond > 0)
			{
				string = String.format(StringTable.getString("Utils.29"), string, (remainingTime % millisPerMinute) / millisPerSecond);				
			}
		}
		else if(remainingTime >= millisPerSecond)
		{
			// The time here is under a minute, so this is simply the whole seconds.
			string = String.format(StringTable.getString("Utils.30"), (remainingTime % millisPerMinute) / millisPerSecond);
		}
		else
		{
			// Under one second, including zero and negative values.
			string = StringTable.getString("Utils.31");
		}
		
		return string;
	}
	
	/**
	 * Like formatRemaining but never shows seconds, and days are followed only by hours, not
	 * minutes.
	 */
	public static String formatRemainingShort(long remainingTime)
	{
		String string = StringTable.getString("Utils.32");
		
		if(remainingTime >= millisPerDay)
		{
			string = String.format(StringTable.getString("Utils.33"), remainingTime / millisPerDay);	
			
			if((remainingTime % millisPerDay) / millisPerHour > 0)
			{
				string = String.format(StringTable.getString("Utils.35"), string, (remainingTime % millisPerDay) / millisPerHour);								
			}
		}
		else if(remainingTime >= millisPerHour)
		{
			string = String.format(StringTable.getString("Utils.36"), remainingTime / millisPerHour);											

			if((remainingTime % millisPerHour) / millisPerMinute > 0)
			{
				string = String.format(StringTable.getString("Utils.38"), string, (remainingTime % millisPerHour) / millisPerMinute);								
			}
		}
		else if(remainingTime >= millisPerMinute)
		{
			// Minutes only; leftover seconds are dropped.
			string = String.format(StringTable.getString("Utils.39"), remainingTime / millisPerMinute);											
		}
		else
		{
			// Anything under one minute, including zero and negatives, gives this fixed string.
			string = StringTable.getString("Utils.40");
		}
		
		return string;
	}

	
	public static String formatClock(long elapsed)
	{
		StringTable.getString("Utils.41");
		
		// The modulo drops whole hours, so only minutes and seconds within the current hour
		// remain.
		long remain = elapsed % millisPerHour;
		
		// Example: 3725000 ms (1 h 2 min 5 s) gives the arguments 2 and 5; both are longs, so the
		// pattern's conversions must accept integer values.
		return String.format(StringTable.getString("Utils.42"), remain / millisPerMinute, (remain % millisPerMinute) / millisPerSecond);
	}

	// TEXT & STRINGS //////////////////////////////////////////////////////////////////////////////////

	public static boolean endsWithFinalConsonant(String input)
	{
		// Hangul syllables start at 44032 (U+AC00); every 28 code points share
		// the same initial and vowel, remainder 0 meaning no final consonant
		int ihChar = (int)input.charAt(input.length() - 1);
		// The char cast wraps a negative difference into 0..65535, so the test only means
		// something for syllables from U+AC00 on; empty input throws from charAt(-1).
		int diff = (char)(ihChar - 44032);
		int char3 = diff % 28;
		
		// U+AC00 gives remainder 0 and so false; U+AC01 gives remainder 1 and so true.
		return char3 != 0;		
	}
	
	// TRIG AND SINE TABLES //////////////////////////////////////////////////////////////////////////////////

	public static int sinScaled(int degrees)
	{
		// Negative angles are raised one full turn at a time, so the number of loop passes grows
		// with the size of the angle.
		while(degrees < 0)
		{
			degrees += 360;
		}
		
		degrees %= 360;
		
		// 0 and 180 are exact zeros and are not read from the table.
		if(degrees % 180 == 0)
		{
			return 0;
		}
		else if(degrees == 90)
		{
			return 10000;
		}
		else if(degrees == 270)
		{
			return -10000;
		}
		else if(degrees > 90 && degrees < 180)
		{
			// Second quadrant mirrors the first: 150 reads sineTable[30].
			return sineTable[90 - (degrees - 90)];
		}
		else if(degrees > 180 && degrees < 270)
		{
			// Third quadrant is the negated first: 200 reads -sineTable[20].
			return -sineTable[(degrees - 180)];
		}	
		else if(degrees > 270 && degrees < 360)
		{
			// Fourth quadrant mirrors and negates: 300 reads -sineTable[60].
			return -sineTable[90 - (degrees - 270)];			
		}	
		else
		{
			// Only 1..89 reach here; the table holds indexes 0..89, and 90 is handled above.
			return sineTable[degrees];
		}
	}
	
	/**
	 * Uses the same normalization and computes cos(d) as sin(90 - d) from the same sine table,
	 * scaled by 10000.
	 */
	public static int cosScaled(int degrees)
	{
		while(degrees < 0)
		{
			degrees += 360;
		}
		
		degrees %= 360;		
		
		if(degrees == 0)
		{
			return 10000;
		}
		else if(degrees % 180 == 90)
		{
			// Covers both 90 and 270.
			return 0;
		}
		else if(degrees == 180)
		{
			return -10000;
		}
		else if(degrees > 0 && degrees < 90)
		{
			// 60 reads sineTable[30].
			return sineTable[90 - degrees];
		}
		else if(degrees > 90 && degrees < 180)
		{
			// 120 reads -sineTable[30].
			return -sineTable[degrees - 90];
		}
		else if(degrees > 180 && degrees < 270)
		{
			// 200 reads -sineTable[70].
			return -sineTable[90 - (degrees - 180)];
		}
		else if(degrees > 270 && degrees < 360)
		{
			// 300 reads sineTable[30].
			return sineTable[degrees - 270];
		}
		
		return 0;
	}
	
	// ARRAYS & BYTE BUFFERS /////////////////////////////////////////////////////////////////////////////////

	public static void setRect(int[] rect, int x, int y, int w, int h)
	{
		// rect must have at least four entries; the layout is x, y, width, height.
		rect[0] = x;
		rect[1] = y;
		rect[2] = w;
		rect[3] = h;				
	}

	/**
	 * Fills eight floats as (x, y) pairs in the order top-left, top-right, bottom-left,
	 * bottom-right, each scaled. Example: x=2, y=3, w=4, h=5, scale 2 gives 4,6, 12,6, 4,16,
	 * 12,16.
	 */
	public static void setQuadCoords(float[] coords, float x, float y, float w, float h, float scale)
	{
		// TOP LEFT
		coords[0] = x * scale;
		coords[1] = y * scale;

		// TOP RIGHT
		coords[2] = (x + w) * scale;
		coords[3] = coords[1];

		// BOTTOM LEFT
		coords[4] = coords[0];
		coords[5] = (y + h) * scale;

		// BOTTOM RIGHT
		coords[6] = coords[2];
		coords[7] = coords[5];			
	}

	/**
	 * Same layout as setQuadCoords but with the top and bottom rows swapped; the same example
	 * gives 4,16, 12,16, 4,6, 12,6.
	 */
	public static void setQuadCoordsRotated(float[] coords, float x, float y, float w, float h, float scale)
	{
		// TOP LEFT
		coords[0] = x * scale;
		coords[1] = (y + h) * scale;

		// TOP RIGHT
		coords[2] = (x + w) * scale;
		coords[3] = coords[1];

		// BOTTOM LEFT
		coords[4] = coords[0];
		coords[5] = y * scale;

		// BOTTOM RIGHT
		coords[6] = coords[2];
		coords[7] = coords[5];			
	}


	public static FloatBuffer toFloatBuffer(float[] array)
	{
    	// Four bytes per float, allocated as a direct buffer outside the Java heap.
    	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * 4);

        // The order must be set before asFloatBuffer, because the view takes the byte order the
        // buffer has when the view is made.
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(array);
        // put moves the position to the end; without this reset a reader would see no floats left.
        floatBuffer.position(0);

        return floatBuffer;
	}
	
	// NORTH: 0
	// EAST: 90
	// SOUTH: 180
	// WEST: 270
	public static int directionAngle(int x1, int y1, int x2, int y2)
	{
		// y grows downward (negative dy is north). Inside each 45-degree sector the angle is a
		// linear estimate, 45 times the smaller over the larger delta in integer division, not an
		// arctangent.
		int dx = x2 - x1;
		int dy = y2 - y1;

		if(dx > 0)
		{
			if(dy < 0)
			{
				dy = -dy;

				if(dx < dy)
				{
					return 0 + (45 * (dx) / dy);
				}
				else
				{
					// Example: dx=10, dy=-5 gives 90 - 225/10 = 68, where the true bearing is
					// about 63.
					return 90 - (45 * (dy) / dx);
				}
			}
			else if(dy > 0)
			{
				if(dx < dy)
				{
					return 180 - (45 * (dx) / dy);
				}
				else
				{
					return 90 + (45 * (dy) / dx);
				}
			}
			else
			{
				return 90;
			}
		}
		else if(dx < 0)
		{
			if(dy < 0)
			{
				dx = -dx;
				dy = -dy;

				if(dx < dy)
				{
					// When dx is tiny next to dy the term drops to 0 and 360 is returned, so
					// results run 0..360, with both 0 and 360 meaning north.
					return 360 - (45 * (dx) / dy);
				}
				else
				{
					return 270 + (45 * (dy) / dx);
				}
			}
			else if(dy > 0)
			{
				dx = -dx;

				if(dx < dy)
				{
					return 180 + (45 * (dx) / dy);
				}
				else
				{
					return 270 - (45 * (dy) / dx);
				}
			}
			else
			{
				return 270;
			}
		}
		else // dx == 0
		{
			if(dy > 0)
			{
				return 180;
			}
			else if(dy < 0)
			{
				return 0;
			}
		}
		
		// Reached only when both points are the same.
		return -1;
	}

	/**
	 * The frame's pixels are read as a bit array, row by row with frame.width bits per row and the
	 * lowest bit first in each byte. Example: x=3, y=2, width 10 gives bit 23, which is byte 2,
	 * bit 7.
	 */
	public boolean isLayerBitSet(TextureAtlas sprite, int frameNum, int x, int y)
	{
		TextureFrame frame = sprite.frames[frameNum];
		int bitIndex = (x + (y * frame.width));
		int byteIndex = (bitIndex / 8);
		int offset = (bitIndex % 8);
		int bognor = ((frame.pixels[byteIndex] >> offset) & 1);
				
		return bognor == 1;
	}
    
    public int writeBoolean(byte[] buffer, boolean value, int startAt)
    {
    	// Writes one byte, 0 or 1, and returns the offset just past it.
    	if(value == false)
    	{
    		buffer[startAt] = 0x00; 
    	}
    	else
    	{
    		buffer[startAt] = 0x01;
    	}
    	
    	return startAt + 1;
    }
    
    public boolean readBoolean(byte[] buffer, int startAt)
    {
    	// Any non-zero byte reads as true.
    	return buffer[startAt] == 0x00 ? false : true; 
    }
	
	public static int writeInt(byte[] buffer, int value, int startAt)
	{
		// Little-endian: the lowest byte goes to startAt, so 0x01020304 is stored as 04 03 02 01;
		// returns the next free offset.
		buffer[startAt + 3] = (byte)(value >> 24 & 0xff);
        buffer[startAt + 2] = (byte)(value >> 16 & 0xff);
        buffer[startAt + 1] = (byte)(value >> 8 & 0xff);
        buffer[startAt + 0] = (byte)(value >> 0 & 0xff);
		
		return startAt + 4;
	}
	
	public static int readInt(byte[] buffer, int startAt)
	{
        // Masking each byte with 0xFF stops a negative byte from sign-extending over the higher
        // bits.
        return  (buffer[startAt + 3] & 0xFF) << 24 | 
                (buffer[startAt + 2] & 0xFF) << 16 |
                (buffer[startAt + 1] & 0xFF) << 8 | 
                (buffer[startAt + 0] & 0xFF);
	}
	
	public static int writeLong(byte[] buffer, long value, int startAt)
	{
		// Same little-endian layout as writeInt, over eight bytes.
		buffer[startAt + 7] = (byte)(value >> 56 & 0xff);
        buffer[startAt + 6] = (byte)(value >> 48 & 0xff);
        buffer[startAt + 5] = (byte)(value >> 40 & 0xff);
        buffer[startAt + 4] = (byte)(value >> 32 & 0xff);
        buffer[startAt + 3] = (byte)(value >> 24 & 0xff);
        buffer[startAt + 2] = (byte)(value >> 16 & 0xff);
        buffer[startAt + 1] = (byte)(value >> 8 & 0xff);
        buffer[startAt + 0] = (byte)(value >> 0 & 0xff);
		
		return startAt + 8;
	}
	
	 public static long readLong(byte[] buffer, int startAt)
     {
         // Each byte is widened to long before shifting; an int shifted by 56 would shift by only
         // 24, since int shift counts wrap at 32.
         return 
        		 ((long)(buffer[startAt + 7] & 0xFF)) << 56 | 
        		 ((long)(buffer[startAt + 6] & 0xFF)) << 48 |
        		 ((long)(buffer[startAt + 5] & 0xFF)) << 40 | 
        		 ((long)(buffer[startAt + 4] & 0xFF)) << 32 |
        		 ((long)(buffer[startAt + 3] & 0xFF)) << 24 | 
        		 ((long)(buffer[startAt + 2] & 0xFF)) << 16 |
        		 ((long)(buffer[startAt + 1] & 0xFF)) << 8  | 
        		 ((long)(buffer[startAt + 0] & 0xFF));
     }
	
	  public static float readFloat(byte[] buffer, int startAt)
	  {
		  // Rebuilds the IEEE bit pattern from four little-endian bytes, the same order as
		  // readInt.
		  return Float.intBitsToFloat(
				  (buffer[startAt + 3] & 0xFF) << 24 | 
				  (buffer[startAt + 2] & 0xFF) << 16 |
	              (buffer[startAt + 1] & 0xFF) << 8 | 
	              (buffer[startAt + 0] & 0xFF));
	  }
	
	public static float distance(float x1, float y1, float x2, float y2)
	{
		float diffX = Math.abs(x1 - x2);
		float diffY = Math.abs(y1 - y2);
		
		return (float)Math.sqrt((diffX * diffX) + (diffY * diffY));
	}
	
	public static float angleDegrees(float pointOneX, float pointOneY, float pointTwoX, float pointTwoY)
	{
		// atan2 gives -180..180 degrees, with 0 along +x and positive toward +y; this differs from
		// directionAngle's north-based 0..360.
		return (float)(Math.atan2(pointTwoY - pointOneY, pointTwoX - pointOneX) * 180.0f / Math.PI);
	}
		
	public static void fillStrings(String[] array, String value)
	{
		for(int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}
	
	public static void fillBytes(byte[] array, byte value)
	{
		for(int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}
	
	public static void fillBooleans(boolean[] array, boolean value)
	{
		for(int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}
	
	public static void fillBooleans2D(boolean[][] array, boolean value)
	{
		for(int i = 0; i < array.length; i++)
		{
			// Every row is assumed to be as long as row 0; an empty outer array is fine because
			// row 0 is only read inside the loop.
			for(int j = 0; j < array[0].length; j++)
			{
				array[i][j] = value;
			}
		}
	}
	
	public static void fillInts(int[] array, int value)
	{
		for(int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}
	
	/**
	 * The int value is widened to long for each entry.
	 */
	public static void fillLongs(long[] array, int value)
	{
		for(int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}
	
	public static void fillInts2D(int[][] array, int value)
	{
		for(int i = 0; i < array.length; i++)
		{
			for(int j = 0; j < array[0].length; j++)
			{
				array[i][j] = value;
			}
		}
	}
	
	/**
	 * Each int becomes the nearest float, which is exact only up to 2^24 in size; 16777217 is
	 * stored as 16777216.
	 */
	public static void fillFloatsFromInt(float[] array, int value)
	{
		for(int i = 0; i < array.length; i++)
		{
			array[i] = value;			
		}
	}
	
	public static void fillFloats2D(float[][] array, float value)
	{
		for(int i = 0; i < array.length; i++)
		{
			for(int j = 0; j < array[0].length; j++)
			{
				array[i][j] = value;
			}
		}
	}
	
	/**
	 * Assumes rectangular nesting, with every level sized by its first element.
	 */
	public void fillInts3D(int[][][] array, int value)
	{
		for(int i = 0; i < array.length; i++)
		{
			for(int j = 0; j < array[0].length; j++)
			{
				for(int k = 0; k < array[0][0].length; k++)
				{
					array[i][j][k] = value; 
				}
			}
		}		
	}
	
	/**
	 * Same rectangular assumption as fillInts3D, one level deeper.
	 */
	public static void fillInts4D(int[][][][] array, int value)
	{
		for(int i = 0; i < array.length; i++)
		{
			for(int j = 0; j < array[0].length; j++)
			{
				for(int k = 0; k < array[0][0].length; k++)
				{
					for(int l = 0; l < array[0][0][0].length; l++)
					{
						array[i][j][k][l] = value;						
					}
				}
			}
		}		
	}
	
	
	
	/**
	 * Returns index with bit layer (0..31) set to the low bit of value. The int is split into
	 * little-endian bytes, the target byte is spread into one bit per entry, one entry is replaced
	 * and the bytes are joined again. Example: setBit(0, 9, 1) changes byte 1, bit 1, giving 512.
	 */
	public static int setBit(int index, int layer, int value)
	{						
		int byteIndex = (layer / 8);
		int offset = (layer % 8);
			
		// Little-endian order puts bit n of the int in byte n / 8 at position n % 8, which is what
		// byteIndex and offset assume; a layer past 31 indexes past the four-byte buffer.
		writeInt(intBuffer, index, 0);
		for(int i = 0; i < 8; i++)
		{
			longBuffer[i] = (byte)((intBuffer[byteIndex] >> i) & 0x01);
		}
		
		// Only the low bit of value survives, because the rebuild below masks every entry with
		// 0x01.
		longBuffer[offset] = (byte)(value);
		
		intBuffer[byteIndex] = (byte)(
				((longBuffer[7] & 0x01) << 7) |
				((longBuffer[6] & 0x01) << 6) |
				((longBuffer[5] & 0x01) << 5) |
				((longBuffer[4] & 0x01) << 4) |
				((longBuffer[3] & 0x01) << 3) |
				((longBuffer[2] & 0x01) << 2) |
				((longBuffer[1] & 0x01) << 1) |
				((longBuffer[0] & 0x01) << 0));

		return readInt(intBuffer, 0);
	}
	
	/**
	 * Bit positions run on across words from array[index]: layer 40 with index 2 tests bit 8 of
	 * array[3].
	 */
	public boolean isBitSet(int[] array, int layer, int index)
	{
		index += (layer / 32);
		layer = (layer % 32);
		
		int bognor = ((array[index] >> layer) & 0x01);
				
		return bognor == 1;
	}
	
	/**
	 * Finds the word and bit the same way as isBitSet, then replaces the bit through the same byte
	 * split as setBit and stores the word back.
	 */
	public void setBitInArray(int[] array, int layer, int index, int value)
	{				
		index += (layer / 32);
		layer = (layer % 32);
		
		int byteIndex = (layer / 8);
		int offset = (layer % 8);
			
		writeInt(intBuffer, array[index], 0);
		for(int i = 0; i < 8; i++)
		{
			longBuffer[i] = (byte)((intBuffer[byteIndex] >> i) & 0x01);
		}
		
		longBuffer[offset] = (byte)(value);
		
		intBuffer[byteIndex] = (byte)(
				((longBuffer[7] & 0x01) << 7) |
				((longBuffer[6] & 0x01) << 6) |
				((longBuffer[5] & 0x01) << 5) |
				((longBuffer[4] & 0x01) << 4) |
				((longBuffer[3] & 0x01) << 3) |
				((longBuffer[2] & 0x01) << 2) |
				((longBuffer[1] & 0x01) << 1) |
				((longBuffer[0] & 0x01) << 0));
		
		array[index] = readInt(intBuffer, 0);		
	}
		
	/**
	 * Adds the separator after a character when the count from it to the end is 1 more than a
	 * multiple of 3, never after the last character. A 7-character digit string gets separators
	 * after its 1st and 4th characters.
	 */
	public static String formatThousands(int input)
	{
		String digits = input + StringTable.getString("Utils.43");
		String output = StringTable.getString("Utils.44");
		
		for(int i = 0; i < digits.length(); i++)
		{	
			output += digits.substring(i, i + 1);
			
			// For -123 the position test also matches right after the sign; the '-' check keeps a
			// separator from following it.
			if( i < digits.length() - 1 && digits.charAt(i) != '-' &&
				(digits.length() - i) % 3 == 1)
			{
				output += StringTable.getString("Utils.45");
			}									
		}
		
		return output;
	}
	
	///////////////////////////////////////////
	
	public static void parseBytes(byte[] array, String input, String delim)
	{
		// Fills array in order with numbers from input and stops when the fields run out; entries
		// past the last field are left as they were, and fields past the array's end are ignored.
		int start = 0;
		int end = 0;
		
		for(int i = 0; i < array.length; i++)
		{
			// Searching from start + 1 skips the delimiter found last time, which assumes a
			// one-character delimiter; a delimiter at the very start is not found, so the first
			// field then fails to parse.
			end = input.indexOf(delim, start + 1);
			
			if(end == -1)
			{
				end = input.length();
			}
			
			// The byte cast wraps values outside -128..127 (200 becomes -56); an empty field
			// throws NumberFormatException, which is not caught.
			array[i] = (byte)(Integer.parseInt(input.substring(i > 0 ? start + 1 : start, end)));
			
			// break out of loop because we ran out of delimiters
			if(end >= input.length())
			{
				break;
			}
			
			start = end;
		}				
	}
	
	/**
	 * Example: "1,2,3" with "," into int[5] fills entries 0..2 and leaves 3 and 4 as they were.
	 */
	public static void parseInts(int[] array, String input, String delim)
	{
		int start = 0;
		int end = 0;
		
		for(int i = 0; i < array.length; i++)
		{
			end = input.indexOf(delim, start + 1);
			
			if(end == -1)
			{
				end = input.length();
			}
			
			array[i] = Integer.parseInt(input.substring(i > 0 ? start + 1 : start, end));
			
			// break out of loop because we ran out of delimiters
			if(end >= input.length())
			{
				break;
			}
			
			start = end;
		}				
	}
	
	/**
	 * Returns how many entries were filled; each field is read with Integer.parseInt, so values
	 * beyond int range throw.
	 */
	public static int parseLongs(long[] array, String input, String delim)
	{
		int start = 0;
		int end = 0;
		
		for(int i = 0; i < array.length; i++)
		{
			end = input.indexOf(delim, start + 1);
			
			if(end == -1)
			{
				end = input.length();
			}
			
			array[i] = Integer.parseInt(input.substring(i > 0 ? start + 1 : start, end));
			
			// break out of loop because we ran out of delimiters
			if(end >= input.length())
			{
				return i + 1;
			}
			
			start = end;
		}				
		
		return array.length;
	}
	
	/**
	 * Unlike the numeric parsers, the first search starts at 0, so ",a" gives "" and "a", and
	 * "a,,b" gives "a", "" and "b" with a count of 3; empty input still gives one empty string.
	 */
	public static int splitStrings(String[] array, String input, String delim)
	{
		int start = 0;
		int end = 0;		
		int splits = 0;
		
		for(int i = 0; i < array.length; i++)
		{
			end = input.indexOf(delim, i > 0 ? start + 1 : start);
			
			if(end == -1)
			{
				end = input.length();
			}
			
			array[i] = input.substring(i > 0 ? start + 1 : start, end);
			
			splits++;

			// break out of loop because we ran out of delimiters
			if(end >= input.length())
			{
				break;
			}
			
			start = end;
		}		
		
		return splits;
	}
	
	public static String joinBytes(byte[] array, String delim)
	{
		// Appends every element after the starting StringTable text, with delim between elements
		// but not after the last; bytes are written as signed numbers.
		String ret = StringTable.getString("Utils.46");
		
		for(int i = 0; i < array.length; i++)
		{
			ret += array[i];
			
			if(i < array.length - 1)
			{
				ret += delim;
			}
		}
		
		return ret;
	}
	
	public static String joinInts(int[] array, String delim)
	{
		String ret = StringTable.getString("Utils.47");
		
		for(int i = 0; i < array.length; i++)
		{
			ret += array[i];
			
			if(i < array.length - 1)
			{
				ret += delim;
			}
		}
		
		return ret;
	}
	
	public static String joinStrings(String[] array, String delim)
	{
		String ret = StringTable.getString("Utils.48");
		
		for(int i = 0; i < array.length; i++)
		{
			ret += array[i];
			
			if(i < array.length - 1)
			{
				ret += delim;
			}
		}
		
		return ret;
	}

	///////////////////////////////////////////
	
	public static byte permuteByteBitsForward(byte in)
	{			
		// Output bit k takes input bit 5, 3, 7, 1, 4, 2, 0, 6 for k = 0..7; an input of 0x01
		// becomes 0x40.
		bitBuffer[0] = (byte)((in >> 5) & 0x01);
		bitBuffer[1] = (byte)((in >> 3) & 0x01);
		bitBuffer[2] = (byte)((in >> 7) & 0x01);
		bitBuffer[3] = (byte)((in >> 1) & 0x01);
		bitBuffer[4] = (byte)((in >> 4) & 0x01);
		bitBuffer[5] = (byte)((in >> 2) & 0x01);
		bitBuffer[6] = (byte)((in >> 0) & 0x01);
		bitBuffer[7] = (byte)((in >> 6) & 0x01);
		
		return (byte)(
				((bitBuffer[7] & 0x01) << 7) |
				((bitBuffer[6] & 0x01) << 6) |
				((bitBuffer[5] & 0x01) << 5) |
				((bitBuffer[4] & 0x01) << 4) |
				((bitBuffer[3] & 0x01) << 3) |
				((bitBuffer[2] & 0x01) << 2) |
				((bitBuffer[1] & 0x01) << 1) |
				((bitBuffer[0] & 0x01) << 0));
	}
	
	public static byte permuteByteBitsReverse(byte in)
	{				
		// Inverse of permuteByteBitsForward, so 0x40 turns back into 0x01 and Reverse(Forward(b))
		// == b for every byte.
		bitBuffer[0] = (byte)((in >> 6) & 0x01);
		bitBuffer[1] = (byte)((in >> 3) & 0x01);
		bitBuffer[2] = (byte)((in >> 5) & 0x01);
		bitBuffer[3] = (byte)((in >> 1) & 0x01);
		bitBuffer[4] = (byte)((in >> 4) & 0x01);
		bitBuffer[5] = (byte)((in >> 0) & 0x01);		
		bitBuffer[6] = (byte)((in >> 7) & 0x01);
		bitBuffer[7] = (byte)((in >> 2) & 0x01);

		return (byte)(
				((bitBuffer[7] & 0x01) << 7) |
				((bitBuffer[6] & 0x01) << 6) |
				((bitBuffer[5] & 0x01) << 5) |
				((bitBuffer[4] & 0x01) << 4) |
				((bitBuffer[3] & 0x01) << 3) |
				((bitBuffer[2] & 0x01) << 2) |
				((bitBuffer[1] & 0x01) << 1) |
				((bitBuffer[0] & 0x01) << 0));
	}
	
	public static int permuteIntBits(int in)
	{		
		// Reorders the four bytes (from lowest: byte 1, byte 3, byte 0, byte 2), then permutes the
		// bits of each; entries 4..7 hold the result.
		byte[] inBytes = new byte[8];		
		inBytes[0] = (byte)((in >> 8) & 0xFF);
		inBytes[1] = (byte)((in >> 24) & 0xFF);
		inBytes[2] = (byte)(in & 0xFF);
		inBytes[3] = (byte)((in >> 16) & 0xFF);
						
		inBytes[4] = permuteByteBitsForward(inBytes[0]);
		inBytes[5] = permuteByteBitsForward(inBytes[1]);
		inBytes[6] = permuteByteBitsForward(inBytes[2]);
		inBytes[7] = permuteByteBitsForward(inBytes[3]);
		
		// Read little-endian from offset 4. Example: 1 has only byte 0, which lands at byte 2 as
		// 0x40, giving 0x00400000.
		return readInt(inBytes, 4);	
	}

	public static int unpermuteIntBits(int in)
	{		
		// Undoes permuteIntBits: each byte is taken from where that method placed it and passed
		// through the reverse bit permutation, so unpermuteIntBits(permuteIntBits(x)) == x.
		byte[] inBytes = new byte[8];		
		inBytes[0] = (byte)((in >> 16) & 0xFF);
		inBytes[1] = (byte)(in & 0xFF);
		inBytes[2] = (byte)((in >> 24) & 0xFF);
		inBytes[3] = (byte)((in >> 8) & 0xFF);
						
		inBytes[4] = permuteByteBitsReverse(inBytes[0]);
		inBytes[5] = permuteByteBitsReverse(inBytes[1]);
		inBytes[6] = permuteByteBitsReverse(inBytes[2]);
		inBytes[7] = permuteByteBitsReverse(inBytes[3]);
		
		return readInt(inBytes, 4);	
	}
	
	public int packShortAndBytes(short data, byte flagOne, byte flagTwo)
	{
		// Read back little-endian, this gives (data << 16) | (flagOne << 8) | flagTwo: data 0x1234
		// with flags 5 and 6 gives 0x12340506.
		bitBuffer[3] = (byte)((data >> 8) & 0xFF);
		bitBuffer[2] = (byte)(data & 0xFF);		
		bitBuffer[1] = (byte)(flagOne & 0xFF);
		bitBuffer[0] = (byte)(flagTwo & 0xFF);
		
		return readInt(bitBuffer, 0);		
	}
	
	///////////////////////////////////////////
	
	
	
	public  String toKeyString(int[] intBuffer)
	{
		StringTable.getString("Utils.49");
		
		// Packs the low byte of 36 entries (indexes 0..35, so intBuffer needs at least 36) into
		// nine ints in a fixed order, and fromKeyString restores the same order; the parameter
		// hides the static intBuffer field.
		int[] ints = new int[9];		

		ints[0] = (
				((intBuffer[8] & 0xFF) << 24) |
				((intBuffer[24] & 0xFF) << 16) |
				((intBuffer[0] & 0xFF) << 8) |
				(intBuffer[14] & 0xFF));
	
		ints[1] = (
				((intBuffer[2] & 0xFF) << 24) |
				((intBuffer[23] & 0xFF) << 16) |
				((intBuffer[22] & 0xFF) << 8) |
				(intBuffer[29] & 0xFF));
		
		ints[2] = (
				((intBuffer[31] & 0xFF) << 24) |
				((intBuffer[21] & 0xFF) << 16) |
				((intBuffer[1] & 0xFF) << 8) |
				(intBuffer[16] & 0xFF));
		
		ints[3] = (
				((intBuffer[34] & 0xFF) << 24) |
				((intBuffer[9] & 0xFF) << 16) |
				((intBuffer[35] & 0xFF) << 8) |
				(intBuffer[18] & 0xFF));		
	
		ints[4] = (
				((intBuffer[10] & 0xFF) << 24) |
				((intBuffer[4] & 0xFF) << 16) |
				((intBuffer[17] & 0xFF) << 8) |
				(intBuffer[11] & 0xFF));
	
		ints[5] = (
				((intBuffer[15] & 0xFF) << 24) |
				((intBuffer[5] & 0xFF) << 16) |
				((intBuffer[28] & 0xFF) << 8) |
				(intBuffer[32] & 0xFF));
		
		ints[6] = (
				((intBuffer[20] & 0xFF) << 24) | 
				((intBuffer[12] & 0xFF) << 16) |
				((intBuffer[33] & 0xFF) << 8) |
				(intBuffer[6] & 0xFF));
	
		ints[7] = (
				((intBuffer[25] & 0xFF) << 24) |
				((intBuffer[27] & 0xFF) << 16) |
				((intBuffer[13] & 0xFF) << 8) |
				(intBuffer[30] & 0xFF));
		
		ints[8] = (
				((intBuffer[7] & 0xFF) << 24) |
				((intBuffer[26] & 0xFF) << 16) |
				((intBuffer[19] & 0xFF) << 8) |
				(intBuffer[3] & 0xFF));
		
		// High bytes of 0x80 or more make an int negative, so fields can carry a minus sign; they
		// are joined with the StringTable separators.
		return ints[0] + StringTable.getString("Utils.50") + 
		ints[1] +StringTable.getString("Utils.51") + 
		ints[2] +StringTable.getString("Utils.52") + 
		ints[3] +StringTable.getString("Utils.53") + 
		ints[4] +StringTable.getString("Utils.54") + 
		ints[5] +StringTable.getString("Utils.55") + 
		ints[6] +StringTable.getString("Utils.56") + 
		ints[7] +StringTable.getString("Utils.57") + 
		ints[8];						

	}
	
	/**
	 * Parses nine fields and scatters their bytes back to the positions toKeyString read from;
	 * delim must be one character and must match the separators toKeyString wrote.
	 */
	public  void fromKeyString(int[] intBuffer, String input, String delim)
	{				
		int start = 0;
		int end = 0;
		
		int[] ints = new int[9];		
		
		for(int i = 0; i < ints.length; i++)
		{
			end = input.indexOf(delim, start + 1);
			
			if(end == -1)
			{
				end = input.length();
			}
			
			// There is no early exit, so fewer than nine fields makes the next substring start
			// past the end and throw.
			ints[i] = Integer.parseInt(input.substring(i > 0 ? start + 1 : start, end));
			
			start = end;
		}		
		
		// Only the low byte of each entry round-trips; restored entries lie in 0..255.
		int mask = 0xFF;

		intBuffer[8 ] = (((ints[0] >> 24 ) & mask));
		intBuffer[24] = (((ints[0] >> 16 ) & mask));		
		intBuffer[0 ] = (((ints[0] >> 8 ) & mask));
		intBuffer[14] = (((ints[0] >> 0 ) & mask));
		
		intBuffer[2 ] = (((ints[1] >> 24 ) & mask));
		intBuffer[23] = (((ints[1] >> 16 ) & mask));		
		intBuffer[22] = (((ints[1] >> 8 ) & mask));
		intBuffer[29] = (((ints[1] >> 0 ) & mask));
		
		intBuffer[31] = (((ints[2] >> 24 ) & mask));
		intBuffer[21] = (((ints[2] >> 16 ) & mask));		
		intBuffer[1 ] = (((ints[2] >> 8 ) & mask));
		intBuffer[16] = (((ints[2] >> 0 ) & mask));
		
		intBuffer[34] = (((ints[3] >> 24 ) & mask));
		intBuffer[9 ] = (((ints[3] >> 16 ) & mask));		
		intBuffer[35] = (((ints[3] >> 8 ) & mask));
		intBuffer[18] = (((ints[3] >> 0 ) & mask));
		
		intBuffer[10] = (((ints[4] >> 24 ) & mask));
		intBuffer[4 ] = (((ints[4] >> 16 ) & mask));		
		intBuffer[17] = (((ints[4] >> 8 ) & mask));
		intBuffer[11] = (((ints[4] >> 0 ) & mask));			
		
		intBuffer[15] = (((ints[5] >> 24 ) & mask));
		intBuffer[5 ] = (((ints[5] >> 16 ) & mask));		
		intBuffer[28] = (((ints[5] >> 8 ) & mask));
		intBuffer[32] = (((ints[5] >> 0 ) & mask));		
		
		intBuffer[20] = (((ints[6] >> 24 ) & mask));
		intBuffer[12] = (((ints[6] >> 16 ) & mask));		
		intBuffer[33] = (((ints[6] >> 8 ) & mask));
		intBuffer[6 ] = (((ints[6] >> 0 ) & mask));		
		
		intBuffer[25] = (((ints[7] >> 24 ) & mask));
		intBuffer[27] = (((ints[7] >> 16 ) & mask));		
		intBuffer[13] = (((ints[7] >> 8 ) & mask));
		intBuffer[30] = (((ints[7] >> 0 ) & mask));
		
		intBuffer[7 ] = (((ints[8] >> 24 ) & mask));
		intBuffer[26] = (((ints[8] >> 16 ) & mask));		
		intBuffer[19] = (((ints[8] >> 8 ) & mask));
		intBuffer[3 ] = (((ints[8] >> 0 ) & mask));		
		
	}
	
	public int charSum(String message)
	{
		// Adds the UTF-16 code units: "AB" gives 65 + 66 = 131.
		int sum = 0;
		
		for(int i = 0; i < message.length(); i++)
		{
			sum += (int)message.charAt(i);
			
		}
		
		return sum;
	}
	
	public static boolean endsWithSpecialDigit(int cost)
	{
		// Tests the last decimal digit; for negative input % gives a negative remainder, so only
		// multiples of ten match.
		if( cost % 10 == 0 || // 0
				cost % 10 == 1 || // 1
				cost % 10 == 3 || // 3
				cost % 10 == 6 || // 6
				cost % 10 == 7 || // 7
				cost % 10 == 8) // 8
		{
			return true;
		}
		
		return false;
	}

	public static String replaceAll(String from, String find, String replace)
	{		
		// Literal, non-regex replacement, left to right and non-overlapping, e.g. "a.b.c" with "."
		// to "-" gives "a-b-c"; the result starts from a StringTable value.
		String ret = StringTable.getString("Utils.58");
		int pos = from.indexOf(find);		
		int last = 0;
		
		while(pos >= 0)
		{
			ret += from.substring(last, pos);
			ret += replace;
			// find must not be empty: an empty match leaves last equal to pos, so the search
			// repeats at the same place.
			last = pos + find.length();
			pos = from.indexOf(find, last);
		}

		if(last >= 0)
		{
			if(last < from.length())
			{
				ret += from.substring(last, from.length());
			}
		}
		
		return ret;
	}
	
	public static String trimToMinute(String odd)
	{
		// Splits on single spaces, turns '-' into ':' in the second part only, and keeps just the
		// first two parts; "d 12-30-45" becomes "d 12:30:45", and text with no space comes back
		// unchanged.
		String[] split = odd.split(" ");			
		if(split.length >= 2)
		{
			split[1] = split[1].replace("-", ":");
		}
		
		return split.length >= 2 ? split[0] + " " + split[1] : odd;
	}	
	
	public static long parseDateTimeOrZero(String dateTime)
	{
		// Same behavior as parseDateTime: default time zone, and 0 on ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		try
		{
			return sdf.parse(dateTime).getTime(); 
		}
		catch (ParseException e)
		{
			System.err.println(e);
		}
		
		return 0;
	}
	
	public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across platforms.
            md.update(message.getBytes());
            // Signum 1 keeps the value positive; leading zero digits are dropped, so the lowercase
            // hex can be shorter than 32 characters.
            String result =  new BigInteger(1, md.digest()).toString(16);
            return result;
        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }
        // Reached only when MD5 is not available.
        return null;
    }

	public static String getDeviceHash(Activity context)
	{
		// A null context gives an empty hash instead of throwing.
		if(context == null)
		{
			return "";
		}
        String userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceHash = "";
        // String concatenation writes a null ANDROID_ID as the text "null".
        deviceHash = md5Hex(userId + "_" + Build.FINGERPRINT);        
        return deviceHash;        
	}
	
	public static String getSignatureHash(Activity context)
	{
		try
		{
		    // Hashes only the first signing certificate, using the SHA-1 digest that the "SHA"
		    // algorithm name selects.
		    PackageInfo info = context.getPackageManager().getPackageInfo(
		                    context.getPackageName(), 
		                    PackageManager.GET_SIGNATURES); 
		    
			Signature[] signatures = info.signatures;
			
			if(signatures.length > 0)
			{
				Signature signature = signatures[0];
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				// With Base64.DEFAULT the text ends in a line break, which is part of the returned
				// value.
				String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
				Log.e("MY KEY HASH:", keyHash);
				return keyHash;
			}
		}
		catch(PackageManager.NameNotFoundException | NoSuchAlgorithmException ex)
		{
			System.err.println(ex);
		}
		
	    // Also returned when the package has no signatures.
	    return "";
	}
	
	public static String[] splitByLength(String s, int chunkSize) 
	{
        if (s == null) 
		{
            return null;
        }
        
        // Always at least one chunk: "abcdefg" by 3 gives "abc", "def", "g", while "abcdef" gives
        // a trailing empty string as well; a chunkSize of 0 throws ArithmeticException.
        int lines = Math.abs(s.length() / chunkSize) + 1;
        
        if (lines == 0) 
        {
            return new String[]{s};
        }
        
        String[] strings = new String[lines];
        
        String t = "";
        String l = s;
        for (int i = 0; i < lines; i++) 
		{
            if (l.length() > chunkSize) 
            {
                strings[i] = l.substring(0, chunkSize);
                t = l.substring(chunkSize, l.length());
            } 
            else 
            {
                strings[i] = l.substring(0, l.length());
                t = "";
            }
            l = t;
        }

        return strings;
    }
	
	
	public static boolean pointInRect(float x, float y, float width, float height, float cursorX, float cursorY)
	{	
		// All four edges count as inside.
		if( cursorX >= x && 
				cursorX <= x + width && 
				cursorY >= y &&
				cursorY <= y + height)
		{
			return true;
		}
		
		return false;		
	}
	
	
	public static boolean testBit(int input, int bit)
	{
		// The offset equals bit; Java uses only the low five bits of a shift count, so testBit(5,
		// 2) checks 5 >> 2 and returns true.
		int offset = bit / 1;
		
		return (input >> offset & 1) == 1;
	}		

	/** testBit over an array of 32-bit words: bit n is bit n % 32 of word n / 32. */
	public static boolean testBitArray(int[] words, int bit)
	{
		return testBit(words[bit / 32], bit % 32);
	}
	
	public static int roundUpPow2(int value)
	{
		// Only bits 15 down to 0 are scanned, so value is expected in 0..65535; 0 returns 0.
		for(int i = 15; i >= 0; i--)
		{
			if(testBit(value, i))
			{
				i = 1 << i;
				
				// The highest set bit gives a power of two, doubled unless it equals value: 100
				// gives 64, which becomes 128, while 64 stays 64.
				if(i < value)
				{
					i <<= 1;
				}
				
				return i;
			}
		}
		
		return 0;
	}		
}
