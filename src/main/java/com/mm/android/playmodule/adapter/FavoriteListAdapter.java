/*
 * Feeds a list view with favourite groups, one row per group showing its name and a count of its
 * channels. Rows are recycled through a view holder kept in the row's tag. The mode given at
 * construction switches rows to a transparent, white-text style, and setGroups swaps the whole
 * list and refreshes the view.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

    public interface PlayGroupCallBack{
    }

    private Context context;
    private LayoutInflater inflater;
    private List<Group> groups;
    private PlayGroupCallBack callBack;
    /**
     * Read once in the constructor as the string form of the user id; later logins or logouts do
     * not update it.
     */
    private String loginUserId;
    /**
     * Fixed at construction, so every recycled row already has the right style and none needs
     * resetting.
     */
    private int mode = 0;

    static class ViewHolder {
        TextView groupNameView;
        TextView playTextView;
        View playView;
    }

    public FavoriteListAdapter(Context context, List<Group> groups, int mode) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.loginUserId = String.valueOf(ProviderManager.getUserProvider().getUserId());
        this.mode = mode;
    }

    public void setCallBack(PlayGroupCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The list must not be null, since getCount and getView read it directly.
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the inflater applies no layout params from the item's
            // root.
            convertView = inflater.inflate(R.layout.play_preview_favorite_group_item, null);
            holder = new ViewHolder();
            holder.groupNameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.playTextView = (TextView) convertView.findViewById(R.id.group_play_text);
            holder.playView = convertView.findViewById(R.id.group_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Non-zero modes use a transparent background with white text
        if(mode != 0){
            convertView.setBackgroundResource(android.R.color.transparent);
            holder.groupNameView.setTextColor(Color.WHITE);
            holder.playTextView.setTextColor(Color.WHITE);
        }

        // Channels with ids of 1000000 and above are only counted while a user is logged in
        List<Integer> channelIds = groups.get(position).getChannelIds();
        int channelCnt = 0;
        for (int i = 0; i < channelIds.size(); i++) {
            if(channelIds.get(i) < 1000000 || !TextUtils.isEmpty(loginUserId)){
                channelCnt++;
            }
        }
        // The label is the name followed by the count in parentheses: a group named Home with 3
        // counted channels reads "Home(3)".
        holder.groupNameView.setText(groups.get(position).getGroupName() + "(" + channelCnt + ")");
        // The play label is hidden on every row, in every mode.
        holder.playTextView.setVisibility(View.GONE);
        return convertView;
    }
}
