/*
 * Two independent read-only flags fixed by a package-private constructor, so all four
 * combinations, such as a source that is not sending, can exist.
 */
package us.zoom.sdk;

public class ZoomVideoSDKVideoStatus {
    private boolean hasSource;
    private boolean isSending;

    ZoomVideoSDKVideoStatus(boolean hasSource, boolean isSending) {
        this.hasSource = hasSource;
        this.isSending = isSending;
    }

    public boolean hasSource() {
        return hasSource;
    }

    public boolean isSending() {
        return isSending;
    }
}
