/*
 * Relays platform events to the running game by turning each overridden CallbackListener event
 * into a callback name plus a parameter map. The events cover the watch link, rankings, login and
 * cloud data, payments, ads, media pickers, location, asset downloads and app lifecycle. Most
 * handlers follow one path: log the event, build a fresh HashMap keyed by the names the game
 * expects, then call callbackByMap, which hands the name and map to the current MainGameAct
 * obtained from ActManager. List-shaped purchase results go through callbackByList instead. The
 * only shared state is the lazily created singleton, and the private constructor means getInstance
 * is the only way to obtain it.
 */
package game.callback;

import com.common.common.act.v2.ActManager;
import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * None of the handlers switch threads, so each one forwards the event on whatever thread the
 * platform used to call it.
 */
public class CallbackBridge extends CallbackListener {

    // DCL single instance 单例实例
    private static volatile CallbackBridge instance = null;

    /**
     * Private so that the only instance is the one created inside getInstance; this class's own
     * construction sets no state.
     */
    private CallbackBridge() {

    }

    /**
     * Looks up the current act on every call instead of caching it, so each event reaches
     * whichever act is current at dispatch time. That act must be a MainGameAct: any other type
     * makes the cast throw ClassCastException, and a null act throws NullPointerException when
     * commonCallbackByList is invoked.
     */
    public static void callbackByList(String cbName, List<Map<String, String>> arrayList) {
        ((MainGameAct) (ActManager.getInstance().getAct())).commonCallbackByList(cbName, arrayList);
    }

    /**
     * Same lookup and the same MainGameAct precondition as callbackByList, but for map payloads.
     * The map is typed HashMap<String, Object>, so primitives put by the handlers arrive boxed: an
     * int code becomes Integer, a long size becomes Long, a double latitude becomes Double and a
     * boolean becomes Boolean. Because it is static, handlers and other code can call it without
     * the singleton.
     */
    public static void callbackByMap(String cbName, HashMap<String, Object> paramsMap) {
        ((MainGameAct) (ActManager.getInstance().getAct())).commonCallbackByMap(cbName, paramsMap);
    }

    // 获取单例
    public static CallbackBridge getInstance() {
        // The first check runs without the lock, so once the instance exists, later calls never
        // synchronize.
        if (instance == null) {
            // lock here 锁
            synchronized (CallbackBridge.class) {

                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances. The volatile field makes the finished object
                // visible to threads doing the unlocked check.
                if (instance == null) {
                    // create instance 创建实例的
                    instance = new CallbackBridge();
                }
            }
        }
        // Every call after the first returns the same object.
        return instance;
    }

