package com.evrivio.clockwithhearts.model;

/**
 * Plain holder for three int values, filled through setters; a new
 * instance has all three at zero.
 */
public class Sticker {
    private int sticker_face;
    private int sticker_gif;
    private int sticker_gif_static;

    public Sticker() {
    }

    public int getSticker_face() {
        return sticker_face;
    }

    public int getSticker_gif() {
        return sticker_gif;
    }

    public int getSticker_gif_static() {
        return sticker_gif_static;
    }

    public void setSticker_face(int sticker_face) {
        this.sticker_face = sticker_face;
    }

    public void setSticker_gif(int sticker_gif) {
        this.sticker_gif = sticker_gif;
    }

    public void setSticker_gif_static(int sticker_gif_static) {
        this.sticker_gif_static = sticker_gif_static;
    }
}
