package com.mm.android.mobilecommon.multiple.abs;

import android.os.Bundle;

import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * A screen with several presenters: each field marked @InjectPresenter gets a presenter made for
 * this screen (its constructor taking the screen as view). Subclasses read their start data in
 * initBundle, which runs after the presenters are made and before initView.
 */
public abstract class AbstractMultiPresenterActivity extends BaseMvpActivity<IBasePresenter> {

    @Override
    protected void initPresenter() {
        Bundle bundle = getBundle();
        for (Class<?> type = getClass(); type != AbstractMultiPresenterActivity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(InjectPresenter.class)) {
                    Object presenter = create(field.getType());
                    try {
                        field.setAccessible(true);
                        field.set(this, presenter);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("cannot set " + field, e);
                    }
                    if (presenter instanceof IBasePresenter && bundle != null) {
                        ((IBasePresenter) presenter).dispatchBundleData(bundle);
                    }
                }
            }
        }
        initBundle();
    }

    /** Reads the data the screen was started with. */
    protected abstract void initBundle();

    private Object create(Class<?> presenterType) {
        for (Constructor<?> constructor : presenterType.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInstance(this)) {
                try {
                    return constructor.newInstance(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make " + presenterType.getName(), e);
                }
            }
        }
        throw new IllegalStateException(presenterType.getName() + " has no constructor taking its view");
    }
}
