/*
 * Base of the anti-addiction dialog fragments: a subclass supplies a layout resource name, which
 * is looked up through ResourcesUtil when the view is created. onResume resizes the host
 * activity's window to the dialog dimensions each time the fragment resumes.
 */
package com.obvanix.plugin.Ass.Base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * 防沉迷弹窗Fragment基类: onCreateView 中依次调用 initView, initData, initEvent
 */
public abstract class BaseFragment extends Fragment {
    private final String layout;

    protected BaseFragment() {
        this(null);
    }

    protected BaseFragment(String layout) {
        // layout holds a resource name rather than an id; it is turned into an id only in
        // onCreateView.
        this.layout = layout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as a fragment's view must be, so that the fragment
        // manager attaches it; container supplies only the layout parameters.
        View view = inflater.inflate(ResourcesUtil.getLayout(layout), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_aas_dialog_layout_h"));
        // The size is applied to the whole activity window on every resume, so the host is shown
        // at the dialog's width and height.
        getActivity().getWindow().setLayout(w, h);
    }

    protected abstract void initView(View mView);

    protected abstract void initEvent();

    /**
     * An optional hook that does nothing by default; it runs between initView and initEvent.
     */
    protected void initData() {
    }
}
