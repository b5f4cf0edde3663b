/*
 * Formats a time in seconds as minutes, a symbol glyph and two-digit seconds, rebuilding the
 * glyphs inside draw only when the time has changed. Under a minute it shows 0, glyph 10 and the
 * seconds.
 */
package com.prinevia.games.fruitcut.sprite;

import com.prinevia.games.fruitcut.engine.render.DrawContext;
import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.util.DigitUtil;

public class TimerSprite extends NumberSprite {
   protected int symbol;
   protected int time = 0;

   public TimerSprite(Atlas atlas, float spacing, int count) {
      super(atlas, spacing, count);
   }

   @Override
   public void draw(DrawContext context) {
      if(this.time != this.lastValue) {
         this.lastValue = this.time;
         int minutes = this.time / 60;
         int seconds = this.time % 60;
         // From here the variable holds the index of the first seconds digit; 125 gives
         // digits[4]=5, then the padding writes digits[3]=0.
         seconds = DigitUtil.writeDigits(seconds, this.digits);

         // seconds always take two digits
         for(int written = this.digitCount - seconds; written < 2; ++written) {
            int[] digits = this.digits;
            seconds += -1;
            digits[seconds] = 0;
         }

         seconds = seconds - 1;
         // With five slots, 125 ends as 2, symbol, 0, 5 starting at index 1, and 45 ends as 0, 10,
         // 4, 5.
         if(minutes > 0) {
            this.digits[seconds] = this.symbol;
            minutes = DigitUtil.writeDigits(minutes, this.digits, seconds);
         } else {
            this.digits[seconds] = 10;
            int first = seconds - 1;
            this.digits[first] = 0;
            minutes = first;
         }

         this.setDigits(this.digits, minutes, this.digitCount - minutes);
      }

      super.draw(context);
   }

   public void setSymbol(int symbol) {
      this.symbol = symbol;
   }

   public void setTime(int time) {
      this.time = time;
   }
}
