/*
 * Shows record types as selectable rows, with at most one type value highlighted, found by
 * comparing each item's type with selectedType. A tap passes through the presenter: the selection
 * moves and the presenter gets the new type only when it allows playback, and then every row is
 * redrawn. setPresenter has to be called before rows are tapped, since the click handler uses the
 * presenter without a null check.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.presenter.PlaybackDatePresenter;

import java.util.List;

public class PBRecordTypeAdapter extends BaseRecyclerAdapter<BaseViewHolder, PBRecordType> {
    PlaybackDatePresenter presenter;
    /**
     * Starts at -1, so no row is highlighted until a type is chosen, unless an item's type is
     * itself -1.
     */
    int selectedType = -1;

    public PBRecordTypeAdapter(Context context, List<PBRecordType> items) {
        super(context, items);
    }

    @Override
    protected View createItemView(ViewGroup viewGroup, int i) {
        return inflater.inflate(R.layout.play_playback_record_type_item, viewGroup, false);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final PBRecordType data, int position) {
        TextView textView = (TextView) holder.findViewById(R.id.record_type_txt);
        final View root = holder.findViewById(R.id.root);
        textView.setText(data.getRecordTypeStr());
        // Matching is by type value, so two items with the same type are both highlighted.
        if (selectedType == data.getRecordType()) {
            root.setSelected(true);
            textView.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        } else {
            root.setSelected(false);
            textView.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.isPlaybackAllowed()) {
                    selectedType = data.getRecordType();
                    presenter.setRecordType(data);
                    // The whole list is redrawn so the row that was selected before loses its
                    // highlight.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setPresenter(PlaybackDatePresenter presenter) {
        this.presenter = presenter;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setData(List<PBRecordType> list) {
        // Only the list changes; selectedType stays, so the same type remains highlighted if the
        // new list holds it.
        this.items = list;
        notifyDataSetChanged();
    }
}
