package com.mm.android.mobilecommon.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's log. Lines go to logcat while printing is on; in debug mode they are also appended to
 * a daily file under the log folder, only those of the filtered tags when filtering is on.
 */
public class LogHelper {

    private static volatile boolean sPrint = true;
    private static volatile boolean sSave = false;
    private static volatile boolean sFilter = false;
    private static volatile String sSavePath;
    private static volatile List<String> sFilterTags = new ArrayList<>();

    public static void setLogMode(boolean print, boolean save, boolean filter) {
        sPrint = print;
        sSave = save;
        sFilter = filter;
    }

    public static void setLogSavePath(String path) {
        sSavePath = path;
    }

    public static void setFilterTagList(List<String> tags) {
        sFilterTags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
    }

    /** Logs msg; where is the code location it comes from, written before it (may be null). */
    public static void d(String tag, String msg, StackTraceElement where) {
        String line = withPlace(msg, where);
        if (sPrint) {
            Log.d(tag, line);
        }
        save("D", tag, line);
    }

    public static void i(String tag, String msg, StackTraceElement where) {
        String line = withPlace(msg, where);
        if (sPrint) {
            Log.i(tag, line);
        }
        save("I", tag, line);
    }

    private static String withPlace(String msg, StackTraceElement where) {
        if (where == null) {
            return String.valueOf(msg);
        }
        return "(" + where.getFileName() + ":" + where.getLineNumber() + ") " + where.getMethodName() + ": " + msg;
    }

    private static void save(String level, String tag, String msg) {
        String dir = sSavePath;
        if (!sSave || dir == null || (sFilter && !sFilterTags.contains(tag))) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        synchronized (LogHelper.class) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return;
            }
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
                        + " " + level + "/" + tag + ": " + msg);
            } catch (IOException e) {
                Log.w("LogHelper", "cannot write " + file, e);
            }
        }
    }
}
