/*
 * Parses the help XML with Android's SAX element tree: getHelpList registers listeners on the
 * item, id, title and htmlFile elements, and all of them share one mutable HelpListItem. The text
 * listeners fill in that item as each child element ends. When the enclosing item element ends,
 * ItemEndListener applies the id filter and appends a copy to the result list. The list is
 * returned only after the whole resource has parsed.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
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
        // This single item is reused for every <item>, and fields are never reset between items.
        // An item without an id, title or htmlFile element therefore keeps the value from the item
        // before it.
        HelpListItem current = new HelpListItem();
        RootElement root = new RootElement("items");
        Element item = root.getChild("item");

        ItemEndListener itemEnd = new ItemEndListener();
        itemEnd.currentItem = current;
        // ItemEndListener appends to this same list, which getHelpList returns after parsing.
        itemEnd.resultList = result;
        itemEnd.filterIds = filterIds;
        item.setEndElementListener(itemEnd);

        TitleListener title = new TitleListener();
        title.item = current;
        title.helpListModel = this;
        item.getChild("title").setEndTextElementListener(title);

        IdListener id = new IdListener();
        id.item = current;
        item.getChild("id").setEndTextElementListener(id);

        HelpFileListener file = new HelpFileListener();
        file.item = current;
        item.getChild("htmlFile").setEndTextElementListener(file);

        // Try-with-resources closes the raw stream. Any read or parse error is rethrown unchecked,
        // so callers never receive a partially filled list.
        try (InputStream in = context.getResources().openRawResource(xmlResId)) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    // Adds a copy of the parsed item unless the id filter excludes it;
    // ids "-1" to "-4" always pass.
    static class ItemEndListener implements EndElementListener {
        HelpListItem currentItem;
        List resultList;
        String[] filterIds;

        @Override
        public void end() {
            boolean isOK = true;
            if (filterIds != null) {
                String[] paramContainId = filterIds;
                if (!currentItem.getId().equals("-1")
                        && !currentItem.getId().equals("-2")
                        && !currentItem.getId().equals("-3")
                        && !currentItem.getId().equals("-4")) {
                    // The loop is a linear search over the filter. With filter {"2","5"}, id "5"
                    // matches at j=1 and isOK stays true. Id "3" runs j up to 2, which equals the
                    // length, so isOK becomes false and the item is dropped.
                    for (int j = 0;; j++) {
                        if (j >= paramContainId.length) {
                            isOK = false;
                            break;
                        }

                        if (paramContainId[j].equals(currentItem.getId())) {
                            break;
                        }
                    }
                }
            }
            if (isOK == true) {
                // A copy is stored because currentItem is overwritten by the next item. Adding the
                // object itself would leave every entry equal to the last parsed item.
                resultList.add(currentItem.copyObj());
            }
        }
    }

    // Resolves the element text as a resource name of the app package.
    static class TitleListener implements EndTextElementListener {
        HelpListItem item;
        HelpListModel helpListModel;

        @Override
        public void end(String text) {
            // The type argument is null, so the text must carry its own type, such as
            // "string/name". An unknown name yields 0 as the title id.
            int resourceId = helpListModel.context.getResources().getIdentifier(
                    text, null,
                    helpListModel.context.getPackageName());
            item.setTitleID(resourceId);
        }
    }

    static class IdListener implements EndTextElementListener {
        HelpListItem item;

        @Override
        public void end(String text) {
            item.setId(text);
        }
    }

    static class HelpFileListener implements EndTextElementListener {
        HelpListItem item;

        @Override
        public void end(String text) {
            item.setHelpFileName(text);
        }
    }
}
