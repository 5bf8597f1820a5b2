package com.mm.android.base.mvp.model;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.mm.android.base.mvp.entity.HelpListItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the help list from a raw XML resource (<items><item><id/><title/><htmlFile/></item>):
 * each item's title names a string resource ("string/name"); items whose id is not among the
 * filter ids are left out (a null filter keeps all, ids -1 to -4 always stay).
 */
public class HelpListModel {

    Context context;

    public HelpListModel(Context context) {
        this.context = context;
    }

    public List<HelpListItem> getHelpList(int xmlResId, String[] filterIds) {
        List<HelpListItem> result = new ArrayList<>();
        HelpListItem current = new HelpListItem();
        RootElement root = new RootElement("items");
        Element item = root.getChild("item");

        HelpListModel$1 itemEnd = new HelpListModel$1();
        itemEnd.currentItem$1 = current;
        itemEnd.resultList$1 = result;
        itemEnd.filterIds$1 = filterIds;
        item.setEndElementListener(itemEnd);

        HelpListModel$2 title = new HelpListModel$2();
        title.item = current;
        title.helpListModel = this;
        item.getChild("title").setEndTextElementListener(title);

        HelpListModel$3 id = new HelpListModel$3();
        id.item = current;
        item.getChild("id").setEndTextElementListener(id);

        HelpListModel$4 file = new HelpListModel$4();
        file.item = current;
        item.getChild("htmlFile").setEndTextElementListener(file);

        try (InputStream in = context.getResources().openRawResource(xmlResId)) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
