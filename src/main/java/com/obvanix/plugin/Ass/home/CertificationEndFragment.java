/*
 * Shows the time-used-up notice for a verified player from the layout named in the constructor,
 * with its text taken from the static message set by getInstance. Its button closes both its host
 * activity and the activity held in AASAct.mActivity.
 */
package com.obvanix.plugin.Ass.home;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanix.plugin.Ass.Base.BaseFragment;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * <p>已实名,游戏时间用完Fragment</p >
 */
public class CertificationEndFragment extends BaseFragment implements View.OnClickListener {
    private Button btn;
    private static CertificationEndFragment certificationEndFragment = null;
    private static String msg;

    public CertificationEndFragment() {
        super("pd_aas_certificeend");
    }

    public static synchronized CertificationEndFragment getInstance(Context context, String message) {
        // Once the cached instance is added, a fresh one replaces it, since an added fragment
        // cannot be added again; otherwise the same object is reused.
        if (certificationEndFragment == null || certificationEndFragment.isAdded()) {
            certificationEndFragment = new CertificationEndFragment();
        }
        msg = message;
        return certificationEndFragment;
    }

    @Override
    protected void initView(View mView) {
        btn = (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_certificere_end_exit"));
        ((TextView) mView.findViewById(ResourcesUtil.getId("pd_aas_cerend_contenttext"))).setText(msg);
    }

    @Override
    protected void initEvent() {
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        // 时间已用完,关闭弹窗并退出游戏
        getActivity().finish();
        AASAct.mActivity.finish();
    }
}
