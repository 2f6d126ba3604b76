package us.zoom.sdk;

import android.content.Context;
import android.view.View;

import us.zoom.internal.RTCConference;

/**
 * Stand-in for the SDK's native video renderer: a plain Android View that draws nothing and
 * remembers the user, the kind (0 video, 1 share) and the aspect it shows.
 */
public class ZoomVideoSDKVideoView extends View {
    private boolean attached;
    private int attachedUserId;
    private int attachedType;
    private ZoomVideoSDKVideoAspect videoAspect;

    public ZoomVideoSDKVideoView(Context context) {
        super(context);
    }

    public void setVideoAspectMode(ZoomVideoSDKVideoAspect videoAspect) {
        this.videoAspect = videoAspect;
    }

    public ZoomVideoSDKVideoAspect getVideoAspectMode() {
        return videoAspect;
    }

    /** 0; 1 when a user is attached already or the conference has no such user. */
    public int attachUser(int userId, int type) {
        RTCConference conference = RTCConference.getInstance();
        if (attached || conference == null || conference.getConfUserHelper().getCmmUser(userId) == null)
            return 1;
        attached = true;
        attachedUserId = userId;
        attachedType = type;
        return 0;
    }

    /** 0; 1 when no user was attached. */
    public int detachUser() {
        if (!attached)
            return 1;
        attached = false;
        return 0;
    }

    /** The user shown, or 0. */
    public int getAttachedUserId() {
        return attached ? attachedUserId : 0;
    }

    public int getAttachedType() {
        return attachedType;
    }
}
