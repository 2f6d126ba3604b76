package us.zoom.internal;

/**
 * Stand-in for the native conference engine's statistics of one user's video or share.
 */
public class VideoSessionStatisticInfo {
    public int width;
    public int height;
    public int fps;
    public int bpf;

    public VideoSessionStatisticInfo(int width, int height, int fps, int bpf) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bpf = bpf;
    }
}
