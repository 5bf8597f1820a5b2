/*
 * An edit text that keeps a single right-end compound drawable in step with three inputs. In eye
 * mode (needEye) passwordShown picks the open or closed eye. Otherwise, focus plus non-empty text
 * shows a clear icon. updateIcon runs after each text change, focus change and mode setter.
 * onTouchEvent catches a release over that icon and either toggles masking or empties the field.
 * Text and focus events are passed on to optional listeners, and a selection action-mode callback
 * stops the copy/paste bar unless copyAble is set.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.mm.android.mobilecommon.R;

/**
 * Input field with an icon at its right end. A plain field shows a clear icon while it has the
 * focus and some text; a tap on it empties the field. A password field (setNeedEye(true)) shows an
 * eye instead, which shows or hides the password. Copy and paste are off unless setCopyAble(true).
 */
public class ClearPasswordEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    public interface ITextChangeListener {
        void beforeChanged(EditText editView, CharSequence s, int start, int count, int after);

        void onTextChanged(EditText editView, CharSequence s, int start, int before, int count);

        void afterChanged(EditText editView, Editable s);
    }

    public interface IFocusChangeListener {
        void onClearPasswordEditTextFocusChange(View v, boolean hasFocus);
    }

    /**
     * Eye mode. While false, the right icon is the clear icon or nothing.
     */
    private boolean needEye;
    /**
     * True while the text is shown unmasked, which selects the open eye.
     */
    private boolean passwordShown;
    private boolean copyAble;
    private ITextChangeListener textChangeListener;
    private IFocusChangeListener focusChangeListener;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own focus listener. If a caller set another one through
        // setOnFocusChangeListener, icon updates on focus would stop; setOnFocusChangeEXListener
        // is the hook that keeps them.
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeChanged(ClearPasswordEditText.this, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(ClearPasswordEditText.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is refreshed before the listener runs, so the clear icon appears with
                // the first character and disappears when the field empties.
                updateIcon();
                if (textChangeListener != null) {
                    textChangeListener.afterChanged(ClearPasswordEditText.this, s);
                }
            }
        });
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the selection action mode from starting, so no
                // cut/copy/paste bar shows.
                return copyAble;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Nothing in the menu changes.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        // Sets the starting icon: none, since eye mode is off and the view has no focus yet.
        updateIcon();
    }

    public void setNeedEye(boolean needEye) {
        this.needEye = needEye;
        if (needEye) {
            // Eye mode always starts masked. Turning eye mode off leaves the current
            // transformation in place.
            passwordShown = false;
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        updateIcon();
    }

    /**
     * Masks (true) or shows (false) the typed password.
     */
    public void setPassWordShut(boolean shut) {
        passwordShown = !shut;
        setTransformationMethod(shut ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        updateIcon();
    }

    /**
     * Shows the closed eye on the right, the icon of a masked password.
     */
    public void setRightDrawableShut() {
        // Only the flag and icon change; the masking of the text stays as it is.
        passwordShown = false;
        updateIcon();
    }

    public void setCopyAble(boolean copyAble) {
        this.copyAble = copyAble;
        setLongClickable(copyAble);
        setTextIsSelectable(false);
    }

    public void setTextChangeListener(ITextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnFocusChangeEXListener(IFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    private void updateIcon() {
        Drawable icon = null;
        if (needEye) {
            // In eye mode, focus and text are ignored: the eye shows even on an empty field
            // without focus.
            icon = getResources().getDrawable(passwordShown ? R.drawable.mcui_edit_eye_open : R.drawable.mcui_edit_eye_closed);
        } else if (hasFocus() && getText() != null && getText().length() > 0) {
            icon = getResources().getDrawable(R.drawable.mcui_edit_clear);
        }
        if (icon != null) {
            // setCompoundDrawables draws with the bounds already set, so they come from the icon's
            // intrinsic size here.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable. The left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], icon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawables()[2];
        // The hit area runs from the icon's left edge to the view's right edge, right padding
        // included. In a 300 px field with 20 px right padding and a 48 px icon, x ≥ 232 counts.
        // Only ACTION_UP is tested, so ACTION_DOWN still goes to the superclass.
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            if (needEye) {
                passwordShown = !passwordShown;
                setTransformationMethod(passwordShown ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor at the end after the toggle, so typing goes on after the last
                // character.
                setSelection(getText() == null ? 0 : getText().length());
                updateIcon();
            } else {
                // Emptying the field fires the text watcher, whose updateIcon call then removes
                // the clear icon.
                setText("");
            }
            // Consuming the release keeps the superclass from treating it as a tap on the text.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the clear icon, and gaining focus brings it back if there is text.
        updateIcon();
        if (focusChangeListener != null) {
            focusChangeListener.onClearPasswordEditTextFocusChange(v, hasFocus);
        }
    }
}