    /**
     * Sends the received file path under "filePath". The callback name differs from the logged
     * text, so search for receiveDataFromWatchOnFileCallback when tracing the game side.
     */
    @Override
    public void onReceiveFileFromWatch(String filePath) {// 收到
        log("receiveFileFromWatchCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("filePath", filePath);
        callbackByMap("receiveDataFromWatchOnFileCallback", paramsMap);
    }

    /**
     * File and message events from the watch use separate callback names, so the game can tell
     * them apart without inspecting the map.
     */
    @Override
    public void onReceiveMessageFromWatch(String msg) {
        log("receiveMessageFromWatchCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("msg", msg);
        callbackByMap("receiveDataFromWatchOnMessageCallBack", paramsMap);
    }

    /**
     * The connection state int is forwarded unchanged under "state". onInitWatchConnect uses the
     * same key under a different callback name, so the initial state and later changes share one
     * payload shape.
     */
    @Override
    public void onReceiveConnectState(int iConnectState) {// 收到
        log("receiveMessageConnectStateCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", iConnectState);
        callbackByMap("receiveDataFromWatchOnConnectCallback", paramsMap);
    }

    /**
     * The send-file, send-message and cancel results all use the key "code". Only the callback
     * name tells which operation a code belongs to.
     */
    @Override
    public void onSendFileToWatchResult(int iSendResult) {// 发送
        log("sendFileToWatchSendResultCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", iSendResult);
        callbackByMap("sendFileToWatchOnSendResultCallBack", paramsMap);
    }

    @Override
    public void onSendMessageToWatchResult(int iSendResult) {
        log("sendMessageToWatchSendResultCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", iSendResult);
        callbackByMap("sendMessageToWatchOnSendResultCallBack", paramsMap);
    }

    @Override
    public void onCancelFileToWatchResult(int iCancelResult) {
        log("cancelFileToWatchCancelResultCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", iCancelResult);
        callbackByMap("cancelFileToWatchCancelResultCallBack", paramsMap);
    }

    /**
     * currentSize is forwarded as-is under "progress" as a Long. No ratio is computed here, so a
     * receiver that wants a percentage needs the total from elsewhere.
     */
    @Override
    public void onQuerySendFileToWatchProgress(long currentSize) {
        log("querySendFileToWatchProgress");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("progress", currentSize);
        callbackByMap("querySendFileToWatchProgress", paramsMap);
    }

    @Override
    public void onInitWatchConnect(int iConnectState) {
        log("initWatchConnect");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", iConnectState);
        callbackByMap("initWatchConnectCallBack", paramsMap);
    }

    /**
     * The second argument is put under "result", the key every ranklist handler uses for its
     * payload string. This lets game code read the ranklist callbacks through one key.
     */
    @Override
    public void onRanklistAddRankData(int code, String username) {// 榜单提交分数
        log("ranklistAddRankDataCallback, code:" + code + ",result:" + username);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("result", username);
        callbackByMap("ranklistAddRankDataCallback", paramsMap);
    }

    @Override
    public void onRanklistQueryRankList(int code, String jsonString) {// 查询榜单
        log("ranklistQueryRankListCallback, code:" + code + ",result:" + jsonString);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("result", jsonString);
        callbackByMap("ranklistQueryRankListCallback", paramsMap);
    }

    @Override
    public void onRanklistQueryUserRankList(int code, String tableData) {// 查询排名
        log("ranklistQueryUserRankListCallback, code:" + code + ",result:" + tableData);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("result", tableData);
        callbackByMap("ranklistQueryUserRankListCallback", paramsMap);
    }

    /**
     * Same code/result shape as the other ranklist handlers. The code arrives as an Integer and
     * the result as the raw string, which is left for the game to parse.
     */
    @Override
    public void onRanklistQueryRank(int code, String tableData) {
        log("ranklistQueryRankCallback, code:" + code + ",result:" + tableData);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("result", tableData);
        callbackByMap("ranklistQueryRankCallback", paramsMap);
    }

    /**
     * status is sent under "code", so this payload matches the code/userInfo shape of
     * loginAppServerCallback and loginCallback.
     */
    @Override
    public void onGameServiceGetUserInfo(int status, String userInfo) {// 游戏服务userInfo
        log("gameServiceGetUserInfoCallback---code:" + status + ",userInfo:" + userInfo);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", status);
        paramsMap.put("userInfo", userInfo);
        callbackByMap("gameServiceGetUserInfoCallback", paramsMap);
    }

    /**
     * Only userInfo is sent. Unlike the game-service variant there is no "code" entry, so
     * receivers must not expect one.
     */
    @Override
    public void onLoginGetUserInfo(String userInfo) {// 登录userInfo
        log("loginGetUserInfoCallback---userInfo:" + userInfo);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userInfo", userInfo);
        callbackByMap("loginGetUserInfoCallback", paramsMap);
    }


    /**
     * Forwards the rewarded-video button status under "status". The callback name has no Callback
     * suffix, unlike most others, and must be matched exactly on the game side.
     */
    @Override
    public void onSetVideoButtonStatus(int value) {
        log("设置激励视频按钮状态, status:" + value);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("status", value);
        callbackByMap("setVideoButtonStatus", paramsMap);
    }

    @Override
    public void onLoginAppServer(int code, String jsonString) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + jsonString);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("userInfo", jsonString);
        callbackByMap("loginAppServerCallback", paramsMap);
    }

