package com.prinevia.games.fruitcut.engine;

/**
 * The design size that all drawing and touch coordinates use (centred, y up), known under
 * several names, and the real surface it is scaled onto. Screens at least 480 pixels high get
 * the 800x480 design, smaller ones 480x320.
 */
public class Display {
    public static int width = 800, height = 480;
    public static int SCREEN_WIDTH = 800, SCREEN_HEIGHT = 480;
    public static int screenWidth = 800, screenHeight = 480;
    public static int DESIGN_WIDTH = 800, DESIGN_HEIGHT = 480;
    public static int designWidth = 800, designHeight = 480;
    public static int viewWidth = 800, viewHeight = 480;
    /**
     * The shorter side a full-screen image may have: the design width.
     */
    public static int minScale = 800;
    public static int surfaceWidth = 800, surfaceHeight = 480;
    public static int actualWidth = 800, actualHeight = 480;
    /**
     * Surface pixels per design unit.
     */
    public static float scale = 1f, PIXEL_SCALE = 1f;

    /**
     * Picks the design size for a screen of w x h pixels (landscape) and scales it onto it.
     */
    public static void setScreenSize(int w, int h) {
        int dw = h >= 480 ? 800 : 480, dh = h >= 480 ? 480 : 320;
        width = SCREEN_WIDTH = screenWidth = DESIGN_WIDTH = designWidth = viewWidth = minScale = dw;
        height = SCREEN_HEIGHT = screenHeight = DESIGN_HEIGHT = designHeight = viewHeight = dh;
        setSurfaceSize(w, h);
    }

    public static void setSurfaceSize(int w, int h) {
        surfaceWidth = actualWidth = w;
        surfaceHeight = actualHeight = h;
        scale = PIXEL_SCALE = (float) h / height;
    }

    public static boolean isScaled() {
        return surfaceWidth != width || surfaceHeight != height;
    }

    public static boolean isResized() {
        return isScaled();
    }
}
