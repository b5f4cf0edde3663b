package com.prinevia.games.fruitcut.sprite;

/**
 * Base class for classes to write elements of an integer index digits array to an
 * output array of indices used in a drawElements call.
 */
public abstract class IndexBufferWriter {
	/**
	 * null until a subclass assigns it; NullIndexWriter never does.
	 */
	protected int[] indices;

	public IndexBufferWriter() {
		indices = null;
	}
	
    /**
     * Set the element indices corresponding to the columns which
     * are to be displayed for the digits.
     *
     * @param digits The indices of the given columns; only elements
     * digits + startIndex through digits + startIndex + digitCount - 1 are used.
     * @param startIndex Start position of elements to write into the array.
     * @param digitCount Number of elements of digits to fill with indices.
     */
    public abstract void fillIndices(int[] digits, int startIndex, int digitCount);
}
