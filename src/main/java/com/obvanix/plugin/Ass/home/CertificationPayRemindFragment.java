/*
 * Shows the payment-limit notice for a verified player, taking its text from the static message of
 * the last getInstance call; its button only finishes the host activity, so the game keeps
 * running.
 */
package com.obvanix.plugin.Ass.home;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.plugin.Ass.Base.BaseFragment;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * <p>已实名,充值限制提醒Fragment</p >
 */
public class CertificationPayRemindFragment extends BaseFragment implements View.OnClickListener {
    private Button btn;
    private static CertificationPayRemindFragment certificationPayRemindFragment = null;
    private static String msg;

    public CertificationPayRemindFragment() {
        super("pd_aas_certificepayremind");
    }

    public static synchronized CertificationPayRemindFragment getInstance(Context context, String message) {
        if (certificationPayRemindFragment == null || certificationPayRemindFragment.isAdded()) {
            certificationPayRemindFragment = new CertificationPayRemindFragment();
        }
        // msg is static and read only in initView, so a second getInstance before the view is
        // built changes the text the first instance will show.
        msg = message;
        return certificationPayRemindFragment;
    }

    @Override
    protected void initView(View mView) {
        // btn is found here and used in initEvent, so initView must run first.
        btn = (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_certificere_payremind_close"));
        ((TextView) mView.findViewById(ResourcesUtil.getId("pd_aas_cerpayremind_contenttext"))).setText(msg);
    }

    @Override
    protected void initEvent() {
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        getActivity().finish();
    }
}