    /**
     * Upload results carry only code and key; the uploaded value is not echoed back.
     */
    @Override
    public void onLoginUploadUserData(int code, String key) {// 上传key/value
        log("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("key", key);
        callbackByMap("loginUploadUserDataCallback", paramsMap);
    }

    /**
     * The fetched value is sent under "info". The userId variant and the no-UI custom-data getter
     * use the same key, while serverLoginGetDataCallBack uses "value" for the same role.
     */
    @Override
    public void onLoginGetUserData(int code, String key, String value) {// 获取key/value
        log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + value);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("key", key);
        paramsMap.put("info", value);
        callbackByMap("loginGetUserDataCallback", paramsMap);
    }

    /**
     * Adds userId to the code/key/info payload, so the game can tell whose data arrived.
     */
    @Override
    public void onLoginGetUserDataWithUserId(int code, String userId, String key, String value) {// 获取对应userId的key/value
        log("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + value);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("userId", userId);
        paramsMap.put("key", key);
        paramsMap.put("info", value);
        callbackByMap("loginGetUserDataWithUserIdCallback", paramsMap);
    }

    /**
     * The cloud-login handlers pass a text message to serverLoginResultCallBack where most other
     * handlers call log, and then dispatch as usual. The type int is forwarded under "type".
     */
    @Override
    public void onServerLoginResult(int type) {// 云服务请求登录结果
        serverLoginResultCallBack("serverLoginResultCallBack---type:" + type);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", type);
        callbackByMap("serverLoginResultCallBack", paramsMap);
    }

    /**
     * Events with no data still pass a new empty map rather than null, so the game side always
     * receives a map object.
     */
    @Override
    public void onServerLoginUserOver() {// 返回游戏
        serverLoginResultCallBack("serverLoginUserOverCallBack");
        callbackByMap("serverLoginUserOverCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onServerLoginUserCenterClose() {// 关闭账号中心
        serverLoginResultCallBack("serverLoginUserCenterCloseCallBack");
        callbackByMap("serverLoginUserCenterCloseCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onServerLoginUploadData(int code, String key) {// 云服务登录上传key/value
        serverLoginResultCallBack("serverLoginUploadDataCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("key", key);
        callbackByMap("serverLoginUploadDataCallBack", paramsMap);
    }

    @Override
    public void onServerLoginGetData(int code, String key, String value) {// 云服务登录获取key/value
        serverLoginResultCallBack("serverLoginGetDataCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("key", key);
        paramsMap.put("value", value);
        callbackByMap("serverLoginGetDataCallBack", paramsMap);
    }

    @Override
    public void onServerLoginStateExit() {// 登出
        serverLoginResultCallBack("serverLoginStateExitCallBack");
        callbackByMap("serverLoginStateExitCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onServerLoginStateInvalid() {// 登陆态失效
        serverLoginResultCallBack("serverLoginResultCallBack");
        callbackByMap("serverLoginStateInvalidCallBack", new HashMap<String, Object>());
    }

    /**
     * path is forwarded unchanged with no null or empty check. HashMap accepts a null value, so a
     * null path reaches the game as a present "path" key holding null.
     */
    @Override
    public void onServerFileSelector(String path) {
        log("serverFileSelectorCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("path", path);
        callbackByMap("serverFileSelectorCallBack", paramsMap);
    }

    /**
     * The three certification handlers share the "result" key and differ only in callback name.
     * None of them logs before dispatching.
     */
    @Override
    @Deprecated
    public void onNeedCertification(int certificationState) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("result", certificationState);
        callbackByMap("needCertificationCallback", paramsMap);
    }

    @Override
    public void onCertification(int certificationState) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("result", certificationState);
        callbackByMap("certificationCallback", paramsMap);
    }

    @Override
    public void onCheckCertificationed(int certificationState) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("result", certificationState);
        callbackByMap("checkCertificationedCallback", paramsMap);
    }

    @Override
    public void onCopyStatus(String copyStatus) {
    }

    /**
     * Width and height go as separate Integer entries. Nothing is scaled or validated here, so a
     * zero size is passed through as-is.
     */
    @Override
    public void onNotifyScreenSizeChanged(int width, int height) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("width", width);
        paramsMap.put("height", height);
        callbackByMap("notifyScreenSizeChanged", paramsMap);
    }

    @Override
    public void onPay(String orderId, String productId, String platType, String payResult, long finishDate, String extra) {// 支付
        serverLoginResultCallBack("Pay finishDate:" + finishDate);
    }

    /**
     * The error text is sent under "msg" rather than a key named after the parameter, next to the
     * orderId it belongs to.
     */
    @Override
    public void onPayFailed(String orderId, String errorMsg) {// 支付失败
        serverLoginResultCallBack("payFailedCallback, orderId:" + orderId + ",erroMsg:" + errorMsg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("msg", errorMsg);
        callbackByMap("payFailedCallback", paramsMap);
    }

    /**
     * Reports a finished video by routing to onAfterVideo with result fixed at 1. For example,
     * onVideoPlayed(3) sends afterVideo with videoFlag 3, result 1 and no actionTime.
     */
    @Override
    public void onVideoPlayed(int videoFlag) {
        onAfterVideo(videoFlag, 1);
    }

    /**
     * Stamps actionTime with System.currentTimeMillis() when this method runs, not when the
     * platform showed the video, so any delay before the call is included in the time.
     */
    @Override
    @Deprecated
    public void onVideoShow(int adzType) {// 视频展示
        log("视频展示回调, videoFlag:" + adzType);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("videoFlag", adzType);
        paramsMap.put("actionTime", System.currentTimeMillis());
        callbackByMap("videoShow", paramsMap);
    }

    /**
     * Public, so other code can send afterVideo with any result value. The map carries only
     * videoFlag and result.
     */
    public void onAfterVideo(int videoFlag, int result) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("videoFlag", videoFlag);
        paramsMap.put("result", result);
        callbackByMap("afterVideo", paramsMap);
    }

    /**
     * Sends the same afterVideo callback as onAfterVideo plus the caller's time under actionTime.
     * The log line omits the time. Within this class, this is the only path that puts actionTime
     * into an afterVideo payload.
     */
    public void onVideoPlayedWithTime(int videoFlag, int result, long time) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("videoFlag", videoFlag);
        paramsMap.put("result", result);
        paramsMap.put("actionTime", time);// 设置时间
        callbackByMap("afterVideo", paramsMap);
    }

    /**
     * Routes with result fixed at 0. For example, onVideoPlayedAt(3, 5000) sends afterVideo with
     * videoFlag 3, result 0 and actionTime 5000, so receivers can tell it apart from onVideoPlayed
     * by the result and by the extra key.
     */
    @Override
    public void onVideoPlayedAt(int videoFlag, long time) {
        onVideoPlayedWithTime(videoFlag, 0, time);
    }

    /**
     * Like onVideoShow, stamps actionTime with the clock at dispatch rather than taking a time
     * from the platform.
     */
    @Override
    public void onShowInterstitialResult(int result) {
        log("插屏广告展示回调 showInterstitialResultCallback---result:" + result);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("result", result);
        paramsMap.put("actionTime", System.currentTimeMillis());
        callbackByMap("showInterstitialResult", paramsMap);
    }

    @Override
    public void onShowInterstitialClose() {
        log("插屏广告关闭回调 showInterstitialCloseCallback");
        HashMap<String, Object> paramsMap = new HashMap<>();
        callbackByMap("showInterstitialClose", paramsMap);
    }

    /**
     * The lifecycle events carry no data and skip logging. Their callback names equal the method
     * names.
     */
    @Override
    public void onAppEnterBackground() {// 程序进入后台
        callbackByMap("onAppEnterBackground", new HashMap<String, Object>());
    }

    @Override
    public void onAppEnterForeground() {// 程序返回前台
        callbackByMap("onAppEnterForeground", new HashMap<String, Object>());
    }

    /**
     * The picked image path goes under "path", the same key createQRcodeCallback and
     * serverFileSelectorCallBack use.
     */
    @Override
    public void onImagePick(String path) {// 图片相册和拍照回调成功
        log("图片相册和拍照获取成功的回调, path:" + path);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("path", path);
        callbackByMap("imagePickCallback", paramsMap);
    }

    @Override
    public void onCreateQrCode(String path) {// 获取二维码
        log("获取二维码的回调, path:" + path);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("path", path);
        callbackByMap("createQRcodeCallback", paramsMap);
    }

    /**
     * isAppAuth is sent as a Boolean under "permission", one of the few boolean payload values in
     * this class.
     */
    @Override
    public void onCameraAlbumPermission(boolean isAppAuth) {// 获取相机相册开启权限
        log("图片相册和拍照获取成功的回调, permission:" + isAppAuth);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("permission", isAppAuth);
        callbackByMap("cameraAlbumPermissionCallback", paramsMap);
    }

    @Override
    public void onBannerShow() {// 广告横幅
        log("onBannerShow");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        callbackByMap("onBannerShow", paramsMap);
    }

    @Override
    public void onRequestGameOverBigAds(int result) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("result", result);
        callbackByMap("requestGameOverBigAdsCallback", paramsMap);
    }

    /**
     * Both rating handlers dispatch afterShareApp. This one sends an empty map while onAppEvaluate
     * sends platType, so receivers must handle the key being absent.
     */
    @Override
    public void onAppRated() {// 好评回调
        log("好评回调了");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        callbackByMap("afterShareApp", paramsMap);
    }

    /**
     * The int result is sent under "platType". For example, onAppEvaluate(2) gives afterShareApp
     * with platType 2.
     */
    @Override
    public void onAppEvaluate(int result) {// 好评回调
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("platType", result);
        callbackByMap("afterShareApp", paramsMap);
    }

    @Override
    public void onFeedAdShow() {
        log("onFeedAdShow");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        callbackByMap("onFeedAdShow", paramsMap);
    }

    /**
     * adzType is forwarded unchanged, so the game learns which ad type was clicked.
     */
    @Override
    public void onAdsClick(int adzType) {
        log("onAdsClick---adzType: " + adzType);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("adzType", adzType);
        callbackByMap("adsClickCallback", paramsMap);
    }

    @Override
    public void onCheckThirdSensitiveInfo(String result) {
        log("checkThirdSensitiveInfoCallback---result:" + result);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("result", result);
        callbackByMap("checkThirdSensitiveInfoCallback", paramsMap);
    }

    /**
     * code is a String in these handlers, not an int. Here receivers get a String under "code",
     * where most other callbacks deliver an Integer.
     */
    @Override
    public void onAigcAsk(String code, String msg) {
        log("aigcAskCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("msg", msg);
        callbackByMap("aigcAskCallback", paramsMap);
    }

    @Override
    public void onRedeemGetCode(String code, String msg) {
        log("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("msg", msg);
        callbackByMap("redeemGetCodeCallback", paramsMap);
    }

    @Override
    public void onRedeemGetAllInfo(String code, String msg) {
        log("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("msg", msg);
        callbackByMap("redeemGetAllInfoCallback", paramsMap);
    }

    @Override
    public void onRedeemVerifyCode(String code, String msg) {
        log("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("msg", msg);
        callbackByMap("redeemVerifyCodeCallback", paramsMap);
    }

    @Override
    public void onRedeemOffCode(String code, String msg) {
        log("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("msg", msg);
        callbackByMap("redeemOffCodeCallback", paramsMap);
    }

    /**
     * The login result uses the same code/userInfo keys as loginAppServerCallback, with code as an
     * Integer.
     */
    @Override
    public void onLogin(int code, String userInfo) {
        log("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("userInfo", userInfo);
        callbackByMap("loginCallback", paramsMap);
    }

    /**
     * The content string goes under "code", so here "code" holds platform text rather than a
     * numeric status.
     */
    @Override
    public void onCheckTestMode(String content) {
        log("checkTestModeCallback---code:" + content);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", content);
        callbackByMap("checkTestModeCallback", paramsMap);
    }

    @Override
    public void onExchangeCodeVerify(String code, String msg) {
        log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("msg", msg);
        callbackByMap("exchangeCodeVerifyCallback", paramsMap);
    }

    @Override
    public void onExchangeCodeConfirm(String code, String msg) {
        log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("msg", msg);
        callbackByMap("exchangeCodeConfirmCallback", paramsMap);
    }

    @Override
    public void onShowGdprInApp(boolean b) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onShowGdprInAppWithCode(int changeType, int oldStatus, String newStatus) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * The platform parameter string is put under "json" without parsing, next to its orderId.
     */
    @Override
    public void onPlatSucceed(String orderId, String platParams) {
        serverLoginResultCallBack("platSucceedCallback, orderId:" + orderId + ",json:" + platParams);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("json", platParams);
        callbackByMap("platSucceedCallback", paramsMap);
    }

    /**
     * The keys keep the spellings pProductID and iStatue, so game-side lookups must use exactly
     * these strings. code becomes an Integer, and expiresDate stays a string.
     */
    @Override
    public void onGetSubscriptionResult(String productId, int code, String expiresDate) {
        serverLoginResultCallBack("getSubscriptionResultCallBack, pProductID:" + productId + ",iStatue:" + code + ",expiresDate:" + expiresDate);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("pProductID", productId);
        paramsMap.put("iStatue", code);
        paramsMap.put("expiresDate", expiresDate);
        callbackByMap("getSubscriptionResultCallBack", paramsMap);
    }

    /**
     * The new order id is the only payload entry.
     */
    @Override
    public void onStartNewOrder(String orderId) {
        serverLoginResultCallBack("startNewOrderCallback, orderId:" + orderId);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        callbackByMap("startNewOrderCallback", paramsMap);
    }

    /**
     * List results go straight to callbackByList with no logging or wrapping. Each element is a
     * map of string pairs.
     */
    @Override
    public void onStartRestoreStatic(List<Map<String, String>> data) {
        callbackByList("startRestoreStaticCallback", data);
    }

    @Override
    public void onGetFailedOrdersByPlat(List<Map<String, String>> data) {
        callbackByList("getFailedOrdersByPlatCallback", data);
    }

    @Override
    public void onGetRefundProduct(List<Map<String, String>> data) {
        callbackByList("getRefundProductCallback", data);
    }

    @Override
    public void onGetFixOrdersByPlat(List<Map<String, String>> data) {
        callbackByList("getFixOrdersByPlatCallback", data);
    }

    /**
     * The no-UI login family puts the platform's user-info string under "state", not under
     * "userInfo" as the other login callbacks do.
     */
    @Override
    public void onServerNoUiLogin(String serverUserInfo) {
        serverLoginResultCallBack("serverNoUiLoginCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        callbackByMap("serverNoUiLoginCallBack", paramsMap);
    }

    @Override
    public void onServerNoUiLoginBind(String serverUserInfo) {
        serverLoginResultCallBack("serverNoUiLoginBindCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        callbackByMap("serverNoUiLoginBindCallBack", paramsMap);
    }

    @Override
    public void onServerNoUiLoginUnBind(String serverUserInfo) {
        serverLoginResultCallBack("serverNoUiLoginUnBindCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        callbackByMap("serverNoUiLoginUnBindCallBack", paramsMap);
    }

    /**
     * The second argument is sent under "key" next to the user-info string in "state".
     */
    @Override
    public void onServerNoUiUploadCustomServerData(String serverUserInfo, String data) {
        serverLoginResultCallBack("serverNoUiUploadCustomServerDataCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        paramsMap.put("key", data);
        callbackByMap("serverNoUiUploadCustomServerDataCallBack", paramsMap);
    }

    /**
     * result goes under "state" and the value under "info", matching how loginGetUserDataCallback
     * names its fetched value.
     */
    @Override
    public void onServerNoUiGetCustomServerData(String result, String key, String value) {
        serverLoginResultCallBack("serverNoUiGetCustomServerDataCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", result);
        paramsMap.put("key", key);
        paramsMap.put("info", value);
        callbackByMap("serverNoUiGetCustomServerDataCallBack", paramsMap);
    }

    @Override
    public void onServerNoUiLoginGetUnionCode(String serverUserInfo) {
        serverLoginResultCallBack("serverNoUiLoginGetUnionCodeCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        callbackByMap("serverNoUiLoginGetUnionCodeCallBack", paramsMap);
    }

    /**
     * Account exit and token invalidation carry empty maps, so only the callback name
     * distinguishes them.
     */
    @Override
    public void onServerNoUiLoginAccountExit() {
        serverLoginResultCallBack("serverNoUiLoginAccountExitCallBack");
        callbackByMap("serverNoUiLoginAccountExitCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onServerNoUiLoginTokenInvalid() {
        serverLoginResultCallBack("serverNoUiLoginTokenInvalidCallBack");
        callbackByMap("serverNoUiLoginTokenInvalidCallBack", new HashMap<String, Object>());
    }

    @Override
    public void onServerNoUiLogout(String serverUserInfo) {
        serverLoginResultCallBack("serverNoUiLogoutCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        callbackByMap("serverNoUiLogoutCallBack", paramsMap);
    }

    @Override
    public void onServerNoUiLogoutCancel(String serverUserInfo) {
        serverLoginResultCallBack("serverNoUiLogoutCancelCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        callbackByMap("serverNoUiLogoutCancelCallBack", paramsMap);
    }

    @Override
    public void onServerNoUiLoginUpdatePhoneMail(String serverUserInfo) {
        serverLoginResultCallBack("serverNoUiLoginUpdatePhoneMailCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("state", serverUserInfo);
        callbackByMap("serverNoUiLoginUpdatePhoneMailCallBack", paramsMap);
    }

    /**
     * This callback name starts with an uppercase letter, unlike the rest, and receivers must
     * match it exactly.
     */
    @Override
    public void onOnlineIsoCountryCode(String content) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("result", content);
        callbackByMap("OnlineIsoCountryCodeCallback", paramsMap);
    }

    /**
     * Keys are renamed on the way out: province becomes "state", district becomes "subLocality",
     * and latitude and longitude become "lat" and "lng" as Double values. Every key is sent
     * whatever the code is.
     */
    @Override
    public void onLocation(int code, String country, String province, String city, String district, double latitude, double longitude) {
        log("locationCallback, code:" + code + ",country:" + country + ",state:" + province + ",city:" + city + ",subLocality:" + district + ",lat:" + latitude + ",lng:" + longitude);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("country", country);
        paramsMap.put("state", province);
        paramsMap.put("city", city);
        paramsMap.put("subLocality", district);
        paramsMap.put("lat", latitude);
        paramsMap.put("lng", longitude);
        callbackByMap("locationCallback", paramsMap);
    }

    /**
     * The keys do not follow the parameter names: country goes under "code" and the IP string
     * under "msg".
     */
    @Override
    public void onLocationByIp(String country, String ip) {// 根据IP获取位置
        log("locationByIpCallback---code:" + country + ",msg:" + ip);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", country);
        paramsMap.put("msg", ip);
        callbackByMap("locationByIpCallback", paramsMap);
    }

    /**
     * The int result is sent under "status" and not under "code".
     */
    @Override
    public void onCopy2SystemDcim(int code) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("status", code);
        callbackByMap("copy2SystemDCIMCallback", paramsMap);
    }

    @Override
    public void onCheckSensitiveWord(String word) {
        log("checkSensitiveWordCallback---word:" + word);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("word", word);
        callbackByMap("checkSensitiveWordCallback", paramsMap);
    }

    @Override
    public void onSetInAppMsgUrl(String clickUrl) {
        log("setInAppMsgUrl---clickUrl:" + clickUrl);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("clickUrl", clickUrl);
        callbackByMap("setInAppMsgUrl", paramsMap);
    }

    /**
     * Both sizes are sent as Long values and the ratio is left to the receiver; for example,
     * downloadSize 50 of totalSize 200 gives 0.25. moduleName is present in all three download
     * payloads, so the receiver can match each event to its module.
     */
    @Override
    public void onDownloadGoogleAssetSchedule(String moduleName, long totalSize, long downloadSize) {
        log("downloadGoogleAssetScheduleCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("moduleName", moduleName);
        paramsMap.put("totalSize", totalSize);
        paramsMap.put("downloadSize", downloadSize);
        callbackByMap("downloadGoogleAssetScheduleCallBack", paramsMap);
    }

    /**
     * errorCode reaches the game boxed as an Integer, next to the module that failed.
     */
    @Override
    public void onDownloadGoogleAssetFail(String moduleName, int errorCode) {
        log("downloadGoogleAssetFailCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("moduleName", moduleName);
        paramsMap.put("errorCode", errorCode);
        callbackByMap("downloadGoogleAssetFailCallBack", paramsMap);
    }

    @Override
    public void onDownloadGoogleAssetSuccess(String moduleName, String assetPath) {
        log("downloadGoogleAssetSuccessCallBack");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("moduleName", moduleName);
        paramsMap.put("assetPath", assetPath);
        callbackByMap("downloadGoogleAssetSuccessCallBack", paramsMap);
    }

    /**
     * code and info are forwarded unchanged under their own names.
     */
    @Override
    public void onUnZipPathToPath(int code, String info) {
        log("unZipPathToPathCallback");
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("code", code);
        paramsMap.put("info", info);
        callbackByMap("unZipPathToPathCallback", paramsMap);
    }

    /**
     * type and result are both sent as Integers under their own names.
     */
    @Override
    public void onShowPhotoCameraAuthorization(int type, int result) {
        log("图片相册和拍照获取成功的回调, type:" + type
                + "result:" + result);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", type);
        paramsMap.put("result", result);
        callbackByMap("showPhotoCameraAuthorizationCallback", paramsMap);
    }

    @Override
    public void onUnusedCode(int requestCode, String status) {

    }

    @Override
    public void onUnusedInfo(int resultCode, String message) {

    }

    @Override
    public void onUnusedEvent(int eventType, int requestCode, String paramsDic) {

    }

    @Override
    public void onUnusedStatus(int requestCode, String message) {

    }

    @Override
    public void onUnusedResult(int resultCode, String message) {

    }

    @Override
    public void onUnusedPayment(String orderId, String productName, String description, long count) {

    }

    @Override
    public void onUnusedMessage(int code, String message) {

    }

    @Override
    public void onUnusedProgress(int type, int requestCode, String msg) {

    }

    @Override
    public void onUnusedNamedCode(String namedCode, int requestCode) {

    }

    @Override
    public void onNoop() {
    }

    @Override
    public int queryCount() {
        return 0;
    }

    @Override
    public int queryValue() {
        return 0;
    }

    @Override
    public int queryCode(int objAge, String sampleCount) {
        return 0;
    }

    @Override
    public int queryStatus(int requestType) {
        return 0;
    }

    @Override
    public String queryText(String pId, String pTime, short iStatue) {
        return "";
    }

    /**
     * Returns true on every call, without checking anything.
     */
    @Override
    public boolean isSupported() {
        return true;
    }
}
