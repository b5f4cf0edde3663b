package com.prinevia.games.fruitcut.engine.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.texture.SpriteSheetBase;
import com.prinevia.games.fruitcut.fruit.GameContext;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL state every draw call relies on, and the textures of the sprite sheet. Drawing code
 * reads gl and binds textures by atlas or by sheet index.
 */
public class DrawContext {
    /**
     * Images uploaded per loadTextures call, so the loading screen keeps animating.
     */
    private static final int TEXTURES_PER_CALL = 10;

    public GL10 gl;
    private final SpriteSheetBase sheet;
    private int loadedCount;
    private int shake;
    private final Random random = new Random();

    public DrawContext(SpriteSheetBase sheet) {
        this.sheet = sheet;
    }

    /**
     * Runs on each new surface: sets the fixed GL state and marks every texture as not loaded,
     * since a new context has none of them.
     */
    public void init(GL10 gl, float viewWidth, float viewHeight) {
        this.gl = gl;
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glClearColor(0f, 0f, 0f, 1f);
        loadedCount = 0;
        setProjection(viewWidth, viewHeight);
    }

    public void resize(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    /**
     * Centred, y-up orthographic view of the design size; the modelview starts afresh each frame,
     * moved by the screen shake while it lasts.
     */
    public void setProjection(float viewWidth, float viewHeight) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-viewWidth / 2, viewWidth / 2, -viewHeight / 2, viewHeight / 2, -4000f, 4000f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        if (shake > 0) {
            gl.glTranslatef(random.nextFloat() * 8f - 4f, random.nextFloat() * 8f - 4f, 0f);
        }
    }

    /**
     * Once per frame before the screen updates.
     */
    public void bind(GameContext context, GL10 gl) {
        this.gl = gl;
        if (shake > 0) {
            shake--;
        }
    }

    /**
     * Shakes the view for the given number of frames; 0 stops it.
     */
    public void setShake(int frames) {
        shake = frames;
    }

    /**
     * Uploads the next few images of the sheet; true once all of them are loaded.
     */
    public boolean loadTextures(Resources resources) {
        int end = Math.min(sheet.count, loadedCount + TEXTURES_PER_CALL);
        for (; loadedCount < end; loadedCount++) {
            upload(resources, sheet.getAtlas(loadedCount));
        }
        return loadedCount == sheet.count;
    }

    private void upload(Resources resources, Atlas atlas) {
        Bitmap bmp = null;
        try {
            InputStream is = resources.getAssets().open(sheet.root + atlas.path);
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] name = new int[1];
        gl.glGenTextures(1, name, 0);
        atlas.textureId = name[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, atlas.textureId);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, atlas.params.minFilter);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, atlas.params.magFilter);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, atlas.params.wrapS);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, atlas.params.wrapT);
        if (bmp != null) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
            bmp.recycle();
        }
    }

    public void bindTexture(Atlas atlas) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, atlas.textureId);
    }

    /**
     * Binds the texture of the sheet entry at index.
     */
    public void bindTexture(int index) {
        bindTexture(sheet.getAtlas(index));
    }
}
