/*
 * ZoomVideoSDKRawDataPipeDelegate.onRawDataFrameReceived takes this type. Only us.zoom.sdk code
 * can build it, through the package-private constructor, and each of the nine fields is set once
 * there and then only read.
 */
package us.zoom.sdk;

import java.nio.ByteBuffer;

/**
 * One raw video or share frame in YUV planes, as the engine delivered it.
 */
public class ZoomVideoSDKVideoRawData {
    /**
     * The getters return these same ByteBuffer objects, so a caller's relative reads move the
     * position that any later reader of the frame sees.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    private boolean hasBorders;
    private int width;
    private int height;
    private int format;
    private int rotation;
    private long frameIndex;

    /**
     * Stores each argument as given, with no checks, so null buffers, zero sizes or a negative
     * index pass through unchanged.
     */
    ZoomVideoSDKVideoRawData(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, boolean hasBorders,
                             int width, int height, int format, int rotation, long frameIndex) {
        this.yBuffer = yBuffer;
        this.uBuffer = uBuffer;
        this.vBuffer = vBuffer;
        this.hasBorders = hasBorders;
        this.width = width;
        this.height = height;
        this.format = format;
        this.rotation = rotation;
        this.frameIndex = frameIndex;
    }

    public ByteBuffer getYBuffer() {
        return yBuffer;
    }

    public ByteBuffer getUBuffer() {
        return uBuffer;
    }

    public ByteBuffer getVBuffer() {
        return vBuffer;
    }

    public boolean hasBorders() {
        return hasBorders;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public int getRotation() {
        return rotation;
    }

    public long getFrameIndex() {
        return frameIndex;
    }
}
