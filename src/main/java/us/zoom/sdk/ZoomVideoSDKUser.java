/*
 * Represents one session participant, identified by an int userId and usually backed by a CmmUser,
 * and answers questions about its audio, video, share, volume, host role and statistics. Canvases,
 * pipes and the remote camera helper are created lazily and cached per object. Raw-data
 * subscriptions go through BasePipe into a static map shared by every user object and keyed by the
 * application's delegate. Each entry owns an RTCVideoRawDataDelegate whose receive handle is
 * registered with the conference's share or video raw-data helper, and frames come back through
 * that entry's listener to the application delegate. A conference listener added at construction
 * unsubscribes this user's entries when the user leaves.
 */
package us.zoom.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import us.zoom.androidlib.util.Logger;
import us.zoom.internal.RTCConfSessionInfo;
import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCConferenceEventUI;
import us.zoom.internal.RTCVideoRawDataDelegate;
import us.zoom.internal.VideoSessionStatisticInfo;
import us.zoom.internal.ZoomVideoSDKLiveTranscriptionHelperImpl;
import us.zoom.internal.ZoomVideoSDKRemoteCameraControlHelperImpl;
import us.zoom.internal.audio.CmmAudioStatus;
import us.zoom.internal.user.CmmUser;
import us.zoom.internal.video.CmmVideoStatus;
import us.zoom.util.VideoCapability;

/**
 *
 * ZoomVideoSDKUser provides functions related to user information, user audio, video, preview, subscriptions, etc.
 *
 */
