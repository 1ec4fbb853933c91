/** Stand-in for Blaze3D's NativeImage: an ARGB pixel array in memory (PNG read through ImageIO). */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The clear flag is ignored: a Java array always starts all zero, while Blaze3D zeroes its
     * native memory only when clear is true.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        // ImageIO takes any format it knows, while Blaze3D reads only PNG.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                result.pixels[y * result.width + x] = image.getRGB(x, y);
            }
        }
        return result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Pixel at (x, y) as ARGB. */
    public int getPixel(int x, int y) {
        check(x, y);
        return pixels[y * width + x];
    }

    /** Sets the pixel at (x, y) from ARGB. */
    public void setPixel(int x, int y, int argb) {
        check(x, y);
        pixels[y * width + x] = argb;
    }

    private void check(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is closed");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds " + width + "x" + height);
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
