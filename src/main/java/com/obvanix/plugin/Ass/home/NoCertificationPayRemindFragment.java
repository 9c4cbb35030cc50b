/*
 * Shows the payment-limit notice to an unverified player, with a close button and a button that
 * opens real-name certification through AASAct. When certification succeeds, the dialog closes and
 * half a second later AASAct is asked for a heartbeat request so the new status is reported. A
 * failure shows the reason as a toast and leaves the dialog open.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanix.plugin.Ass.Base.BaseFragment;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * <p>未实名,充值限制提醒Fragment</p >
 */
public class NoCertificationPayRemindFragment extends BaseFragment implements View.OnClickListener {
    private Button btn_cer;
    private Button btn_close;
    private Activity mActivity;
    private static NoCertificationPayRemindFragment noCertificationPayRemindFragment = null;
    private static String msg;

    public NoCertificationPayRemindFragment() {
        super("pd_aas_nocertificepayremind");
    }

    public static synchronized NoCertificationPayRemindFragment getInstance(Context context, String message) {
        if (noCertificationPayRemindFragment == null || noCertificationPayRemindFragment.isAdded()) {
            noCertificationPayRemindFragment = new NoCertificationPayRemindFragment();
        }
        msg = message;
        return noCertificationPayRemindFragment;
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Kept so the failure toast has a context inside the anonymous certification callback.
        this.mActivity = mActivity;
    }

    @Override
    protected void initView(View mView) {
        btn_cer = (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_nocertificere_payremind_cer"));
        btn_close = (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_nocertificere_payremind_close"));
        ((TextView) mView.findViewById(ResourcesUtil.getId("pd_aas_nocerpayremind_contenttext"))).setText(msg);
    }

    @Override
    protected void initEvent() {
        btn_cer.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(final View mView) {
        // Both ids are resolved by resource name at each click; a click on any other view id does
        // nothing.
        if (mView.getId() == ResourcesUtil.getId("pd_sdk_nocertificere_payremind_close")) {
            getActivity().finish();
        } else if (mView.getId() == ResourcesUtil.getId("pd_sdk_nocertificere_payremind_cer")) {
            AASAct.getInstance().opencertification(new AssCertificationCallback() {
                @Override
                public void onSuccess(String tip, int statCode) {
                    // The dialog closes before the heartbeat is scheduled, and the 500 ms delay
                    // runs on the main looper, apart from this fragment.
                    getActivity().finish();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AASAct.getInstance().initRequest("heartbeat");
                        }
                    }, 500);
                }

                @Override
                public void onFailed(String tip, int statCode) {
                    Toast.makeText(mActivity, tip, Toast.LENGTH_LONG).show();
                }

                // Cancelling leaves the dialog open and shows no message.
                @Override
                public void onCancel(String tip, int statCode) {
                }
            });
            // 一秒内屏蔽重复点击
            mView.setEnabled(false);
            // Only the certification button is disabled, and it is enabled again 1000 ms later
            // even if certification is still running, so a tap after that starts another request.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setEnabled(true);
                }
            }, 1000);
        }
    }
}
