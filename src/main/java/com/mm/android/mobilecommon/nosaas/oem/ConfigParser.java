/*
 * Parses the raw OEM XML resource with a pull parser and stores the text of each child of the root
 * element in the OEMMoudle singleton, keyed by the element's name. If the resource cannot be
 * opened or parsed, the failure is only logged, and the values stored up to that point stay.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import android.content.Context;
import android.content.res.Resources;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.LogHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the OEM configuration, res/raw/oem_config.xml, into OEMMoudle: each child element of
 * the root is one setting, its name the key and its text the value.
 */
public class ConfigParser {

    private static final String TAG = "ConfigParser";

    public static void parseConfigXml(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.oem_config)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            // depth counts the open elements: the root is at 1 and its children are at 2.
            int depth = 0;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    depth++;
                    // Only a start tag at depth 2 names a key, so
                    // <Config><OpenPort>443</OpenPort></Config> stores OpenPort as "443", while
                    // text inside deeper elements is skipped.
                    key = depth == 2 ? parser.getName() : null;
                } else if (event == XmlPullParser.TEXT && key != null) {
                    OEMMoudle.instance().put(key, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    depth--;
                    // Clearing the key keeps the whitespace between elements from being stored
                    // under the name of the element that just closed.
                    key = null;
                }
            }
        } catch (Resources.NotFoundException | IOException | org.xmlpull.v1.XmlPullParserException e) {
            LogHelper.d(TAG, "cannot read the OEM configuration: " + e, null);
        }
    }
}
