package com.prinevia.games.fruitcut.engine.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
    /**
     * Reads exactly four bytes, big-endian, so the caller may interleave single-byte reads.
     */
    public static int readInt(InputStream input) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; ++i) {
            int b = input.read();
            if (b < 0) {
                throw new EOFException();
            }
            value = (value << 8) | b;
        }
        return value;
    }
}
