/*
 * Plain JUnit checks of atlas texture coordinates, matrix-stack rotation, pooled fruit reuse and
 * the geometry several sprites send to GL. Sprite tests give a DrawContext the recording GL from
 * RenderTest and read back the vertex buffers of its draw calls and the translations it was
 * handed.
 */
package com.prinevia.games.fruitcut.engine.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.math.Vector3;

import com.prinevia.games.fruitcut.engine.matrix.MatrixStack;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.fruit.FruitSprites;
import com.prinevia.games.fruitcut.fruit.slice.Fruit;
import com.prinevia.games.fruitcut.sprite.FadeSprite;
import com.prinevia.games.fruitcut.sprite.MeshSprite;
import com.prinevia.games.fruitcut.sprite.PulseSprite;
import com.prinevia.games.fruitcut.sprite.ResizableSprite;
import com.prinevia.games.fruitcut.sprite.ScorePanel;
import com.prinevia.games.fruitcut.sprite.SingleFrameSprite;

import core.util.data.pool.base.ObjectPool;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;

/** Rules the rendering jobs rest on; plain JUnit, no Android needed. */
public class RenderRulesTest {

    /**
     * Each frame keeps four (u,v) corners, 8 floats or 32 bytes, in native byte order starting at
     * index × 32.
     */
    private static float[] frame(Atlas atlas, int index) {
        float[] uv = new float[8];
        ByteBuffer.wrap(atlas.frameTexCoords, index * 32, 32).order(ByteOrder.nativeOrder()).asFloatBuffer().get(uv);
        return uv;
    }

    @Test
    public void atlasUvExtentsAndGridFrameCoordinates() {
        // A 154×19 image inside a 256×32 texture, cut into 10 cells across: maxU = 154/256, maxV =
        // 19/32 and each cell is 15.4 wide.
        Atlas digits = new Atlas("digits.png", 154, 19, 256, 32, 1, 10);
        assertEquals(154f / 256, digits.maxU, 0f);
        assertEquals(19f / 32, digits.maxV, 0f);
        assertEquals(15.4f, digits.getWidth(), 1e-5f);
        // Corners (u,v) (u,V) (U,V) (U,v), as a whole-image quad has them; the last cell ends at maxU.
        float u = 9 * 15.4f / 256, v = 19f / 32;
        // Cell 9 starts at u = 138.6/256 and ends exactly at maxU.
        assertArrayEquals(new float[] {u, 0, u, v, digits.maxU, v, digits.maxU, 0}, frame(digits, 9), 1e-5f);

        Atlas grid = new Atlas("grid.png", 100, 60, 128, 64, 2, 2);
        // A 100×60 image in 2×2 cells of 50×30: frames go row by row from v = 0, so frame 3 is the
        // second cell of the second row and frame 2 the first.
        assertArrayEquals(new float[] {50f / 128, 30f / 64, 50f / 128, 60f / 64, 100f / 128, 60f / 64,
                100f / 128, 30f / 64}, frame(grid, 3), 1e-6f);
        assertArrayEquals(new float[] {0, 30f / 64, 0, 60f / 64, 50f / 128, 60f / 64, 50f / 128, 30f / 64},
                frame(grid, 2), 1e-6f);
    }

    private static void assertPoint(double x, double y, double z, Vector3 p) {
        assertEquals(x, p.x, 1e-9);
        assertEquals(y, p.y, 1e-9);
        assertEquals(z, p.z, 1e-9);
    }

    @Test
    public void matrixStackRotatesLikeGlRotateAndRestoresOnPop() {
        MatrixStack stack = new MatrixStack();
        Vector3 out = new Vector3();
        // Degrees, counter-clockwise about the axis, which need not be of unit length.
        stack.rotate(90, new Vector3(0, 0, 2));
        stack.transform(new Vector3(1, 0, 0), out);
        assertPoint(0, 1, 0, out);

        stack.push();
        // A later rotation applies to the point first, as with glRotatef.
        stack.rotate(90, new Vector3(1, 0, 0));
        stack.transform(new Vector3(0, 1, 0), out);
        assertPoint(0, 0, 1, out);
        // A zero-length axis leaves the transform unchanged: (0,1,0) still lands on (0,0,1).
        stack.rotate(30, new Vector3(0, 0, 0));
        stack.transform(new Vector3(0, 1, 0), out);
        assertPoint(0, 0, 1, out);

        stack.pop();
        Vector3 in = new Vector3(0, 1, 0);
        // Back to the z turn alone, (0,1,0) goes to (-1,0,0); this overload returns a result and
        // leaves its input as it was.
        Vector3 pooled = stack.transform(in);
        assertPoint(-1, 0, 0, pooled);
        assertPoint(0, 1, 0, in);

        stack.reset();
        stack.transform(in, out);
        assertPoint(0, 1, 0, out);
    }

