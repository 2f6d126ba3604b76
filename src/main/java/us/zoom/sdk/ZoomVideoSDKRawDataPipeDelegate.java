package us.zoom.sdk;

/**
 * Implemented by the app to receive the frames and data status of a {@link ZoomVideoSDKRawDataPipe}.
 */
public interface ZoomVideoSDKRawDataPipeDelegate {
    enum RawDataStatus {
        RawData_On,
        RawData_Off
    }

    void onRawDataFrameReceived(ZoomVideoSDKVideoRawData rawData);

    void onRawDataStatusChanged(RawDataStatus status);
}
