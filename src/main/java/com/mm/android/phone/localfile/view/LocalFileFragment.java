/*
 * Shows the local media screen as a video tab and a photo tab, each swapping a new
 * GridVideoFragment or GridPhotoFragment into the child container fragment_content. initView binds
 * the header, tab and divider views; initData then clears the window's keep-screen-on flag and
 * calls initTabFromArguments, which reads the arguments to choose the first tab and its highlight.
 * The showingVideo flag records which grid is shown, so onClick only replaces the grid when the
 * other tab is tapped, while it restyles the dividers and labels on every tab tap. The back button
 * finishes the host activity, first returning to the play page when the arguments said the screen
 * was opened from there.
 */
package com.mm.android.phone.localfile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.phone.localfile.GridPhotoFragment;
import com.mm.android.phone.localfile.GridVideoFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class LocalFileFragment extends BaseMvpFragment implements View.OnClickListener {

    private TextView tagVideoText;
    private TextView tagPhotoText;
    /**
     * True while the video grid is shown; it starts true to match the default video tab, and
     * showVideoTab and showPhotoTab keep it in step.
     */
    private boolean showingVideo = true;
    private View videoDividerLine;
    private View photoDividerLine;
    /**
     * Read from the "is_from_play_page" argument, false when absent; onClick uses it to call
     * backToPlayPage before finishing.
     */
    private boolean fromPlayPage;


    /**
     * Picks the first tab: "snapshot_goto_local_file" true opens photos, otherwise videos. It uses
     * the views bound in initView, so initView must have run first. With no arguments only
     * showVideoTab runs, so the divider and label colours keep the layout's own values and
     * fromPlayPage stays false.
     */
    protected void initTabFromArguments() {
        if (getArguments() != null) {
            boolean fromSnapshot = getArguments().getBoolean("snapshot_goto_local_file");
            fromPlayPage = getArguments().getBoolean("is_from_play_page", false);
            if (fromSnapshot) {
                showPhotoTab();
                // Photo highlight style: its divider is shown in the main colour, the video
                // divider is hidden, and the labels take the active and normal colours; onClick
                // applies the same style.
                photoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                videoDividerLine.setVisibility(View.GONE);
                photoDividerLine.setVisibility(View.VISIBLE);
                tagPhotoText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                tagVideoText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            } else {
                showVideoTab();
                videoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                tagVideoText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                videoDividerLine.setVisibility(View.VISIBLE);
                photoDividerLine.setVisibility(View.GONE);
                tagPhotoText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            }
        } else {
            showVideoTab();
        }

    }

    /**
     * Marks the photo tab selected, resets the title bar to show back and the manage button, and
     * commits a new GridPhotoFragment in place of whatever grid the child manager held; the old
     * grid is not put on a back stack.
     */
    protected void showPhotoTab() {
        tagVideo.setSelected(false);
        tagPhoto.setSelected(true);
        titleBack.setVisibility(View.VISIBLE);
        titleSelect.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);

        Fragment grid = new GridPhotoFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(com.mm.android.AMCREST2.R.id.fragment_content, grid);
        fragmentTransaction.commit();
        // Set after the commit, so a second tap on the photo tab sees showingVideo false and skips
        // another replace.
        showingVideo = false;
    }

    /**
     * Mirror of showPhotoTab for videos; each call builds a new GridVideoFragment, so grid state
     * is not kept between tab switches.
     */
    protected void showVideoTab() {
        tagVideo.setSelected(true);
        tagPhoto.setSelected(false);
        titleBack.setVisibility(View.VISIBLE);
        titleSelect.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);

        Fragment grid = new GridVideoFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(com.mm.android.AMCREST2.R.id.fragment_content, grid);
        fragmentTransaction.commit();
        showingVideo = true;

    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        // getActivity is null when the fragment is not attached, so the flag is only cleared when
        // there is a window.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        initTabFromArguments();
        // Opened from the home page: the back button takes the home navigation drawable instead of
        // its layout background.
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleBack.setBackgroundResource(R.drawable.common_nav_home_selector);
        }

    }

    private Button titleBack;
    private Button manageButton;
    private TextView titleSelect;
    private View cancelText;
    private View tagVideo;
    private View tagPhoto;
    private TextView video_photo_select_count;

    @Override
    protected void initView(View view) {
        titleBack = (Button) view.findViewById(com.mm.android.AMCREST2.R.id.title_back);
        titleSelect = (TextView) view.findViewById(com.mm.android.AMCREST2.R.id.title_select);
        cancelText = view.findViewById(com.mm.android.AMCREST2.R.id.cancel_text);
        manageButton = (Button) view.findViewById(com.mm.android.AMCREST2.R.id.manage);
        tagVideo = view.findViewById(com.mm.android.AMCREST2.R.id.tag_video);
        tagPhoto = view.findViewById(com.mm.android.AMCREST2.R.id.tag_photo);

        titleBack.setOnClickListener(this);
        tagVideo.setOnClickListener(this);
        tagPhoto.setOnClickListener(this);
        this.videoDividerLine = view.findViewById(com.mm.android.AMCREST2.R.id.devide_line_below_video);
        this.photoDividerLine = view.findViewById(com.mm.android.AMCREST2.R.id.devide_line_below_photo);
        tagVideoText = (TextView) view.findViewById(com.mm.android.AMCREST2.R.id.tag_video_tv);
        tagPhotoText = (TextView) view.findViewById(com.mm.android.AMCREST2.R.id.tag_photo_tv);

        video_photo_select_count = (TextView) view.findViewById(com.mm.android.AMCREST2.R.id.video_photo_select_count);
    }

    @Override
    public void onClick(View v) {
        // Back finishes in both cases; backToPlayPage is only called first when fromPlayPage was
        // set.
        if (titleBack == v) {
            if (fromPlayPage) {
                ProviderManager.getDMSSCompatibleProvider().backToPlayPage(getActivity());
            }
            getActivity().finish();
        } else if (tagVideo == v && !showingVideo) {
            // The showingVideo checks make a tap on the tab already shown leave the grid alone.
            showVideoTab();
        } else if (tagPhoto == v && showingVideo) {
            showPhotoTab();
        }

        // This restyle runs for every tab tap, even on the tab already shown, where it just
        // rewrites the same colours.
        if (tagVideo == v) {
            videoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            tagVideoText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            videoDividerLine.setVisibility(View.VISIBLE);
            photoDividerLine.setVisibility(View.GONE);
            tagPhotoText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        } else if (tagPhoto == v) {
            photoDividerLine.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            videoDividerLine.setVisibility(View.GONE);
            photoDividerLine.setVisibility(View.VISIBLE);
            tagPhotoText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            tagVideoText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(com.mm.android.AMCREST2.R.layout.localfile_grid, container, false);
    }

}
