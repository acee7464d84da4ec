/*
 * Pairs an immutable width and height with value equality, a hash and a string such as 640x480.
 * Two sizes are equal only when both sides match.
 */
package com.syvivik.GTG.foliomodel;

/**
 * A width and height in pixels.
 */
public class Dimension {
    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Dimension && ((Dimension) obj).width == width && ((Dimension) obj).height == height;
    }

    @Override
    public int hashCode() {
        // Different sizes can share a hash, since 2x3 and 1x34 both give 65; equals tells them
        // apart.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
