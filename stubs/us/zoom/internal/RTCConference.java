package us.zoom.internal;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.internal.user.CmmUser;

/**
 * Stand-in for the SDK's native conference engine. It keeps the conference's users, roles,
 * volumes, statistics and raw-data subscriptions, and answers from them. The host (the example, a
 * test) starts a conference with the local user, adds and removes users, sends their frames and
 * leaves; the events go out through {@link RTCConferenceEventUI} as the native engine's do.
 */
public class RTCConference {
    /** Volumes run from 0 to this; a user's volume is full until it is set. */
    public static final float FULL_VOLUME = 10f;

    private static RTCConference instance;

    private final int myUserId;
    private final Map<Integer, CmmUser> users = new LinkedHashMap<>();
    private final RTCConfSessionInfo sessionInfo = new RTCConfSessionInfo();
    private final Map<Integer, VideoSessionStatisticInfo> videoStatistics = new HashMap<>();
    private final Map<Integer, VideoSessionStatisticInfo> shareStatistics = new HashMap<>();
    private final Map<Integer, Float> volumes = new HashMap<>();
    private final Map<Integer, Float> sharedAudioVolumes = new HashMap<>();
    /** Every raw-data subscription, video and share alike, by the receiving delegate's handle. */
    private final Map<Long, Subscription> subscriptions = new LinkedHashMap<>();
    private final ConfUserHelper confUserHelper = new ConfUserHelper();
    private final ConfSessionHelper confSessionHelper = new ConfSessionHelper();
    private final RawDataHelper videoRawDataHelper = new RawDataHelper(false);
    private final RawDataHelper shareRawDataHelper = new RawDataHelper(true);

    private RTCConference(CmmUser myUser) {
        myUserId = (int) myUser.getNodeId();
        users.put(myUserId, myUser);
    }

    /** The running conference, or null. */
    public static RTCConference getInstance() {
        return instance;
    }

    /** For the host: the local user starts a conference. */
    public static RTCConference start(CmmUser myUser) {
        instance = new RTCConference(myUser);
        return instance;
    }

    /** For the host: a user joins. */
    public void addUser(CmmUser user) {
        users.put((int) user.getNodeId(), user);
        RTCConferenceEventUI.getInstance().dispatchUserJoin(Collections.singletonList((int) user.getNodeId()));
    }

    /** For the host: a user leaves. Its raw-data subscribers are told first, then the listeners. */
    public void removeUser(int userId) {
        users.remove(userId);
        for (RTCVideoRawDataDelegate.RTCVideoRawDataListener listener : videoRawDataHelper.listenersOf(userId))
            listener.onSubscribedVideoUserLeft();
        for (RTCVideoRawDataDelegate.RTCVideoRawDataListener listener : shareRawDataHelper.listenersOf(userId))
            listener.onSubscribedShareUserLeft();
        RTCConferenceEventUI.getInstance().dispatchUserLeft(Collections.singletonList(userId));
    }

    /** For the host: the meeting module is about to be unloaded. */
    public void unloadMeetingModule() {
        RTCConferenceEventUI.getInstance().dispatchPrepareUnloadMeetingModule();
    }

    /** For the host: the local user leaves; after the event there is no conference. */
    public void leave() {
        RTCConferenceEventUI.getInstance().dispatchConfLeave();
        instance = null;
    }

    public boolean isInConference() {
        return instance == this;
    }

    /** The host sets the host's id on it. */
    public RTCConfSessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public VideoSessionStatisticInfo getVideoStatisticInfo(int userId) {
        return videoStatistics.get(userId);
    }

    /** For the host. */
    public void setVideoStatisticInfo(int userId, VideoSessionStatisticInfo info) {
        videoStatistics.put(userId, info);
    }

    public VideoSessionStatisticInfo getShareStatisticInfo(int userId) {
        return shareStatistics.get(userId);
    }

    /** For the host. */
    public void setShareStatisticInfo(int userId, VideoSessionStatisticInfo info) {
        shareStatistics.put(userId, info);
    }

    public ConfUserHelper getConfUserHelper() {
        return confUserHelper;
    }

    public ConfSessionHelper getConfSessionHelper() {
        return confSessionHelper;
    }

    public RawDataHelper getVideoRawDataHelper() {
        return videoRawDataHelper;
    }

    public RawDataHelper getShareRawDataHelper() {
        return shareRawDataHelper;
    }

    public class ConfUserHelper {
        public int getMyUserId() {
            return myUserId;
        }

        public CmmUser getMyUser() {
            return users.get(myUserId);
        }

        public CmmUser getCmmUser(int userId) {
            return users.get(userId);
        }

        public boolean isMySelf(int userId) {
            return userId == myUserId;
        }

        /** Only the volume of another user present can be set. */
        public boolean canSetUserVolume(int userId, boolean isShared) {
            return users.containsKey(userId) && !isMySelf(userId);
        }

