/*
 * Draws a 2D game scene through OpenGL ES 1.1 on a virtual 1200x720 screen that is scaled to the
 * physical view, with every position in virtual units. The constructor derives the scale factors,
 * sets fixed GL state and a full-screen view rect, and must run on a thread whose GL context is
 * current. Every draw call adds the current `offset` and passes the current `viewRect` and `alpha`
 * to `EffectRenderer` or `PrimitiveRenderer`. A view rect becomes both the orthographic projection
 * and the GL viewport, so it also clips. Number drawing builds lists of frame indices in one
 * shared scratch buffer. Screen capture and an x86-only white render target produce textures as
 * `TextureAtlas` objects.
 */
package com.landetix.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLUtils;

import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.sd3.battle.ActorState;

import java.nio.ByteBuffer;

public class GlRenderer {

	/**
	 * Source of `viewWidth` and `viewHeight`, the physical pixel size that all scaling is derived
	 * from.
	 */
	GameView config;
	public TextureLoader spriteLoader;
	/**
	 * Physical pixels per virtual unit on each axis, fixed at construction. For example, a
	 * 1920x1080 view gives 1.6 and 1.5.
	 */
	float baseScaleX, baseScaleY;
	/**
	 * RGBA colour, each channel 0..1, used by `drawBox`, `fillRect` and as the tint of the render
	 * target.
	 */
	float[] color;
	/**
	 * Current clip rectangle as {x, y, width, height} in virtual units, offset already applied;
	 * every draw call receives it.
	 */
	int[] viewRect;
	/**
	 * Holds a single saved copy of `viewRect`; a second `pushViewRect` before `popViewRect`
	 * overwrites it.
	 */
	int[] savedViewRect;
	/**
	 * Translation {x, y} added to every draw position and to rectangles passed to `setViewRect`
	 * and `pushViewRect`.
	 */
	public float[] offset;

	/**
	 * Static, so all instances share it. It multiplies into the GL colour only when `setTintColor`
	 * or `multiplyColor` next runs.
	 */
	private static float[] globalColor = new float[4];
	private static float[] tintColor = new float[4];

	/**
	 * Scratch space shared by all digit methods; each fills it in and reads it back within one
	 * call, so those calls must not overlap.
	 */
	byte[] digitBuffer;

	/**
	 * Horizontal side margin in physical pixels, and the horizontal scale left after removing both
	 * margins; they start at 0 and `baseScaleX`.
	 */
	private float offsetX, scaleX;
	/**
	 * Created only when `BaseActivity.isX86` is set; otherwise it stays null and `drawBox` never
	 * reads it.
	 */
	private FrameEntry renderTarget;
	/**
	 * Pixels from the latest `createScreenTexture`, replaced on each call.
	 */
	private ByteBuffer pixelBuffer;
	/**
	 * Alpha passed to every draw call in this class; it is also baked into the render target's
	 * quad when that is built.
	 */
	float alpha;

	/**
	 * The scale factors must be set before `resetViewRect`, because `applyViewport` reads them.
	 * `setAlpha(1.0f)` must run before `createRenderTarget`, which reads `alpha` for its quad.
	 */
	public GlRenderer(GameView view) {
		this.config = view;
		this.color = new float[4];
		this.viewRect = new int[4];
		this.savedViewRect = new int[4];
		this.offset = new float[2];
		this.digitBuffer = new byte[20];
		// The game is laid out on a 1200x720 virtual screen
		this.baseScaleX = this.scaleX = this.config.viewWidth / 1200.0f;
		this.baseScaleY = this.config.viewHeight / 720.0f;
		// The view rect is set before `setupGlState`, whose own `applyViewport` call reads it.
		resetViewRect();
		setupGlState();
		setAlpha(1.0f);
		setOffset(0.0f, 0.0f);
		this.spriteLoader = new TextureLoader(GameView.context);
		setGlobalColor(1.0f, 1.0f, 1.0f, 1.0f);
		// These static `EffectRenderer` fields outlive any one renderer, so each new instance sets
		// them back to these values.
		EffectRenderer.targetId = -1;
		EffectRenderer.markerId = -1;
		EffectRenderer.remapCount = 0;
		if (BaseActivity.isX86) {
			this.renderTarget = new FrameEntry();
			createRenderTarget(this.renderTarget, 1200, 720);
		}
		// Runs last, after the GL state and any render target exist.
		PrimitiveRenderer.initBuffers();
	}

