/*
 * Grid adapter for menu items where each entry of itemTypes is an item type: the type picks the
 * title through titles[type] and the icon through the switch in getView, and -10 marks an empty
 * slot with no text. The mode given at construction decides the icon size and which corner tag
 * each cell shows.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;

public class MenuIconAdapter extends BaseAdapter{
    /**
     * Item type per position; titles is indexed by these values, so titles must be longer than the
     * largest type used other than -10.
     */
    private int[] itemTypes;
    private LayoutInflater inflater;
    private String[] titles;
    private int mode;

    @Override
    public int getCount() {
        return itemTypes.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the item type, boxed as an Integer, not its title.
        return itemTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused.
        View itemLayout = inflater.inflate(R.layout.index_menu_item, null);
        ImageView menu_icon = (ImageView)itemLayout.findViewById(R.id.menu_icon);
        TextView menu_text = (TextView)itemLayout.findViewById(R.id.menu_text);
        ImageView tag = (ImageView)itemLayout.findViewById(R.id.tag);
        // mode -1 uses the small icon
        if (mode == -1) {
            menu_icon.setVisibility(View.GONE);
            menu_icon = (ImageView)itemLayout.findViewById(R.id.menu_icon_small);
            menu_icon.setVisibility(View.VISIBLE);
        }
        // mode 0 shows no tag, 1 the add tag, 2 the delete tag
        if(mode == 0) {
            tag.setVisibility(View.GONE);
        } else {
            // Any mode other than 0, including -1, shows the tag, but only modes 1 and 2 set its
            // image here, so for -1 it shows whatever the layout provides.
            tag.setVisibility(View.VISIBLE);
            if (mode == 1) {
                tag.setImageResource(com.mm.logic.R.drawable.menu_more_body_add);
            } else if (mode == 2) {
                // -10 marks an empty slot
                if (itemTypes[position] == -10) {
                    tag.setVisibility(View.GONE);
                } else {
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(com.mm.logic.R.drawable.menu_more_body_delete);
				}
			}
		}
        // -10 is checked first so it is never used as an index into titles.
        menu_text.setText(itemTypes[position] == -10 ? "" : titles[itemTypes[position]]);

        // Types without a case, such as 9, keep the icon the layout defines.
        switch (itemTypes[position]) {
            case 0:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_livepreview);
                break;
            case 4:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_alarm);
                break;
            case 5:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_cloud);
                break;
            case 6:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_localfile);
                break;
            case 8:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_access_control);
                break;
            case 2:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_picture_playback);
                break;
            case 1:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_video_playback);
                break;
            case 3:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_vto);
                break;
            case 7:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_body_more);
                break;
            case -10:
                menu_icon.setImageResource(com.mm.logic.R.drawable.menu_more_empty_n);
                break;
            default:
                break;
		}
        return itemLayout;
    }

    public MenuIconAdapter(int[] itemTypes, String[] titles, int mode, Context ctx, LayoutInflater mInflater) {
        this.itemTypes = itemTypes;
        this.titles = titles;
        this.mode = mode;
        this.inflater = mInflater;
    }
}
