/*
 * Runs one scripted conference and prints what the app-facing API reports, asserting nothing. The
 * engine side builds the local user as host and Ann as co-host with an extra camera; the app side
 * reads both users' audio, video and roles, sets Ann's volume, feeds two frames to a raw-data
 * delegate, shows her video in a view, then removes her and leaves the conference.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import us.zoom.internal.RTCConference;
import us.zoom.internal.audio.CmmAudioStatus;
import us.zoom.internal.user.CmmUser;
import us.zoom.internal.video.CmmVideoStatus;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKSessionImpl;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoRawData;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;

/**
 * The library in use, with Robolectric as its host: mvn -B test -Dtest=UserExample
 */
@RunWith(RobolectricTestRunner.class)
public class UserExample {
    /**
     * Engine ids for the local user and Ann, the same values StandInConference uses.
     */
    static final int ME = 16778240;
    static final int ANN = 16779264;

    @Test
    public void run() {
        // The app starts the SDK before any conference.
        ZoomVideoSDKSessionImpl session = (ZoomVideoSDKSessionImpl) ZoomVideoSDK.getInstance().getSession();
        // The host's part, on the stand-in engine: the local user hosts, Ann joins with a second camera.
        CmmUser me = new CmmUser(ME, "Me", "me-identity");
        // Type code 0, muted, not talking: the local user prints as VoIP and muted.
        me.setAudioStatusObj(new CmmAudioStatus(0, true, false));
        // No source and not sending, so the video prints off; the last value is the network
        // quality code.
        me.setVideoStatusObj(new CmmVideoStatus(false, false, 2));
        RTCConference conference = RTCConference.start(me);
        // Using the local user's id as host id makes isHost true for them.
        conference.getSessionInfo().sessionHostId = ME;
        CmmUser ann = new CmmUser(ANN, "Ann", "ann-identity");
        // Code 1 reads as telephony, and Ann is talking.
        ann.setAudioStatusObj(new CmmAudioStatus(1, false, true));
        ann.setVideoStatusObj(new CmmVideoStatus(true, true, 1));
        // Co-host is what isManager reports.
        ann.setCoHost(true);
        conference.addUser(ann);
        // A user whose parent is Ann counts as her extra camera, so the extra-camera sizes printed
        // below are 1 and 1; the id equals ANN_SECOND_CAMERA in the tests.
        conference.addUser(new CmmUser(16780288, "Ann", "ann-identity", ANN));

        // The app's part.
        ZoomVideoSDKUser annUser = session.getUserById(ANN);
        for (ZoomVideoSDKUser user : new ZoomVideoSDKUser[]{session.getMySelf(), annUser}) {
            ZoomVideoSDKAudioStatus audio = user.getAudioStatus();
            System.out.println(user.getUserName() + " (id " + user.getUserID() + "): audio " + audio.getAudioType()
                    + (audio.isMuted() ? " muted" : "") + (audio.isTalking() ? " talking" : "")
                    + ", video " + (user.getVideoStatus().isSending() ? "on" : "off")
                    + ", host " + user.isHost() + ", co-host " + user.isManager());
        }
        // A remote user's volume is settable, so this prints true and then 4.0.
        System.out.println("Ann's volume: set to 4 " + annUser.setUserVolume(4f, false) + ", now " + annUser.getUserVolume(false));

        ZoomVideoSDKRawDataPipeDelegate delegate = new ZoomVideoSDKRawDataPipeDelegate() {
            @Override
            public void onRawDataFrameReceived(ZoomVideoSDKVideoRawData rawData) {
                System.out.println("frame " + rawData.getFrameIndex() + " of Ann's video: " + rawData.getWidth() + "x" + rawData.getHeight());
            }

            @Override
            public void onRawDataStatusChanged(RawDataStatus status) {
                System.out.println("Ann's video data: " + status);
            }
        };
        // Returns 0 on success; from here on only Ann's frames reach the delegate.
        System.out.println("subscribe to Ann's video: " + annUser.getVideoPipe().subscribe(ZoomVideoSDKVideoResolution.VideoResolution_720P, delegate));
        // Two 640x360 frames with quarter-size U and V planes; each prints as 640x360.
        for (int i = 0; i < 2; i++)
            conference.getVideoRawDataHelper().sendFrame(ANN, ByteBuffer.allocate(640 * 360), ByteBuffer.allocate(320 * 180), ByteBuffer.allocate(320 * 180), 640, 360, 0);
        // Reaches the delegate as RawData_Off.
        conference.getVideoRawDataHelper().setDataOn(ANN, false);

        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(RuntimeEnvironment.getApplication());
        // Returns 0 and attaches the view to Ann's id.
        System.out.println("show Ann's video in a view: " + annUser.getVideoCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original)
                + ", the view shows user " + view.getAttachedUserId());
        System.out.println("Ann's extra cameras: " + annUser.getMultiCameraStreamList().size() + " stream, "
                + annUser.getMultiCameraCanvasList().size() + " canvas");

        conference.removeUser(ANN);
        // Runs work posted to the main looper, as SessionLifecycleTest does before checking an
        // owner's extra cameras after she leaves.
        shadowOf(Looper.getMainLooper()).idle();
        // Ann's object stays usable, but lookup by id now gives null, her extra cameras are gone
        // and her subscription left with her.
        System.out.println("Ann left: user by id " + session.getUserById(ANN) + ", extra cameras " + annUser.getMultiCameraStreamList().size()
                + ", unsubscribe " + annUser.getVideoPipe().unSubscribe(delegate) + " (1: no subscription left)");
        // Ends the conference; the session's leave handler clears its users.
        conference.leave();
    }
}
