/*
 * Immutable holder of a user's audio type, mute and talking flags.
 */
package us.zoom.internal.audio;

/**
 * Stand-in for the native conference engine's audio status of a user.
 */
public class CmmAudioStatus {
    private final long audiotype;
    private final boolean isMuted;
    private final boolean isTalking;

    public CmmAudioStatus(long audiotype, boolean isMuted, boolean isTalking) {
        this.audiotype = audiotype;
        this.isMuted = isMuted;
        this.isTalking = isTalking;
    }

    public long getAudiotype() {
        return audiotype;
    }

    public boolean getIsMuted() {
        return isMuted;
    }

    public boolean getIsTalking() {
        return isTalking;
    }
}
