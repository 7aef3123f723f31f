/*
 * Stand-in for the Mintegral ad SDK (not served): a banner's size type and size in pixels.
 */
package com.mintegral.msdk.out;

public class BannerSize {

    final int sizeType;
    final int width;
    final int height;

    public BannerSize(int sizeType, int width, int height) {
        this.sizeType = sizeType;
        this.width = width;
        this.height = height;
    }
}
