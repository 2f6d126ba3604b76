package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;

/**
 * Controls the camera of the user it was made for.
 */
public class ZoomVideoSDKRemoteCameraControlHelperImpl implements ZoomVideoSDKRemoteCameraControlHelper {
    private final int userId;

    public ZoomVideoSDKRemoteCameraControlHelperImpl(int userId) {
        this.userId = userId;
    }
}
