/*
 * A UI element built on Bounds, holding its kind, text, colour, font settings, visibility, enabled
 * state, size and command id. alignFlags is a bit set that alignment and fontAlignment decode,
 * falling back to TOP_LEFT and FONT_LEFT.
 */
package com.landetix.graphics;

public class Widget extends Bounds
{

	public enum ElementType
	{
		IMAGE(0),
		BUTTON(1),
		TEXT(2),
		PROGRESS(3),
		BIND_IMG(4),
		BIND_BTN(5);

		int code;

		ElementType(int code) { this.code = code; }

		public int getCode() { return code; }
	}

	public byte alignFlags;
	public byte anchorX;
	public byte anchorY;

	public enum Alignment
	{
		TOP_LEFT(1),
		CENTER(2),
		FONT_LEFT(4),
		FONT_CENTER(8),
		FONT_RIGHT(16);

		public byte mask;

		Alignment(int mask) { this.mask = (byte) mask; }
	}

	/**
	 * Scans in declaration order, so TOP_LEFT wins when both bits are set. Example: alignFlags 10
	 * (CENTER plus FONT_CENTER) gives CENTER.
	 */
	public Alignment alignment()
	{
		for (Alignment alignmentEnum : Alignment.values()) {
			switch(alignmentEnum) {
			case TOP_LEFT:
			case CENTER:
				if ((alignFlags & alignmentEnum.mask) == alignmentEnum.mask) {
					return alignmentEnum;
				}
				break;
			default:
				break;

			}
		}

		return Alignment.TOP_LEFT;
	}

	/**
	 * With FONT_LEFT and FONT_RIGHT both set (20), FONT_LEFT is returned first.
	 */
	public Alignment fontAlignment()
	{
		for (Alignment alignmentEnum : Alignment.values()) {
			switch(alignmentEnum) {
			case FONT_LEFT:
			case FONT_CENTER:
			case FONT_RIGHT:
				if ((alignFlags & alignmentEnum.mask) == alignmentEnum.mask) {
					return alignmentEnum;
				}
				break;
			default:
				break;

			}
		}

		return Alignment.FONT_LEFT;
	}

	public enum ButtonAction
	{
		NONE(0),
		BUY(1),
		INTERNET(2),
		Action(3),
		NormalButton(4);

		int mask;

		ButtonAction(int mask) { this.mask = mask; }
		public int getMask() { return mask; }
	}

	public byte fontStyle;
	public byte kind;
	public String text;
	public int color;
	public int fontSize;
	public boolean visible = true;
	public boolean enabled = true;

	public int width;
	public int height;
	/** The command id the element's button sends, -1 when none. */
	public int actionId = -1;

	public Widget()
	{
		super();
	}


	/**
	 * Arguments go only to Bounds; this class's own width and height fields stay 0 until assigned
	 * directly.
	 */
	public Widget(int x, int y, int width, int height, int transform,
				   TextureAtlas atlas, int frameIndex)
	{
		super(x, y, width, height, transform, atlas, frameIndex);
	}

}
