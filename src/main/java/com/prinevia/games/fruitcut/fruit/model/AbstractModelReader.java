/*
 * Reads binary mesh data from a stream into native-ordered direct ByteBuffers. readMesh pulls
 * count-prefixed blocks through readFully into a scratch array owned by the caller. The converters
 * byte-swap that array in place when the static fileOrder differs from the platform order, then
 * copy it out. A subclass must set fileOrder before calling readMesh, and every constructed reader
 * is also stored in the static instance.
 */
package com.prinevia.games.fruitcut.fruit.model;

import com.prinevia.games.fruitcut.engine.util.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AbstractModelReader {
	public static ByteOrder fileOrder = ByteOrder.LITTLE_ENDIAN;
	public static ByteOrder nativeOrder = ByteOrder.nativeOrder();

	public static AbstractModelReader instance = null;

	public AbstractModelReader() {
		instance = this;
	}

	/**
	 * Returns the number of bytes actually read, which is less than maxLength at end of stream or
	 * after 100 read calls; buffer must hold maxLength bytes.
	 */
	public static int readFully(InputStream input, int maxLength, byte[] buffer) throws IOException {
		int totalRead = 0;
		int unreadCount = 100;
		while (totalRead < maxLength) {
			int readCount = input.read(buffer, totalRead, maxLength - totalRead);
			if (readCount == -1) {
				break;
			}
			totalRead += readCount;
			if (--unreadCount == 0) {
				break;
			}
		}
		return totalRead;
	}

	// Swaps each byte pair when the file's byte order differs from the native one
	public static ByteBuffer toShortBuffer(byte[] inBytes, int maxRead) {
		// maxRead is a byte count meant to be a multiple of 2 (4 for the float version); after the
		// call, inBytes itself holds native-order data.
		ByteBuffer buffer = ByteBuffer.allocateDirect(maxRead);
		buffer.order(nativeOrder);
		if (fileOrder != nativeOrder) {
			for (int i = 0; i < maxRead; i += 2) {
				byte b = inBytes[i];
				inBytes[i] = inBytes[i + 1];
				inBytes[i + 1] = b;
			}
		}
		buffer.put(inBytes, 0, maxRead);
		buffer.position(0);
		return buffer;
	}

	// Reverses each 4-byte group when the file's byte order differs from the native one
	public static ByteBuffer toFloatBuffer(byte[] inBytes, int maxRead) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(maxRead);
		buffer.order(nativeOrder);
		if (fileOrder != nativeOrder) {
			for (int i = 0; i < maxRead; i += 4) {
				byte b = inBytes[i];
				inBytes[i] = inBytes[i + 3];
				inBytes[i + 3] = b;
				
				b = inBytes[i + 1];
				inBytes[i + 1] = inBytes[i + 2];
				inBytes[i + 2] = b;
			}
		}
		buffer.put(inBytes, 0, maxRead);
		buffer.position(0);
		return buffer;
	}

	protected void readMesh(MeshBuffers group, InputStream input, byte[] buffer) throws IOException {
		if (StreamReader.readInt(input) == 0) {
			group.hasGeometry = false;
			return;
		} else {
			group.hasGeometry = true;
		}
		// Four blocks follow, each an int count then data: 16-bit values (count * 2 bytes), then
		// positions, texture coordinates and normals as floats (count * 4 bytes). Only the first
		// count is kept, as vertexCount; for example, a count of 36 reads 72 bytes.
		int vertexCount = StreamReader.readInt(input);
		readFully(input, vertexCount * 2, buffer);
		group.faceIndices = toShortBuffer(buffer, vertexCount * 2);
		group.vertexCount = vertexCount;

		vertexCount = StreamReader.readInt(input);
		readFully(input, vertexCount * 4, buffer);
		group.vertices = toFloatBuffer(buffer, vertexCount * 4);

		vertexCount = StreamReader.readInt(input);
		readFully(input, vertexCount * 4, buffer);
		group.texCoords = toFloatBuffer(buffer, vertexCount * 4);

		vertexCount = StreamReader.readInt(input);
		readFully(input, vertexCount * 4, buffer);
		group.normals = toFloatBuffer(buffer, vertexCount * 4);
	}
}
