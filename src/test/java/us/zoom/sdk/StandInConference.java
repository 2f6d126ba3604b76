/*
 * Base fixture for the SDK tests; its fields are set afresh for each test, and me() and ann() look
 * users up through the session on every call, so tests see objects rebound after leave or rejoin.
 */
package us.zoom.sdk;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.RTCConference;
import us.zoom.internal.user.CmmUser;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate.RawDataStatus;

/**
 * Starts a stand-in conference of the local user and Ann before each test, and leaves it after.
 */
public abstract class StandInConference {
    static final int ME = 16778240;
    static final int ANN = 16779264;
    /**
     * Id of an extra camera whose parent is Ann, used by SessionLifecycleTest.
     */
    static final int ANN_SECOND_CAMERA = 16780288;
    static final ZoomVideoSDKVideoResolution P720 = ZoomVideoSDKVideoResolution.VideoResolution_720P;

    /** A delegate that keeps what reaches it. */
    static class Received implements ZoomVideoSDKRawDataPipeDelegate {
        /**
         * Kept in arrival order so tests can compare whole sequences.
         */
        final List<ZoomVideoSDKVideoRawData> frames = new ArrayList<>();
        final List<RawDataStatus> statuses = new ArrayList<>();

        @Override
        public void onRawDataFrameReceived(ZoomVideoSDKVideoRawData rawData) {
            frames.add(rawData);
        }

        @Override
        public void onRawDataStatusChanged(RawDataStatus status) {
            statuses.add(status);
        }
    }

    RTCConference conference;
    /**
     * Kept so tests can change Ann's engine-side audio, video and co-host state and read it back
     * through ann().
     */
    CmmUser annCmmUser;
    ZoomVideoSDKSessionImpl session;

    /**
     * Tests also call this after leave to rejoin.
     */
    @Before
    public void startConference() {
        session = (ZoomVideoSDKSessionImpl) ZoomVideoSDK.getInstance().getSession();
        conference = RTCConference.start(new CmmUser(ME, "Me", "me-identity"));
        annCmmUser = new CmmUser(ANN, "Ann", "ann-identity");
        conference.addUser(annCmmUser);
    }

    @After
    public void leaveConference() {
        // Some tests leave on their own, so only a conference still running is left.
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
