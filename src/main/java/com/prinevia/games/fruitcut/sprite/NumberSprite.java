/*
 * Shows an integer with the digit row and rebuilds the glyphs only when the value changes,
 * optionally with one extra glyph before the number.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.util.DigitUtil;

public class NumberSprite extends DigitSprite {
   public int lastValue = Integer.MIN_VALUE;
   public int leadingDigit = -1;
   public int value = 0;
   public int[] digits = null;

   public NumberSprite(Atlas atlas, float spacing, int count) {
      super(atlas, spacing, count);
      this.digits = new int[count];
   }

   public void refresh() {
      if(this.value != this.lastValue) {
         this.lastValue = this.value;
         // With five slots, 42 fills digits[3..4] and returns 3; a leading glyph then goes in
         // digits[2], and three glyphs are drawn. The number plus the leading glyph must fit in
         // digitCount.
         int first = DigitUtil.writeDigits(this.value, this.digits, this.digitCount);
         if(this.leadingDigit != -1) {
            int[] digits = this.digits;
            first += -1;
            digits[first] = this.leadingDigit;
         }

         this.setDigits(this.digits, first, this.digitCount - first);
      }

   }

   /**
    * Takes effect only at the next value change, because refresh skips a value that has not
    * changed.
    */
   public void setLeadingDigit(int digit) {
      this.leadingDigit = digit;
   }

   public void setValue(int value) {
      this.value = value;
      this.refresh();
   }
}
