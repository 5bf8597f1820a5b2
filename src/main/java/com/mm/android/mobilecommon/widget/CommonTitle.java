/*
 * A compound title bar that inflates its layout into itself and sends taps on its five child views
 * to one listener as positions 0 to 3. The right icon and the right text both report 2. The right
 * slot shows either an icon or a text, and rightIsText records which one: setVisibleRight acts on
 * that element only, while setEnabled and setTitleSelected at position 2 act on both. initView
 * sets three elements in one call and picks text or icon for the right slot by resource type.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * The screens' title bar: a left icon (position 0), the centre title (1), a right icon or right
 * text (2) and a second right icon (3), with a line along the bottom. A tap on an element reports
 * its position to the OnTitleClickListener.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    public interface OnTitleClickListener {
        void onCommonTitleClick(int position);
    }

    private final ImageView leftIcon;
    private final TextView centerText;
    private final ImageView rightIcon;
    private final TextView rightText;
    private final ImageView rightIcon2;
    private final View bottomLine;
    private OnTitleClickListener listener;
    /** Whether position 2 shows the right text rather than the right icon. */
    private boolean rightIsText;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views under this RelativeLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_common_title, this, true);
        leftIcon = findViewById(R.id.common_title_left);
        centerText = findViewById(R.id.common_title_center);
        rightIcon = findViewById(R.id.common_title_right);
        rightText = findViewById(R.id.common_title_right_text);
        rightIcon2 = findViewById(R.id.common_title_right2);
        bottomLine = findViewById(R.id.common_title_bottom_line);
        // This view handles all five clicks itself and maps them to positions by id in onClick.
        leftIcon.setOnClickListener(this);
        centerText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
    }

    /**
     * Sets the left icon, the right element and the title at once; 0 hides that element. The
     * right element is a text when its id names a string, else an icon.
     */
    public void initView(int leftIconId, int rightIconId, int titleId) {
        setIconLeft(leftIconId);
        // A string resource id has type name "string" and becomes right text; any other id, such
        // as a drawable, becomes an icon. The 0 check comes first because asking the type name of
        // id 0 throws.
        if (rightIconId != 0 && "string".equals(getResources().getResourceTypeName(rightIconId))) {
            setTitleRight(rightIconId);
        } else {
            // Id 0 also lands here, which hides both the right icon and the right text.
            setIconRight(rightIconId);
        }
        if (titleId != 0) {
            setTitleCenter(titleId);
        } else {
            // Title id 0 clears the text but leaves the title view visible.
            centerText.setText("");
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public void setIconLeft(int resId) {
        setIcon(leftIcon, resId);
    }

    public void setIconRight(int resId) {
        // Switching to icon mode hides the text, so only one right element shows.
        rightIsText = false;
        rightText.setVisibility(View.GONE);
        setIcon(rightIcon, resId);
    }

    public void setIconRight2(int resId) {
        setIcon(rightIcon2, resId);
    }

    private void setIcon(ImageView view, int resId) {
        // Id 0 hides the view rather than clearing its image.
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleCenter(int textId) {
        centerText.setText(textId);
    }

    public void setTitleTextCenter(int textId) {
        centerText.setText(textId);
    }

    public void setTitleTextCenter(String text) {
        centerText.setText(text);
    }

    public void setTextColorCenter(int colorId) {
        // colorId is a color resource loaded as a state list, so any pressed or disabled colours
        // in it take effect.
        centerText.setTextColor(getResources().getColorStateList(colorId));
    }

    /**
     * Shows a text in place of the right icon.
     */
    public void setTitleRight(int textId) {
        // Switching to text mode hides the icon. textId must be a real string id, because 0 is not
        // treated as "hide" here and setText fails on it.
        rightIsText = true;
        rightText.setText(textId);
        rightText.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
    }

    public void setTextColorRight(int colorId) {
        rightText.setTextColor(getResources().getColorStateList(colorId));
    }

    /**
     * Acts only on the element chosen by the last setIconRight or setTitleRight call; the other
     * keeps its visibility.
     */
    public void setVisibleRight(int visibility) {
        (rightIsText ? rightText : rightIcon).setVisibility(visibility);
    }

    public void setVisibleRight2(int visibility) {
        rightIcon2.setVisibility(visibility);
    }

    public void setVisibleBottom(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public void setEnabled(boolean enabled, int position) {
        // An unknown position yields an empty array, so the call does nothing.
        for (View view : viewsAt(position)) {
            view.setEnabled(enabled);
        }
    }

    public void setTitleEnabled(boolean enabled, int position) {
        setEnabled(enabled, position);
    }

    public void setTitleSelected(boolean selected, int position) {
        for (View view : viewsAt(position)) {
            view.setSelected(selected);
        }
    }

    private View[] viewsAt(int position) {
        switch (position) {
            case 0:
                return new View[]{leftIcon};
            case 1:
                return new View[]{centerText};
            case 2:
                // Both right views are returned, so position 2 changes the hidden one along with
                // the shown one.
                return new View[]{rightIcon, rightText};
            case 3:
                return new View[]{rightIcon2};
            default:
                return new View[0];
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.common_title_left) {
            listener.onCommonTitleClick(0);
        } else if (id == R.id.common_title_center) {
            listener.onCommonTitleClick(1);
        } else if (id == R.id.common_title_right || id == R.id.common_title_right_text) {
            listener.onCommonTitleClick(2);
        } else if (id == R.id.common_title_right2) {
            listener.onCommonTitleClick(3);
        }
    }
}