        public boolean setUserVolume(int userId, float volume, boolean isShared) {
            if (!canSetUserVolume(userId, isShared))
                return false;
            (isShared ? sharedAudioVolumes : volumes).put(userId, volume);
            return true;
        }

        public float getUserVolume(int userId, boolean isShared) {
            Float volume = (isShared ? sharedAudioVolumes : volumes).get(userId);
            return volume == null ? FULL_VOLUME : volume;
        }
    }

    public static class ConfSessionHelper {
        private final ShareSessionMgr shareSessionMgr = new ShareSessionMgr();
        private final VideoSessionMgr videoSessionMgr = new VideoSessionMgr();

        public ShareSessionMgr getShareSessionMgr() {
            return shareSessionMgr;
        }

        public VideoSessionMgr getVideoSessionMgr() {
            return videoSessionMgr;
        }
    }

    /** The session's share status code: 1 start, 2 pause, 3 resume, 4 stop; 0 none. */
    public static class ShareSessionMgr {
        private int shareStatus;

        public int getShareStatus() {
            return shareStatus;
        }

        /** For the host. */
        public void setShareStatus(int shareStatus) {
            this.shareStatus = shareStatus;
        }
    }

    /** The local camera's rotation, as an android.view.Surface ROTATION_ value. */
    public static class VideoSessionMgr {
        private int currentRotation;

        public int getCurrentRotation() {
            return currentRotation;
        }

        /** For the host. */
        public void setCurrentRotation(int currentRotation) {
            this.currentRotation = currentRotation;
        }
    }

    private static class Subscription {
        final int userId;
        final int size;
        final boolean isShare;

        Subscription(int userId, int size, boolean isShare) {
            this.userId = userId;
            this.size = size;
            this.isShare = isShare;
        }
    }

    /** The raw-data side of video or of share, over the conference's one table of subscriptions. */
    public class RawDataHelper {
        private final boolean isShare;
        private long frameIndex;

        private RawDataHelper(boolean isShare) {
            this.isShare = isShare;
        }

        /** 0; 1 when no live delegate has the handle; 2 when the conference has no such user. */
        public int subscribe(int userId, int size, long handle) {
            if (RTCVideoRawDataDelegate.listenerOf(handle) == null)
                return 1;
            if (!users.containsKey(userId))
                return 2;
            subscriptions.put(handle, new Subscription(userId, size, isShare));
            return 0;
        }

        /** 0; 1 when the handle holds no subscription of this kind to the user. */
        public int unSubscribe(int userId, long handle) {
            Subscription subscription = subscriptions.get(handle);
            if (subscription == null || subscription.userId != userId || subscription.isShare != isShare)
                return 1;
            subscriptions.remove(handle);
            return 0;
        }

        /** What the handle holds, of either kind: 0 nothing, 1 video, 2 share. */
        public int queryByHandle(long handle) {
            Subscription subscription = subscriptions.get(handle);
            if (subscription == null)
                return 0;
            return subscription.isShare ? 2 : 1;
        }

        /** For the host: the sizes that the user's subscribers of this kind asked for. */
        public List<Integer> getSubscribedSizes(int userId) {
            List<Integer> sizes = new ArrayList<>();
            for (Subscription subscription : subscriptions.values()) {
                if (subscription.userId == userId && subscription.isShare == isShare)
                    sizes.add(subscription.size);
            }
            return sizes;
        }

        /** For the host: a frame of the user reaches each of its subscribers of this kind. */
        public void sendFrame(int userId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int format) {
            long index = frameIndex++;
            for (RTCVideoRawDataDelegate.RTCVideoRawDataListener listener : listenersOf(userId)) {
                if (isShare)
                    listener.onShareRawDataReceived(y, u, v, false, width, height, format, index);
                else
                    listener.onVideoRawDataReceived(y, u, v, false, width, height, format, index);
            }
        }

        /** For the host: the user's data of this kind switches on or off. */
        public void setDataOn(int userId, boolean on) {
            for (RTCVideoRawDataDelegate.RTCVideoRawDataListener listener : listenersOf(userId)) {
                if (isShare && on)
                    listener.onSubscribedShareUserDataOn();
                else if (isShare)
                    listener.onSubscribedShareUserDataOff();
                else if (on)
                    listener.onSubscribedVideoUserDataOn();
                else
                    listener.onSubscribedVideoUserDataOff();
            }
        }

        /** The listeners of the live delegates subscribed to the user's data of this kind. */
        private List<RTCVideoRawDataDelegate.RTCVideoRawDataListener> listenersOf(int userId) {
            List<RTCVideoRawDataDelegate.RTCVideoRawDataListener> listeners = new ArrayList<>();
            for (Map.Entry<Long, Subscription> entry : subscriptions.entrySet()) {
                Subscription subscription = entry.getValue();
                RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = RTCVideoRawDataDelegate.listenerOf(entry.getKey());
                if (subscription.userId == userId && subscription.isShare == isShare && listener != null)
                    listeners.add(listener);
            }
            return listeners;
        }
    }
}
