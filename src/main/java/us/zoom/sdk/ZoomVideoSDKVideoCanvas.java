package us.zoom.sdk;

/**
 * A user's video, share or extra-camera stream, shown in a {@link ZoomVideoSDKVideoView}.
 */
public interface ZoomVideoSDKVideoCanvas {
    ZoomVideoSDKRawDataType getCanvasType();

    ZoomVideoSDKShareStatus getShareStatus();

    ZoomVideoSDKVideoStatus getVideoStatus();

    int subscribe(ZoomVideoSDKVideoView videoView, ZoomVideoSDKVideoAspect videoAspect);

    int unSubscribe(ZoomVideoSDKVideoView videoView);
}
