/*
 * The app's view of a session, through which it gets the local user.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKSession {
    ZoomVideoSDKUser getMySelf();
}
