// Stand-in for the vivo union SDK (sign-in, billing, real-name, role report, jumps): a plain
// replacement so the vivo adapter runs. Login answers with an account only when a test set one
// (else it cancels); payV2 answers unpaid unless a test set paid, and a paid order is first posted to
// its notifyUrl, as vivo's server notifies the game's server. Answers arrive on the main looper.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static Context sContext;
    private static String sAppId;
    private static VivoConfigInfo sConfig;
    private static VivoAccountCallback sAccountCallback;
    private static String[] sAccount;
    private static boolean sLoggedIn;
    private static boolean sPaid;
    private static boolean sRealName;
    private static int sAge = -1;
    private static int sFillCode = 3;
    private static VivoPayInfo sPayInfo;
    private static VivoRoleInfo sRoleInfo;

    /** Test hook: the account the next logins answer with; a null openid makes login cancel. */
    public static void setTestAccount(String name, String openid, String authToken) {
        sAccount = openid == null ? null : new String[]{name, openid, authToken};
    }

    /** Test hook: whether payV2 answers paid (code 0) or unpaid (code -1). */
    public static void setTestPaid(boolean paid) {
        sPaid = paid;
    }

    /** Test hook: what getRealNameInfo answers for a logged-in account. */
    public static void setTestRealName(boolean isRealName, int age) {
        sRealName = isRealName;
        sAge = age;
    }

    /** Test hook: the code fillRealNameInfo answers: 0 certified, 2 or 3 failed, 4 plug-in too old, 5 not a vivo phone. */
    public static void setTestFillRealNameCode(int code) {
        sFillCode = code;
    }

    /** Test hook: the account signs out in the vivo UI. */
    public static void testLogout(final int code) {
        sLoggedIn = false;
        post(() -> sAccountCallback.onVivoAccountLogout(code));
    }

    public static String getTestAppId() {
        return sAppId;
    }

    public static VivoConfigInfo getTestConfigInfo() {
        return sConfig;
    }

    public static VivoPayInfo getTestPayInfo() {
        return sPayInfo;
    }

    public static VivoRoleInfo getTestRoleInfo() {
        return sRoleInfo;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        initSdk(context, appId, debug, null);
    }

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo config) {
        sContext = context.getApplicationContext();
        sAppId = appId;
        sConfig = config;
        Log.d(TAG, "initSdk " + appId);
    }

    public static void onPrivacyAgreed(Context context) {
        Log.d(TAG, "onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    /**
     * Unlike vivo's SDK, which shows its account sign-in page, this stub ignores the activity and
     * opens no UI. It answers on the main looper from the account set by setTestAccount when login
     * is called; with no account set, it reports a cancel.
     */
    public static void login(Activity activity) {
        final String[] account = sAccount;
        post(() -> {
            sLoggedIn = account != null;
            if (account != null)
                sAccountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
            else
                sAccountCallback.onVivoAccountLoginCancel();
        });
    }

    /**
     * Unlike vivo's SDK, this stub opens no payment page and ignores the activity. The result is
     * the setTestPaid value at call time. For a paid order, the JSON notice goes to notifyUrl on
     * the calling thread before the result is queued to the main looper.
     */
    public static void payV2(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        sPayInfo = info;
        final boolean paid = sPaid;
        if (paid)
            notifyPaid(info);
        post(() -> callback.onVivoPayResult(paid ? 0 : -1, new OrderResultInfo(info.getCpOrderNo(),
                paid ? "V" + System.currentTimeMillis() : "", info.getOrderAmount())));
    }

    private static void notifyPaid(VivoPayInfo info) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(info.getNotifyUrl()).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject().put("cpOrderNumber", info.getCpOrderNo())
                        .put("orderAmount", info.getOrderAmount()).toString().getBytes(StandardCharsets.UTF_8));
            }
            Log.d(TAG, "notify " + info.getCpOrderNo() + ": " + c.getResponseCode());
            c.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "notify " + info.getNotifyUrl(), e);
        }
    }

    /**
     * Unlike vivo's SDK, this stub asks no server. It reports failure unless the last login
     * delivered an account; otherwise it gives the setTestRealName values, with age -1 until that
     * is called.
     */
    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        post(() -> {
            if (sLoggedIn)
                callback.onGetRealNameInfoSucc(sRealName, sAge);
            else
                callback.onGetRealNameInfoFailed();
        });
    }

    public static void fillRealNameInfo(Activity activity, final FillRealNameCallback callback) {
        final int code = sFillCode;
        post(() -> callback.onRealNameStatus(code));
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        sRoleInfo = info;
        Log.d(TAG, "reportRoleInfo " + info.getRoleId());
    }

    /** The exit dialog: its positive button confirms, its negative button cancels. */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏？")
                .setPositiveButton("退出", (d, w) -> callback.onExitConfirm())
                .setNegativeButton("取消", (d, w) -> callback.onExitCancel())
                .show();
    }

    public static void jumpGameCenter(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_MAIN).setPackage("com.vivo.game"));
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        sContext.startActivity(new Intent(Intent.ACTION_VIEW).setPackage("com.vivo.game")
                .putExtra("jumpType", type.name()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
