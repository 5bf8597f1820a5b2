/*
 * Hosts one play page as a child fragment inside an empty frame it creates itself. newInstance
 * copies the caller's bundle and adds the page type. onViewCreated takes the type back out, picks
 * live preview, device playback or message playback, and commits that child at once into the
 * frame. The child is added only on a first creation; after a state restore the child fragment
 * manager brings back the saved child itself.
 */
package com.mm.android.playmodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;

/**
 * The play page inside the main screen: it holds live preview, device playback or message
 * playback (type), given the caller's bundle. A pushed message plays with "push_mode" set.
 */
public class PlayParentFragment extends Fragment {

    public static final int DEFAULT_PLAY_MODE = 0;
    public static final int PLAYBACK_TYPE_NORMAL = 1;
    public static final int PLAYBACK_TYPE_MESSAGE = 2;
    public static final int PLAYBACK_TYPE_MESSAGE_PUSH = 3;

    private static final String KEY_TYPE = "play_parent_type";

    public static Fragment newInstance(Bundle bundle, int type) {
        PlayParentFragment fragment = new PlayParentFragment();
        // The bundle is copied so the type key is never written into the caller's own bundle; a
        // null bundle gives an empty one.
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The frame needs an id for replace to target, and a generated one avoids clashing with
        // other views.
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a restore the child was saved with this fragment and comes back by itself, so adding
        // another would stack a second page.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        // A missing type means live preview, and any unknown value also falls to preview in the
        // switch.
        int type = args.getInt(KEY_TYPE, DEFAULT_PLAY_MODE);
        // The type key is removed so the child gets only the caller's own arguments.
        args.remove(KEY_TYPE);
        Fragment child;
        switch (type) {
            case PLAYBACK_TYPE_NORMAL:
                child = PlaybackFragment.newInstance(args);
                break;
            case PLAYBACK_TYPE_MESSAGE_PUSH:
                // The push variant differs from plain message playback only by this flag.
                args.putBoolean("push_mode", true);
                child = messageFragment(args);
                break;
            case PLAYBACK_TYPE_MESSAGE:
                child = messageFragment(args);
                break;
            default:
                child = PreviewFragment.newInstance(args);
                break;
        }
        // commitNow adds the child right away, before this method returns.
        getChildFragmentManager().beginTransaction().replace(view.getId(), child).commitNow();
    }

    /** The message playback page, made by name as the fragment manager makes fragments. */
    private Fragment messageFragment(Bundle args) {
        // The class is looked up by name with this context's class loader.
        Fragment fragment = getChildFragmentManager().getFragmentFactory().instantiate(requireContext().getClassLoader(),
                "com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewFragment");
        fragment.setArguments(args);
        return fragment;
    }
}
