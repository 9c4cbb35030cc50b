/*
 * Hosts the screens requested by AASAct. Each launch or new intent reads the type and msg extras,
 * adds the matching fragment into a container view and logs a game event code for that screen.
 * Static fields expose the live activity, which AASAct finishes on status 0, and a start/stop
 * counter that AASAct reads so it does not show the same screen twice. The back key is swallowed,
 * and the navigation bar is hidden on resume and on focus changes.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.obvanix.plugin.Ass.Utils.AASContants;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

public class AASMainactivity extends FragmentActivity {
    /**
     * sdk调用的type
     */
    private String type;
    private String msg;
    /**
     * Container view id, resolved by name in onCreate and used for every fragment add.
     */
    public static int AASFragmentid;

    /**
     * Incremented in onStart and decremented in onStop, so it stays above zero while any instance
     * is started. AASAct relaunches a repeated type only when it is zero.
     */
    public static int AssShowing_count = 0;
    FragmentManager manager;
    FragmentTransaction transaction;
    /**
     * Set in onCreate. AASAct finishes it when a reply has playStatus "0".
     */
    public static Activity mAssMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        manager = getSupportFragmentManager();
        mAssMainActivity = this;
        Intent intent = getIntent();
        ResourcesUtil.init(mAssMainActivity);
        setContentView(ResourcesUtil.getLayout("pd_sdk_containeract"));
        AASFragmentid = ResourcesUtil.getId("pd_container_contentlayout");
        // After recreation from saved state, the fragment manager restores the earlier fragments
        // itself, so the intent is handled only on a first creation to avoid adding a duplicate.
        if (savedInstanceState == null) {
            handleChangeBundle(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning false without calling super keeps the back key from finishing the
            // activity.
            case KeyEvent.KEYCODE_BACK:
                // 屏蔽返回键
                return false;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformLog.d("here 收到新的intent");
        // Each new intent adds another fragment on top of those already in the container, and
        // earlier ones are not removed.
        handleChangeBundle(intent);
    }

    /**
     * 处理传来的信息
     * 根据不同的类型展示不同的fragment
     *
     * @param intent
     */
    private void handleChangeBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        type = bundle.getString("type");
        msg = bundle.getString("msg");
        // An unknown or absent type adds nothing and logs nothing. A null type would make the
        // switch throw.
        switch (type) {
            case "CertifitcationRemindFragment":
                transaction = manager.beginTransaction();
                transaction.add(AASFragmentid, CertifitcationRemindFragment.getInstance(AASMainactivity.this, msg));
                transaction.commit();
                //认证通过,成年人时间提醒
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.13", Integer.parseInt(AASContants.remainTime) / 1000 + "");
                break;
            case "CertificationEndFragment":
                //认证通过,成年人预留时间用完
                transaction = manager.beginTransaction();
                transaction.add(AASFragmentid, CertificationEndFragment.getInstance(AASMainactivity.this, msg));
                transaction.commit();
                // End screens log "0" in place of a remaining time.
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.13", "0");
                break;

            case "CertificationPayRemindFragment":
                transaction = manager.beginTransaction();
                transaction.add(AASFragmentid, CertificationPayRemindFragment.getInstance(AASMainactivity.this, msg));
                transaction.commit();
                //主动弹框
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.10", "null");
                break;
            case "NoCertificationPayRemindFragment":
                transaction = manager.beginTransaction();
                transaction.add(AASFragmentid, NoCertificationPayRemindFragment.getInstance(AASMainactivity.this, msg));
                transaction.commit();
                //主动弹框
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.04", "null");
                break;
            case "NocertificationEndFragment":
                transaction = manager.beginTransaction();
                transaction.add(AASFragmentid, NocertificationEndFragment.getInstance(AASMainactivity.this, msg));
                transaction.commit();
                //主动弹框
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.07", "0");
                break;
            case "NocertificationRemindFragment":
                transaction = manager.beginTransaction();
                transaction.add(AASFragmentid, NocertificationRemindFragment.getInstance(AASMainactivity.this, msg));
                transaction.commit();
                //认证不通过,未成年时间提醒
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "100.07", Integer.parseInt(AASContants.remainTime) / 1000 + "");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart so the shared counter returns to zero once no instance is visible.
        AssShowing_count--;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AssShowing_count++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume and again on each focus change, so the bars are hidden again
        // after the user returns to the screen.
        hideBottomBar(getWindow());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        hideBottomBar(getWindow());
    }

    /**
     * On API 21 and above, hides navigation in sticky immersive mode, so a swipe shows the bars
     * only briefly. API 16 to 20 only sets the fullscreen flag, and older versions are left
     * unchanged.
     */
    public static void hideBottomBar(Window window) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
