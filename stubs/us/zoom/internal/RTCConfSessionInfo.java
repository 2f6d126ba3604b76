package us.zoom.internal;

/**
 * Stand-in for the native conference engine's session info. The host sets the host's id.
 */
public class RTCConfSessionInfo {
    public int sessionHostId;
}