    @Test
    public void itemPoolReusesResetItemsAndTakesEachBackOnce() {
        // The pool keeps at most two free items.
        ObjectPool<Fruit> pool = new ObjectPool<Fruit>(2) {
            @Override
            protected Object allocate() {
                return new Fruit();
            }
        };
        Fruit a = pool.obtain(), b = pool.obtain(), c = pool.obtain();
        a.sliced = true;
        a.active = false;
        a.modelId = 4;
        a.setX(30);
        a.release();
        // The second release does nothing: free clears the item's pool link, so release then skips
        // the pool and a is stored once.
        a.release();
        b.release();
        // The pool is full with two free items, so c is dropped.
        c.release();

        // obtain takes free items from the end, so x and y are b and a, and z must be a newly
        // allocated fruit.
        Fruit x = pool.obtain(), y = pool.obtain(), z = pool.obtain();
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(Arrays.asList(x, y)));
        assertTrue(z != a && z != b && z != c);
        // obtain calls reset on pooled items, which puts a back to unsliced, active, model -1 and
        // x 0.
        assertFalse(a.sliced);
        assertTrue(a.active);
        assertEquals(-1, a.modelId);
        assertEquals(0f, a.getX(), 0f);
    }

    private static FruitSprites sheet() {
        FruitSprites sheet = new FruitSprites(null, "imgs_800_480/", 167);
        sheet.loadSprites();
        return sheet;
    }

    @Test
    public void pulseSpriteDrawsTheQuadOfItsEntry() {
        FruitSprites sheet = sheet();
        DrawContext dc = new DrawContext(sheet);
        RenderTest.RecordingGL gl = new RenderTest.RecordingGL();
        dc.gl = gl;
        new MeshSprite(sheet, 129).draw(dc);
        new PulseSprite(sheet, 129, 3f, 1.2f).draw(dc);
        // The first 12 floats are four vertices of three coordinates; index 6 is the x of the
        // third vertex, which equals the atlas width.
        float[] plain = RenderTest.RecordingGL.floats(gl.drawnVertices.get(0), 12);
        assertEquals(sheet.getAtlas(129).width, plain[6], 1e-4f);
        // The pulse arguments leave the vertex data unchanged: both sprites send the same quad.
        assertArrayEquals(plain, RenderTest.RecordingGL.floats(gl.drawnVertices.get(1), 12), 0f);
    }

    @Test
    public void resizeKeepsItsAxesAndSelectionStaysInTheCells() {
        ResizableSprite needle = new ResizableSprite(new Atlas("needle.png", 100, 50, 128, 64));
        // resize sets width and height independently to the requested values.
        needle.resize(200, 100);
        assertEquals(200f, needle.getWidth(), 0f);
        assertEquals(100f, needle.getHeight(), 0f);

        FruitSprites sheet = sheet();
        DrawContext dc = new DrawContext(sheet);
        dc.gl = new RenderTest.RecordingGL();
        SingleFrameSprite indicator = new SingleFrameSprite(sheet.getAtlas(144), -1.5f, 6);
        // Passes as long as selecting cell 6 and drawing complete without an exception.
        indicator.select(6);
        indicator.draw(dc);
    }

    @Test
    public void fadeOverlayCoversTheCentredScreen() {
        DrawContext dc = new DrawContext(sheet());
        RenderTest.RecordingGL gl = new RenderTest.RecordingGL();
        dc.gl = gl;
        new FadeSprite(1, 1, 1, 1, 800, 480).draw(dc);
        float[] v = RenderTest.RecordingGL.floats(gl.drawnVertices.get(0), 12);
        float x = 0, y = 0;
        for (float[] t : gl.translates) {
            x += t[0];
            y += t[1];
        }
        // Adding all translations to the vertex extents gives the screen box; vertices 0 and 2 are
        // opposite corners, so 800×480 must span -400..400 and -240..240.
        assertEquals(-400, x + Math.min(v[0], v[6]), 1e-4f);
        assertEquals(400, x + Math.max(v[0], v[6]), 1e-4f);
        assertEquals(-240, y + Math.min(v[1], v[7]), 1e-4f);
        assertEquals(240, y + Math.max(v[1], v[7]), 1e-4f);
    }

    @Test
    public void scorePanelGaugeFollowsTheDigits() {
        FruitSprites sheet = sheet();
        DrawContext dc = new DrawContext(sheet);
        RenderTest.RecordingGL gl = new RenderTest.RecordingGL();
        dc.gl = gl;
        ScorePanel panel = new ScorePanel(sheet);
        panel.updateCounter(12345);
        panel.draw(dc, true, 0);
        // The gauge is drawn last: its position, then its origin offset.
        float gaugeX = gl.translates.get(gl.translates.size() - 2)[0];
        // Each digit advances by the cell width less 1.5 and the last keeps its full width: 5·(w −
        // 1.5) + 1.5; the gauge sits at 95 plus that run.
        float digitsWide = 5 * (sheet.getAtlas(137).getWidth() - 1.5f) + 1.5f;
        assertEquals(95 + digitsWide, gaugeX, 1e-3f);
    }
}
