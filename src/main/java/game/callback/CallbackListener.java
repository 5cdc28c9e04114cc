/*
 * Abstract contract for the callbacks: two concrete methods write a message to the debug log, and
 * every other method is abstract. A concrete subclass must implement all of them, so a method
 * added here breaks each existing subclass until that subclass implements it too. Results arrive
 * as bare ints, Strings, other numbers or lists of string maps. The query methods and isSupported
 * return a value to whoever calls them.
 */
package game.callback;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * What the platform SDK (ads, billing, sign-in, wearables...) calls back; CallbackBridge hands
 * each call on to the game side.
 */
public abstract class CallbackListener {

    /**
     * Shared by log and serverLoginResultCallBack, so their lines carry the same tag in logcat.
     */
    private static final String TAG = "CallbackListener";

    /**
     * Not final, so a subclass can override it to send messages elsewhere.
     */
    public void log(String msg) {
        Log.d(TAG, msg);
    }

    /** Logs the callbacks of server sign-in and of payment. */
    public void serverLoginResultCallBack(String msg) {
        // Writes msg as given, under the same tag as log, with nothing added to tell the two
        // apart.
        Log.d(TAG, msg);
    }

    public abstract void onReceiveFileFromWatch(String filePath);

    public abstract void onReceiveMessageFromWatch(String msg);

    /**
     * No constants for the watch states and results are defined here; implementations get the raw
     * ints.
     */
    public abstract void onReceiveConnectState(int iConnectState);

    public abstract void onSendFileToWatchResult(int iSendResult);

    public abstract void onSendMessageToWatchResult(int iSendResult);

    public abstract void onCancelFileToWatchResult(int iCancelResult);

    /**
     * Gives only the size sent so far, not the total, so a percentage needs the file's size from
     * elsewhere.
     */
    public abstract void onQuerySendFileToWatchProgress(long currentSize);

    public abstract void onInitWatchConnect(int iConnectState);

    public abstract void onRanklistAddRankData(int code, String username);

    public abstract void onRanklistQueryRankList(int code, String jsonString);

    public abstract void onRanklistQueryUserRankList(int code, String tableData);

    public abstract void onRanklistQueryRank(int code, String tableData);

    public abstract void onGameServiceGetUserInfo(int status, String userInfo);

    public abstract void onLoginGetUserInfo(String userInfo);

    public abstract void onSetVideoButtonStatus(int value);

    public abstract void onLoginAppServer(int code, String jsonString);

    public abstract void onLoginUploadUserData(int code, String key);

    public abstract void onLoginGetUserData(int code, String key, String value);

    /**
     * Same as onLoginGetUserData plus a userId, so an implementation can tell whose data the key
     * and value belong to.
     */
    public abstract void onLoginGetUserDataWithUserId(int code, String userId, String key, String value);

    public abstract void onServerLoginResult(int type);

    public abstract void onServerLoginUserOver();

    public abstract void onServerLoginUserCenterClose();

    public abstract void onServerLoginUploadData(int code, String key);

    public abstract void onServerLoginGetData(int code, String key, String value);

    /**
     * Carries no arguments, so an implementation learns only that the event happened.
     */
    public abstract void onServerLoginStateExit();

    public abstract void onServerLoginStateInvalid();

    public abstract void onServerFileSelector(String path);

    public abstract void onNeedCertification(int certificationState);

    public abstract void onCertification(int certificationState);

    public abstract void onCheckCertificationed(int certificationState);

    public abstract void onCopyStatus(String copyStatus);

    public abstract void onNotifyScreenSizeChanged(int width, int height);

    /**
     * payResult arrives as a String, not an int code, and finishDate is the only numeric argument.
     */
    public abstract void onPay(String orderId, String productId, String platType, String payResult, long finishDate, String extra);

    /**
     * Carries only the orderId and a message, so the orderId is the only link from the failure to
     * a product.
     */
    public abstract void onPayFailed(String orderId, String errorMsg);

    public abstract void onVideoPlayed(int videoFlag);

    public abstract void onVideoShow(int adzType);

    /**
     * Like onVideoPlayed, with a long time added.
     */
    public abstract void onVideoPlayedAt(int videoFlag, long time);

    public abstract void onShowInterstitialResult(int result);

    public abstract void onShowInterstitialClose();

    public abstract void onAppEnterBackground();

    public abstract void onAppEnterForeground();

    public abstract void onImagePick(String path);

    public abstract void onCreateQrCode(String path);

    public abstract void onCameraAlbumPermission(boolean isAppAuth);

    public abstract void onBannerShow();

    public abstract void onRequestGameOverBigAds(int result);

    public abstract void onAppRated();

    public abstract void onAppEvaluate(int result);

    public abstract void onFeedAdShow();

    public abstract void onAdsClick(int adzType);

    public abstract void onCheckThirdSensitiveInfo(String result);

