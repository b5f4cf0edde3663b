/*
 * Stand-in for an outside configuration library (not served by any registry here): it keeps the
 * values it is given.
 */
package lib.common.config;

public class Settings {
    public static int value;
    public static boolean flag;

    public static void configure(int value, boolean flag) {
        Settings.value = value;
        Settings.flag = flag;
    }
}
