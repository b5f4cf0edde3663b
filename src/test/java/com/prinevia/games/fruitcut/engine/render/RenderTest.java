/*
 * Runs the whole game under Robolectric with a recording GL and a GLUtils shadow, then checks what
 * reaches GL. RecordingGL registers itself with the shadow, which logs each image upload under the
 * texture bound at that moment; draw calls log their count and keep the vertex pointer in effect.
 * The tests check that every sheet entry is uploaded to a distinct texture, again under new names
 * after a new surface, that small screens load the small sheet, that the model catalog fills its
 * slots with drawable meshes, and the exact bind and draw sequences of fruit, bombs, bursts and
 * numbers.
 */
package com.prinevia.games.fruitcut.engine.render;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.fruit.FruitSpriteSheet;
import com.prinevia.games.fruitcut.fruit.FruitSprites;
import com.prinevia.games.fruitcut.fruit.GameContext;
import com.prinevia.games.fruitcut.fruit.GameDriver;
import com.prinevia.games.fruitcut.fruit.effects.FruitLayer;
import com.prinevia.games.fruitcut.fruit.model.MeshBuffers;
import com.prinevia.games.fruitcut.fruit.model.ModelCatalog;
import com.prinevia.games.fruitcut.fruit.model.ObjectModel;
import com.prinevia.games.fruitcut.fruit.slice.AnimatedFruit;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.sprite.NumberSprite;
import com.prinevia.games.fruitcut.sprite.SpriteGroup;
import com.prinevia.games.fruitcut.standin.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = RenderTest.RecordingGLUtils.class)
public class RenderTest {

    /** Records texture binds, uploads and draw calls as short strings. */
    static class RecordingGL extends StandInGL {
        /**
         * Entries read "bind N", "arrays N", "elements N" or, from the shadow, "image N".
         */
        final List<String> log = new ArrayList<>();
        final List<Buffer> drawnVertices = new ArrayList<>();
        final List<float[]> translates = new ArrayList<>();
        /**
         * The pointer last set; each draw call records it, tying the draw to the buffer it read.
         */
        Buffer vertices;
        Buffer texCoords;
        int bound;

        RecordingGL() {
            // The shadow's field is static, so uploads go to the most recently created recorder.
            RecordingGLUtils.gl = this;
        }

        @Override
        public void glBindTexture(int target, int name) {
            bound = name;
            log.add("bind " + name);
        }

        @Override
        public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
            vertices = pointer;
        }

