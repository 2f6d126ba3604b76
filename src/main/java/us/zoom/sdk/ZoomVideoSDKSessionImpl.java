/*
 * Maps engine user ids to app-facing ZoomVideoSDKUser objects and keeps them in step with
 * conference events. The constructor registers a listener on the shared RTCConferenceEventUI
 * instance for leave, join and user-left events. Objects are built on first request and cached,
 * the local user in mySelf and everyone else in users; getUserById hands the local id to
 * getMySelf, so each id has one object.
 */
package us.zoom.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCConferenceEventUI;
import us.zoom.internal.user.CmmUser;

/**
 * The session hands out one {@link ZoomVideoSDKUser} per user id and keeps them in step with the
 * conference's events.
 */
public class ZoomVideoSDKSessionImpl implements ZoomVideoSDKSession {
    /**
     * Survives conference leave: it is cleared, not dropped, so later getMySelf calls return this
     * same object bound to the new conference.
     */
    private ZoomVideoSDKUser mySelf;
    private final Map<Integer, ZoomVideoSDKUser> users = new HashMap<>();

    ZoomVideoSDKSessionImpl() {
        RTCConferenceEventUI.getInstance().addListener(new RTCConferenceEventUI.SimpleRTCConferenceEventUIListener() {
            @Override
            public void onConfLeave() {
                // Ends all raw-data subscriptions; SessionLifecycleTest finds every engine
                // delegate freed by the time leave returns.
                ZoomVideoSDKUser.unsubscribeAll();
                if (mySelf != null)
                    mySelf.clearUser();
                users.clear();
            }

            @Override
            public void onUserJoin(List<Integer> userList) {
                RTCConference conference = RTCConference.getInstance();
                for (int id : userList) {
                    CmmUser cmmUser = conference.getConfUserHelper().getCmmUser(id);
                    // Only extra-camera streams matter here; an unknown id or an ordinary user is
                    // skipped.
                    if (cmmUser == null || !cmmUser.isMultiStreamVideoUser())
                        continue;
                    // getUserById creates the owner's object if needed, so the stream is recorded
                    // even before the app asks for that user.
                    ZoomVideoSDKUser owner = getUserById(cmmUser.getParentUserId());
                    if (owner != null) {
                        // With false, the owner's extra-camera stream and canvas lists each gain
                        // an entry for this id, as the extra-camera test shows.
                        owner.getMultiCameraPipe(id, false);
                        owner.getMultiCameraCanvas(id, false);
                    }
                }
            }

            @Override
            public void onUserLeft(List<Integer> userList) {
                for (int id : userList) {
                    users.remove(id);
                    // The leaving id may be any user's extra camera, so every remaining user, and
                    // the local user kept outside the map, is asked to drop it; with true the
                    // entry goes.
                    for (ZoomVideoSDKUser user : users.values()) {
                        user.getMultiCameraPipe(id, true);
                        user.getMultiCameraCanvas(id, true);
                    }
                    if (mySelf != null) {
                        mySelf.getMultiCameraPipe(id, true);
                        mySelf.getMultiCameraCanvas(id, true);
                    }
                }
            }
        });
    }

    /**
     * Null with no conference. The same object is kept across conferences and bound again to the
     * local user of the current one.
     */
    @Override
    public ZoomVideoSDKUser getMySelf() {
        RTCConference conference = RTCConference.getInstance();
        if (conference == null)
            return null;
        if (mySelf == null) {
            CmmUser myUser = conference.getConfUserHelper().getMyUser();
            if (myUser == null)
                return null;
            mySelf = new ZoomVideoSDKUser(myUser);
        }
        // Rebinds the kept object to the current local user on every call, which is how it comes
        // back after a leave and rejoin.
        mySelf.refreshMyUser();
        return mySelf;
    }

    /**
     * Null when there is no conference or it holds no such user.
     */
    public ZoomVideoSDKUser getUserById(int userId) {
        RTCConference conference = RTCConference.getInstance();
        if (conference == null)
            return null;
        CmmUser cmmUser = conference.getConfUserHelper().getCmmUser(userId);
        if (cmmUser == null)
            return null;
        if (conference.getConfUserHelper().isMySelf(userId))
            return getMySelf();
        ZoomVideoSDKUser user = users.get(userId);
        if (user == null) {
            user = new ZoomVideoSDKUser(cmmUser);
            users.put(userId, user);
        }
        return user;
    }
}
