package com.obvanix.plugin.Ass.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
    private TextView contentText;
    private static String msg;

    public static CertifitcationRemindFragment getInstance(Context context, String str) {
        if (certifitcationRemindFragment == null) {
            synchronized (CertifitcationRemindFragment.class) {
                if (certifitcationRemindFragment == null) {
                    certifitcationRemindFragment = new CertifitcationRemindFragment();
                }
            }
        }
        msg = str;
        return certifitcationRemindFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_aas_certificeremind"), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View mView) {
        btn = (Button) mView.findViewById(ResourcesUtil.getId("pd_sdk_certificere_remind_continue"));
        contentText = (TextView) mView.findViewById(ResourcesUtil.getId("pd_aas_cerremind_contenttext"));
        contentText.setText(msg);
    }

    @Override
    protected void initEvent() {
        btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View mView) {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_h"));
        getActivity().getWindow().setLayout(w, h);
    }
}
