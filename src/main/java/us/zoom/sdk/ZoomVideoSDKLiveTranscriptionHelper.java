/*
 * An empty interface; the session's single live-transcription helper implements it.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKLiveTranscriptionHelper {
}
