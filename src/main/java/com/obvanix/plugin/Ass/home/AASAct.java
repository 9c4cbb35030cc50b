/*
 * Checks play status against a server and shows reminder or end screens from the reply.
 * initRequest first calls getAASInfo to refresh aasBean from the channel, then posts the JSON
 * built by getAASJson to serverUrl and maps the returned playStatus to a screen shown through
 * AASMainactivity. A start reply with a nonzero polling value schedules a Timer that repeats
 * heartbeat requests on the UI thread, and a heartbeat reply with polling "0" stops it. initAasAct
 * must run first, because it sets the static Activity, the channel object and the version that
 * picks the URL and whether id_token is sent. getInstance hands out one shared instance that holds
 * the timer, the bean and the last shown screen type.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvanix.plugin.Ass.Bean.AASBean;
import com.obvanix.plugin.Ass.Utils.AASContants;
import com.obvanix.plugin.Ass.Utils.AASUrlUtils;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ZlAasInter;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.utils.SystemUtils.SystemUtils;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AASAct {

    /**
     * Values sent as the type field of each request. Only START and HEARTBEAT replies are acted
     * on, and END only stops the heartbeat before its own request goes out.
     */
    static public class AASRequestType {
        /**
         * 游戏启动
         */
        public static final String START = "start";
        /**
         * 心跳轮询
         */
        public static final String HEARTBEAT = "heartbeat";
        /**
         * 游戏关闭
         */
        public static final String END = "end";
    }

    /**
     * Created again by each startTimer call and cancelled by stopTimer, so a running timer is only
     * replaced cleanly when stopTimer is called first, as the reply and error handlers do.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Requests are sent only while this is true, and setLogin is the only writer shown.
     */
    private boolean isLogin = false;

    public void setLogin(boolean login) {
        isLogin = login;
    }

    private static AASAct mInsance = null;

    private static final String TAG = "AASAct";
    private ZlAasInter zlAasInter;
    public static Activity mActivity;
    public AASBean aasBean = new AASBean();
    private ChannelAccessible mChannelAccessible;

    /**
     * Lazily creates the shared instance under the class lock the first time it is asked for, and
     * returns the same object on every later call.
     */
    public static AASAct getInstance() {
        if (mInsance == null) {
            synchronized (AASAct.class) {
                if (mInsance == null) {
                    mInsance = new AASAct();
                }
            }
        }
        return mInsance;
    }

    /**
     * Heartbeat interval in milliseconds used when a start request fails. Each startTimer call
     * with a nonzero value overwrites it with the interval it scheduled.
     */
    private String heartbeatpooling_defalutTime = "300000";
    private PlatformConfig mConfig;
    /**
     * Screen type last passed to an Activity launch, read by openAASActFragment to avoid launching
     * the same screen while one is already started.
     */
    private String mLoginType = "";
    private String serverUrl = AASUrlUtils.url;
    private String aasVersion = "1";
    /**
     * getAASInfo sets needStart when the id_token differs from beforeIdToken. With version "2",
     * the next heartbeat is then turned into a start request.
     */
    private boolean needStart = false;
    private String beforeIdToken = "";

    /**
     * 初始化第三方sdk数据
     *
     * @param activity
     */
    public void initAasAct(Activity activity, PlatformConfig config, ChannelAccessible channelAccessible) {
        mActivity = activity;
        mChannelAccessible = channelAccessible;
        try{
            mConfig = config;
            // Version "2" switches to url2 and adds id_token to every request body. Any other
            // value, or any error such as a null config or version, falls back to url and version
            // "1".
            if (mConfig.getAasVersion().equalsIgnoreCase("2")){
                aasVersion="2";
                serverUrl = AASUrlUtils.url2;
            }else{
                serverUrl = AASUrlUtils.url;
                aasVersion = "1";
            }
        }catch (Throwable e){
            serverUrl = AASUrlUtils.url;
            aasVersion = "1";
        }
    }


    /**
     * AAS请求
     */
    public void initRequest(final String type) {
        try {
            // Before setLogin(true), nothing is sent and no timer is started or stopped.
            if (isLogin) {
                // Refreshes aasBean and needStart before anything else, so both the version-2
                // check and the request body use the channel's current data.
                getAASInfo();
                // Example: with version "2" and a token change from "a" to "b", a heartbeat clears
                // needStart and recurses as START. That call runs getAASInfo again, sees "b"
                // unchanged, and sends the start request instead of the heartbeat.
                if (aasVersion.equalsIgnoreCase("2") && needStart && type.equalsIgnoreCase(AASRequestType.HEARTBEAT)){
                    needStart=false;
                    initRequest(AASRequestType.START);
                }else{
                    // Only END has an effect here: it stops the heartbeat before the end request
                    // is sent.
                    checkandStartTimer(type);
                    NetworkBuilder networkBuilder = new NetworkBuilder(NetworkAction.AAS_FROM_SERVER, serverUrl, new OnNetworkCallBack() {
                        @Override
                        public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object o) {
                            try {
                                // getString throws when code, polling, playStatus or message is
                                // missing, which ends handling with no screen change and leaves
                                // remainTime as before. remainTime alone defaults to "0".
                                JSONObject mResponseObj = new JSONObject(o.toString());
                                PlatformLog.d("Response:===" + mResponseObj.toString());
                                mResponseObj.getString("code");
                                String polling = mResponseObj.getString("polling");
                                String playStatus = mResponseObj.getString("playStatus");
                                String msg = mResponseObj.getString("message");
                                AASContants.remainTime = mResponseObj.optString("remainTime", "0");
                                // Status "0" closes any open screen, "1" to "4" open one of four
                                // screens, and any other value changes nothing on screen.
                                if (type.equals(AASRequestType.START)) {
                                    if (playStatus != null && playStatus.equals("0")) {
                                        if (AASMainactivity.mAssMainActivity != null) {
                                            AASMainactivity.mAssMainActivity.finish();
                                        }
                                    } else if (playStatus.equals("1")) {
                                        openAASActFragment("NocertificationRemindFragment", msg);
                                    } else if (playStatus.equals("2")) {
                                        openAASActFragment("NocertificationEndFragment", msg);
                                    } else if (playStatus.equals("3")) {
                                        openAASActFragment("CertifitcationRemindFragment", msg);
                                    } else if (playStatus.equals("4")) {
                                        openAASActFragment("CertificationEndFragment", msg);
                                    }
                                    // A start reply replaces any running heartbeat with one at the
                                    // returned interval. Polling "0" leaves the current timer as
                                    // it is.
                                    if (!"0".equals(polling)) {
                                        stopTimer();
                                        startTimer(polling);
                                    }
                                }
                                if (type.equals(AASRequestType.HEARTBEAT)) {

                                    if (playStatus != null && playStatus.equals("0")) {
                                        if (AASMainactivity.mAssMainActivity != null) {
                                            AASMainactivity.mAssMainActivity.finish();
                                        }

                                    } else if (playStatus.equals("1")) {
                                        openAASActFragment("NocertificationRemindFragment", msg);

                                    } else if (playStatus.equals("2")) {
                                        openAASActFragment("NocertificationEndFragment", msg);

                                    } else if (playStatus.equals("3")) {
                                        openAASActFragment("CertifitcationRemindFragment", msg);

                                    } else if (playStatus.equals("4")) {

                                        openAASActFragment("CertificationEndFragment", msg);

                                    }
                                    // A heartbeat reply never reschedules. It can only stop the
                                    // timer, when polling is "0".
                                    if ("0".equals(polling)) {
                                        stopTimer();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object o, HandleError handleError) {
                            // Only a failed start falls back to heartbeats, at the last scheduled
                            // interval or 300000 ms (five minutes) if none was set. Failed
                            // heartbeat and end requests are dropped without a retry.
                            switch (type) {
                                case AASRequestType.START:
                                    // start请求失败,按默认间隔启动心跳请求
                                    stopTimer();
                                    startTimer(heartbeatpooling_defalutTime);
                                    break;

                            }
                        }

                        @Override
                        public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {

                        }
                    });
                    networkBuilder.setContentType("application/json");
                    // The JSON body is built at send time, after getAASInfo, so it reflects the
                    // refreshed bean.
                    networkBuilder.setNoEncrptyBody(getAASJson(type).toString());
                    NetworkCenter.getInstance().execute(networkBuilder);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 时间控制
     */
    private void checkandStartTimer(String type) {
        switch (type) {
            case AASRequestType.START:
                break;
            case AASRequestType.END:
                // 游戏关闭的时候停止心跳
                stopTimer();
                break;
        }

    }

    public void startTimer(String polling) {
        // The polling string is parsed as milliseconds for both the first delay and the period.
        // For example, "60000" fires first after one minute and then every minute.
        if (polling.equals("0")) {
            PlatformLog.e("设置定时器的时间为空，不做任何设置");
        } else {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer fires on its own thread, so each heartbeat is moved onto the
                    // stored Activity's UI thread, where screen launches also happen.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                initRequest(AASRequestType.HEARTBEAT);
                            } catch (Exception e) {
                                Log.e("Timer", e.toString());
                            }
                        }
                    });
                }
            };
            mTimer.schedule(mTimerTask, Integer.parseInt(polling), Integer.parseInt(polling));
            // The interval just scheduled becomes the fallback used when a later start request
            // fails.
            if (!TextUtils.isEmpty(polling)) {
                heartbeatpooling_defalutTime = polling;
            }
        }


    }

    /**
     * Does nothing when no timer was ever created. Cancelling the timer also drops any heartbeat
     * not yet run.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * 拼写json数据
     */
    public JSONObject getAASJson(String type) {
        // Fields come from the device, the app properties, channel parameters and aasBean. The
        // device id is read again on every call.
        String strDeviceId = SystemUtils.getDeviceId(mActivity);
        JSONObject data = new JSONObject();
        try {
            data.putOpt("deviceId", strDeviceId);
            data.putOpt("appKey", PropertiesUtil.getCommPro(mActivity, "app_key"));
            data.putOpt("isRealName", aasBean.getIsRealName());
            data.putOpt("type", type);
            // idcard is left out when it is empty, and age is left out when it is negative.
            if (!TextUtils.isEmpty(aasBean.getIdcard())) {
                data.putOpt("idcard", aasBean.getIdcard());
            }
            if (aasBean.getAge() >= 0) {
                data.putOpt("age", aasBean.getAge());
            }
            data.putOpt("userId", aasBean.getUserid());
            String Channelid = PlatformConfig.getChannelParam("channel_id");
            String ecid = PlatformConfig.getChannelParam("ecid");
            // ecid is filled only for channel id "1000000002" with a nonempty ecid. Otherwise an
            // empty string is sent, so the key is always present unless an earlier step failed.
            if (Channelid.equals("1000000002") && !TextUtils.isEmpty(ecid)) {
                data.putOpt("ecid", ecid);
            }else{
                data.putOpt("ecid", "");
            }
            data.putOpt("channelId", PlatformConfig.getChannelParam("channel_id"));
            data.putOpt("loginType", aasBean.getLoginType());
            data.putOpt("regDateTime", aasBean.getRegDateTime());
            data.putOpt("isAdUser", aasBean.getIsAdUser());
            if (aasVersion.equalsIgnoreCase("2")){
                data.putOpt("id_token",aasBean.getId_token());
            }
        } catch (Exception e) {
            Log.e(TAG, "拼写验证json的数据协议出错");
            Log.e(TAG, e.toString());
        }
        return data;
    }

    /**
     * 获取实名认证状态
     */
    public void getAASInfo() {
        try {
            if (mChannelAccessible != null) {
                // Only a channel that implements ZlAasInter supplies data. Otherwise aasBean keeps
                // its previous values and needStart is not changed.
                if (mChannelAccessible instanceof ZlAasInter) {
                    zlAasInter = (ZlAasInter) mChannelAccessible;
                    Bundle bundle = zlAasInter.getAASinfo();
                    aasBean.setUserid(bundle.getString("userid"));
                    aasBean.setIsRealName(bundle.getInt("isRealName"));
                    // idcard and age are only overwritten when their keys are present, so earlier
                    // values stay when the bundle lacks them.
                    if (bundle.containsKey("idcard") && bundle.getString("idcard") != null) {
                        aasBean.setIdcard(bundle.getString("idcard"));
                    }
                    if (bundle.containsKey("age") && !TextUtils.isEmpty(String.valueOf(bundle.getInt("age")))) {
                        aasBean.setAge(bundle.getInt("age"));
                    }
                    // Missing numeric keys read as 0 through the Bundle defaults, and missing
                    // string keys read as null.
                    aasBean.setRegDateTime(bundle.getLong("regDateTime"));
                    aasBean.setIsAdUser(bundle.getInt("isAdUser"));
                    aasBean.setLoginType(bundle.getString("loginType"));
                    aasBean.setCertificate(bundle.getString("certificate"));
                    aasBean.setId_token(bundle.getString("id_token"));
                    // Any id_token change, compared ignoring case, sets needStart. An unchanged
                    // token clears it. A missing token counts as "".
                    if (!beforeIdToken.equalsIgnoreCase(bundle.getString("id_token", ""))){
                        beforeIdToken = bundle.getString("id_token", "");
                        needStart = true;
                    }else{
                        needStart = false;
                    }
                } else {
                    Log.e(TAG, "渠道实例化接口不是获取参数接口");
                }
            } else {
                Log.e(TAG, "渠道实例化接口为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "getinfo error");
        }
    }


    /**
     * 暴露实名认证接口
     */
    public void opencertification(AssCertificationCallback mAssCertificationCallback) {
        try {
            if (mChannelAccessible != null) {
                if (mChannelAccessible instanceof ZlAasInter) {
                    zlAasInter = (ZlAasInter) mChannelAccessible;
                    zlAasInter.opencertification(mActivity, mAssCertificationCallback);
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.01", "null");
                } else {
                    Log.e(TAG, "渠道没有对应的实名认证实现,不做处理");
                }
            } else {
                Log.e(TAG, "渠道实例化接口为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "opencertification error");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 暴露账号变更接口
     */
    public void openchangecertification(AssCertificationCallback mAssCertificationCallback) {
        try {
            if (mChannelAccessible != null) {
                if (mChannelAccessible instanceof ZlAasInter) {
                    zlAasInter = (ZlAasInter) mChannelAccessible;
                    zlAasInter.openchangecertification(mActivity, mAssCertificationCallback);
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.01", "null");
                } else {
                    Log.e(TAG, "渠道没有对应的实名认证实现,不做处理");
                }
            } else {
                Log.e(TAG, "渠道实例化接口为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "openchangecertification error");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 根据type展示不同的fragment
     */
    public static void openAASActFragment(String type, String msg) {
        // A type different from the last shown one always launches the screen Activity. The same
        // type is launched again only when AssShowing_count shows no screen instance started.
        if (type != AASAct.getInstance().mLoginType) {
            Intent intent = new Intent(mActivity, AASMainactivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("msg", msg);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
            saveAASLoginType(type);
        } else {
            if (AASMainactivity.AssShowing_count == 0) {
                Intent intent = new Intent(mActivity, AASMainactivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("msg", msg);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                saveAASLoginType(type);
            } else {
                PlatformLog.d("相同的类型判断是否在展示,不用再次展示");
            }
        }
    }

    /**
     * 保存显示的类型
     */
    public static void saveAASLoginType(String type) {
        // Writes through the shared instance, so this static helper and initRequest read the same
        // last type.
        AASAct.getInstance().mLoginType = type;
    }
}
