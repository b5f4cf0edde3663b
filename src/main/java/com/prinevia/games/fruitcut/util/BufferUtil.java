/*
 * Creates and fills NIO buffers in the platform's native byte order for GL vertex data, and
 * converts ints and floats to and from byte arrays. The allocate methods return direct buffers,
 * the view methods set native order on an existing byte buffer before wrapping it, and
 * floatsToBytes picks the encoder that matches native order.
 */
package com.prinevia.games.fruitcut.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtil {
   public static int bytesToInt(byte[] bytes) {
      // Reads the first four bytes as a big-endian int, so {0, 0, 1, 2} gives 258.
      return ((bytes[0] & 255) << 24) + ((bytes[1] & 255) << 16) + ((bytes[2] & 255) << 8) + (bytes[3] & 255);
   }

   public static FloatBuffer allocateFloats(int count) {
      ByteBuffer buffer = ByteBuffer.allocateDirect(count * 4);
      buffer.order(ByteOrder.nativeOrder());
      return buffer.asFloatBuffer();
   }

   /**
    * Changes the order of the passed buffer itself, so every other user of that buffer also sees
    * native order.
    */
   public static FloatBuffer floatView(ByteBuffer buffer) {
      buffer.order(ByteOrder.nativeOrder());
      return buffer.asFloatBuffer();
   }

   public static void writeIntBigEndian(int value, byte[] bytes, int offset) {
      bytes[offset] = (byte)(value >> 24);
      bytes[offset + 1] = (byte)(value >> 16);
      bytes[offset + 2] = (byte)(value >> 8);
      bytes[offset + 3] = (byte)value;
   }

   public static byte[] floatsToBytes(float[] values) {
      return floatsToBytes(values, 0, values.length);
   }

   /**
    * Encodes values[offset..offset+count) at 4 bytes each in native order, so the result can be
    * copied raw into a byte buffer that is read as floats. On little-endian hardware 1.0f becomes
    * 00 00 80 3F.
    */
   public static byte[] floatsToBytes(float[] values, int offset, int count) {
      byte[] bytes = new byte[count * 4];
      int pos = 0;
      int end = offset + count;
      if(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
         do {
            if(offset >= end) {
               break;
            }

            writeIntBigEndian(Float.floatToIntBits(values[offset]), bytes, pos);
            pos += 4;
            ++offset;
         } while(true);
      } else {
         do {
            if(offset >= end) {
               break;
            }

            writeIntLittleEndian(Float.floatToIntBits(values[offset]), bytes, pos);
            pos += 4;
            ++offset;
         } while(true);
      }

      return bytes;
   }

   public static ShortBuffer allocateShorts(int count) {
      ByteBuffer buffer = ByteBuffer.allocateDirect(count * 2);
      buffer.order(ByteOrder.nativeOrder());
      return buffer.asShortBuffer();
   }

   public static ShortBuffer shortView(ByteBuffer buffer) {
      buffer.order(ByteOrder.nativeOrder());
      return buffer.asShortBuffer();
   }

   public static void writeIntLittleEndian(int value, byte[] bytes, int offset) {
      bytes[offset + 3] = (byte)(value >> 24);
      bytes[offset + 2] = (byte)(value >> 16);
      bytes[offset + 1] = (byte)(value >> 8);
      bytes[offset] = (byte)value;
   }

   public static ByteBuffer allocateBytes(int count) {
      ByteBuffer buffer = ByteBuffer.allocateDirect(count);
      buffer.order(ByteOrder.nativeOrder());
      return buffer;
   }
}
