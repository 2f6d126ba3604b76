package us.zoom.internal;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native conference engine's raw-data receiver: each delegate gets a handle that
 * the engine maps back to it, and the engine delivers to it until it is released.
 */
public class RTCVideoRawDataDelegate {
    public interface RTCVideoRawDataListener {
        void onVideoRawDataReceived(ByteBuffer buffer_y, ByteBuffer buffer_u, ByteBuffer buffer_v, boolean has_borders, int measure_width, int measure_height, int format, long frame_index);

        void onShareRawDataReceived(ByteBuffer buffer_y, ByteBuffer buffer_u, ByteBuffer buffer_v, boolean has_borders, int measure_width, int measure_height, int format, long frame_index);

        void onSubscribedVideoUserLeft();

        void onSubscribedVideoUserDataOff();

        void onSubscribedVideoUserDataOn();

        void onSubscribedShareUserLeft();

        void onSubscribedShareUserDataOff();

        void onSubscribedShareUserDataOn();
    }

    public static class SimpleRTCVideoRawDataListener implements RTCVideoRawDataListener {
        @Override
        public void onVideoRawDataReceived(ByteBuffer buffer_y, ByteBuffer buffer_u, ByteBuffer buffer_v, boolean has_borders, int measure_width, int measure_height, int format, long frame_index) {
        }

        @Override
        public void onShareRawDataReceived(ByteBuffer buffer_y, ByteBuffer buffer_u, ByteBuffer buffer_v, boolean has_borders, int measure_width, int measure_height, int format, long frame_index) {
        }

        @Override
        public void onSubscribedVideoUserLeft() {
        }

        @Override
        public void onSubscribedVideoUserDataOff() {
        }

        @Override
        public void onSubscribedVideoUserDataOn() {
        }

        @Override
        public void onSubscribedShareUserLeft() {
        }

        @Override
        public void onSubscribedShareUserDataOff() {
        }

        @Override
        public void onSubscribedShareUserDataOn() {
        }
    }

    private static final Map<Long, RTCVideoRawDataDelegate> live = new HashMap<>();
    private static long nextHandle = 1;
    private final long handle = nextHandle++;
    private final RTCVideoRawDataListener listener;

    public RTCVideoRawDataDelegate(RTCVideoRawDataListener listener) {
        this.listener = listener;
        live.put(handle, this);
    }

    public long getRecevHandle() {
        return handle;
    }

    public void release() {
        live.remove(handle);
    }

    /** The listener of the delegate with this handle, or null when there is none or it was released. */
    static RTCVideoRawDataListener listenerOf(long handle) {
        RTCVideoRawDataDelegate delegate = live.get(handle);
        return delegate == null ? null : delegate.listener;
    }

    /** For the host: how many delegates the engine can still deliver to. */
    public static int getLiveCount() {
        return live.size();
    }
}
