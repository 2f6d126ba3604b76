package us.zoom.util;

import android.media.MediaCodecList;
import android.media.MediaFormat;

public class VideoCapability {
    /**
     * Whether the device has a decoder for 1920x1080 AVC video.
     */
    public static boolean supports1080p() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
    }
}
