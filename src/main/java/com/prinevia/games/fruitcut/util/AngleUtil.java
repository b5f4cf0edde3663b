/*
 * Angle helpers in radians for direction vectors and for wrapped differences between angles.
 */
package com.prinevia.games.fruitcut.util;

public class AngleUtil {
   /**
    * Wraps only once into (-π, π], so from 3 to -3 gives -6 + 2π ≈ 0.28. The two inputs must
    * differ by less than 3π.
    */
   public static double shortestAngleDiff(double from, double to) {
      double diff = to - from;
      if(diff > Math.PI) {
         diff -= 2 * Math.PI;
      } else if(diff <= -Math.PI) {
         diff += 2 * Math.PI;
      }

      return diff;
   }

   public static double angleFromCosine(double length, float dx, float dy) {
      return signedAcos(dx / length, dy < 0.0F ? -1 : 1);
   }

   /**
    * Negates the arccosine for a negative sign, then shifts by -π/2 and wraps, giving a result in
    * [-π, π). A cosine of 1 gives -π/2, and a cosine of 0 with a positive sign gives 0.
    */
   public static double signedAcos(double cosine, int sign) {
      double angle = Math.acos(cosine);
      if(sign < 0) {
         angle = -angle;
      }

      cosine = angle - Math.PI / 2;
      angle = cosine;
      if(cosine < -Math.PI) {
         angle = cosine + 2 * Math.PI;
      }

      return angle;
   }

   public static float shortestAngleDiff(float from, float to) {
      float diff = to - from;
      to = diff;
      if(diff > Math.PI) {
         to = (float) (diff - 2 * Math.PI);
      } else if(diff <= -Math.PI) {
         to = (float) (diff + 2 * Math.PI);
      }

      return to;
   }

   /**
    * Below a length of 0.01 the angle is 0. For leftward vectors asin is mirrored, so dx -1 and dy
    * 0 give -π.
    */
   public static float angleFromSine(float length, float x1, float y1, float x2, float y2) {
      if(length < 0.01D) {
         return 0.0F;
      } else {
         float angle = (float)Math.asin((y2 - y1) / length);
         return x2 - x1 >= 0.0F ? angle : (angle > 0.0F ? (float) Math.PI - angle : -(float) Math.PI - angle);
      }
   }
}
