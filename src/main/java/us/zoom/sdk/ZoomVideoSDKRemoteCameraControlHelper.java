/*
 * An empty interface, implemented by a helper bound to one user id.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKRemoteCameraControlHelper {
}
