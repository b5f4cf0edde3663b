package com.prinevia.games.fruitcut.util;

public class AngleUtil {
   /**
    * Wraps the difference into (-π, π] with a single correction. For example, from 3.0 to -3.0
    * gives about 0.283.
    */
   public static double shortestAngleDiff(double from, double to) {
      double diff = to - from;
      if(diff > 3.141592653589793D) {
         diff -= 6.283185307179586D;
      } else if(diff <= -3.141592653589793D) {
         diff += 6.283185307179586D;
      }

      return diff;
   }

   public static double angleFromCosine(double length, float dx, float dy) {
      return signedAcos((double)dx / length, dy < 0.0F ? -1 : 1);
   }

   public static double signedAcos(double cosine, int sign) {
      double angle = Math.acos(cosine);
      if(sign < 0) {
         angle = -angle;
      }

      // Shifts by -π/2 and wraps anything below -π up by 2π.
      cosine = angle - 1.5707963267948966D;
      angle = cosine;
      if(cosine < -3.141592653589793D) {
         angle = cosine + 6.283185307179586D;
      }

      return angle;
   }

   public static float shortestAngleDiff(float from, float to) {
      float diff = to - from;
      to = diff;
      if(diff > 3.141592653589793D) {
         to = (float)((double)diff - 6.283185307179586D);
      } else if(diff <= -3.141592653589793D) {
         to = (float)((double)diff + 6.283185307179586D);
      }

      return to;
   }

   public static float angleFromSine(float length, float x1, float y1, float x2, float y2) {
      // Short segments return 0 so the division below stays away from near-zero lengths.
      if(length < 0.01D) {
         return 0.0F;
      } else {
         float angle = (float)Math.asin((double)((y2 - y1) / length));
         // asin covers only [-π/2, π/2]. When dx is negative the angle is mirrored into the left
         // half-plane.
         return (double)(x2 - x1) >= 0.0D?angle:(angle > 0.0F?3.1415927F - angle:-3.1415927F - angle);
      }
   }
}
