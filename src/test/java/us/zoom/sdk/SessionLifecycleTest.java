/*
 * Follows user objects and subscriptions through users joining and leaving, through leaving the
 * whole conference, and through unloading the meeting module.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Collections;

import us.zoom.internal.RTCVideoRawDataDelegate;
import us.zoom.internal.user.CmmUser;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate.RawDataStatus;

@RunWith(RobolectricTestRunner.class)
public class SessionLifecycleTest extends StandInConference {

    /**
     * An extra camera joining gives Ann one stream and one canvas; frames under the camera's own
     * id reach its stream, and the entries go when either the camera or Ann leaves.
     */
    @Test
    public void extraCamerasFollowTheirJoinAndLeave() {
        ZoomVideoSDKUser ann = ann();
        CmmUser secondCamera = new CmmUser(ANN_SECOND_CAMERA, "Ann", "ann-identity", ANN);
        conference.addUser(secondCamera);
        assertEquals(1, ann.getMultiCameraStreamList().size());
        assertEquals(1, ann.getMultiCameraCanvasList().size());
        Received received = new Received();
        assertEquals(0, ann.getMultiCameraStreamList().get(0).subscribe(P720, received));
        ByteBuffer plane = ByteBuffer.allocate(4);
        // Sent under the camera's id, not Ann's.
        conference.getVideoRawDataHelper().sendFrame(ANN_SECOND_CAMERA, plane, plane, plane, 2, 2, 0);
        assertEquals(1, received.frames.size());

        conference.removeUser(ANN_SECOND_CAMERA);
        assertTrue(ann.getMultiCameraStreamList().isEmpty());
        assertTrue(ann.getMultiCameraCanvasList().isEmpty());

        conference.addUser(secondCamera);
        // The owner leaves with the camera still present; after idling, her lists are empty as
        // well.
        conference.removeUser(ANN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ann.getMultiCameraStreamList().isEmpty());
        assertTrue(ann.getMultiCameraCanvasList().isEmpty());
    }

    /**
     * A leaving user's subscriptions are dropped in the engine; afterwards the video delegate has
     * had no status, the share delegate exactly one Off, and the later On changes reach neither.
     */
    @Test
    public void leavingUserLosesSubscriptions() {
        ZoomVideoSDKUser ann = ann();
        Received video = new Received();
        Received share = new Received();
        ann.getVideoPipe().subscribe(P720, video);
        ann.getSharePipe().subscribe(P720, share);
        conference.removeUser(ANN);
        assertTrue(conference.getVideoRawDataHelper().getSubscribedSizes(ANN).isEmpty());
        assertTrue(conference.getShareRawDataHelper().getSubscribedSizes(ANN).isEmpty());
        assertEquals(1, ann.getVideoPipe().unSubscribe(video));
        conference.getVideoRawDataHelper().setDataOn(ANN, true);
        conference.getShareRawDataHelper().setDataOn(ANN, true);
        assertTrue(video.statuses.isEmpty());
        assertEquals(Collections.singletonList(RawDataStatus.RawData_Off), share.statuses);
    }

    /**
     * Leaving frees every engine delegate without idling and unbinds the kept local object;
     * rejoining binds that same object again, and the old subscription to Ann is gone.
     */
    @Test
    public void confLeaveDropsSubscriptionsAndRejoinRebindsMySelf() {
        int live = RTCVideoRawDataDelegate.getLiveCount();
        ZoomVideoSDKUser me = me();
        Received received = new Received();
        ann().getVideoPipe().subscribe(P720, received);
        me.getSharePipe().subscribe(P720, new Received());
        conference.leave();
        assertNull(session.getMySelf());
        // The kept object now reports an empty id.
        assertEquals("", me.getUserID());
        assertEquals(live, RTCVideoRawDataDelegate.getLiveCount());

        startConference();
        assertSame(me, me());
        assertEquals(String.valueOf(ME), me.getUserID());
        assertEquals(1, ann().getVideoPipe().unSubscribe(received));
    }

    /**
     * Unloading the meeting module zeroes the int ids of both objects; the next getMySelf binds
     * the local one to ME again.
     */
    @Test
    public void unloadClearsUsersAndMySelfBindsAgain() {
        ZoomVideoSDKUser me = me();
        conference.leave();
        startConference();
        assertSame(me, me());
        ZoomVideoSDKUser ann = ann();
        conference.unloadMeetingModule();
        assertEquals(0, me.getUserId());
        assertEquals(0, ann.getUserId());
        assertSame(me, me());
        assertEquals(ME, me.getUserId());
    }
}
