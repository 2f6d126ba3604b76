package us.zoom.sdk;

/**
 * The resolution of a raw-data subscription. getValue() is the size code that the engine takes.
 */
public enum ZoomVideoSDKVideoResolution {
    VideoResolution_720P(720),
    VideoResolution_1080P(1080);

    private final int value;

    ZoomVideoSDKVideoResolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
