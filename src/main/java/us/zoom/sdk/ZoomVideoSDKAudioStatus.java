/*
 * Read-only snapshot of one user's audio: how they are connected (none, VoIP or telephony), plus
 * muted and talking flags; it has no setters.
 */
package us.zoom.sdk;

public class ZoomVideoSDKAudioStatus {
    public enum ZoomVideoSDKAudioType {
        ZoomVideoSDKAudioType_None,
        ZoomVideoSDKAudioType_VOIP,
        ZoomVideoSDKAudioType_TELEPHONY
    }

    private ZoomVideoSDKAudioType audioType;
    private boolean isMuted;
    private boolean isTalking;

    /**
     * Package-private, so only code in us.zoom.sdk builds one; each value is stored as given.
     */
    ZoomVideoSDKAudioStatus(ZoomVideoSDKAudioType audioType, boolean isMuted, boolean isTalking) {
        this.audioType = audioType;
        this.isMuted = isMuted;
        this.isTalking = isTalking;
    }

    public ZoomVideoSDKAudioType getAudioType() {
        return audioType;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isTalking() {
        return isTalking;
    }
}
