/*
 * Read-only holder of four int values (width, height, fps and bpf).
 */
package us.zoom.sdk;

public class ZoomVideoSDKShareStatisticInfo {
    private int width;
    private int height;
    private int fps;
    private int bpf;

    /**
     * Package-private, so only us.zoom.sdk code creates it, and with no setters the values never
     * change afterwards.
     */
    ZoomVideoSDKShareStatisticInfo(int width, int height, int fps, int bpf) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bpf = bpf;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBpf() {
        return bpf;
    }
}
