/*
 * Checks the mesh reader against hand-built streams: a full mesh with element data in each byte
 * order, a mesh flagged as having no geometry, and a short stream given to readFully. Streams that
 * hand out one byte per read check that reading loops until the data is complete. Tests set the
 * static fileOrder, which the @After hook resets.
 */
package com.prinevia.games.fruitcut.fruit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;

public class ModelReaderTest {
    private static class Reader extends AbstractModelReader {
        void read(MeshBuffers mesh, InputStream in) throws IOException {
            readMesh(mesh, in, new byte[4096]);
        }
    }

    /** Hands out at most one byte per read, as a slow stream may. */
    private static InputStream trickle(byte[] data) {
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // With len capped at 1, a reader that trusts a single read to fill its buffer gets
                // only one byte.
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    private static byte[] mesh(ByteOrder order) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        // Every int goes through DataOutputStream, so it is big-endian whatever order is; only the
        // shorts and floats follow order.
        data.writeInt(1);
        data.writeInt(3);
        ByteBuffer b = ByteBuffer.allocate(6 * 4 + 3 * 2).order(order);
        b.putShort((short) 0).putShort((short) 1).putShort((short) 2);
        data.write(b.array(), 0, 6);
        data.writeInt(3);
        b = ByteBuffer.allocate(12).order(order);
        b.putFloat(1.5f).putFloat(-2f).putFloat(10f);
        data.write(b.array());
        data.writeInt(2);
        b = ByteBuffer.allocate(8).order(order);
        b.putFloat(0.25f).putFloat(0.75f);
        data.write(b.array());
        data.writeInt(0);
        return out.toByteArray();
    }

    @After
    public void restoreOrder() {
        AbstractModelReader.fileOrder = ByteOrder.LITTLE_ENDIAN;
    }

    @Test
    public void readsMeshInFileOrderIntoNativeBuffers() throws IOException {
        // A reader that ignores fileOrder fails at least one of the two passes.
        for (ByteOrder order : new ByteOrder[] {ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN}) {
            AbstractModelReader.fileOrder = order;
            MeshBuffers m = new MeshBuffers();
            new Reader().read(m, trickle(mesh(order)));
            assertTrue(m.hasGeometry);
            assertEquals(3, m.vertexCount);
            // Viewing each buffer in native order checks that the reader converted the file-order
            // bytes: the third index is 2, the second vertex float is -2 and the second texture
            // float is 0.75.
            assertEquals(2, m.faceIndices.order(ByteOrder.nativeOrder()).asShortBuffer().get(2));
            assertEquals(-2f, m.vertices.order(ByteOrder.nativeOrder()).asFloatBuffer().get(1), 0f);
            assertEquals(0.75f, m.texCoords.order(ByteOrder.nativeOrder()).asFloatBuffer().get(1), 0f);
            assertEquals(0, m.normals.capacity());
        }
    }

    @Test
    public void meshWithoutGeometryReadsOnlyItsFlag() throws IOException {
        // The bytes are a zero int flag followed by a sentinel byte 42; the last assertion shows
        // that only the four flag bytes were consumed.
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {0, 0, 0, 0, 42});
        MeshBuffers m = new MeshBuffers();
        new Reader().read(m, in);
        assertFalse(m.hasGeometry);
        assertEquals(42, in.read());
    }

    @Test
    public void readFullyStopsAtTheEndOfTheStream() throws IOException {
        byte[] buffer = new byte[8];
        // Asks for 8 bytes from a 5-byte trickling stream, which must return the 5 bytes it got
        // over five reads.
        assertEquals(5, AbstractModelReader.readFully(trickle(new byte[] {1, 2, 3, 4, 5}), 8, buffer));
        assertEquals(5, buffer[4]);
    }
}
