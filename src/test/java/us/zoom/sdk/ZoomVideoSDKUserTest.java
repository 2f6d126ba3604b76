/*
 * Checks what a ZoomVideoSDKUser reports from the engine state StandInConference sets up:
 * identity, audio, video and share status, roles, volume, statistics, helpers, and the answers
 * once the conference or user is gone. Several tests walk every engine code through a loop to pin
 * down how it maps to the SDK enums.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.internal.RTCConference;
import us.zoom.internal.VideoSessionStatisticInfo;
import us.zoom.internal.audio.CmmAudioStatus;
import us.zoom.internal.video.CmmVideoStatus;
import us.zoom.sdk.ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType;

@RunWith(RobolectricTestRunner.class)
public class ZoomVideoSDKUserTest extends StandInConference {

    /**
     * Name and custom identity come straight from the engine user.
     */
    @Test
    public void identity() {
        ZoomVideoSDKUser ann = ann();
        // The string id is the decimal form of the engine id.
        assertEquals("16779264", ann.getUserID());
        assertEquals("Ann", ann.getUserName());
        assertEquals("ann-identity", ann.getCustomIdentity());
    }

    @Test
    public void audioStatus() {
        // Engine audio type 0 reads as VoIP; muted and talking pass through.
        annCmmUser.setAudioStatusObj(new CmmAudioStatus(0, true, false));
        ZoomVideoSDKAudioStatus status = ann().getAudioStatus();
        assertEquals(ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP, status.getAudioType());
        assertTrue(status.isMuted());
        assertFalse(status.isTalking());
    }

    @Test
    public void audioTypeMapping() {
        ZoomVideoSDKUser ann = ann();
        // With no engine audio status, getAudioStatus returns null.
        assertNull(ann.getAudioStatus());
        // The same object reflects each change, so the status is read at call time: code 1 is
        // telephony, code 2 none.
        annCmmUser.setAudioStatusObj(new CmmAudioStatus(1, false, true));
        assertEquals(ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_TELEPHONY, ann.getAudioStatus().getAudioType());
        assertTrue(ann.getAudioStatus().isTalking());
        annCmmUser.setAudioStatusObj(new CmmAudioStatus(2, false, false));
        assertEquals(ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None, ann.getAudioStatus().getAudioType());
    }

    @Test
    public void videoAndShareStatus() {
        annCmmUser.setVideoStatusObj(new CmmVideoStatus(true, false, 2));
        // Share status is set once on the session's share manager, not per user.
        conference.getConfSessionHelper().getShareSessionMgr().setShareStatus(1);
        ZoomVideoSDKUser ann = ann();
        assertTrue(ann.getVideoStatus().hasSource());
        assertFalse(ann.getVideoStatus().isSending());
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, ann.getShareStatus());
        // Pipes and canvases of both kinds report the same video and share status as the user.
        assertTrue(ann.getVideoPipe().getVideoStatus().hasSource());
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, ann.getSharePipe().getShareStatus());
        assertTrue(ann.getShareCanvas().getVideoStatus().hasSource());
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, ann.getVideoCanvas().getShareStatus());
    }

    @Test
    public void shareCodeMapping() {
        ZoomVideoSDKUser ann = ann();
        ZoomVideoSDKShareStatus[] expected = {ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None,
                ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Pause,
                ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Resume, ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop,
                ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None};
        // Codes 0 to 4 give None, Start, Pause, Resume and Stop; code 5, past the end, falls back
        // to None.
        for (int code = 0; code < expected.length; code++) {
            conference.getConfSessionHelper().getShareSessionMgr().setShareStatus(code);
            assertEquals("code " + code, expected[code], ann.getShareStatus());
        }
    }

    @Test
    public void roles() {
        // Host is the user whose id equals sessionHostId; manager means co-host, and being host
        // alone does not make one a manager.
        conference.getSessionInfo().sessionHostId = ME;
        annCmmUser.setCoHost(true);
        assertTrue(me().isHost());
        assertFalse(ann().isHost());
        assertTrue(ann().isManager());
        assertFalse(me().isManager());
    }

    @Test
    public void noHostWhenHostIdIsZero() {
        ZoomVideoSDKUser ann = ann();
        // The test name has the host id at zero; after unload Ann's id is 0 too, and equal zeros
        // must not make her host.
        conference.unloadMeetingModule();
        assertEquals(0, ann.getUserId());
        assertFalse(ann.isHost());
    }

    @Test
    public void volume() {
        // Each user has two volumes, chosen by the boolean: setting one leaves the other alone,
        // and an unset one reads FULL_VOLUME. The local user's volume cannot be set.
        ZoomVideoSDKUser ann = ann();
        assertTrue(ann.canSetUserVolume(false));
        assertTrue(ann.setUserVolume(3f, false));
        assertEquals(3f, ann.getUserVolume(false), 0f);
        assertEquals(RTCConference.FULL_VOLUME, ann.getUserVolume(true), 0f);
        assertTrue(ann.setUserVolume(6f, true));
        assertEquals(6f, ann.getUserVolume(true), 0f);
        assertEquals(3f, ann.getUserVolume(false), 0f);
        assertFalse(me().canSetUserVolume(false));
        assertFalse(me().setUserVolume(3f, false));
    }

    @Test
    public void videoStatistics() {
        // Quality code 2 gives ZoomVideoSDKNetwork_Good; size, fps and bpf come from the statistic
        // info.
        annCmmUser.setVideoStatusObj(new CmmVideoStatus(true, true, 2));
        conference.setVideoStatisticInfo(ANN, new VideoSessionStatisticInfo(640, 360, 30, 1200));
        ZoomVideoSDKVideoStatisticInfo info = ann().getVideoStatisticInfo();
        assertEquals(640, info.getWidth());
        assertEquals(360, info.getHeight());
        assertEquals(30, info.getFps());
        assertEquals(1200, info.getBpf());
        assertEquals(ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Good, info.getVideoNetworkStatus());
    }

    @Test
    public void networkStatusMapping() {
        conference.setVideoStatisticInfo(ANN, new VideoSessionStatisticInfo(640, 360, 30, 1200));
        ZoomVideoSDKNetworkStatus[] expected = {ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Bad,
                ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Normal, ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Good,
                ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None};
        // Before any video status is set, the quality reads None.
        assertEquals(ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None, ann().getVideoStatisticInfo().getVideoNetworkStatus());
        // Quality 0 to 2 gives Bad, Normal and Good; 3 gives None.
        for (int quality = 0; quality < expected.length; quality++) {
            annCmmUser.setVideoStatusObj(new CmmVideoStatus(true, true, quality));
            assertEquals("quality " + quality, expected[quality], ann().getVideoStatisticInfo().getVideoNetworkStatus());
        }
    }

    @Test
    public void sizeSwappedForLocalUserOnlyAt90And270() {
        // Both users send video at quality 2 with 640x360 statistics.
        conference.getConfUserHelper().getMyUser().setVideoStatusObj(new CmmVideoStatus(true, true, 2));
        annCmmUser.setVideoStatusObj(new CmmVideoStatus(true, true, 2));
        conference.setVideoStatisticInfo(ME, new VideoSessionStatisticInfo(640, 360, 30, 1200));
        conference.setVideoStatisticInfo(ANN, new VideoSessionStatisticInfo(640, 360, 30, 1200));
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        for (int rotation : rotations) {
            conference.getConfSessionHelper().getVideoSessionMgr().setCurrentRotation(rotation);
            // At 90 and 270 the local user's 640x360 reads as 360x640; Ann's size is never
            // swapped.
            boolean swapped = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
            assertEquals("rotation " + rotation, swapped ? 360 : 640, me().getVideoStatisticInfo().getWidth());
            assertEquals("rotation " + rotation, swapped ? 640 : 360, me().getVideoStatisticInfo().getHeight());
            assertEquals("rotation " + rotation, 640, ann().getVideoStatisticInfo().getWidth());
        }
    }

    @Test
    public void shareStatistics() {
        conference.setShareStatisticInfo(ANN, new VideoSessionStatisticInfo(1920, 1080, 15, 5000));
        ZoomVideoSDKShareStatisticInfo info = ann().getShareStatisticInfo();
        assertEquals(1920, info.getWidth());
        assertEquals(1080, info.getHeight());
        assertEquals(15, info.getFps());
        assertEquals(5000, info.getBpf());
        // The local user has no share statistics, so null.
        assertNull(me().getShareStatisticInfo());
    }

    @Test
    public void answersWithoutConferenceOrUser() {
        ZoomVideoSDKUser me = me();
        ZoomVideoSDKUser ann = ann();
        // Ann has no video status yet, so her statistics are null even inside the conference.
        assertNull(ann.getVideoStatisticInfo());
        conference.getSessionInfo().sessionHostId = ANN;
        annCmmUser.setCoHost(true);
        // After leave the kept objects still answer: volume -1, nothing settable, no statistics,
        // no roles despite the values set above, empty strings for the local user, and for it
        // video statistics of width 0 rather than null.
        conference.leave();
        assertEquals(-1f, ann.getUserVolume(false), 0f);
        assertFalse(ann.canSetUserVolume(false));
        assertFalse(ann.setUserVolume(3f, false));
        assertNull(ann.getVideoStatisticInfo());
        assertNull(ann.getShareStatisticInfo());
        assertFalse(ann.isHost());
        assertFalse(ann.isManager());
        assertEquals("", me.getUserID());
        assertEquals("", me.getUserName());
        assertEquals("", me.getCustomIdentity());
        assertEquals(0, me.getVideoStatisticInfo().getWidth());
    }

    @Test
    public void helpers() {
        ZoomVideoSDKUser ann = ann();
        // The remote camera helper is one per user object and differs between users; only the
        // local user gets a live-transcription helper.
        assertSame(ann.getRemoteCameraControlHelper(), ann.getRemoteCameraControlHelper());
        assertNotSame(ann.getRemoteCameraControlHelper(), me().getRemoteCameraControlHelper());
        assertNotNull(me().getLiveTranscriptionHelper());
        assertNull(ann.getLiveTranscriptionHelper());
    }

    @Test
    public void oneUserPerId() {
        // Repeated lookups give the same object, the local id gives the getMySelf object, and an
        // id not in the conference gives null.
        assertSame(ann(), ann());
        assertSame(me(), me());
        assertSame(me(), session.getUserById(ME));
        assertNull(session.getUserById(42));
    }
}
