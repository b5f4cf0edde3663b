package com.prinevia.games.fruitcut.util;

public class DigitUtil {
   public static int writeDigits(int value, int[] digits) {
      return writeDigits(value, digits, digits.length);
   }

   // writes the decimal digits right-aligned before end and returns the first used index
   public static int writeDigits(int value, int[] digits, int end) {
      int position = end;
      // Zero takes this branch, so it still writes one digit.
      if(value < 10) {
         position = end + -1;
         digits[position] = value;
      } else {
         // For example, 305 with end 5 fills digits[2..4] with 3, 0, 5 and returns 2. digits must
         // have room for every digit.
         while(value > 0) {
            int next = position + -1;
            digits[next] = value % 10;
            value /= 10;
            position = next;
         }
      }

      return position;
   }
}
