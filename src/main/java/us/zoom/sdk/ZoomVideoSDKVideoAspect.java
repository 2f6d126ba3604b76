/*
 * The aspect mode that ZoomVideoSDKVideoCanvas.subscribe takes and ZoomVideoSDKVideoView stores.
 */
package us.zoom.sdk;

public enum ZoomVideoSDKVideoAspect {
    ZoomVideoSDKVideoAspect_Original,
    ZoomVideoSDKVideoAspect_Full_Filled
}
