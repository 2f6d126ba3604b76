package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;

/**
 * The session's one live-transcription helper, handed to the local user.
 */
public class ZoomVideoSDKLiveTranscriptionHelperImpl implements ZoomVideoSDKLiveTranscriptionHelper {
    private static final ZoomVideoSDKLiveTranscriptionHelperImpl instance = new ZoomVideoSDKLiveTranscriptionHelperImpl();

    public static ZoomVideoSDKLiveTranscriptionHelperImpl getInstance() {
        return instance;
    }
}