        @Override
        public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
            texCoords = pointer;
        }

        @Override
        public void glDrawArrays(int mode, int first, int count) {
            drawnVertices.add(vertices);
            log.add("arrays " + count);
        }

        @Override
        public void glDrawElements(int mode, int count, int type, Buffer indices) {
            drawnVertices.add(vertices);
            log.add("elements " + count);
        }

        @Override
        public void glTranslatef(float x, float y, float z) {
            translates.add(new float[] {x, y, z});
        }

        /** The first n floats a drawn pointer holds. */
        static float[] floats(Buffer pointer, int n) {
            // Byte buffers are read as native-order floats; duplicating keeps the sprite's own
            // buffer position untouched.
            FloatBuffer fb = pointer instanceof ByteBuffer
                    ? ((ByteBuffer) pointer).duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer()
                    : ((FloatBuffer) pointer).duplicate();
            float[] out = new float[n];
            // The duplicate inherits the original's position, so reading starts from 0 explicitly.
            fb.position(0);
            fb.get(out);
            return out;
        }

        void clear() {
            log.clear();
            drawnVertices.clear();
            translates.clear();
        }

        Set<String> uploads() {
            Set<String> names = new HashSet<>();
            for (String entry : log) {
                if (entry.startsWith("image ")) {
                    // Strips the six-character "image " prefix, leaving the texture name.
                    names.add(entry.substring(6));
                }
            }
            return names;
        }
    }

    /** Sees every image GLUtils hands to GL and logs the texture it lands in. */
    @Implements(GLUtils.class)
    public static class RecordingGLUtils {
        static RecordingGL gl;

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Only non-empty bitmaps count, and each is logged under the texture bound when it
            // arrives.
            if (gl != null && bitmap != null && bitmap.getWidth() > 0) {
                gl.log.add("image " + gl.bound);
            }
        }
    }

    /** Every entry of the sheet has its own texture name and its decoded image was uploaded. */
    private static Set<Integer> assertAllUploaded(FruitSpriteSheet sheet, RecordingGL gl) {
        assertEquals(167, sheet.count);
        Set<Integer> names = new HashSet<>();
        Set<String> uploads = gl.uploads();
        // Each entry's texture name must have had an upload, and the 167 names must all differ.
        for (int i = 0; i < sheet.count; i++) {
            int name = sheet.getAtlas(i).textureId;
            assertTrue("entry " + i + " " + sheet.getAtlas(i).path, uploads.contains("" + name));
            names.add(name);
        }
        assertEquals(167, names.size());
        return names;
    }

    private static GameDriver loadedGame(RecordingGL gl) {
        GameDriver driver = new GameDriver(gl);
        // 30 frames are enough for the spread-out loading to finish.
        driver.frames(30);
        return driver;
    }

    @Test
    public void largeScreenSheetUploadsAllImagesAndAgainOnNewSurface() {
        RecordingGL gl = new RecordingGL();
        GameDriver driver = new GameDriver(gl);
        FruitSpriteSheet sheet = driver.game.getEngine().resources;
        assertTrue(sheet instanceof FruitSprites);
        assertEquals("imgs_800_480/", sheet.root);
        // Loading is spread over frames: after the first one not every image is in yet.
        assertTrue(gl.uploads().size() < 167);
        driver.frames(30);
        Set<Integer> first = assertAllUploaded(sheet, gl);

        gl.clear();
        // surface starts a new GL surface; after another 30 frames every image is uploaded again,
        // under names none of which the first load used.
        driver.surface();
        driver.frames(30);
        Set<Integer> second = assertAllUploaded(sheet, gl);
        second.retainAll(first);
        assertTrue("new surface needs new texture names", second.isEmpty());
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land-mdpi")
    public void smallScreenLoadsTheSmallSheet() {
        RecordingGL gl = new RecordingGL();
        GameDriver driver = loadedGame(gl);
        FruitSpriteSheet sheet = driver.game.getEngine().resources;
        // Exactly the base class here, where the large screen gets the FruitSprites subclass.
        assertEquals(FruitSpriteSheet.class, sheet.getClass());
        assertEquals("imgs_480_320/", sheet.root);
        assertAllUploaded(sheet, gl);
    }

    @Test
    public void modelCatalogFillsElevenSlots() {
        ModelCatalog catalog = new ModelCatalog();
        catalog.loadAll(RuntimeEnvironment.getApplication().getResources());
        Set<ObjectModel> distinct = new HashSet<>();
        // Slots 0 to 9 must have at least two drawable parts besides the mesh; slot 10 is the bomb
        // and is only required to have its mesh.
        for (int slot = 0; slot < 11; slot++) {
            ObjectModel model = catalog.getModel(slot);
            distinct.add(model);
            assertDrawable(model.mesh);
            assertNotNull(model.textureIds);
            assertNotNull(model.secondaryTextureIds);
            // modelId indexes the 167-entry sheet.
            assertTrue(model.modelId >= 0 && model.modelId < 167);
            if (slot < 10) {
                assertTrue("slot " + slot, model.parts.length >= 2);
                assertDrawable(model.parts[0]);
                assertDrawable(model.parts[1]);
            }
        }
        assertEquals(11, distinct.size());
        assertTrue(catalog.getModel(10).isBomb);
    }

    /** glDrawArrays reads vertexCount positions (3 floats) and texture coordinates (2 floats). */
    private static void assertDrawable(MeshBuffers mesh) {
        assertTrue(mesh.hasGeometry);
        assertTrue(mesh.vertexCount > 0);
        // Floats take 4 bytes: 3 per position is 12 bytes and 2 per coordinate 8, so 100 vertices
        // need 1200 and 800 bytes.
        assertTrue(mesh.vertices.capacity() >= mesh.vertexCount * 12);
        assertTrue(mesh.texCoords.capacity() >= mesh.vertexCount * 8);
    }

    @Test
    public void menuAndClassicDrawTheFruitInPlay() {
        RecordingGL gl = new RecordingGL();
        GameDriver driver = loadedGame(gl);
        // The menu's choices are fruit held still in the slice layer.
        Fruit[] fruit = new Fruit[32];
        // Polls for up to 100 frames until the slice layer reports at least one fruit;
        // recycleFruits fills the array and returns the count.
        for (int n = 0; n < 100 && driver.game.getEngine().sliceLayer.recycleFruits(fruit) == 0; n++) {
            driver.frames(1);
        }
        assertFruitDrawn(driver, gl);

        // After the mode is chosen and a placement at the centre of the 800×480 screen, the same
        // check runs again.
        driver.game.onModeChosen(81);
        driver.place(1, 400, 240);
        assertFruitDrawn(driver, gl);
    }

    /** The next frame draws the mesh of every live fruit. */
    private static void assertFruitDrawn(GameDriver driver, RecordingGL gl) {
        Fruit[] fruit = new Fruit[32];
        // Fruit is collected before clearing the log, so the one following frame must send each
        // fruit's mesh vertices to a draw call.
        int count = driver.game.getEngine().sliceLayer.recycleFruits(fruit);
        assertTrue(count > 0);
        gl.clear();
        driver.frames(1);
        for (int i = 0; i < count; i++) {
            assertTrue(gl.drawnVertices.contains(fruit[i].model.mesh.vertices));
        }
    }

    @Test
    public void fruitSpritesAndDigitsDrawWithSheetTextures() {
        RecordingGL gl = new RecordingGL();
        GameDriver driver = loadedGame(gl);
        DrawContext dc = driver.game.glRenderer;
        GameContext engine = driver.game.getEngine();

        FruitLayer layer = new FruitLayer(engine);
        // A whole fruit binds the texture of its sheet entry, then draws its mesh once as arrays
        // of vertexCount vertices.
        Fruit fruit = layer.spawnFruitType(0);
        ObjectModel model = fruit.model;
        String bind = "bind " + engine.getAsset(model.modelId).textureId;
        gl.clear();
        layer.draw(dc);
        assertEquals(asList(bind, "arrays " + model.mesh.vertexCount), gl.log);
        assertEquals(asList(model.mesh.vertices), gl.drawnVertices);

        // Once slicing starts the whole mesh is no longer drawn; the two parts are, each after its
        // own bind of the same texture.
        fruit.startSlice();
        gl.clear();
        layer.draw(dc);
        assertEquals(asList(bind, "arrays " + model.parts[0].vertexCount,
                bind, "arrays " + model.parts[1].vertexCount), gl.log);
        assertEquals(asList(model.parts[0].vertices, model.parts[1].vertices), gl.drawnVertices);

        // A bomb is an AnimatedFruit: its mesh, then the spark frame of its elapsed time.
        AnimatedFruit bomb = layer.animatedFruitPool.obtain();
        bomb.setModel(engine.models.getModel(10));
        gl.clear();
        bomb.draw(dc, new MatrixStack());
        // Six indices make one quad of two triangles.
        assertEquals(asList("bind " + engine.getAsset(bomb.model.modelId).textureId,
                "arrays " + bomb.model.mesh.vertexCount, "bind " + engine.getAsset(3).textureId,
                "elements 6"), gl.log);

        SpriteGroup burst = new SpriteGroup(engine.resources, FruitSpriteSheet.smallBurstFrames);
        burst.setIndex(2);
        gl.clear();
        burst.draw(dc);
        // Frame 2 of the burst draws one quad from entry 5's texture.
        assertEquals(asList("bind " + engine.getAsset(5).textureId, "elements 6"), gl.log);

        Atlas digits = engine.getAsset(139);
        NumberSprite number = new NumberSprite(digits, -1f, 10);
        // 305 gives three quads, 18 indices, with the middle zero drawn too.
        number.setValue(305);
        gl.clear();
        number.draw(dc);
        assertEquals(asList("bind " + digits.textureId, "elements 18"), gl.log);
        float[] uv = RecordingGL.floats(gl.texCoords, 24);
        // Width of one digit cell in texture units; each quad's 8 floats hold u of its first
        // corner at 0, v of its second at 3 and u of its third at 4.
        float cell = digits.width / digits.columns / digits.textureWidth;
        int[] shown = {3, 0, 5};
        for (int k = 0; k < shown.length; k++) {
            // E.g. digit 3 spans u from 3·cell to 4·cell, and its second corner's v is maxV.
            assertEquals(shown[k] * cell, uv[k * 8], 1e-5f);
            assertEquals((shown[k] + 1) * cell, uv[k * 8 + 4], 1e-5f);
            assertEquals(digits.maxV, uv[k * 8 + 3], 1e-5f);
        }
    }
}
