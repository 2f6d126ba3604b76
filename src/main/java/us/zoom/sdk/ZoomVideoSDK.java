package us.zoom.sdk;

/**
 * The SDK's entry point. Its session is there for the app's whole life.
 */
public class ZoomVideoSDK {
    private static ZoomVideoSDK instance;
    private final ZoomVideoSDKSession session = new ZoomVideoSDKSessionImpl();

    private ZoomVideoSDK() {
    }

    public static synchronized ZoomVideoSDK getInstance() {
        if (instance == null) {
            instance = new ZoomVideoSDK();
        }
        return instance;
    }

    public ZoomVideoSDKSession getSession() {
        return session;
    }
}
