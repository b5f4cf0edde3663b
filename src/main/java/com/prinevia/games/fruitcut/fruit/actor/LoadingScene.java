/*
 * Shows a background, a logo, a loading caption and a four-frame spinning icon, drawn from the
 * seven textures in TEXTURE_SPECS. loadTextures must run first on the GL thread: it uploads each
 * image into textureIds and sets started, so the next advanceAnimation restarts the animation
 * clock. Each draw() advances the icon phase from elapsed nanoseconds and draws every layer
 * through the shared sprites. Once the activity reports it can continue, draw() hands the child to
 * the listener, which is the activity given to the constructor.
 */
package com.prinevia.games.fruitcut.fruit.actor;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.prinevia.games.fruitcut.engine.Display;
import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.sprite.TexturedSprite;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.fruit.GameActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a splash screen and a loading animation until the activity can continue.
 * 
 */
public class LoadingScene extends ActorScene {	
	// indices into TEXTURE_SPECS
	public final static int TEX_ICON_0 = 0;
	public final static int TEX_ICON_1 = 1;
	public final static int TEX_ICON_2 = 2;
	public final static int TEX_ICON_3 = 3;
	public final static int TEX_TEXT = 4;
	public final static int TEX_BACKGROUND = 5;
	public final static int TEX_LOGO = 6;
	
	private final static float BACKGROUND_OFFSETX = 0;
	private final static float BACKGROUND_OFFSETY = 40;
	
