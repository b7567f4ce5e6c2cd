/*
 * Holds three ints that readFrom fills in place from a byte buffer, in field order.
 */
package com.landetix.sd3.model;

import com.landetix.text.GameUtils;

public class ByteRecord
{
	public int first;
	public int second;
	public int third;

	// reads three consecutive 4-byte ints starting at offset
	public static void readFrom( ByteRecord record, byte[] bytes, int offset )
	{
		// Example: offset 8 reads first at 8, second at 12 and third at 16, so the buffer needs 12
		// bytes from offset.
		record.first = GameUtils.readInt( bytes, offset );
		offset += 4;
		record.second = GameUtils.readInt( bytes, offset );
		offset += 4;
		record.third = GameUtils.readInt( bytes, offset );
	}
}
