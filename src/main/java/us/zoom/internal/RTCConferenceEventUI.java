package us.zoom.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conference engine calls one method here per event, and each is passed on to every listener.
 * Listeners may add or remove listeners while an event is passed on: that event still goes to the
 * listeners there were when it came.
 */
public class RTCConferenceEventUI {
    public interface RTCConferenceEventUIListener {
        void onConfLeave();

        void onPrepareUnloadMeetingModule();

        void onUserJoin(List<Integer> userList);

        void onUserLeft(List<Integer> userList);
    }

    public static class SimpleRTCConferenceEventUIListener implements RTCConferenceEventUIListener {
        @Override
        public void onConfLeave() {
        }

        @Override
        public void onPrepareUnloadMeetingModule() {
        }

        @Override
        public void onUserJoin(List<Integer> userList) {
        }

        @Override
        public void onUserLeft(List<Integer> userList) {
        }
    }

    private static final RTCConferenceEventUI instance = new RTCConferenceEventUI();
    private final List<RTCConferenceEventUIListener> listeners = new CopyOnWriteArrayList<>();

    public static RTCConferenceEventUI getInstance() {
        return instance;
    }

    public void addListener(RTCConferenceEventUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RTCConferenceEventUIListener listener) {
        listeners.remove(listener);
    }

    public void dispatchConfLeave() {
        for (RTCConferenceEventUIListener listener : listeners)
            listener.onConfLeave();
    }

    public void dispatchPrepareUnloadMeetingModule() {
        for (RTCConferenceEventUIListener listener : listeners)
            listener.onPrepareUnloadMeetingModule();
    }

    public void dispatchUserJoin(List<Integer> userList) {
        for (RTCConferenceEventUIListener listener : listeners)
            listener.onUserJoin(userList);
    }

    public void dispatchUserLeft(List<Integer> userList) {
        for (RTCConferenceEventUIListener listener : listeners)
            listener.onUserLeft(userList);
    }
}