	/**
	 * The order must match the TEX_ constants, because sprites and textureIds are indexed by them.
	 */
	private static Atlas[] TEXTURE_SPECS = 
	{ 
		new Atlas("loading/loading_0.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new Atlas("loading/loading_1.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new Atlas("loading/loading_2.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new Atlas("loading/loading_3.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new Atlas("loading/loading_c.png", 60.666603f, 60.666603f, 85.333244f, 85.333244f),
		new Atlas("imgs_480_320/game_background.jpg", 480.0f, 320.0f, 512f, 512f),
		new Atlas("imgs_480_320/logo.png", 252.0f, 150.0f, 256f, 256f),
	};
	// icon animation phase advanced per 50 ms
	private static final float ICON_SPIN_SPEED = 0.15f;
	
	/**
	 * Set by loadTextures and cleared by the next advanceAnimation, which uses it to restart
	 * timing.
	 */
	private boolean started;
	private float spinAngle = 0;
	/**
	 * Grows by 0.15 per 50 ms, that is 3 per second; draw() rounds it to choose the icon frame.
	 */
	private float spinPhase = 0;
	/**
	 * System.nanoTime value of the last animation step; advanceAnimation adds each measured delta
	 * to it.
	 */
	private long lastNanos = 0;
	
	private int[] textureIds;
	private TexturedSprite[] sprites;
	
	public LoadingScene(GameActivity parent)
	{
		// The activity is both the owner and the ChangeListener, so a finished load is reported to
		// it.
		super(parent, 78, parent);
		this.activity = parent;
		textureIds = new int[TEXTURE_SPECS.length];
		sprites = new TexturedSprite[TEXTURE_SPECS.length];
		for (int i = 0; i < TEXTURE_SPECS.length; i++)
		{
			sprites[i] = new TexturedSprite(TEXTURE_SPECS[i]);
		}		
		sprites[TEX_LOGO].setPosition(0.0f, 40.0f);
		// Scale the background by the screen width, but never below the screen height
		final float w = TEXTURE_SPECS[TEX_BACKGROUND].width;
		final float h = TEXTURE_SPECS[TEX_BACKGROUND].height;
		// For example, a screen 960 wide gives widthMul 2, so the 480 by 320 background becomes
		// 960 by 640. If the screen is taller than 640, only the height is stretched to fill it.
		final float widthMul = Display.SCREEN_WIDTH / w;
		float neededHeight = h * widthMul;
		if (neededHeight < Display.SCREEN_HEIGHT)
			neededHeight = Display.SCREEN_HEIGHT;
		sprites[TEX_BACKGROUND].setSize(w * widthMul, neededHeight);
		sprites[TEX_BACKGROUND].onBeforeDraw();
		sprites[TEX_BACKGROUND].centerOrigin();
		
		final float spriteSpacing = 5.0f;
		// Center the text and the icons as one row around the origin
		final float rowWidth = sprites[TEX_TEXT].getHeight() + sprites[TEX_ICON_0].getWidth() + spriteSpacing;
		
		// The caption's height stands in for its width in this row layout. All four icons share
		// one spot 5 units to the caption's right, so only the visible frame changes as the icon
		// spins.
		sprites[TEX_TEXT].x = -rowWidth / 2 + sprites[TEX_TEXT].getHeight() / 2;
		final float curr = -rowWidth / 2 + sprites[TEX_TEXT].getHeight() + spriteSpacing;
		for (int i = TEX_ICON_0; i <= TEX_ICON_3; i++)
		{
			sprites[i].setPosition(curr, 0);
			sprites[i].setOrigin(0, 0-0.5f);
		}
	}	
	/**
	 * Returns null when opening or decoding fails, after printing the stack trace.
	 */
	private Bitmap loadBitmap(AssetManager assets, String filename)
	{
		Bitmap bmp = null;
		InputStream is = null;
		try 
		{
			is = assets.open(filename);
			final BufferedInputStream bis = new BufferedInputStream(is, 8192);
			bmp = BitmapFactory.decodeStream(bis);
			is.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bmp;
	}
	
	@Override
	public void draw(DrawContext context)
	{
		this.advanceAnimation();
		
		// Draw the background
		TexturedSprite ts = sprites[TEX_BACKGROUND];
		ts.drawWithTexture(context.gl, textureIds[TEX_BACKGROUND]);
		
		// Draw the logo
		ts = sprites[TEX_LOGO];
		ts.drawWithTexture(context.gl, textureIds[TEX_LOGO]);

		final TexturedSprite[] sprites = this.sprites;
		final int[] textureIds = this.textureIds;
		
		// Translate the text and the icon below the logo
		context.gl.glPushMatrix();
		// Moves the caption and icon by -80 on y relative to the background and logo. The push and
		// pop keep this offset from reaching later draws.
		context.gl.glTranslatef(BACKGROUND_OFFSETX, BACKGROUND_OFFSETY - 120, 0);

		// Figure out which icon is the one that we display; negative phases are clamped to zero
		int iconIndex = Math.round(this.spinPhase);
		// Example: a phase of 5.6 rounds to 6, and 6 % 4 picks frame 2, so the icon cycles through
		// TEX_ICON_0 to TEX_ICON_3. The clamp keeps the modulo from giving a negative index.
		if (iconIndex < 0)
			iconIndex = 0;
		iconIndex = iconIndex % 4;
		
		// Text
		ts = sprites[TEX_TEXT];
		ts.drawWithTexture(context.gl, textureIds[TEX_TEXT]);			
		ts = sprites[iconIndex];
		ts.drawWithTexture(context.gl, textureIds[iconIndex]);						

		context.gl.glPopMatrix();
		
		// Checked on every frame, so the listener is called on each draw for as long as
		// canContinue stays true.
		if (activity.canContinue())
		{
			listener.onChildChanged(this, this.child);
		}
	}
	
	 public void loadTextures(GL10 gl, Resources resources)
	 {
		AssetManager am = resources.getAssets();
		// Load the textures
		gl.glEnable(GL10.GL_TEXTURE_2D);
		final int[] textures = this.textureIds;
		// Texture names are stored in textureIds in TEXTURE_SPECS order, the same indices draw()
		// uses.
		gl.glGenTextures(TEXTURE_SPECS.length, textures, 0);
		
		Bitmap bmp = null;
        for (int i = 0; i < TEXTURE_SPECS.length; i++)
        {
        	bmp = loadBitmap(am, TEXTURE_SPECS[i].path);
        	 gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
        	 // Set filtering
             gl.glTexParameterx(GL10.GL_TEXTURE_2D,
             					GL10.GL_TEXTURE_MIN_FILTER,
             					GL10.GL_LINEAR);
             gl.glTexParameterx(GL10.GL_TEXTURE_2D,
             					GL10.GL_TEXTURE_MAG_FILTER,
        						GL10.GL_LINEAR);        	 
        	 GLUtils.texImage2D(GL10.GL_TEXTURE_2D,
        			 			0,
        			 			bmp,
        			 			0);
        	  // Freed after the upload, since GL keeps its own copy of the pixels.
        	  bmp.recycle(); 
        }
        
        // clear the GL error flag
        gl.glGetError();
		// Resetting the phase and raising started make the next advanceAnimation begin again from
		// frame 0 with a fresh timestamp.
		spinPhase = 0.0f;
		started = true;
	 }
	 
	 /**
	  * Called from draw(). The first call after loading only records the time. Later calls measure
	  * elapsed time in 50 ms units, so a 100 ms frame adds 0.3 to spinPhase and 30 to spinAngle.
	  */
	 public void advanceAnimation()
	 {
		 if (started)
		 {
			 spinPhase = 0.0f;
			 spinAngle = 0.0f;
			 this.lastNanos = System.nanoTime();
			 started = false;			 
		 }
		 else
		 {
			 final long currentNanos = System.nanoTime();
			 final long deltaNanos = currentNanos - this.lastNanos;
			 spinPhase += (ICON_SPIN_SPEED *(deltaNanos / 50000000.0f));
			 spinAngle += (15f *(deltaNanos / 50000000.0f));
			 // Adding the delta leaves lastNanos equal to currentNanos, so the next frame measures
			 // only its own time.
			 lastNanos += deltaNanos;
		 }
	 }
}
