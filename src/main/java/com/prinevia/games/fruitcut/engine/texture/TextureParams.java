package com.prinevia.games.fruitcut.engine.texture;

/**
 * GL sampling parameters of a texture: filters and wrap modes.
 */
public class TextureParams {
    public int minFilter;
    public int magFilter;
    public int wrapS;
    public int wrapT;
}