public class ZoomVideoSDKUser {
    private static final String TAG = "ZoomVideoSDKUser";
    /**
     * Stays -1 when built from a null CmmUser and becomes 0 after clearUser or module unload;
     * refreshMyUser treats 0 together with a null cmmUser as the cleared state it may rebind.
     */
    private int userId = -1;
    /**
     * Bound to the main looper; used to clear the multi-camera maps after the user leaves and to
     * release native delegates after a delay.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Static and keyed by the application delegate, so one delegate maps to at most one
     * subscription across all users and pipes; subscribing it again updates or replaces that
     * entry.
     */
    private static Map<ZoomVideoSDKRawDataPipeDelegate,RawDataDelegateItem> rawDataDelegateItems= new HashMap<>();
    /**
     * Added in both constructors and again in refreshMyUser; it removes itself on conference leave
     * and on module unload.
     */
    RTCConferenceEventUI.SimpleRTCConferenceEventUIListener conferenceListener = new RTCConferenceEventUI.SimpleRTCConferenceEventUIListener() {
        @Override
        public void onConfLeave() {
            RTCConferenceEventUI.getInstance().removeListener(conferenceListener);
        }

        @Override
        public void onPrepareUnloadMeetingModule() {
            // Clears identity the same way clearUser does, so refreshMyUser can later bind this
            // object to the local user again.
            cmmUser=null;
            userId=0;
            RTCConferenceEventUI.getInstance().removeListener(conferenceListener);
        }

        @Override
        public void onUserLeft(List<Integer> userList) {
            // Ignores leave events that do not include this user's id.
            if (userList==null || !userList.contains(userId))
                return;
            if (RTCConference.getInstance() == null) {
                return;
            }
            // The values are copied into an array first because unSubscribe can remove entries
            // from the map, which would break iteration over the live values view.
            Collection<RawDataDelegateItem> items=rawDataDelegateItems.values();
            int size=items.size();
            if(size>0){
                RawDataDelegateItem[] itemArray=new RawDataDelegateItem[size];
                items.toArray(itemArray);
                for(RawDataDelegateItem item : itemArray){
                    // The map is shared by all users, so entries belonging to other participants
                    // are skipped here.
                    if(item.userId!=userId)
                        continue;
                    // Unsubscribing only goes through a pipe this object has already created; if
                    // the matching pipe was never created, the entry stays in the map.
                    if(item.isShare){
                        if(sharePipe!=null)
                            sharePipe.unSubscribe(item.delegate);
                    }else{
                        if(videoPipe!=null)
                            videoPipe.unSubscribe(item.delegate);
                    }
                }
            }
            // The multi-camera maps are cleared on the main thread; until the post runs, the
            // getters can still return the old pipes and canvases.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    multiCameraPipes.clear();
                    multiCameraCanvases.clear();
                }
            });
        }
    };
    /**
     * Links one application delegate to one native receive delegate for a single stream. Its
     * userId is the stream's user id, which for a multi-camera stream can differ from the owning
     * user's id.
     */
    private class RawDataDelegateItem{
        ZoomVideoSDKRawDataPipeDelegate delegate;
        RTCVideoRawDataDelegate rtcDelegate;
        ZoomVideoSDKVideoResolution resolution;
        boolean isShare=false;
        private int userId;
        RawDataDelegateItem( ZoomVideoSDKRawDataPipeDelegate delegate, ZoomVideoSDKVideoResolution resolution, boolean isShare, int userId){
            this.delegate=delegate;
            // The listener field is declared below but is still assigned before this constructor
            // body runs, because instance field initializers run first, so the native delegate
            // never receives a null listener.
            rtcDelegate=new RTCVideoRawDataDelegate(listener);
            this.isShare=isShare;
            this.resolution =resolution;
            this.userId=userId;
        }
        /**
         * Turns native callbacks into SDK raw-data objects and status changes for the wrapped
         * delegate; data-on and data-off status changes are passed on only while the owning user
         * is still found in the session.
         */
        private RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = new RTCVideoRawDataDelegate.SimpleRTCVideoRawDataListener() {
            @Override
            public void onShareRawDataReceived(ByteBuffer buffer_y, ByteBuffer buffer_u, ByteBuffer buffer_v, boolean has_borders, int measure_width, int measure_height, int format, long frame_index) {
                if(RawDataDelegateItem.this.delegate!=null){
                    ZoomVideoSDKVideoRawData data=new ZoomVideoSDKVideoRawData(buffer_y,buffer_u,buffer_v,has_borders,measure_width,measure_height,format,0,frame_index);
                    RawDataDelegateItem.this.delegate.onRawDataFrameReceived(data);
                }
            }

            @Override
            public void onSubscribedShareUserDataOff() {
                // isInSession checks the owning ZoomVideoSDKUser's userId, not this item's
                // userId. Status callbacks stop once that user is no longer found in the session.
                if(RawDataDelegateItem.this.delegate!=null&&isInSession()){
                    RawDataDelegateItem.this.delegate.onRawDataStatusChanged(ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_Off);
                }
            }

            @Override
            public void onSubscribedShareUserDataOn() {
                if(RawDataDelegateItem.this.delegate!=null&&isInSession()){
                    RawDataDelegateItem.this.delegate.onRawDataStatusChanged(ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_On);
                }
            }

            @Override
            public void onSubscribedShareUserLeft() {
                RawDataDelegateItem.this.delegate.onRawDataStatusChanged(ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_Off);
            }

            @Override
            public void onVideoRawDataReceived(ByteBuffer buffer_y, ByteBuffer buffer_u, ByteBuffer buffer_v, boolean has_borders, int measure_width, int measure_height, int format, long frame_index) {
                // The same conversion as for share frames; a new ZoomVideoSDKVideoRawData is built
                // around the native buffers for each frame.
                if(RawDataDelegateItem.this.delegate!=null){
                    ZoomVideoSDKVideoRawData data=new ZoomVideoSDKVideoRawData(buffer_y,buffer_u,buffer_v,has_borders,measure_width,measure_height,format,0,frame_index);
                    RawDataDelegateItem.this.delegate.onRawDataFrameReceived(data);
                }
            }

            @Override
            public void onSubscribedVideoUserLeft() {
            }

            @Override
            public void onSubscribedVideoUserDataOff() {
                if(RawDataDelegateItem.this.delegate!=null&&isInSession()){
                    RawDataDelegateItem.this.delegate.onRawDataStatusChanged(ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_Off);
                }
            }

            @Override
            public void onSubscribedVideoUserDataOn() {
                if(RawDataDelegateItem.this.delegate!=null&&isInSession()){
                    RawDataDelegateItem.this.delegate.onRawDataStatusChanged(ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_On);
                }
            }
        };

        /**
         * Used in subscribe and unsubscribe log lines; prints the receive handle so log entries
         * can be matched to native subscriptions.
         */
        @Override
        public String toString() {
            return "RawDataDelegateItem{" +
                    "sdkDelegate=@" + Integer.toHexString(delegate.hashCode())+
                    ", rtcDelegate=" + rtcDelegate +
                    ", size=" + resolution.getValue() +
                    ", receive=" + rtcDelegate.getRecevHandle() +
                    ", isShare=" + isShare +
                    ", userId=" + userId +
                    '}';
        }
    }
    /**
     * Keyed by multi-stream user id; filled by getMultiCameraPipe and getMultiCameraCanvas and
     * emptied when this user leaves.
     */
    private Map<Integer,ZoomVideoSDKRawDataPipe> multiCameraPipes=new HashMap<>();
    private Map<Integer,ZoomVideoSDKVideoCanvas> multiCameraCanvases=new HashMap<>();
    private ZoomVideoSDKRemoteCameraControlHelper remoteCameraControlHelper;
    private ZoomVideoSDKVideoCanvas shareCanvas;
    private ZoomVideoSDKVideoCanvas videoCanvas;
    private ZoomVideoSDKRawDataPipe sharePipe;
    private ZoomVideoSDKRawDataPipe videoPipe;
    private CmmUser cmmUser;
    /**
     * userId comes from the CmmUser node id; with a null CmmUser it stays -1 and status getters
     * fall back to their defaults.
     */
    ZoomVideoSDKUser(CmmUser cmmUser) {
        this.cmmUser = cmmUser;
        if (cmmUser != null) {
            userId = (int) cmmUser.getNodeId();
        }
        RTCConferenceEventUI.getInstance().addListener(conferenceListener);
    }
    /**
     * Without a CmmUser, the getters that read cmmUser return defaults, while the
     * conference-backed queries still work from the id alone.
     */
    ZoomVideoSDKUser(int userId) {
        this.userId = userId;
        RTCConferenceEventUI.getInstance().addListener(conferenceListener);
    }
    /**
     *
     * Get the ability to control the user's audio.
     *
     * @param isShared Determine whether to query for ability to control the share audio of participants or the audio.
     * @return {@code true} if user can be controlled.
     * @return {@code false} if user cannot be controlled.
     */
    public boolean canSetUserVolume(boolean isShared){
        // Delegates to the conference user helper by id and returns false when no conference
        // exists.
        if(RTCConference.getInstance()!=null){
           return RTCConference.getInstance().getConfUserHelper().canSetUserVolume(userId,isShared);
        }else{
            return false;
        }
    }
    @Override
    public boolean equals(Object o) {
        // Equality uses only userId, so two objects for the same id are equal even if only one of
        // them still holds a CmmUser; hashCode uses the same field.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZoomVideoSDKUser that = (ZoomVideoSDKUser) o;
        return userId == that.userId;
    }
    /**
     *
     * Get audio status of the user.
     *
     * @return {@link ZoomVideoSDKAudioStatus}
     *
     */
    public ZoomVideoSDKAudioStatus getAudioStatus() {
        // With no CmmUser the result reports no audio type, muted and not talking.
        if(cmmUser==null)
            return new ZoomVideoSDKAudioStatus(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None,true,false);
        ZoomVideoSDKAudioStatus audioStatus = null;
        CmmAudioStatus cmmAudioStatus = cmmUser.getAudioStatusObj();
        if(null != cmmAudioStatus){
            ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType type = ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None;
            // Type 0 maps to VOIP and 1 to telephony; any other value, for example 2, stays None.
            // If the status object is null, the method returns null.
            long audiotype = cmmAudioStatus.getAudiotype();
            if (audiotype == 0) {
                type = ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP;
            }else if(audiotype == 1) {
                type = ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_TELEPHONY;
            }
            audioStatus = new ZoomVideoSDKAudioStatus(type,
                    cmmAudioStatus.getIsMuted(),
                    cmmAudioStatus.getIsTalking());
        }
        return audioStatus;
    }
    /**
     *
     * To get the user's self-defined identity
     * @return {@link String}
     *
     */
    public String getCustomIdentity(){
        if(cmmUser==null)
            return "";
        return cmmUser.getParticipantID();
    }

    public ZoomVideoSDKLiveTranscriptionHelper getLiveTranscriptionHelper() {
        // Only the session's own user gets the transcription helper; every other user gets null.
        ZoomVideoSDKUser mySelf = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if(mySelf!=null && mySelf.getUserId()==userId)
            return ZoomVideoSDKLiveTranscriptionHelperImpl.getInstance();

        return null;
    }

    public List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList(){
        // Returns copies, so callers cannot change the cached maps through the list.
        return new ArrayList<>(multiCameraCanvases.values());
    }
    public List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList(){
        return new ArrayList<>(multiCameraPipes.values());
    }
    /**
     *
     * Obtain the {@link ZoomVideoSDKRemoteCameraControlHelper} object to remotely control a camera.
     * @return {@link ZoomVideoSDKRemoteCameraControlHelper}
     *
     */
    public ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper() {
        // Created once and bound to the userId current at that moment; later changes to userId are
        // not passed on to it.
        if(remoteCameraControlHelper ==null){
            remoteCameraControlHelper =new ZoomVideoSDKRemoteCameraControlHelperImpl(userId);
        }
        return remoteCameraControlHelper;
    }

    public ZoomVideoSDKVideoCanvas getShareCanvas() {
        if(shareCanvas ==null){
            shareCanvas =new UserCanvas(true);
        }
        return shareCanvas;
    }

    public ZoomVideoSDKRawDataPipe getSharePipe(){
        if(sharePipe==null){
            // The cached instance is also the identity that VideoPipe.subscribe compares against
            // to decide whether a subscription is for share data.
            sharePipe=new SharePipe();
        }
        return sharePipe;
    }

    /**
     * Get share status.
     * Refer to {@link us.zoom.sdk.ZoomVideoSDKShareStatus } for values.
     *
     * @return {@link ZoomVideoSDKShareStatus}
     *
     */
    @Deprecated
    public ZoomVideoSDKShareStatus getShareStatus() {
        // shareStatusOf reads the conference-wide share session status, so apart from the
        // null-CmmUser case the result is the same for every user.
        return shareStatusOf(cmmUser);
    }

    /**
     * Get Sharing statistics.
     * @return {@link ZoomVideoSDKShareStatisticInfo}
     */
    public ZoomVideoSDKShareStatisticInfo getShareStatisticInfo() {
        // Returns null, with a log entry, when there is no conference or no statistics for this
        // user.
        if(RTCConference.getInstance()==null){
            Logger.error(TAG, "getShareStatisticInfo fail for null conference");
            return null;
        }
        VideoSessionStatisticInfo internalInfo=RTCConference.getInstance().getShareStatisticInfo(userId);
        if(internalInfo==null){
            Logger.error(TAG, "getShareStatisticInfo fail for null statisticInfo");
            return null;
        }
        return new ZoomVideoSDKShareStatisticInfo(internalInfo.width,internalInfo.height,internalInfo.fps,internalInfo.bpf);
    }

    /**
     *
     * Get user ID.
     *
     * @return {@link String}
     *
     */
    public String getUserID() {
        // Built from the live CmmUser node id rather than the userId field, and empty once the
        // CmmUser is cleared.
        return cmmUser!=null?""+cmmUser.getNodeId():"";
    }
    /**
     *
     * Get user name.
     *
     * @return {@link String}
     *
     */
    public String getUserName() {
        if(cmmUser==null)
            return "";
        return cmmUser.getScreenName();
    }
    /**
     * Returns -1 when no conference exists; otherwise the value comes from the conference user
     * helper.
     */
    public float getUserVolume(boolean isSharedAudio){
        if(RTCConference.getInstance()!=null){
            return RTCConference.getInstance().getConfUserHelper().getUserVolume(userId,isSharedAudio);
        }else{
            return -1;
        }
    }

    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        if(videoCanvas ==null){
            videoCanvas =new UserCanvas(false);
        }
        return videoCanvas;
    }
    public ZoomVideoSDKRawDataPipe getVideoPipe(){
        if(videoPipe==null){
            videoPipe=new VideoPipe();
        }
        return videoPipe;
    }
    /**
     * Get Video statistics.
     * @return {@link ZoomVideoSDKVideoStatisticInfo}
     */
    public ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo() {
        // Returns all zeros for a user without a CmmUser, but null when the conference or its
        // statistics are missing.
        if(cmmUser==null)
            return new ZoomVideoSDKVideoStatisticInfo(0,0,0,0);
        if(RTCConference.getInstance()==null){
            Logger.error(TAG, "getVideoStatisticInfo fail for null conference");
            return null;
        }
        VideoSessionStatisticInfo internalInfo=RTCConference.getInstance().getVideoStatisticInfo(userId);
        if(internalInfo==null){
            Logger.error(TAG, "getVideoStatisticInfo fail for null statisticInfo");
            return null;
        }
        int w=internalInfo.width;
        int h=internalInfo.height;
        // For the local user, width and height are swapped when the device is rotated, for example
        // 640x360 at ROTATION_90 is reported as 360x640.
        if(RTCConference.getInstance().getConfUserHelper().isMySelf(userId)){
            int rotation=RTCConference.getInstance().getConfSessionHelper().getVideoSessionMgr().getCurrentRotation();
            if(rotation==Surface.ROTATION_90||rotation==Surface.ROTATION_270){
                w=internalInfo.height;
                h=internalInfo.width;
            }
        }
        return new ZoomVideoSDKVideoStatisticInfo(w,h,internalInfo.fps,internalInfo.bpf,getNetworkStatus());
    }

    /**
     * Quality 0 maps to Bad, 1 to Normal and 2 to Good; any other value, or a missing CmmUser or
     * status object, gives None.
     */
    private ZoomVideoSDKNetworkStatus getNetworkStatus(){
        ZoomVideoSDKNetworkStatus status= ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None;
        if(cmmUser==null||cmmUser.getVideoStatusObj()==null)
            return status;
        int quality=cmmUser.getVideoStatusObj().getVideoQuality();
        switch (quality){
            case 0:
                status= ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Bad;
                break;
            case 1:
                status= ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Normal;
                break;
            case 2:
                status= ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Good;
                break;
        }
        return status;
    }

    /**
     * Get the video status of this user.
     *
     * @return {@link ZoomVideoSDKVideoStatus}
     *
     */
    @Deprecated
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        return videoStatusOf(cmmUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }

    /**
     * To query whether the user is a host.
     *
     * @return {@code true} indicates that is the host of this conference.
     *
     */
    public boolean isHost() {
        if (RTCConference.getInstance() == null) {
            Logger.error(TAG, "isHost fail for null conference");
            return false;
        }
        if (!RTCConference.getInstance().isInConference()) {
            Logger.error(TAG, "isHost fail for not in conference");
            return false;
        }
        RTCConfSessionInfo sessionInfo = RTCConference.getInstance().getSessionInfo();
        // A host id of 0 is treated as missing session information, so the method returns false
        // instead of matching a cleared userId of 0.
        if (sessionInfo == null || sessionInfo.sessionHostId == 0) {
            Logger.error(TAG, "isHost fail for session info empty");
            return false;
        }
        return userId == sessionInfo.sessionHostId;
    }
    /**
     *
     * To query whether the user is a co-host.
     *
     * @return {@code true} indicates that the user is the co-host in this conference.
     *
     */
    public boolean isManager() {
        if (RTCConference.getInstance() == null) {
            Logger.error(TAG, "isManager fail for null conference");
            return false;
        }
        if (!RTCConference.getInstance().isInConference()) {
            Logger.error(TAG, "isManager fail for not in conference");
            return false;
        }
        // Looks up a fresh CmmUser by id instead of using the cached field, so it works for
        // objects built from an id alone.
        CmmUser user=RTCConference.getInstance().getConfUserHelper().getCmmUser(userId);
        if (user == null) {
            Logger.error(TAG, "isManager fail for null user");
            return false;
        }
        return user.isCoHost();
    }

    public boolean setUserVolume(float volume,boolean isSharedAudio){
        if(RTCConference.getInstance()!=null){
            return RTCConference.getInstance().getConfUserHelper().setUserVolume(userId,volume,isSharedAudio);
        }else{
            return false;
        }
    }
    /**
     * Walks every entry of every user, unsubscribes it from the share or video helper, and
     * releases its native delegate at once when queryByHandle returns 0. The map is cleared even
     * when no conference exists, and in that case no delegate is released.
     */
    protected static void unsubscribeAll(){
        RTCConference conference = RTCConference.getInstance();
        if(conference!=null){
            for(RawDataDelegateItem item : rawDataDelegateItems.values()){
                if (item.isShare) {
                    conference.getShareRawDataHelper().unSubscribe(item.userId,item.rtcDelegate.getRecevHandle());
                } else {
                    conference.getVideoRawDataHelper().unSubscribe(item.userId,item.rtcDelegate.getRecevHandle());
                }
                int type= conference.getVideoRawDataHelper().queryByHandle(item.rtcDelegate.getRecevHandle());
                if(type==0){
                    item.rtcDelegate.release();
                }
            }
        }
        rawDataDelegateItems.clear();
    }


    /**
     * Zero passes through, and any other code is offset by 6000, for example 3 becomes 6003.
     */
    private int convertResult(int result){
        if(result==0){
            return result;
        }
        return result+6000;
    }
    /**
     * Looks up this object's current userId in the session; for any session that is not a
     * ZoomVideoSDKSessionImpl it returns false.
     */
    private boolean isInSession(){
        ZoomVideoSDKSession session= ZoomVideoSDK.getInstance().getSession();
        if(session instanceof ZoomVideoSDKSessionImpl){
            return ((ZoomVideoSDKSessionImpl) session).getUserById(userId)!=null;
        }
        return false;
    }
    private class BasePipe {
        /**
         * Overridden by multi-camera pipes so that one owner can subscribe to a separate stream
         * id.
         */
        protected int getStreamUserId(){
            return userId;
        }
        /**
         * A cached id of 0 also matches the local user's id, so an entry made while this object
         * was cleared still counts as the same target after it is bound to the local user.
         */
        private boolean isSameUser(int cachedUserId,int streamUserId){
            if(cachedUserId==streamUserId){
                return true;
            }
            if(cachedUserId==0&&RTCConference.getInstance().getConfUserHelper().getMyUserId()==streamUserId){
                return true;
            }
            return false;
        }
        /**
         * Reuses or replaces the delegate's existing entry, subscribes its receive handle at the
         * requested size, and stores the entry only when the result is 0. Results from the helper
         * are converted by convertResult, while the missing-conference case returns 3 unconverted.
         */
        protected int baseSubscribe(ZoomVideoSDKVideoResolution videoResolution, ZoomVideoSDKRawDataPipeDelegate sdkDelegate, boolean isShare) {
            // On devices without 1080p support, a 1080P request is lowered to 720P before the
            // entry and the size are set.
            if(videoResolution == ZoomVideoSDKVideoResolution.VideoResolution_1080P && !VideoCapability.supports1080p()) {
                videoResolution = ZoomVideoSDKVideoResolution.VideoResolution_720P;
            }

            RawDataDelegateItem rawDataDelegateItem = rawDataDelegateItems.get(sdkDelegate);
            // If the same delegate is already bound to the other data kind or to a different
            // stream user, it is unsubscribed first and a new entry is built.
            if(rawDataDelegateItem!=null&&(rawDataDelegateItem.isShare!=isShare||!isSameUser(rawDataDelegateItem.userId,getStreamUserId()))){
                baseUnSubscribe(sdkDelegate);
                rawDataDelegateItem=null;
            }
            if(rawDataDelegateItem!=null){
                Logger.error(TAG, "change resolution  :"+rawDataDelegateItem +"  to resolution:"+videoResolution);
                // Same delegate and same target: the existing entry and its receive handle are
                // reused, and only the resolution changes before subscribing again.
                rawDataDelegateItem.resolution = videoResolution;
            }else{
                rawDataDelegateItem=new RawDataDelegateItem(sdkDelegate, videoResolution, isShare,getStreamUserId());
            }

            int ret;
            RTCConference conference = RTCConference.getInstance();
            if(conference==null){
                Logger.error(TAG, "baseSubscribe fail for null conference");
                // Any new entry built above is dropped here and never stored.
                return 3;
            }

            int size=videoResolution.getValue();
            if (isShare) {
                ret=conference.getShareRawDataHelper().subscribe(rawDataDelegateItem.userId,size, rawDataDelegateItem.rtcDelegate.getRecevHandle());
            } else {
                ret=conference.getVideoRawDataHelper().subscribe(rawDataDelegateItem.userId, size, rawDataDelegateItem.rtcDelegate.getRecevHandle());
            }

            ret=convertResult(ret);
            if(ret==0){
                // Only successful subscriptions are stored; on failure a reused entry stays in the
                // map with its updated resolution.
                rawDataDelegateItems.put(rawDataDelegateItem.delegate, rawDataDelegateItem);
            }else{
                Logger.error(TAG, "subscribe error :" + rawDataDelegateItem+" ret="+ret);
            }
            Logger.info(TAG, "subscribe :" + rawDataDelegateItem+" ret="+ret);
            return ret;
        }

        /**
         * Returns 3 for a null conference or delegate and 1 when the delegate has no entry;
         * otherwise it returns the helper's raw result without convertResult.
         */
        protected int baseUnSubscribe(ZoomVideoSDKRawDataPipeDelegate sdkDelegate) {
            RTCConference conference = RTCConference.getInstance();

            if(conference==null || sdkDelegate==null || rawDataDelegateItems==null){
                Logger.error(TAG, "baseUnSubscribe fail for null param");
                return 3;
            }
            RawDataDelegateItem rawDataDelegateItem =rawDataDelegateItems.get(sdkDelegate);

            if(rawDataDelegateItem==null){
                Logger.error(TAG, "baseUnSubscribe fail for null item");
                return 1;
            }
            final RTCVideoRawDataDelegate rtcDelegate=rawDataDelegateItem.rtcDelegate;

            int ret;
            if(rawDataDelegateItem.isShare){
                ret= conference.getShareRawDataHelper().unSubscribe(rawDataDelegateItem.userId,rawDataDelegateItem.rtcDelegate.getRecevHandle());
            }else{
                ret=  conference.getVideoRawDataHelper().unSubscribe(rawDataDelegateItem.userId,rawDataDelegateItem.rtcDelegate.getRecevHandle());
            }

            if(ret==0){
                // The entry is removed only when queryByHandle reports 0 for its handle. Release
                // is then posted 100 ms later on the main thread; for other values the entry and
                // delegate remain.
                int type= conference.getVideoRawDataHelper().queryByHandle(rawDataDelegateItem.rtcDelegate.getRecevHandle());
                if(type==0){
                    rawDataDelegateItems.remove(sdkDelegate);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rtcDelegate.release();
                        }
                    }, 100);
                }else{
                    Logger.info(TAG, "unsubscribe :" + rawDataDelegateItem+" type="+type);
                }
            }

            Logger.info(TAG, "unsubscribe :" + rawDataDelegateItem+" ret="+ret);
            return ret;
        }

    }

    private class VideoPipe extends BasePipe implements ZoomVideoSDKRawDataPipe {
        private VideoPipe(){}
        @Override
        public ZoomVideoSDKRawDataType getRawdataType() {
            return ZoomVideoSDKRawDataType.RAW_DATA_TYPE_VIDEO;
        }

        @Override
        public ZoomVideoSDKShareStatus getShareStatus() {
            return ZoomVideoSDKUser.this.getShareStatus();
        }

        @Override
        public ZoomVideoSDKVideoStatus getVideoStatus() {
            return videoStatusOf(cmmUser);
        }

        @Override
        public int subscribe(ZoomVideoSDKVideoResolution videoResolution, ZoomVideoSDKRawDataPipeDelegate sdkDelegate) {
            // Share mode is chosen by identity with the cached sharePipe, so SharePipe inherits
            // this method, and multi-camera pipes, which are never that instance, always subscribe
            // to video.
            return baseSubscribe(videoResolution,sdkDelegate,sharePipe!=null&&sharePipe==this);
        }

        @Override
        public int unSubscribe(ZoomVideoSDKRawDataPipeDelegate sdkDelegate) {
            return baseUnSubscribe(sdkDelegate);
        }
    }
    /**
     * Differs from VideoPipe only in the reported type; share behavior comes from being the cached
     * sharePipe.
     */
    private class SharePipe extends VideoPipe{
        private SharePipe(){}
        @Override
        public ZoomVideoSDKRawDataType getRawdataType() {
            return ZoomVideoSDKRawDataType.RAW_DATA_TYPE_SHARE;
        }

    }
    private class MultiCameraPipe extends VideoPipe{
        private CmmUser cmmUser;
        public MultiCameraPipe(CmmUser cmmUser){
            this.cmmUser=cmmUser;
        }

        @Override
        protected int getStreamUserId() {
            if(cmmUser!=null&&cmmUser.isMultiStreamVideoUser()){
                return (int) cmmUser.getNodeId();
            }
            return super.getStreamUserId();
        }
        @Override
        public ZoomVideoSDKVideoStatus getVideoStatus() {
            // Reports null rather than a default status when the stream user is missing or is not
            // a multi-stream video user.
            if(cmmUser==null||!cmmUser.isMultiStreamVideoUser()){
                return null;
            }

            return videoStatusOf(cmmUser);
        }
    }
    /**
     * Renders by attaching a view to a user id, with no raw-data map involved; the subscribed flag
     * tracks only the last successful attach.
     */
    private class UserCanvas implements ZoomVideoSDKVideoCanvas{
        private boolean isShare;
        private boolean subscribed=false;
        public UserCanvas(boolean isShare){
            this.isShare=isShare;
        }
        protected int getStreamUserId(){
            return userId;
        }

        @Override
        public ZoomVideoSDKRawDataType getCanvasType() {
            return isShare ?ZoomVideoSDKRawDataType.RAW_DATA_TYPE_SHARE:ZoomVideoSDKRawDataType.RAW_DATA_TYPE_VIDEO;
        }

        @Override
        public ZoomVideoSDKShareStatus getShareStatus() {
            return ZoomVideoSDKUser.this.shareStatusOf(cmmUser);
        }

        @Override
        public ZoomVideoSDKVideoStatus getVideoStatus() {
            return ZoomVideoSDKUser.this.videoStatusOf(cmmUser);
        }

        @Override
        public int subscribe(ZoomVideoSDKVideoView videoView, ZoomVideoSDKVideoAspect videoAspect){
            // A second subscribe first detaches through the view passed in before it attaches
            // again.
            if(subscribed){
                unSubscribe(videoView);
            }
            videoView.setVideoAspectMode(videoAspect);
            // Kind flag 1 selects share rendering and 0 selects video.
            int ret=videoView.attachUser(getStreamUserId(),isShare?1:0);
            if(ret==0){
                subscribed=true;
            }
            return ret;
        }

        @Override
        public int unSubscribe(ZoomVideoSDKVideoView videoView) {
            // The flag is cleared before detaching, whatever detachUser returns.
            subscribed=false;
            return videoView.detachUser();
        }
    }
    /**
     * Always a video canvas; it uses the multi-stream CmmUser for its stream id and status.
     */
    private class MultiCameraCanvas extends UserCanvas {
        CmmUser cmmUser;
        public MultiCameraCanvas(CmmUser cmmUser) {
            super(false);
            this.cmmUser = cmmUser;
        }
        @Override
        protected int getStreamUserId() {
            if(cmmUser!=null&&cmmUser.isMultiStreamVideoUser()){
                return (int) cmmUser.getNodeId();
            }
            return super.getStreamUserId();
        }

        @Override
        public ZoomVideoSDKShareStatus getShareStatus() {
            return ZoomVideoSDKUser.this.shareStatusOf(cmmUser);
        }

        @Override
        public ZoomVideoSDKVideoStatus getVideoStatus() {
            return ZoomVideoSDKUser.this.videoStatusOf(cmmUser);
        }
    }
    /**
     * With remove false, it returns the cached pipe or creates and caches one for that stream id.
     * With remove true, it removes and returns the cached pipe, or returns null if none exists.
     */
    protected ZoomVideoSDKRawDataPipe getMultiCameraPipe(int multiStreamUserId,boolean remove){
        ZoomVideoSDKRawDataPipe multiCameraPipe=multiCameraPipes.get(multiStreamUserId);
        if(!remove){
            if(multiCameraPipe==null){
                CmmUser cmmUser = RTCConference.getInstance().getConfUserHelper().getCmmUser(multiStreamUserId);
                multiCameraPipe=new MultiCameraPipe(cmmUser);
                multiCameraPipes.put(multiStreamUserId,multiCameraPipe);
            }
        }else{
            if(multiCameraPipe!=null){
                multiCameraPipes.remove(multiStreamUserId);
            }
        }
        return multiCameraPipe;
    }
    /**
     * Follows the same get-or-create and remove rules as getMultiCameraPipe, applied to canvases.
     */
    protected ZoomVideoSDKVideoCanvas getMultiCameraCanvas(int multiStreamUserId,boolean remove){
        ZoomVideoSDKVideoCanvas multiCameraCanvas=multiCameraCanvases.get(multiStreamUserId);
        if(!remove){
            if(multiCameraCanvas==null){
                CmmUser cmmUser = RTCConference.getInstance().getConfUserHelper().getCmmUser(multiStreamUserId);
                multiCameraCanvas=new MultiCameraCanvas(cmmUser);
                multiCameraCanvases.put(multiStreamUserId,multiCameraCanvas);
            }
        }else{
            if(multiCameraCanvas!=null){
                multiCameraCanvases.remove(multiStreamUserId);
            }
        }
        return multiCameraCanvas;
    }

    /**
     * Leaves the conference listener registered; the zeroed state is what refreshMyUser checks
     * before rebinding.
     */
    protected void clearUser(){
        cmmUser=null;
        userId=0;
    }
    /**
     * Acts only on a fully cleared object, binds it to the local user, and registers the listener
     * again, which onPrepareUnloadMeetingModule removes.
     */
    protected void refreshMyUser(){
        if(cmmUser!=null || userId!=0) return;
        CmmUser myUser = RTCConference.getInstance().getConfUserHelper().getMyUser();
        if(myUser==null)
            return;
        cmmUser=myUser;
        userId=(int)cmmUser.getNodeId();
        RTCConferenceEventUI.getInstance().addListener(conferenceListener);
    }
    /**
     * A null CmmUser yields a status built with true for both flags, while a missing status object
     * yields null.
     */
    private ZoomVideoSDKVideoStatus videoStatusOf(CmmUser cmmUser){
        if(cmmUser==null)
            return new ZoomVideoSDKVideoStatus(true,true);
        CmmVideoStatus cmmVideoStatus =  cmmUser.getVideoStatusObj();
        ZoomVideoSDKVideoStatus videoStatus = null;
        if (cmmVideoStatus != null) {
            videoStatus = new ZoomVideoSDKVideoStatus(cmmVideoStatus.getIsSource(),
                    cmmVideoStatus.getIsSending());
        }
        return videoStatus;
    }
    /**
     * Share session values 1 to 4 map to Start, Pause, Resume and Stop; any other value gives
     * None.
     */
    private ZoomVideoSDKShareStatus shareStatusOf(CmmUser cmmUser){
        if(cmmUser==null)
            return ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None;
        ZoomVideoSDKShareStatus status = ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None;
        int shareStatus = RTCConference.getInstance().getConfSessionHelper().getShareSessionMgr().getShareStatus();
        switch (shareStatus) {
            case 1:
                status = ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start;
                break;
            case 2:
                status = ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Pause;
                break;
            case 3:
                status = ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Resume;
                break;
            case 4:
                status = ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop;
                break;
        }
        return status;
    }
    /**
     * Returns the raw field, which can be -1 or 0 as described above.
     */
    protected int getUserId(){
        return userId;
    }

}
