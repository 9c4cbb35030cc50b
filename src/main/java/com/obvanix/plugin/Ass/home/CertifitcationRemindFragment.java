/*
 * Shows the play-time reminder for a verified player with the message from getInstance; its button
 * finishes the host activity and play goes on.
 */
package com.obvanix.plugin.Ass.home;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.plugin.Ass.Base.BaseFragment;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * <p>已实名,游戏时间提醒Fragment</p >
 */
public class CertifitcationRemindFragment extends BaseFragment implements View.OnClickListener {
    private Button btn;
    private static CertifitcationRemindFragment certifitcationRemindFragment = null;
    private static String msg;

    public CertifitcationRemindFragment() {
        super("pd_aas_certificeremind");
    }

    public static synchronized CertifitcationRemindFragment getInstance(Context context, String message) {
        // Reuses the cached fragment unless none exists yet or it is already attached to an
        // activity, in which case a new one replaces it in the cache.
        if (certifitcationRemindFragment == null || certifitcationRemindFragment.isAdded()) {
            certifitcationRemindFragment = new CertifitcationRemindFragment();
        }
        msg = message;
        return certifitcationRemindFragment;
    }

    @Override
    protected void initView(View mView) {
        btn = (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_certificere_remind_continue"));
        ((TextView) mView.findViewById(ResourcesUtil.getId("pd_aas_cerremind_contenttext"))).setText(msg);
    }

    @Override
    protected void initEvent() {
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        // Only this dialog's host closes; AASAct.mActivity stays open.
        getActivity().finish();
    }
}