    public abstract void onAigcAsk(String code, String msg);

    public abstract void onRedeemGetCode(String code, String msg);

    public abstract void onRedeemGetAllInfo(String code, String msg);

    public abstract void onRedeemVerifyCode(String code, String msg);

    public abstract void onRedeemOffCode(String code, String msg);

    public abstract void onLogin(int code, String userInfo);

    public abstract void onCheckTestMode(String content);

    public abstract void onExchangeCodeVerify(String code, String msg);

    public abstract void onExchangeCodeConfirm(String code, String msg);

    public abstract void onShowGdprInApp(boolean b);

    /**
     * oldStatus is an int but newStatus is a String, so comparing the two needs a conversion.
     */
    public abstract void onShowGdprInAppWithCode(int changeType, int oldStatus, String newStatus);

    public abstract void onPlatSucceed(String orderId, String platParams);

    public abstract void onGetSubscriptionResult(String productId, int code, String expiresDate);

    public abstract void onStartNewOrder(String orderId);

    /**
     * This List<Map<String, String>> shape matches MainGameAct.commonCallbackByList, so such a
     * list can be passed there unchanged to reach the game engine as a JSON array.
     */
    public abstract void onStartRestoreStatic(List<Map<String, String>> data);

    public abstract void onGetFailedOrdersByPlat(List<Map<String, String>> data);

    public abstract void onGetRefundProduct(List<Map<String, String>> data);

    public abstract void onGetFixOrdersByPlat(List<Map<String, String>> data);

    public abstract void onServerNoUiLogin(String serverUserInfo);

    public abstract void onServerNoUiLoginBind(String serverUserInfo);

    public abstract void onServerNoUiLoginUnBind(String serverUserInfo);

    public abstract void onServerNoUiUploadCustomServerData(String serverUserInfo, String data);

    /**
     * Unlike onLoginGetUserData, the outcome here is a String result, not an int code.
     */
    public abstract void onServerNoUiGetCustomServerData(String result, String key, String value);

    public abstract void onServerNoUiLoginGetUnionCode(String serverUserInfo);

    public abstract void onServerNoUiLoginAccountExit();

    public abstract void onServerNoUiLoginTokenInvalid();

    public abstract void onServerNoUiLogout(String serverUserInfo);

    public abstract void onServerNoUiLogoutCancel(String serverUserInfo);

    public abstract void onServerNoUiLoginUpdatePhoneMail(String serverUserInfo);

    public abstract void onOnlineIsoCountryCode(String content);

    /**
     * The position arrives as two doubles next to the place names; code is an int.
     */
    public abstract void onLocation(int code, String country, String province, String city, String district, double latitude, double longitude);

    public abstract void onLocationByIp(String country, String ip);

    public abstract void onCopy2SystemDcim(int code);

    public abstract void onCheckSensitiveWord(String word);

    public abstract void onSetInAppMsgUrl(String clickUrl);

    /**
     * Progress is downloadSize over totalSize: 512 of 2048 gives 25%, and a totalSize of 0 leaves
     * nothing to divide by.
     */
    public abstract void onDownloadGoogleAssetSchedule(String moduleName, long totalSize, long downloadSize);

    public abstract void onDownloadGoogleAssetFail(String moduleName, int errorCode);

    public abstract void onDownloadGoogleAssetSuccess(String moduleName, String assetPath);

    public abstract void onUnZipPathToPath(int code, String info);

    public abstract void onShowPhotoCameraAuthorization(int type, int result);

    /**
     * Abstract like the rest, so every subclass needs a body for these too, even an empty one
     * where nothing should happen.
     */
    public abstract void onUnusedCode(int requestCode, String status);

    public abstract void onUnusedInfo(int resultCode, String message);

    public abstract void onUnusedEvent(int eventType, int requestCode, String paramsDic);

    public abstract void onUnusedStatus(int requestCode, String message);

    public abstract void onUnusedResult(int resultCode, String message);

    public abstract void onUnusedPayment(String orderId, String productName, String description, long count);

    public abstract void onUnusedMessage(int code, String message);

    public abstract void onUnusedProgress(int type, int requestCode, String msg);

    public abstract void onUnusedNamedCode(String namedCode, int requestCode);

    public abstract void onNoop();

    /**
     * The query methods have no default, so each subclass chooses the number returned to the
     * caller.
     */
    public abstract int queryCount();

    public abstract int queryValue();

    public abstract int queryCode(int objAge, String sampleCount);

    public abstract int queryStatus(int requestType);

    /**
     * iStatue is a short, so a caller holding an int needs a cast, and values outside -32768 to
     * 32767 wrap.
     */
    public abstract String queryText(String pId, String pTime, short iStatue);

    /**
     * No default here; every subclass must return its own answer.
     */
    public abstract boolean isSupported();
}
