package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.base.view.AppDelegate;

/**
 * A fragment whose views live in a delegate: getDelegateClass names it (it may depend on the
 * arguments), the fragment creates it, then wires the listeners and loads the data.
 */
public abstract class FragmentPresenter<T extends AppDelegate> extends BaseFragment {
    protected T viewDelegate;

    public abstract Class<? extends T> getDelegateClass();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the view delegate", e);
        }
        viewDelegate.setArguments(getArguments());
        viewDelegate.create(inflater, container, savedInstanceState);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.initViews();
        initListeners();
        initData();
    }

    protected void initListeners() {
    }

    protected void initData() {
    }
}
