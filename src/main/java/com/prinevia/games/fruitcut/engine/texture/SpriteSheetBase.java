package com.prinevia.games.fruitcut.engine.texture;

import android.content.res.Resources;

/**
 * A numbered list of atlases whose images lie in one asset folder (root).
 */
public class SpriteSheetBase {
    public final String root;
    public final int count;
    protected Atlas[] atlases;

    public SpriteSheetBase(Resources resources, String root, int count) {
        this.root = root;
        this.count = count;
        this.atlases = new Atlas[count];
    }

    /**
     * Lets a sheet choose the sampling parameters of its atlases before they are kept.
     */
    protected void setTextures(Atlas[] atlases) {
    }

    /**
     * Keeps the atlases by index; DrawContext uploads their images from root.
     */
    protected void loadTextures(Atlas[] atlases) {
        this.atlases = atlases;
    }

    public Atlas getAtlas(int index) {
        return atlases[index];
    }
}
