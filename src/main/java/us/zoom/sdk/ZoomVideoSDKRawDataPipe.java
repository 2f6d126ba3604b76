package us.zoom.sdk;

/**
 * A user's video, share or extra-camera stream, delivered to a delegate as raw frames.
 */
public interface ZoomVideoSDKRawDataPipe {
    ZoomVideoSDKRawDataType getRawdataType();

    ZoomVideoSDKShareStatus getShareStatus();

    ZoomVideoSDKVideoStatus getVideoStatus();

    int subscribe(ZoomVideoSDKVideoResolution videoResolution, ZoomVideoSDKRawDataPipeDelegate sdkDelegate);

    int unSubscribe(ZoomVideoSDKRawDataPipeDelegate sdkDelegate);
}