	/**
	 * 5888 is `GL_MODELVIEW`. The enabled client states are the texture-coordinate and vertex
	 * arrays. 3553 is `GL_TEXTURE_2D`, 2929 is depth testing (turned off) and 3042 is blending.
	 * Blend factors 1 and 771 are `GL_ONE` and `GL_ONE_MINUS_SRC_ALPHA`, the premultiplied-alpha
	 * blend.
	 */
	private void setupGlState() {
		GLES11.glMatrixMode(5888);
		GLES11.glLoadIdentity();
		GLES11.glEnableClientState(32888);
		GLES11.glEnableClientState(32884);
		GLES11.glEnable(3553);
		GLES11.glDisable(2929);
		GLES11.glEnable(3042);
		GLES11.glBlendFunc(1, 771);
		applyViewport(1.0f);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setOffset(float x, float y) {
		this.offset[0] = x;
		this.offset[1] = y;
	}

	/**
	 * Only stores the margin. The viewport changes at the next `applyViewport` call. Example:
	 * width 1920 and margin 120 give `scaleX` = 1680 / 1200 = 1.4.
	 */
	public void setOffsetX(float value) {
		this.offsetX = value;
		this.scaleX = (this.config.viewWidth - (this.offsetX * 2.0f)) / 1200.0f;
	}

	/**
	 * `flush` multiplies every physical value. All callers in this class pass 1.0.
	 */
	public void applyViewport(float flush) {
		GLES11.glMatrixMode(5888);
		GLES11.glLoadIdentity();
		// The projection spans only the view rect's width and height, with `top = 0` and `bottom =
		// height`. Y therefore grows downward, and (0, 0) is the rect's top-left corner.
		GLES11.glOrthof(0.0f, (float) this.viewRect[2], (float) this.viewRect[3], 0.0f, -1.0f, 1.0f);
		// GL viewports start at the bottom-left, so Y is measured up from the bottom edge. Example
		// at height 1080 (`baseScaleY` 1.5): rect y=100, h=200 gives newY = 1080 - 300*1.5 = 630.
		int newX = (int) (((float) this.viewRect[0]) * this.baseScaleX * flush);
		int newY = (int) ((this.config.viewHeight * flush)
				- (((float) (this.viewRect[1] + this.viewRect[3])) * this.baseScaleY * flush));
		// The horizontal trace for width 1920 with margin 120 (`baseScaleX` 1.6, `scaleX` 1.4):
		// x=0 and width 1200 become viewport x 120 and width 1920*1.4/1.6 = 1680. With no margin
		// the ratio is 1 and the values are unchanged.
		int newWidth = (int) (((float) this.viewRect[2]) * this.baseScaleX * flush);
		int newHeight = (int) (((float) this.viewRect[3]) * this.baseScaleY * flush);
		// Horizontal values are rescaled to the narrowed width and shifted by the side margin
		GLES11.glViewport((int) ((newX * this.scaleX) / this.baseScaleX + this.offsetX),
				newY, (int) (((newWidth * this.scaleX) / this.baseScaleX)), newHeight);
	}

	/**
	 * x and y are shifted by `offset` before being stored. Width and height are taken as given.
	 */
	public void setViewRect(int x, int y, int width, int height) {
		GameUtils.setRect(this.viewRect, ((int) this.offset[0]) + x, ((int) this.offset[1]) + y, width, height);
		applyViewport(1.0f);
	}

	/**
	 * Saves the current rect before replacing it, so `popViewRect` can restore it. Only one level
	 * is kept.
	 */
	public void pushViewRect(int x, int y, int width, int height) {
		System.arraycopy(this.viewRect, 0, this.savedViewRect, 0, this.viewRect.length);
		GameUtils.setRect(this.viewRect, ((int) this.offset[0]) + x, ((int) this.offset[1]) + y, width, height);
		applyViewport(1.0f);
	}

	/**
	 * Restores whatever the last `pushViewRect` saved. Before any push, the saved copy is all
	 * zeros.
	 */
	public void popViewRect() {
		System.arraycopy(this.savedViewRect, 0, this.viewRect, 0, this.viewRect.length);
		applyViewport(1.0f);
	}

	/**
	 * Full virtual screen, ignoring `offset`.
	 */
	public void resetViewRect() {
		GameUtils.setRect(this.viewRect, 0, 0, 1200, 720);
		applyViewport(1.0f);
	}

	public static void setGlobalColor(float r, float g, float b, float a) {
		globalColor[0] = r;
		globalColor[1] = g;
		globalColor[2] = b;
		globalColor[3] = a;
	}

	/**
	 * Stores the tint and sets the GL current colour to global × tint, channel by channel.
	 * Example: global alpha 0.5 and tint alpha 0.8 give 0.4.
	 */
	public static void setTintColor(float r, float g, float b, float a) {
		tintColor[0] = r;
		tintColor[1] = g;
		tintColor[2] = b;
		tintColor[3] = a;
		GLES11.glColor4f(globalColor[0] * r, globalColor[1] * g, globalColor[2] * b, globalColor[3] * a);
	}

	/**
	 * Sets the GL colour to global × tint × the arguments without storing the arguments, so the
	 * next `setTintColor` drops them.
	 */
	static void multiplyColor(float r, float g, float b, float a) {
		GLES11.glColor4f(globalColor[0] * tintColor[0] * r, globalColor[1] * tintColor[1] * g,
				globalColor[2] * tintColor[2] * b, globalColor[3] * tintColor[3] * a);
	}

	/**
	 * The static `TextureLoader` methods fill a fresh object; `spriteLoader` is not involved.
	 */
	public TextureAtlas loadImage(int resourceId) {
		TextureAtlas atlas = new TextureAtlas();
		TextureLoader.loadTextureFromResource(atlas, resourceId);
		return atlas;
	}

	public Animation loadAnimation(int resourceId) {
		Animation animation = new Animation();
		TextureLoader.loadFdaFromResource(animation, resourceId);
		return animation;
	}

	public void loadBitmap(TextureHandle outHandle, Bitmap bitmap) {
		TextureLoader.uploadTexture(outHandle, bitmap);
	}

	public void setColor(float r, float g, float b, float a) {
		this.color[0] = r;
		this.color[1] = g;
		this.color[2] = b;
		this.color[3] = a;
	}

	/**
	 * Each 0..1 channel is scaled to 0..255 and rounded with +0.5, then packed as alpha, red,
	 * green, blue from the high byte down. Example: (r=1, g=0.5, b=0, a=1) gives 0xFFFF8000,
	 * because green becomes (int) 128.0 = 128.
	 */
	public int getColorArgb() {
		return (((((int) ((255.0f * this.color[3]) + 0.5f)) << 24)
				| (((int) ((255.0f * this.color[0]) + 0.5f)) << 16) | (((int) ((255.0f * this.color[1]) + 0.5f)) << 8))
				| ((int) ((255.0f * this.color[2]) + 0.5f)));
	}

	/**
	 * Builds an offscreen texture of the requested size, stored at power-of-two dimensions, clears
	 * it to opaque white and describes it as a one-frame atlas. GL state changes, including the
	 * bound framebuffer, which is reset to 0 at the end.
	 */
	public void createRenderTarget(FrameEntry target, int width, int height) {
		target.offsetX = width;
		target.offsetY = height;
		// The blank bitmap only gives the texture its power-of-two storage size. Its pixels are
		// replaced by the clear below.
		Bitmap bitmap = Bitmap.createBitmap(GameUtils.roundUpPow2(width), GameUtils.roundUpPow2(height),
				Bitmap.Config.ARGB_8888);

		// 10240 and 10241 are the magnification and minification filters, and 9729 is `GL_LINEAR`.
		GLES11.glGenTextures(1, target.atlas.texture.textureIds, 0);
		GLES11.glBindTexture(3553, target.atlas.texture.textureIds[0]);
		GLES11.glTexParameterf(3553, 10240, 9729.0f);
		GLES11.glTexParameterf(3553, 10241, 9729.0f);
		GLUtils.texImage2D(3553, 0, bitmap, 0);

		// The quad's texture coordinates reach only the used part of the power-of-two texture.
		// Example: 1200x720 in 2048x1024 storage gives u up to 0.5859 and v up to 0.7031.
		GameUtils.setQuadCoords(target.atlas.texture.vertices, 0.0f, 0.0f,
				((float) width) / bitmap.getWidth(), (float) height / bitmap.getHeight(), this.alpha);

		target.atlas.texture.updateVertexBuffer();
		target.atlas.texture.x = 0.0f;
		target.atlas.texture.y = 0.0f;
		target.atlas.texture.width = (float) width;
		target.atlas.texture.height = (float) height;
		target.atlas.texture.offsetX = bitmap.getWidth();
		target.atlas.texture.offsetY = bitmap.getHeight();
		// `GLUtils.texImage2D` has already copied the pixels into GL, so the bitmap is no longer
		// needed.
		bitmap.recycle();

		// 36160 is `GL_FRAMEBUFFER_OES`, 36161 is `GL_RENDERBUFFER_OES`, 32856 is `GL_RGBA8_OES`
		// and 36064 is colour attachment 0.
		GLES11Ext.glGenFramebuffersOES(1, target.frameIndices, 0);
		GLES11Ext.glBindFramebufferOES(36160, target.frameIndices[0]);
		GLES11Ext.glGenRenderbuffersOES(1, target.frameStates, 0);
		GLES11Ext.glBindRenderbufferOES(36161, target.frameStates[0]);
		GLES11Ext.glRenderbufferStorageOES(36161, 32856, GameUtils.roundUpPow2(width), GameUtils.roundUpPow2(height));
		GLES11Ext.glFramebufferRenderbufferOES(36160, 36064, 36161, target.frameStates[0]);
		// Attaching the texture to colour attachment 0 makes drawing into this framebuffer land in
		// the texture.
		GLES11Ext.glFramebufferTexture2DOES(36160, 36064, 3553, target.atlas.texture.textureIds[0], 0);

		// 16384 is `GL_COLOR_BUFFER_BIT`. The texture becomes solid white, which a tint colour can
		// then turn into any flat colour.
		GLES11.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES11.glClear(16384);
		// Binding framebuffer 0 sends later drawing back to the screen.
		GLES11Ext.glBindFramebufferOES(36160, 0);

		// The atlas describes the whole power-of-two texture, and its single frame describes the
		// requested area at the origin.
		target.atlas.width = GameUtils.roundUpPow2(width);
		target.atlas.height = GameUtils.roundUpPow2(height);
		target.atlas.frameCount = 1;
		TextureAtlas.allocateFrames(target.atlas);
		target.atlas.frames[0].width = width;
		target.atlas.frames[0].height = height;
		target.atlas.frames[0].offsetX = 0;
		target.atlas.frames[0].offsetY = 0;
		target.atlas.frames[0].paddingLeft = 0;
		target.atlas.frames[0].paddingTop = 0;
		target.atlas.frames[0].dataSize = 0;

		// The frame's UVs are inset by one texel on each side. Example: 2048 wide gives u from
		// 1/2048 to 1199/2048 for a width of 1200. The `> 1` checks only apply when a dimension is
		// below 1.
		float texelU = 1.0f / ((float) target.atlas.width);
		float texelV = 1.0f / ((float) target.atlas.height);
		if (texelU > 1.0f) {
			texelU = 0.0f;
		}
		if (texelV > 1.0f) {
			texelV = 0.0f;
		}
		float[] atlas = target.atlas.frames[0].uvCoords;
		target.atlas.frames[0].uvCoords[4] = texelU;
		atlas[0] = texelU;
		float[] frames = target.atlas.frames[0].uvCoords;
		target.atlas.frames[0].uvCoords[3] = texelV;
		frames[1] = texelV;
		target.atlas.frames[0].uvCoords[2] = target.atlas.frames[0].uvCoords[6] = ((float) (target.atlas.frames[0].width - 1))
				/ ((float) target.atlas.width);
		target.atlas.frames[0].uvCoords[5] = target.atlas.frames[0].uvCoords[7] = ((float) (target.atlas.frames[0].height - 1))
				/ ((float) target.atlas.height);
	}

	/**
	 * Draws the white render target stretched to the given size and tinted by `color`. The tint is
	 * then reset to white so later draws are not coloured.
	 */
	private void drawRenderTarget(float x, float y, float width, float height) {
		setTintColor(this.color[0], this.color[1], this.color[2], this.color[3]);
		EffectRenderer.drawFrameSized(this.renderTarget.atlas, 0, x, y, x, y, width,
				height, width, height, this.viewRect, this.alpha);
		setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * On x86 the filled box is the tinted white render target. Elsewhere `PrimitiveRenderer` draws
	 * the quad directly. Both paths add `offset`.
	 */
	public void drawBox(float x, float y, float width, float height) {
		if (!BaseActivity.isX86) {
			PrimitiveRenderer.drawQuad(x + this.offset[0], y + this.offset[1], width, height, this.color, this.viewRect,
					this.alpha);
		} else {
			drawRenderTarget(x + this.offset[0], y + this.offset[1], width, height);
		}
	}

	/**
	 * Sends the two points, each shifted by `offset`, to `PrimitiveRenderer.drawLine` with the
	 * current colour.
	 */
	public void fillRect(float x1, float y1, float x2, float y2) {
		PrimitiveRenderer.drawLine(x1 + this.offset[0], y1 + this.offset[1], x2 + this.offset[0], y2 + this.offset[1],
				this.color, this.viewRect, this.alpha);
	}

	/**
	 * Copies the current framebuffer into a new texture and returns it as a one-frame atlas
	 * covering the virtual 1200x720 screen. It must run after the frame is drawn and before it is
	 * cleared.
	 */
	public TextureAtlas createScreenTexture() {
		TextureAtlas atlas = new TextureAtlas();
		atlas.frameCount = 1;
		TextureAtlas.allocateFrames(atlas);
		// The storage size is rounded up from the physical size, while the frame is sized in
		// virtual units. Multiplying the ratio by the base scale maps the UVs back to physical
		// pixels.
		atlas.width = GameUtils.roundUpPow2((int) this.config.viewWidth);
		atlas.height = GameUtils.roundUpPow2((int) this.config.viewHeight);
		atlas.frames[0].width = 1200;
		atlas.frames[0].height = 720;

		// V is flipped relative to `createRenderTarget`: entries 1 and 3 get the top of the
		// captured area and entries 5 and 7 get 0. `glReadPixels` stores the bottom row first.
		float[] atlasUvCoords = atlas.frames[0].uvCoords;
		atlas.frames[0].uvCoords[4] = 0.0f;
		atlasUvCoords[0] = 0.0f;
		float[] atlasUvCoords2 = atlas.frames[0].uvCoords;
		atlas.frames[0].uvCoords[3] = (((float) atlas.frames[0].height) / ((float) atlas.height)) * this.baseScaleY;
		atlasUvCoords2[1] = (((float) atlas.frames[0].height) / ((float) atlas.height)) * this.baseScaleY;
		// Example: width 1920 (`baseScaleX` 1.6) in 2048 storage gives 1200/2048 × 1.6 = 0.9375,
		// which is exactly 1920/2048.
		atlas.frames[0].uvCoords[2] = atlas.frames[0].uvCoords[6] = (((((float) atlas.frames[0].width)) / ((float) atlas.width))) * this.baseScaleX;
		float[] atlasUvCoords3 = atlas.frames[0].uvCoords;
		atlas.frames[0].uvCoords[7] = 0.0f;
		atlasUvCoords3[5] = 0.0f;

		// 4 bytes of RGBA for every physical screen pixel.
		this.pixelBuffer = ByteBuffer
				.allocateDirect(((int) this.config.viewWidth * (int) this.config.viewHeight) * 4);
		// 6408 is `GL_RGBA` and 5121 is `GL_UNSIGNED_BYTE`, which matches the 4-byte-per-pixel
		// buffer size above.
		GLES11.glReadPixels(0, 0, (int) this.config.viewWidth, (int) this.config.viewHeight, 6408, 5121, this.pixelBuffer);

		atlas.texture = new TextureHandle();
		GLES11.glGenTextures(1, atlas.texture.textureIds, 0);
		GLES11.glBindTexture(3553, atlas.texture.textureIds[0]);
		GLES11.glTexParameterf(3553, 10240, 9729.0f);
		GLES11.glTexParameterf(3553, 10241, 9729.0f);
		// A null data pointer only reserves the full power-of-two storage. The next call writes
		// the captured pixels into its lower-left corner.
		GLES11.glTexImage2D(3553, 0, 6408, atlas.width, atlas.height, 0, 6408, 5121, null);
		GLES11.glTexSubImage2D(3553, 0, 0, 0, (int) this.config.viewWidth, (int) this.config.viewHeight, 6408, 5121,
				this.pixelBuffer);

		// The vertex quad spans the full texture size in `width`/`height`, while the frame's UVs
		// above pick out the captured part.
		GameUtils.setQuadCoords(atlas.texture.vertices, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
		atlas.texture.x = 0.0f;
		atlas.texture.y = 0.0f;
		atlas.texture.width = atlas.width;
		atlas.texture.height = atlas.height;
		atlas.texture.updateVertexBuffer();
		return atlas;
	}

	public void release() {
	}

	/**
	 * `alpha` is truncated to an int before `EffectRenderer` receives it, so any fraction is
	 * dropped. The renderer's own `alpha` field is passed separately.
	 */
	public void drawText(Animation animation, float x, float y, float alpha) {
		EffectRenderer.drawAnimation(animation, this.offset[0] + x, this.offset[1] + y, (int) alpha, 1.0f,
				this.viewRect, this.alpha);
	}

	public void drawTextScaled(Animation animation, float x, float y, float alpha, float scale) {
		EffectRenderer.drawAnimationFlipped(animation, this.offset[0] + x, this.offset[1] + y, (int) scale, alpha,
				this.viewRect, this.alpha);
	}

	/**
	 * An index past the end is clamped to the last frame; for example, count 5 and index 9 use
	 * frame 4. Negative indices are passed on unchanged.
	 */
	public boolean checkTextFit(Animation animation, int x, int y, int width, int height, int index, boolean flip,
			float progress) {
		return EffectRenderer.hitTestAnimation(animation, x, y, width, height,
				index >= animation.count ? animation.count - 1 : index, flip, progress);
	}

	/**
	 * The entity's first two size entries are set to -999 on every call, before `EffectRenderer`
	 * receives the entity.
	 */
	public void drawTextWithBuffer(Animation animation, ActorState entity, float x, float y, float alpha) {
		float[] fArr = entity.sizes;
		entity.sizes[1] = -999.0f;
		fArr[0] = -999.0f;
		EffectRenderer.drawAnimationTarget(animation, entity, this.offset[0] + x, this.offset[1] + y, (int) alpha, 1.0f,
				this.viewRect, this.alpha);
	}

	public void drawTextRight(Animation animation, float x, float y, float alpha) {
		EffectRenderer.drawAnimationMirrored(animation, this.offset[0] + x, this.offset[1] + y, (int) alpha, 1.0f,
				this.viewRect, this.alpha);
	}

	public void drawTextWide(Animation animation, float x, float y, float alpha, float scale) {
		EffectRenderer.drawParticles(animation, this.offset[0] + x, this.offset[1] + y, (int) alpha, scale, 1.0f,
				this.viewRect, this.alpha);
	}

	public void drawTextCentered(Animation animation, float x, float y, float alpha, float scale) {
		EffectRenderer.drawAnimationMirrored(animation, this.offset[0] + x, this.offset[1] + y, (int) scale, alpha,
				this.viewRect, this.alpha);
	}

	/**
	 * Same -999 marking as `drawTextWithBuffer`, followed by the mirrored draw.
	 */
	public void drawTextRightWithBuffer(Animation animation, ActorState entity, float x, float y, float scale) {
		float[] fArr = entity.sizes;
		entity.sizes[1] = -999.0f;
		fArr[0] = -999.0f;
		EffectRenderer.drawAnimationTargetMirrored(animation, entity, this.offset[0] + x, this.offset[1] + y,
				(int) scale, 1.0f, this.viewRect, this.alpha);
	}

	// align 20 centers the number on x, align 10 ends it at x
	public int drawDigits(float x, float y, int value, TextureAtlas sprite, int spacing, int digitCount, int align,
			int baseIndex) {
		// The loop stores digits least significant first, each offset by `baseIndex`. `digitNum`
		// ends as the index of the most significant digit. Example: 305 gives buffer {5, 0, 3} and
		// `digitNum` 2.
		int digitNum = 0;
		int totalWidth = 0;
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		// At most 10 digits are produced, enough for any positive int. On the last digit, setting
		// `i` to 10 ends the loop and `digitNum` becomes that digit's index.
		for (int i = 0; i < 10; i++) {
			this.digitBuffer[digitNum] = (byte) ((value % 10) + baseIndex);
			digitNum++;
			if (value >= 10) {
				value /= 10;
			} else {
				digitNum = i;
				i = 10;
			}
		}
		// Leading zero frames pad the number to `digitCount` digits. Example: value 7 with
		// `digitCount` 4 fills indices 3, 2 and 1 with `baseIndex`, drawing 0007.
		if (digitNum < digitCount - 1) {
			for (int i2 = digitCount - 1; i2 > digitNum; i2--) {
				this.digitBuffer[i2] = (byte) baseIndex;
			}
			digitNum = digitCount - 1;
		}
		// With align 10 the full width is subtracted, so the number ends at x. With 20 half is
		// subtracted, so it is centred on x. Any other value starts it at x.
		if (align == 20 || align == 10) {
			for (int i3 = digitNum; i3 >= 0; i3--) {
				totalWidth += sprite.frames[this.digitBuffer[i3]].width + spacing;
			}
			if (align == 20) {
				totalWidth /= 2;
			}
		}
		int xOffset = 0;
		// Drawing runs from the most significant digit down to index 0, so the digits appear left
		// to right.
		while (digitNum >= 0) {
			drawSprite(sprite, this.digitBuffer[digitNum], (xOffset + x) - totalWidth, y);
			xOffset += sprite.frames[this.digitBuffer[digitNum]].width + spacing;
			digitNum--;
		}
		// The return value is the total advance, including one `spacing` after the last digit.
		return xOffset;
	}

	/**
	 * Same digit layout as `drawDigits`, but each frame is drawn at its size times `scale` and
	 * advances by (width + spacing) × `scale`. Raising `digitNum` here does not write padding
	 * entries into the buffer.
	 */
	public float drawDigitsScaled(float x, float y, int value, TextureAtlas sprite, int spacing, int digitCount,
			int align, int baseIndex, float scale) {
		float totalWidth = 0.0f;
		int digitNum = 0;
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		for (int i = 0; i < 10; i++) {
			this.digitBuffer[digitNum] = (byte) ((value % 10) + baseIndex);
			digitNum++;
			if (value >= 10) {
				value /= 10;
			} else {
				digitNum = i;
				i = 10;
			}
		}
		if (digitNum < digitCount - 1) {
			digitNum = digitCount - 1;
		}
		if (align == 20 || align == 10) {
			for (int i2 = digitNum; i2 >= 0; i2--) {
				totalWidth += (sprite.frames[this.digitBuffer[i2]].width + spacing) * scale;
			}
			if (align == 20) {
				totalWidth /= 2.0f;
			}
		}
		float xOffset = 0.0f;
		while (digitNum >= 0) {
			drawSpriteRect(sprite, this.digitBuffer[digitNum], (xOffset + x) - totalWidth, y,
					sprite.frames[this.digitBuffer[digitNum]].width * scale,
					sprite.frames[this.digitBuffer[digitNum]].height * scale);
			xOffset += (sprite.frames[this.digitBuffer[digitNum]].width + spacing) * scale;
			digitNum--;
		}
		return xOffset;
	}

	// Draws the number with a separator frame after every group of three digits
	public float drawDigitsCentered(float x, float y, int value, TextureAtlas sprite, int spacing, int digitCount,
			int align, int baseIndex, int separatorIndex, float scaleX, float scaleY) {
		// Lays out the digits as `drawDigits` does, at `scaleX` by `scaleY`, and inserts the
		// `separatorIndex` frame after each digit whose index is a positive multiple of 3.
		boolean isGrouped = true;
		int digitNum = 0;
		float totalWidth = 0.0f;
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		for (int i = 0; i < 10; i++) {
			this.digitBuffer[digitNum] = (byte) ((value % 10) + baseIndex);
			digitNum++;
			if (value >= 10) {
				value /= 10;
			} else {
				digitNum = i;
				i = 10;
			}
		}
		if (digitNum < digitCount - 1) {
			for (int i2 = digitCount - 1; i2 > digitNum; i2--) {
				this.digitBuffer[i2] = (byte) baseIndex;
			}
			digitNum = digitCount - 1;
		}
		// With fewer than four digits there is no group boundary, so no separator is drawn.
		if (digitNum < 3) {
			isGrouped = false;
		}
		if (align == 20 || align == 10) {
			for (int i3 = digitNum; i3 >= 0; i3--) {
				totalWidth += (sprite.frames[this.digitBuffer[i3]].width + spacing) * scaleX;
			}
			// The number of separators is `digitNum / 3`. Example: 1234567 has `digitNum` 6, so
			// two separators are counted.
			totalWidth += (sprite.frames[separatorIndex].width + spacing) * (digitNum / 3) * scaleX;
			if (align == 20) {
				totalWidth /= 2.0f;
			}
		}
		float xOffset = 0.0f;
		while (digitNum >= 0) {
			drawSpriteSized(sprite, this.digitBuffer[digitNum], (xOffset + x) - totalWidth, y, scaleX, scaleY);
			xOffset += (sprite.frames[this.digitBuffer[digitNum]].width + spacing) * scaleX;
			// Example for 1234567: a separator follows index 6 and index 3, giving 1,234,567.
			// Index 0 never gets one, and padding digits are grouped the same way.
			if (isGrouped && digitNum > 0 && digitNum % 3 == 0) {
				drawSpriteSized(sprite, separatorIndex, (xOffset + x) - totalWidth, y, scaleX, scaleY);
				xOffset += (sprite.frames[separatorIndex].width + spacing) * scaleX;
			}
			digitNum--;
		}
		return xOffset;
	}

	/**
	 * Returns the width `drawDigitsScaled` would advance for these arguments, trailing spacing
	 * included, without drawing.
	 */
	public float measureDigits(int value, TextureAtlas sprite, int spacing, int digitCount, int baseIndex, float scale) {
		int digitNum = 0;
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		for (int i = 0; i < 10; i++) {
			this.digitBuffer[digitNum] = (byte) ((value % 10) + baseIndex);
			digitNum++;
			if (value >= 10) {
				value /= 10;
			} else {
				digitNum = i;
				i = 10;
			}
		}
		if (digitNum < digitCount - 1) {
			digitNum = digitCount - 1;
		}
		float totalWidth = 0.0f;
		for (int i2 = digitNum; i2 >= 0; i2--) {
			totalWidth += (sprite.frames[this.digitBuffer[i2]].width + spacing) * scale;
		}
		return totalWidth;
	}

	/**
	 * Returns the width `drawDigitsCentered` would advance at a uniform scale, separators
	 * included: the unscaled sum plus `digitNum / 3` separator widths, all times `scale`.
	 */
	public float measureDigits(int value, TextureAtlas sprite, int spacing, int digitCount, int baseIndex,
			int paddingIndex, float scale) {
		int digitNum = 0;
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		for (int i = 0; i < 10; i++) {
			this.digitBuffer[digitNum] = (byte) ((value % 10) + baseIndex);
			digitNum++;
			if (value >= 10) {
				value /= 10;
			} else {
				digitNum = i;
				i = 10;
			}
		}
		if (digitNum < digitCount - 1) {
			for (int i2 = digitCount - 1; i2 > digitNum; i2--) {
				this.digitBuffer[i2] = (byte) baseIndex;
			}
			digitNum = digitCount - 1;
		}
		float totalWidth = 0.0f;
		for (int i3 = digitNum; i3 >= 0; i3--) {
			totalWidth += (sprite.frames[this.digitBuffer[i3]].width + spacing);
		}
		// Example: 1234567 with every frame 10 wide, spacing 2 and scale 1 gives 7×12 + 2×12 =
		// 108.
		return (totalWidth + ((sprite.frames[paddingIndex].width + spacing) * (digitNum / 3))) * scale;
	}

	/**
	 * Draws `value1` starting at x, then a 2-unit gap, then `value2` framed by fixed frames.
	 * Digits here are raw frame indices 0..9, with no base offset.
	 */
	public void drawNumberCentered(float x, float y, int value1, int value2, TextureAtlas sprite, int spacing) {
		int digitIndex = 0;
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		for (int i = 0; i < 10; i++) {
			this.digitBuffer[digitIndex] = (byte) (value1 % 10);
			digitIndex++;
			if (value1 >= 10) {
				value1 /= 10;
			} else {
				digitIndex = i;
				i = 10;
			}
		}
		float offset = 0.0f;
		for (int i2 = digitIndex; i2 >= 0; i2--) {
			drawSprite(sprite, this.digitBuffer[i2], (offset + x) - 0.0f, y);
			offset += sprite.frames[this.digitBuffer[i2]].width + spacing;
		}
		// The second group starts right after the first group's advance, which already includes
		// the trailing spacing.
		float offset2 = x + (offset + 2.0f);
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		// The buffer is filled right to left and read from the top index down. Example: 1234 gives
		// {12, 14, 4, 3, 13, 2, 1, 11}, drawn as frames 11, 1, 2, 13, 3, 4, 14, 12.
		this.digitBuffer[0] = 12;
		this.digitBuffer[1] = 14;
		this.digitBuffer[2] = (byte) (value2 % 10);
		this.digitBuffer[3] = (byte) ((value2 % 100) / 10);
		this.digitBuffer[4] = 13;
		this.digitBuffer[5] = (byte) ((value2 % 1000) / 100);
		digitIndex = 6;
		// The hundreds, tens and ones are always present, with frame 13 between hundreds and tens.
		// Thousands and ten-thousands are added only when reached, and higher digits are dropped.
		if (value2 >= 1000) {
			this.digitBuffer[6] = (byte) ((value2 % 10000) / 1000);
			digitIndex = 7;
		}
		if (value2 >= 10000) {
			this.digitBuffer[digitIndex] = (byte) ((value2 % 100000) / 10000);
			digitIndex++;
		}
		this.digitBuffer[digitIndex] = 11;
		float offset3 = 0.0f;
		for (int i3 = digitIndex; i3 >= 0; i3--) {
			drawSprite(sprite, this.digitBuffer[i3], (offset3 + offset2) - 0.0f, y);
			offset3 += sprite.frames[this.digitBuffer[i3]].width + spacing;
		}
	}

	/**
	 * Lays out right to left so everything ends at x: the `value3` group from
	 * `drawNumberCentered`, a 2-unit gap, `value2` led by frame 10, and then `value1` directly to
	 * its left.
	 */
	public void drawNumberRight(float x, float y, int value1, int value2, int value3, TextureAtlas sprite, int spacing) {
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		this.digitBuffer[0] = 12;
		this.digitBuffer[1] = 14;
		this.digitBuffer[2] = (byte) (value3 % 10);
		this.digitBuffer[3] = (byte) ((value3 % 100) / 10);
		this.digitBuffer[4] = 13;
		this.digitBuffer[5] = (byte) ((value3 % 1000) / 100);
		int digitIndex = 6;
		if (value3 >= 1000) {
			this.digitBuffer[6] = (byte) ((value3 % 10000) / 1000);
			digitIndex = 7;
		}
		if (value3 >= 10000) {
			this.digitBuffer[digitIndex] = (byte) ((value3 % 100000) / 10000);
			digitIndex++;
		}
		this.digitBuffer[digitIndex] = 11;
		// The group's width is measured first so its last frame ends at x.
		float totalWidth = 0.0f;
		float offset = 0.0f;
		for (int i = digitIndex; i >= 0; i--) {
			totalWidth += sprite.frames[this.digitBuffer[i]].width + spacing;
		}
		for (int i2 = digitIndex; i2 >= 0; i2--) {
			drawSprite(sprite, this.digitBuffer[i2], (offset + x) - totalWidth, y);
			offset += sprite.frames[this.digitBuffer[i2]].width + spacing;
		}
		// The right edge for the `value2` part, 2 units left of the first group.
		float offset2 = x - (totalWidth + 2.0f);
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		int digitIndex2 = 0;
		for (int i3 = 0; i3 < 10; i3++) {
			this.digitBuffer[digitIndex2] = (byte) (value2 % 10);
			digitIndex2++;
			if (value2 >= 10) {
				value2 /= 10;
			} else {
				digitIndex2 = i3;
				i3 = 10;
			}
		}
		// Frame 10 goes just above the most significant digit, so it is drawn first, to the left
		// of `value2`'s digits.
		int digitIndex3 = digitIndex2 + 1;
		this.digitBuffer[digitIndex3] = 10;
		float totalWidth2 = 0.0f;
		for (int i4 = digitIndex3; i4 >= 0; i4--) {
			totalWidth2 += sprite.frames[this.digitBuffer[i4]].width + spacing;
		}
		float offset3 = 0.0f;
		for (int i5 = digitIndex3; i5 >= 0; i5--) {
			drawSprite(sprite, this.digitBuffer[i5], (offset3 + offset2) - totalWidth2, y);
			offset3 += sprite.frames[this.digitBuffer[i5]].width + spacing;
		}
		// After the loop, `offset3` equals `totalWidth2`, so this is the left edge of the `value2`
		// part and `value1` ends there with no gap.
		float offset4 = offset2 - offset3;
		GameUtils.fillBytes(this.digitBuffer, (byte) 0);
		int digitIndex4 = 0;
		for (int i6 = 0; i6 < 10; i6++) {
			this.digitBuffer[digitIndex4] = (byte) (value1 % 10);
			digitIndex4++;
			if (value1 >= 10) {
				value1 /= 10;
			} else {
				digitIndex4 = i6;
				i6 = 10;
			}
		}
		float totalWidth3 = 0.0f;
		for (int i7 = digitIndex4; i7 >= 0; i7--) {
			totalWidth3 += sprite.frames[this.digitBuffer[i7]].width + spacing;
		}
		float offset5 = 0.0f;
		for (int i8 = digitIndex4; i8 >= 0; i8--) {
			drawSprite(sprite, this.digitBuffer[i8], (offset4 + offset5) - totalWidth3, y);
			offset5 += sprite.frames[this.digitBuffer[i8]].width + spacing;
		}
	}

	/**
	 * Draws the frame at its native size with its top-left corner at (x, y) plus `offset`.
	 */
	public void drawSprite(TextureAtlas sprite, int frameIndex, float x, float y) {
		EffectRenderer.drawFrame(sprite, frameIndex, this.offset[0] + x, this.offset[1] + y,
				sprite.frames[frameIndex].width, sprite.frames[frameIndex].height, this.viewRect, this.alpha);
	}

	/**
	 * Places the scaled frame's centre at (x, y). Example: a 40x20 frame at scale 2 is drawn 80x40
	 * from (x-40, y-20).
	 */
	public void drawSpriteCentered(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		drawSpriteRect(sprite, frameIndex, x-(sprite.frames[frameIndex].width * scale / 2.0f), y-(sprite.frames[frameIndex].height * scale / 2.0f),
				sprite.frames[frameIndex].width * scale, sprite.frames[frameIndex].height * scale);
	}

	public void drawSpriteRect(TextureAtlas sprite, int frameIndex, float x, float y, float width, float height) {
		EffectRenderer.drawFrame(sprite, frameIndex, this.offset[0] + x, this.offset[1] + y, width, height,
				this.viewRect, this.alpha);
	}

	/**
	 * The frame's `offsetX`/`offsetY` point, scaled, serves both as the pivot and as the point
	 * that lands on (x, y).
	 */
	public void drawSpriteRotated(TextureAtlas sprite, int frameIndex, float x, float y, float rotation,
			float scale) {
		EffectRenderer.drawFrameRotatedScaled(sprite, frameIndex, this.offset[0] + x
				- (sprite.frames[frameIndex].offsetX * scale), y + this.offset[1]
				- (sprite.frames[frameIndex].offsetY * scale), scale, scale,
				sprite.frames[frameIndex].offsetX * scale, sprite.frames[frameIndex].offsetY * scale, rotation,
				this.viewRect, this.alpha);
	}

	/**
	 * Only the first pair gets `offset`; the remaining pairs are passed through unchanged.
	 */
	public void drawSpriteQuad(TextureAtlas sprite, int frameIndex, float x1, float y1,
			float x2, float y2, float x3, float y3) {
		EffectRenderer.drawFrameRect(sprite, frameIndex, x1 + this.offset[0], y1 + this.offset[1], x2, y2, x3, y3,
				this.viewRect, this.alpha);
	}

	/**
	 * Everything except the position goes to `EffectRenderer` as given; the pivot is not adjusted
	 * by scale or offset.
	 */
	public void drawTransformed(TextureAtlas sprite, int frameIndex, float x, float y,
			float scaleX, float scaleY, float pivotX, float pivotY, float rotation) {
		EffectRenderer.drawFrameRotatedScaled(sprite, frameIndex, x + this.offset[0], y + this.offset[1], scaleX, scaleY,
				pivotX, pivotY, rotation, this.viewRect, this.alpha);
	}

	/**
	 * As with `drawSpriteQuad`, only the first pair is shifted by `offset`.
	 */
	public void drawSpriteQuad10(TextureAtlas sprite, int frameIndex, float x1, float y1,
			float x2, float y2, float x3, float y3, float x4, float y4) {
		EffectRenderer.drawFrameSized(sprite, frameIndex, x1 + this.offset[0], y1 + this.offset[1], x2, y2, x3, y3, x4,
				y4, this.viewRect, this.alpha);
	}

	public void drawSpriteWideFull(TextureAtlas sprite, int frameIndex, float x1, float y1,
			float x2, float y2, float x3, float y3, float x4, float y4, float rotation) {
		EffectRenderer.drawFrameRotatedSized(sprite, frameIndex, x1 + this.offset[0], y1 + this.offset[1], x2, y2, x4, y4,
				rotation, this.viewRect, this.alpha);
	}

	public void drawSpriteRotatedScaled(TextureAtlas sprite, int frameIndex, float x, float y, int tilesX,
			int tilesY, float rotation) {
		EffectRenderer.drawFrameRotated(sprite, frameIndex, x + this.offset[0], y + this.offset[1], tilesX, tilesY,
				rotation, this.viewRect, this.alpha);
	}

	/**
	 * Places the frame's `offsetX`/`offsetY` point at (x, y) at native size.
	 */
	public void drawSpriteRightAligned(TextureAtlas sprite, int frameIndex, float x, float y) {
		EffectRenderer.drawFrame(sprite, frameIndex, (x - sprite.frames[frameIndex].offsetX) + this.offset[0],
				(y - sprite.frames[frameIndex].offsetY) + this.offset[1], sprite.frames[frameIndex].width,
				sprite.frames[frameIndex].height, this.viewRect, this.alpha);
	}

	public void drawSpriteScaled(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		drawSpriteRect(sprite, frameIndex, x, y, sprite.frames[frameIndex].width * scale, sprite.frames[frameIndex].height * scale);
	}

	/**
	 * Centres the frame on (x, y) with separate horizontal and vertical scales.
	 */
	public void drawSpriteCenteredXY(TextureAtlas sprite, int frameIndex, float x, float y, float scaleX, float scaleY) {
		drawSpriteRect(sprite, frameIndex, x-(sprite.frames[frameIndex].width * scaleX / 2.0f), y-(sprite.frames[frameIndex].height * scaleY / 2.0f),
				sprite.frames[frameIndex].width * scaleX, sprite.frames[frameIndex].height * scaleY);
	}

	/**
	 * Like `drawSpriteRotated`, but with the pivot given by the caller rather than taken from the
	 * frame. The pivot is scaled and subtracted from the position.
	 */
	public void drawSpriteRotatedQuad(TextureAtlas sprite, int frameIndex, float x, float y,
			float pivotX, float pivotY, float rotation, float scale) {
		EffectRenderer.drawFrameRotatedScaled(sprite, frameIndex, this.offset[0] + x - (pivotX * scale),
				y + this.offset[1] - (pivotY * scale), scale, scale, pivotX * scale, pivotY * scale, rotation,
				this.viewRect, this.alpha);
	}

	public void drawSpriteTiledFrame(TextureAtlas sprite, int frameIndex, float x, float y, int tilesX,
			int tilesY, float rotation) {
		EffectRenderer.drawFrameRotatedMirrored(sprite, frameIndex, x + this.offset[0], y + this.offset[1], tilesX,
				tilesY, rotation, this.viewRect, this.alpha);
	}

	/**
	 * Native-size draw through the mirrored `EffectRenderer` path, with the top-left corner at (x,
	 * y).
	 */
	public void drawSpriteFrame(TextureAtlas sprite, int frameIndex, float x, float y) {
		EffectRenderer.drawFrameMirrored(sprite, frameIndex, x + this.offset[0], y + this.offset[1],
				sprite.frames[frameIndex].width, sprite.frames[frameIndex].height, this.viewRect, this.alpha);
	}

	public void drawSpriteScaledEdge(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		drawSpriteFrameXY(sprite, frameIndex, x, y, sprite.frames[frameIndex].width * scale, sprite.frames[frameIndex].height * scale);
	}

	public void drawSpriteSized(TextureAtlas sprite, int frameIndex, float x, float y,
			float scaleX, float scaleY) {
		drawSpriteRect(sprite, frameIndex, x, y, sprite.frames[frameIndex].width * scaleX, sprite.frames[frameIndex].height
				* scaleY);
	}

	public void drawSpriteRotatedCornerQuad(TextureAtlas sprite, int frameIndex, float x, float y,
			float pivotX, float pivotY, float rotation, float scale) {
		EffectRenderer.drawFrameRotatedScaledMirrored(sprite, frameIndex, this.offset[0] + x - (pivotX * scale),
				y + this.offset[1] - (pivotY * scale), scale, scale, pivotX * scale, pivotY * scale, rotation,
				this.viewRect, this.alpha);
	}

	/**
	 * A negative height with y moved down by the height keeps the image in the same rectangle,
	 * upside down.
	 */
	public void drawSpriteFlippedV(TextureAtlas sprite, int frameIndex, float x, float y) {
		EffectRenderer.drawFrame(sprite, frameIndex, x + this.offset[0],
				(sprite.frames[frameIndex].height + y) + this.offset[1], sprite.frames[frameIndex].width,
				-sprite.frames[frameIndex].height, this.viewRect, this.alpha);
	}

	/**
	 * Scales about the frame's centre while keeping its unscaled position. Example: 40 wide at
	 * scale 0.5 starts 10 units right of x and is 20 wide.
	 */
	public void drawSpriteCenterScaled(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		drawSpriteRect(sprite, frameIndex, x + ((sprite.frames[frameIndex].width - (sprite.frames[frameIndex].width * scale)) / 2.0f),
				y + ((sprite.frames[frameIndex].height - (sprite.frames[frameIndex].height * scale)) / 2.0f), sprite.frames[frameIndex].width
						* scale, sprite.frames[frameIndex].height * scale);
	}

	public void drawSpriteCenterScaledXY(TextureAtlas sprite, int frameIndex, float x, float y,
			float scaleX, float scaleY) {
		drawSpriteRect(sprite, frameIndex, x + ((sprite.frames[frameIndex].width - (sprite.frames[frameIndex].width * scaleX)) / 2.0f),
				y + ((sprite.frames[frameIndex].height - (sprite.frames[frameIndex].height * scaleY)) / 2.0f), sprite.frames[frameIndex].width
						* scaleX, sprite.frames[frameIndex].height * scaleY);
	}

	/**
	 * Same vertical flip as `drawSpriteFlippedV`, through the mirrored path.
	 */
	public void drawSpriteFlippedVBelow(TextureAtlas sprite, int frameIndex, float x, float y) {
		EffectRenderer.drawFrameMirrored(sprite, frameIndex, x + this.offset[0], (sprite.frames[frameIndex].height + y)
				+ this.offset[1], sprite.frames[frameIndex].width, -sprite.frames[frameIndex].height, this.viewRect,
				this.alpha);
	}

	/**
	 * The frame's offset point, scaled, lands on (x, y); the frame is drawn at its scaled size.
	 */
	public void drawSpriteOriginScaled(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		EffectRenderer.drawFrame(sprite, frameIndex, (x - (sprite.frames[frameIndex].offsetX * scale))
				+ this.offset[0], (y - (sprite.frames[frameIndex].offsetY * scale)) + this.offset[1],
				sprite.frames[frameIndex].width * scale, sprite.frames[frameIndex].height * scale, this.viewRect,
				this.alpha);
	}

	/** One frame of an animated sheet, placed by its offset point at (x, y) and scaled. */
	public void drawAnimated(TextureAtlas sprite, float x, float y, float scale, int frame) {
		drawSpriteOriginScaled(sprite, frame, x, y, scale);
	}

	public void drawSpriteFrameXY(TextureAtlas sprite, int frameIndex, float x, float y, float width, float height) {
		EffectRenderer.drawFrameMirrored(sprite, frameIndex, x + this.offset[0], y + this.offset[1], width, height,
				this.viewRect, this.alpha);
	}

	/**
	 * A negative width starting at x + `offsetX` mirrors the frame around its anchor. Example:
	 * width 50 and `offsetX` 10 cover x-10..x+40 unflipped and x+10 down to x-40 flipped.
	 */
	public void drawSpriteFlippedH(TextureAtlas sprite, int frameIndex, float x, float y) {
		EffectRenderer
				.drawFrame(sprite, frameIndex, ((sprite.frames[frameIndex].width + x) - (sprite.frames[frameIndex].width
						- sprite.frames[frameIndex].offsetX))
						+ this.offset[0], (y - sprite.frames[frameIndex].offsetY) + this.offset[1],
						-sprite.frames[frameIndex].width, sprite.frames[frameIndex].height, this.viewRect, this.alpha);
	}

	public void drawSpriteFlippedScaled(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		EffectRenderer.drawFrameMirrored(sprite, frameIndex, x + this.offset[0], y + this.offset[1],
				sprite.frames[frameIndex].width * scale, sprite.frames[frameIndex].height * scale, this.viewRect,
				this.alpha);
	}

	public void drawSpriteRotatedScaled(TextureAtlas sprite, int frameIndex, float x, float y, float rotation,
			float scaleX, float scaleY) {
		EffectRenderer
				.drawFrameRotatedScaled(sprite, frameIndex, this.offset[0] + x
						- (sprite.frames[frameIndex].offsetX * scaleX), y + this.offset[1]
						- (sprite.frames[frameIndex].offsetY * scaleY), scaleX, scaleY,
						sprite.frames[frameIndex].offsetX * scaleX, sprite.frames[frameIndex].offsetY * scaleY, rotation,
						this.viewRect, this.alpha);
	}

	/**
	 * The scaled form of `drawSpriteFlippedH`: the start is x + `offsetX` × `scale` and the width
	 * is -width × `scale`.
	 */
	public void drawSpriteFlippedScaledH(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		EffectRenderer.drawFrame(sprite, frameIndex, (((sprite.frames[frameIndex].width * scale) + x)
				- ((sprite.frames[frameIndex].width - sprite.frames[frameIndex].offsetX) * scale)) + this.offset[0], (y - (sprite.frames[frameIndex].offsetY * scale))
				+ this.offset[1], -sprite.frames[frameIndex].width * scale, sprite.frames[frameIndex].height * scale,
				this.viewRect, this.alpha);
	}

	/**
	 * Rotation about the frame's scaled offset point, through the mirrored path. It overloads the
	 * scale-only `drawSpriteFlippedScaled` by adding `rotation`.
	 */
	public void drawSpriteFlippedScaled(TextureAtlas sprite, int frameIndex, float x, float y, float rotation,
			float scale) {
		EffectRenderer.drawFrameRotatedScaledMirrored(sprite, frameIndex, this.offset[0] + x
				- (sprite.frames[frameIndex].offsetX * scale), y + this.offset[1]
				- (sprite.frames[frameIndex].offsetY * scale), scale, scale, sprite.frames[frameIndex].offsetX
				* scale, sprite.frames[frameIndex].offsetY * scale, rotation, this.viewRect, this.alpha);
	}

	/**
	 * This method and the aliases below forward to the draw methods above, so they share their
	 * offset, view-rect and alpha handling.
	 */
	public void draw(TextureAtlas sprite, int frameIndex, float x, float y) {
		drawSprite(sprite, frameIndex, x, y);
	}

	public void drawSprite(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		drawSpriteScaled(sprite, frameIndex, x, y, scale);
	}

	public void drawScaled(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		drawSpriteScaled(sprite, frameIndex, x, y, scale);
	}

	public void drawImage(TextureAtlas sprite, int frameIndex, float x, float y, float scale) {
		drawSpriteScaled(sprite, frameIndex, x, y, scale);
	}

	public void drawImage(TextureAtlas sprite, int frameIndex, float x, float y, float width, float height) {
		drawSpriteRect(sprite, frameIndex, x, y, width, height);
	}

	public void drawSized(TextureAtlas sprite, int frameIndex, float x, float y, float width, float height) {
		drawSpriteRect(sprite, frameIndex, x, y, width, height);
	}

	public void drawStretched(TextureAtlas sprite, int frameIndex, float x, float y, float width, float height) {
		drawSpriteRect(sprite, frameIndex, x, y, width, height);
	}

	public void drawRotated(TextureAtlas sprite, int frameIndex, float x, float y, float pivotX, float pivotY,
			float rotation, float scale) {
		drawSpriteRotatedQuad(sprite, frameIndex, x, y, pivotX, pivotY, rotation, scale);
	}

	/**
	 * The float `frame` reaches `drawText` as its alpha argument, which truncates it to an int.
	 */
	public void drawAnimation(Animation animation, float x, float y, float frame) {
		drawText(animation, x, y, frame);
	}

	public void drawAnimFrame(Animation animation, float x, float y, float frame) {
		drawText(animation, x, y, frame);
	}

	public void drawAnimation(Animation animation, float x, float y, float scale, int frame) {
		drawTextScaled(animation, x, y, scale, frame);
	}

	/**
	 * Adds `offset`, exactly like `setViewRect`.
	 */
	public void setClip(int x, int y, int width, int height) {
		setViewRect(x, y, width, height);
	}

	/**
	 * Resets to the full virtual screen instead of restoring an earlier rect, so nested clips are
	 * not restored.
	 */
	public void endClip() {
		resetViewRect();
	}
}
