/*
 * Immutable holder of a user's video source flag, sending flag and quality.
 */
package us.zoom.internal.video;

/**
 * Stand-in for the native conference engine's video status of a user.
 */
public class CmmVideoStatus {
    private final boolean isSource;
    private final boolean isSending;
    private final int videoQuality;

    public CmmVideoStatus(boolean isSource, boolean isSending, int videoQuality) {
        this.isSource = isSource;
        this.isSending = isSending;
        this.videoQuality = videoQuality;
    }

    public boolean getIsSource() {
        return isSource;
    }

    public boolean getIsSending() {
        return isSending;
    }

    public int getVideoQuality() {
        return videoQuality;
    }
}
