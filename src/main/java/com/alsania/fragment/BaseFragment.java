/*
 * Base for fragments that build their view once and reuse it. onCreateView creates and initializes
 * the root only the first time; later it detaches the cached root from its old parent and returns
 * it. Subclasses supply createView and initViews, and findView searches that cached root.
 */
package com.alsania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alsania.ui.BaseActivity;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            // rootView must be set before initViews runs, since subclasses find their views
            // through findView.
            rootView = createView();
            initViews();
        }
        return rootView;
    }

    public View findView(int resId) {
        return rootView.findViewById(resId);
    }

    protected abstract void initViews();

    protected abstract View createView();

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public abstract void onVisible();

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The call goes through the host activity, so the result reaches the activity's
        // onActivityResult rather than this fragment's.
        this.getActivity().startActivityForResult(intent, requestCode);
    }
}
