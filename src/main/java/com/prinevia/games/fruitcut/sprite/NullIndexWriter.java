package com.prinevia.games.fruitcut.sprite;

/**
 * An index writer that writes nothing.
 */
public class NullIndexWriter extends IndexBufferWriter {
    /**
     * Holds no indices and no state, so one shared instance is enough.
     */
    public static NullIndexWriter INSTANCE = new NullIndexWriter();
	
    /**
     * Leaves indices untouched.
     */
    @Override
    public void fillIndices(int[] digits, int startIndex, int digitCount) {
  }

}
