package us.zoom.sdk;

import org.junit.After;
import org.junit.Before;

import us.zoom.internal.RTCConference;
import us.zoom.internal.user.CmmUser;

/**
 * Starts a stand-in conference of the local user and Ann before each test, and leaves it after.
 */
public abstract class StandInConference {
    static final int ME = 16778240;
    static final int ANN = 16779264;
    static final int ANN_SECOND_CAMERA = 16780288;

    RTCConference conference;
    CmmUser annCmmUser;
    ZoomVideoSDKSessionImpl session;

    @Before
    public void startConference() {
        conference = RTCConference.start(new CmmUser(ME, "Me", "me-identity"));
        annCmmUser = new CmmUser(ANN, "Ann", "ann-identity");
        conference.addUser(annCmmUser);
        session = (ZoomVideoSDKSessionImpl) ZoomVideoSDK.getInstance().getSession();
    }

    @After
    public void leaveConference() {
        if (RTCConference.getInstance() != null)
            RTCConference.getInstance().leave();
    }

    ZoomVideoSDKUser me() {
        return session.getMySelf();
    }

    ZoomVideoSDKUser ann() {
        return session.getUserById(ANN);
    }
}
