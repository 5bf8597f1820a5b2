package com.mm.android.usermodule.base.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view half of a FragmentPresenter: it inflates its layout, finds its views and exposes what
 * the presenter reads or sets. It sees the fragment's arguments.
 */
public abstract class AppDelegate {
    protected View rootView;
    private Bundle arguments;

    public abstract int getLayoutId();

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Called once the layout is inflated.
     */
    public void initViews() {
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public Bundle getArguments() {
        return arguments == null ? new Bundle() : arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
