/*
 * No-op stand-in for an outside configuration library (not served by any registry here): the
 * program's one call configures nothing that the program reads back.
 */
package lib.common.config;

public class Settings {
    public static void configure(int value, boolean flag) {
    }
}
