package com.alsania.view.combo.flower;

/**
 * One flower of the combo-gift burst. The flower initializers set where it starts (offsetX,
 * offsetY, rotation), how it moves (velocityX, velocityY in px per ms, rangeValue the rotation
 * speed in degrees per ms) and its size (scale); the frame listeners animate value, its alpha
 * (0 to 255).
 */
public class FlowerParticle {
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float velocityX;
    public float velocityY;
    public float rangeValue;
    public float scale = 1f;
    public int value = 255;
}
