package us.zoom.internal.user;

import us.zoom.internal.audio.CmmAudioStatus;
import us.zoom.internal.video.CmmVideoStatus;

/**
 * Stand-in for the native conference engine's user. The host sets its statuses and role; a user
 * with no status set yet has none.
 */
public class CmmUser {
    private final long nodeId;
    private final String screenName;
    private final String participantID;
    private final int parentUserId;
    private CmmAudioStatus audioStatus;
    private CmmVideoStatus videoStatus;
    private boolean isCoHost;

    public CmmUser(long nodeId, String screenName, String participantID) {
        this(nodeId, screenName, participantID, 0);
    }

    /**
     * With a nonzero parentUserId this is a multi-stream video user: another camera of that user.
     */
    public CmmUser(long nodeId, String screenName, String participantID, int parentUserId) {
        this.nodeId = nodeId;
        this.screenName = screenName;
        this.participantID = participantID;
        this.parentUserId = parentUserId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getParticipantID() {
        return participantID;
    }

    public boolean isMultiStreamVideoUser() {
        return parentUserId != 0;
    }

    public int getParentUserId() {
        return parentUserId;
    }

    public CmmAudioStatus getAudioStatusObj() {
        return audioStatus;
    }

    public void setAudioStatusObj(CmmAudioStatus audioStatus) {
        this.audioStatus = audioStatus;
    }

    public CmmVideoStatus getVideoStatusObj() {
        return videoStatus;
    }

    public void setVideoStatusObj(CmmVideoStatus videoStatus) {
        this.videoStatus = videoStatus;
    }

    public boolean isCoHost() {
        return isCoHost;
    }

    public void setCoHost(boolean isCoHost) {
        this.isCoHost = isCoHost;
    }
}
