/*
 * Says whether a raw-data pipe or canvas carries camera video or screen share.
 */
package us.zoom.sdk;

public enum ZoomVideoSDKRawDataType {
    RAW_DATA_TYPE_VIDEO,
    RAW_DATA_TYPE_SHARE
}
