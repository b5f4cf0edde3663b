/*
 * Holds a fixed level table whose entries are in ascending order of both _mode and _hard, and a
 * static block that splits it into LEVEL_GROUPS by _number. pickLevel draws a random entry from
 * one group, while findByHard and findByMode binary-search the table. fillRandomSequence turns the
 * decimal digits of a number into runs of distinct random values, using the shared scratch array
 * and the shared Random.
 */
package com.prinevia.games.fruitcut.fruit;

import java.util.ArrayList;
import java.util.Random;

/**
 * Defines the level table and groups the levels by their _number value.
 */
public class FruitTable 
{
	public static class LevelInfo
	{
		public int _mode;
		public int _hard;
		public int _number;
		public LevelInfo(int mode, int hard, int number)
		{
			_mode = mode;
			_hard = hard;
			_number = number;
		}
		
		@Override
		public String toString() {	
			return "{_mode:"+_mode+", _hard:"+_hard+", _number:"+_number+"}";
		}	
	}
	/**
	 * Levels are arranged into 5 groups by their _number value (1 to 5).
	 */
	public final static LevelInfo[][] LEVEL_GROUPS = new LevelInfo[5][];
	
	public static final int[] scratch = new int[10];
	public static final Random random = new Random();
	
	public static final LevelInfo[] LEVELS =
	{ 
		// super easy
		new LevelInfo(1,	10, 1),
		new LevelInfo(2,	11, 2),
		new LevelInfo(3,	12, 3),
		new LevelInfo(4,	13, 4),
		new LevelInfo(5,	14, 5),
		new LevelInfo(11,	20, 2),
		new LevelInfo(12,	22, 3),
		new LevelInfo(13,	24, 4),
		new LevelInfo(14,	26, 5),
		new LevelInfo(22,	28, 4),
		new LevelInfo(23,	30, 5),
		// easy
		new LevelInfo(111,  30, 3),
		new LevelInfo(112,	34, 4),
		new LevelInfo(113,	38, 5),
		new LevelInfo(122,	42, 5),
				
		// medium
		new LevelInfo(1111,	48, 4),
		new LevelInfo(1112,	56, 5),
		new LevelInfo(11111, 65, 5),
	};
	
	/**
	 * Each group keeps table order. The groups for _number 1 to 5 hold 1, 2, 3, 5 and 7 entries,
	 * so none is empty.
	 */
	static
	{
		final int nLen = LEVELS.length;		
		ArrayList<LevelInfo> li = new ArrayList<FruitTable.LevelInfo>();
		
		for (int i = 0; i < 5; i++)
		{
			final int number = i + 1;
			li.clear();
			for (int j = 0; j < nLen; j++)
			{
				if (LEVELS[j]._number == number)
				{
					li.add(LEVELS[j]);
				}
			}
			LEVEL_GROUPS[i] = new LevelInfo[li.size()];
			li.toArray(LEVEL_GROUPS[i]);
		}
	}
	
	/**
	 * rand is expected in [0, 1). For group 5 with 7 entries, rand 0.5 gives floor(3.5) = 3, the
	 * entry with _mode 113. A level outside 1 to 5, or an index out of range, falls back to the
	 * first table entry.
	 */
	public static LevelInfo pickLevel(int level, float rand)
	{
		LevelInfo li;
		if ((level <= 5) && (level >= 1))
		{			
			final LevelInfo[] selection = LEVEL_GROUPS[level - 1];
			if (selection.length == 1)
			{
				li = selection[0];
			}
			else
			{
				int idx = (int)Math.floor(selection.length * rand);
				if ((idx < selection.length) && (idx >= 0))
				{
					li = selection[idx];
				}
				else
				{
					li = LEVELS[0];
				}
			}
		}
		else
		{
			li = LEVELS[0];
		}
		return li;
	}
	
	/**
	 * Returns the last entry whose _hard is at most hard, clamped to the first entry below the
	 * table and to the last entry above it. The loop narrows first and last until at most three
	 * entries remain, then scans them downward. For hard 25 the window ends at indices 6 to 8, and
	 * index 7 (_hard 24) is returned. This relies on _hard never decreasing along LEVELS.
	 */
	public static LevelInfo findByHard(int hard)
	{
		final int nLen = LEVELS.length;
		final int nLast = nLen - 1;
		final int nFirst = 0;
		final LevelInfo liFirst = LEVELS[nFirst];
		if (hard <= liFirst._hard)
		{
			return liFirst;
		}
		final LevelInfo liLast = LEVELS[nLast];
		if (hard > liLast._hard)
		{
			return liLast;
		}
		int first = nFirst;
		int last = nLast;
		
		do
		{
			final int mid = (first + last) / 2;
			final LevelInfo li = LEVELS[mid];
			if (hard < li._hard)
			{
				last = mid;
			}
			else
			{
				first = mid;
			}			
		}
		while ((first + 2) < last);
		
		for (int i = last; i >= first; i--)
		{
			final LevelInfo li = LEVELS[i];
			if (li._hard <= hard)
			{
				return li;
			}
		}				
		return LEVELS[first];
	}
	/**
	 * Uses the same narrowing as findByHard but on _mode, which strictly increases along the
	 * table. Returns null when no entry has exactly that mode.
	 */
	public static LevelInfo findByMode(int mode) 
	{
		final int nLen = LEVELS.length;
		final int nLast = nLen - 1;
		final int nFirst = 0;
		final LevelInfo liFirst = LEVELS[nFirst];
		if (mode == liFirst._mode)
		{
			return liFirst;
		}
		final LevelInfo liLast = LEVELS[nLast];
		if (mode == liLast._mode)
		{
			return liLast;
		}
		int first = nFirst;
		int last = nLast;
		
		do
		{
			final int mid = (first + last) / 2;
			final LevelInfo li = LEVELS[mid];
			if (mode < li._mode)
			{
				last = mid;
			}
			else
			{
				first = mid;
			}			
		}
		while ((first + 2) < last);
		
		for (int i = last; i >= first; i--)
		{
			final LevelInfo li = LEVELS[i];
			if (li._mode == mode)
			{
				return li;
			}
		}				
		return null;
	}
	
	/**
	 * Reads hard's decimal digits from the lowest up; for each digit it draws a value not drawn
	 * before and writes it that many times. For 112 it writes one value twice, then two other
	 * values once each, and returns 4. output must have room for the digit sum, and a 0 digit
	 * still uses up a value.
	 */
	public static int fillRandomSequence(int[] output, int hard)
	{
		int range = scratch.length;
		// The shared scratch array is refilled from the first ten identity indexes on every call.
		// Each drawn entry is removed by shifting the tail left and shrinking range, so no value
		// repeats within one call.
		System.arraycopy(GameConstants.IDENTITY_INDEXES, 0, scratch, 0, range);
		int nOutput = 0;
		int currDig = hard;
		while (currDig > 0)
		{
			final int digit = currDig % 10;
			final int index = random.nextInt(range);
			final int value = scratch[index];
			System.arraycopy(scratch, index + 1, scratch, index, range - index - 1);
			range--;
			for (int i = 0; i < digit; i++)
			{				
				output[nOutput] = (value);
				nOutput++;
			}
			currDig /= 10;
		}
		return nOutput;
	}
}
