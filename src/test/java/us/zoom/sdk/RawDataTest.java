/*
 * Checks raw-data pipes and canvases against the conference StandInConference sets up: which
 * frames and status changes reach a delegate, how views are bound, how resolution and
 * subscriptions are handled, the error codes returned, and when engine delegates are freed.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import us.zoom.internal.RTCVideoRawDataDelegate;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate.RawDataStatus;

@RunWith(RobolectricTestRunner.class)
public class RawDataTest extends StandInConference {
    static final ZoomVideoSDKVideoResolution P1080 = ZoomVideoSDKVideoResolution.VideoResolution_1080P;
    /**
     * Four bytes, the Y plane of a 2x2 frame; tests check that this very object arrives.
     */
    final ByteBuffer y = ByteBuffer.wrap(new byte[]{1, 2, 3, 4});

    /**
     * Feeds a 2x2 camera frame for the given user into the video helper, with one-byte U and V
     * planes.
     */
    void sendVideo(int userId) {
        conference.getVideoRawDataHelper().sendFrame(userId, y, ByteBuffer.allocate(1), ByteBuffer.allocate(1), 2, 2, 0);
    }

    /**
     * A video subscription receives only its own user's frames and every on/off change, and
     * nothing once unsubscribed.
     */
    @Test
    public void videoDelegateGetsFramesAndStatus() {
        Received received = new Received();
        assertEquals(0, ann().getVideoPipe().subscribe(P720, received));
        sendVideo(ANN);
        // A frame for the local user must not reach a delegate subscribed to Ann.
        sendVideo(ME);
        conference.getVideoRawDataHelper().setDataOn(ANN, false);
        conference.getVideoRawDataHelper().setDataOn(ANN, true);
        assertEquals(1, received.frames.size());
        ZoomVideoSDKVideoRawData frame = received.frames.get(0);
        assertEquals(2, frame.getWidth());
        assertEquals(2, frame.getHeight());
        assertSame(y, frame.getYBuffer());
        assertEquals(Arrays.asList(RawDataStatus.RawData_Off, RawDataStatus.RawData_On), received.statuses);

        assertEquals(0, ann().getVideoPipe().unSubscribe(received));
        sendVideo(ANN);
        conference.getVideoRawDataHelper().setDataOn(ANN, false);
        // Counts are unchanged after unSubscribe: the last frame and Off went nowhere.
        assertEquals(1, received.frames.size());
        assertEquals(2, received.statuses.size());
    }

    /**
     * A share pipe ignores camera frames: only the 1920x1080 share frame and the Off arrive.
     */
    @Test
    public void sharePipeGetsShareFrames() {
        Received received = new Received();
        assertEquals(0, ann().getSharePipe().subscribe(P720, received));
        sendVideo(ANN);
        conference.getShareRawDataHelper().sendFrame(ANN, y, y, y, 1920, 1080, 0);
        conference.getShareRawDataHelper().setDataOn(ANN, false);
        assertEquals(1, received.frames.size());
        assertEquals(1920, received.frames.get(0).getWidth());
        assertEquals(Collections.singletonList(RawDataStatus.RawData_Off), received.statuses);
    }

    @Test
    public void canvasBindsViewAsVideoOrShare() {
        ZoomVideoSDKVideoView videoView = new ZoomVideoSDKVideoView(RuntimeEnvironment.getApplication());
        ZoomVideoSDKVideoView shareView = new ZoomVideoSDKVideoView(RuntimeEnvironment.getApplication());
        assertEquals(0, ann().getVideoCanvas().subscribe(videoView, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
        assertEquals(0, ann().getShareCanvas().subscribe(shareView, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Full_Filled));
        assertEquals(ANN, videoView.getAttachedUserId());
        // The video canvas sets attached type 0, while the share canvas below sets 1.
        assertEquals(0, videoView.getAttachedType());
        assertEquals(ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original, videoView.getVideoAspectMode());
        assertEquals(1, shareView.getAttachedType());
        assertEquals(0, ann().getVideoCanvas().unSubscribe(videoView));
        // Unsubscribing leaves the view attached to id 0.
        assertEquals(0, videoView.getAttachedUserId());
    }

    @Test
    public void secondCanvasSubscribeDetachesFirst() {
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(RuntimeEnvironment.getApplication());
        assertEquals(0, ann().getVideoCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
        // Subscribing the same view again returns 0 and takes the new aspect; the view stays on
        // Ann.
        assertEquals(0, ann().getVideoCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Full_Filled));
        assertEquals(ANN, view.getAttachedUserId());
        assertEquals(ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Full_Filled, view.getVideoAspectMode());
    }

    @Test
    public void resolution1080pLoweredWithoutA1080pDecoder() {
        // 1080p is requested, but the engine is given size 720, as the test name expects when no
        // 1080p decoder is found.
        assertEquals(0, ann().getVideoPipe().subscribe(P1080, new Received()));
        assertEquals(Collections.singletonList(720), conference.getVideoRawDataHelper().getSubscribedSizes(ANN));
    }

    /**
     * Each delegate holds at most one subscription: subscribing it elsewhere moves it, first from
     * Ann's video to her share, then to the local user's share.
     */
    @Test
    public void delegateHoldsOneSubscription() {
        Received received = new Received();
        ann().getVideoPipe().subscribe(P720, received);
        ann().getSharePipe().subscribe(P720, received);
        assertTrue(conference.getVideoRawDataHelper().getSubscribedSizes(ANN).isEmpty());
        assertEquals(1, conference.getShareRawDataHelper().getSubscribedSizes(ANN).size());
        me().getSharePipe().subscribe(P720, received);
        assertTrue(conference.getShareRawDataHelper().getSubscribedSizes(ANN).isEmpty());
        assertEquals(1, conference.getShareRawDataHelper().getSubscribedSizes(ME).size());
    }

    @Test
    public void subscribeAndUnSubscribeErrors() {
        ZoomVideoSDKUser ann = ann();
        Received received = new Received();
        // Unsubscribing a delegate that holds nothing returns 1.
        assertEquals(1, ann.getVideoPipe().unSubscribe(received));
        conference.removeUser(ANN);
        // Ann's object outlives her leaving, but subscribing then returns 6002.
        assertEquals(6002, ann.getVideoPipe().subscribe(P720, received));
        conference.leave();
        // Once the conference is left, both calls return 3.
        assertEquals(3, ann.getVideoPipe().unSubscribe(received));
        assertEquals(3, ann.getVideoPipe().subscribe(P720, received));
    }

    /**
     * unSubscribe does not free the engine delegate at once: the live count stays one higher until
     * main-looper tasks up to 100 ms ahead have run.
     */
    @Test
    public void releaseWaitsForMainLooper() {
        int live = RTCVideoRawDataDelegate.getLiveCount();
        Received received = new Received();
        ann().getVideoPipe().subscribe(P720, received);
        ann().getVideoPipe().unSubscribe(received);
        assertEquals(live + 1, RTCVideoRawDataDelegate.getLiveCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(live, RTCVideoRawDataDelegate.getLiveCount());
    }
}
