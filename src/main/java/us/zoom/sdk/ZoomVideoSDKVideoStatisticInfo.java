/*
 * Read-only statistics: width, height, fps and bpf, as in ZoomVideoSDKShareStatisticInfo, plus a
 * network status.
 */
package us.zoom.sdk;

public class ZoomVideoSDKVideoStatisticInfo {
    private int width;
    private int height;
    private int fps;
    private int bpf;
    private ZoomVideoSDKNetworkStatus videoNetworkStatus;

    /**
     * Defaults the network status to ZoomVideoSDKNetwork_None, so objects built here never report
     * null.
     */
    ZoomVideoSDKVideoStatisticInfo(int width, int height, int fps, int bpf) {
        this(width, height, fps, bpf, ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None);
    }

    /**
     * Stores the status as given, so a null passed here comes back from getVideoNetworkStatus.
     */
    ZoomVideoSDKVideoStatisticInfo(int width, int height, int fps, int bpf, ZoomVideoSDKNetworkStatus videoNetworkStatus) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bpf = bpf;
        this.videoNetworkStatus = videoNetworkStatus;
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

    public ZoomVideoSDKNetworkStatus getVideoNetworkStatus() {
        return videoNetworkStatus;
    }
}
