/*
 * Declares the contract a platform SDK implementation fulfils for the game. It covers startup
 * through init with a callback, login and logout, payments, sharing, web and support views, push
 * and local notifications, permission checks, device and locale queries, and a group of
 * PGV-prefixed calls. Several signatures match Activity lifecycle and result callbacks, such as
 * onPause, onResume and onActivityResult, so a host activity can pass those events through. Only
 * declarations appear here, so behaviour, threading and any call order rest with each
 * implementation.
 */
package com.obvanix.sdk.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

/**
 * Every interface method is implicitly public and abstract, so the explicit abstract modifiers
 * below change nothing.
 */
public interface PdPlatformServiceInterface {
    /**
     * The final modifier on the callback parameter has no effect on implementing classes; it only
     * matters inside a method body.
     */
    abstract void init(Activity activity, boolean debug, final OnGameHandleCallback callBack);

    abstract void login(String customParams);

    abstract String UserLoginType(Activity activity);

    abstract void loginWithType(String type, boolean isOnekey);

    abstract void onDestroy(Activity activity);

    abstract void onPause(Activity activity);

    abstract void onResume(Activity activity);

    abstract void logout(String customParams);

    abstract void exit();

    abstract void showUserCenter(boolean logoutOnClose);

    abstract void setSDKLangue(String language);

    abstract void payGiftCard(Activity activity, String extData, String storeId);

    abstract String getPushToken();

    /**
     * openAppSetting is overloaded, with a no-argument form here and an Activity form further
     * down, so implementations must provide both.
     */
    abstract void openAppSetting();

    /**
     * checkSystemPushFlag is overloaded with different result types: this form returns boolean,
     * and the Activity form returns int.
     */
    abstract boolean checkSystemPushFlag();

    /**
     * createRoleTime is a boxed Long, so callers may pass null. partyId and bestRoleLevel are
     * ints, while roleLevel and vipLevel travel as Strings.
     */
    abstract void gameStarted(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel,
                              int partyId, String partyName, int bestRoleLevel, String extendedInfo, Long createRoleTime);

    /**
     * The price is a double with a separate priceTag string, and payWayLimit is an int chosen by
     * the caller.
     */
    abstract void payWithLimit(Activity activity, int payWayLimit, String productId, int productCount, String productName, String productDesc,
                               double price, String priceTag, String extData);

    abstract void pay(String productId, String productName, int count, String productDesc,
                      String multiPlay, double price, String priceTag);

    abstract String MakeRoleExchangeCode(String sAppKey, String nAreaID, String sRoleID, String sUserID);

    abstract void initBBS(Activity activity, String bbs_id);

    abstract void openBBS(Activity activity, int view_group_id, String role_id, String role_name);

    abstract void doShare(String shareExtraData);

    abstract void callCustomerServiceWeb(Activity activity);

    abstract void callCustomerService(Activity activity);

    abstract void doSaveImageToPhotoLibrary(Activity activity, String shareExtraData);

    abstract void doQQVIP(Activity activity);

    abstract void joinQQGroup();

    abstract void doOpenFBFanPage(Activity activity);

    abstract void callWebView(Activity activity, String qjsonStr, int view_state, int direction, String jumpUrl, String cookie);

    abstract String doSetExtData(String data, String qExtType);

    abstract void doBindGuest(Activity activity, String qQuickLoginParam);

    abstract void reSetGuest(Activity activity);

    abstract void doUnbindGuest(Activity activity);

    /**
     * Unlike onActivityResult, this receives only the request and result codes and no Intent.
     */
    abstract void doGetImagePath(int requestCode, int resultCode);

    abstract void WebInvestigation();

    abstract void PGVSetMode(int nMode);

    abstract void PGVStartRecording();

    abstract void PGVStopRecording(long lTaskID);

    abstract void PGVPlayServerRecordedFile(String strVoiceID, String strText);

    abstract void PGVDeleteRecordingFile(String strTmpVoiceFile);

    abstract void PGVCancelRecording();

    abstract void PGVLoop();

    abstract void PGVStopPlayRecordedFile();

    abstract void PGVStopRecordingForUpdate(String strLocalFile, long dwServiceFileID);

    abstract void doOpenRequestReview(Activity activity);

    abstract void doOpenCertification();

    abstract void getProductsList();

    abstract void printGameEventLog(String event, String extend);

    abstract String getECID(Activity activity);

    abstract void doStartQRLogin(Activity activity, String str);

    /**
     * checkPermission and requestPermission return a boxed Boolean, so an implementation may
     * return null, and callers that unbox the result must allow for that.
     */
    abstract Boolean checkPermission(Activity activity, String permission, String info);

    abstract Boolean requestPermission(Activity activity, String permission_str, String info);

    abstract void openAppSetting(Activity activity);

    abstract void onSaveInstanceState(Bundle outState);

    abstract void onNewIntent(Intent intent);

    abstract void onStart(Activity activity);

    abstract void onStop(Activity activity);

    abstract void bindPushAccount(String account);

    abstract void clearLocalNotifications();

    abstract void addLocalNotification(String notification_id, String title, String comment, String call_back_url, String time);

    abstract String getChannelID(Activity activity);

    abstract int getSignalStrength(Activity activity);

    abstract String getSysCountry();

    abstract String getSysLangue();

    /**
     * This takes the Activity in addition to the standard result arguments, while
     * onRequestPermissionsResult below does not.
     */
    abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    abstract String GetDeviceID();

    abstract void getNoticeNodeState(Activity activity, int nodeType, String nodeData);

    abstract String handleDeepLinkData();

    abstract int checkSystemPushFlag(Activity activity);

    /**
     * This also returns a boxed Boolean, so a null result is possible.
     */
    abstract Boolean getApiAvailable(Activity activity, int api_id);

    abstract int getVerticalOffset(Activity activity);

    abstract int getHorizontalOffset(Activity activity);

    abstract void onRestart(Activity activity);

    /**
     * onRestart and onConfigurationChanged complete the set of forwarded lifecycle and
     * configuration events.
     */
    abstract void onConfigurationChanged(Configuration newConfig);
}
