/*
 * Params, server addresses and user fields live in shared static state that any thread may set and
 * that report reads while it builds a batch. New events become EventBeans, which are saved on
 * JJEventManager's worker; the manager must be started first, because without its context events
 * are dropped. A batch holds beans of one group only and is posted as JSON with a "common" object
 * and an "events" list.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mm.android.eventcollectionmodule.JJEvent.Utils.EDeviceUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event collector. Events are kept in the event database as they come and sent in batches to
 * the log report server ("event" group) or the trace report server ("track" group), with the
 * phone's common fields and the parameters put here. A batch is deleted once its server took it;
 * nothing is sent while uploading is off (EConstant.needUploadEvent) or no server is known.
 */
public class JJEvent {

    /**
     * The group decides which server report posts to; any name other than "event" goes to the
     * trace server.
     */
    static final String GROUP_EVENT = "event";
    static final String GROUP_TRACK = "track";

    private static final Map<String, String> params = new ConcurrentHashMap<>();
    /**
     * Volatile so a report on the worker sees an address set on another thread; "" counts as no
     * server.
     */
    private static volatile String serverAddress = "";
    private static volatile String traceServerAddress = "";
    private static volatile String userId = "";
    private static volatile String userName = "";

    public static void putParam(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so such pairs are ignored instead of
        // throwing.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** Both given as "host:port". */
    public static void setServerAddress(String address, String traceAddress) {
        // Not validated here: an empty host such as ":8080" is caught later by report's
        // startsWith(":") check.
        serverAddress = address;
        traceServerAddress = traceAddress;
    }

    public static void setUserId(String id, String name) {
        // Nulls become "" so the common fields always hold strings.
        userId = id == null ? "" : id;
        userName = name == null ? "" : name;
    }

    public static void addEvent(String type, String content) {
        save(new EventBean(GROUP_EVENT, type, content));
    }

    public static void addCustomEvent(String type, String name, String content) {
        // Insertion order keeps "name" before "content" in the stored JSON, e.g.
        // {"name":"tap","content":"ok"}.
        Map<String, String> custom = new LinkedHashMap<>();
        custom.put("name", name);
        custom.put("content", content);
        save(new EventBean(GROUP_TRACK, type, new Gson().toJson(custom)));
    }

    private static void save(final EventBean bean) {
        // No context means the manager was not started; the event is lost, not queued.
        if (JJEventManager.getContext() == null) {
            ELogger.log("JJEvent-->", "collection not started, dropped " + bean);
            return;
        }
        JJEventManager.getWorker().execute(() -> EventBeanManager.getInstance().save(bean));
    }

    /** Sends one batch of the group's cached events; runs on the collection's worker. */
    static void report(String groupType) {
        String address = GROUP_EVENT.equals(groupType) ? serverAddress : traceServerAddress;
        if (!EConstant.Companion.getNeedUploadEvent() || TextUtils.isEmpty(address) || address.startsWith(":")
                || !EDeviceUtils.isNetworkConnected(JJEventManager.getContext())) {
            return;
        }
        // Up to maxCacheCount beans; any beyond that stay cached for a later call.
        List<EventBean> beans = EventBeanManager.getInstance().queryByGroupType(JJEventManager.maxCacheCount, groupType);
        if (beans.isEmpty()) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        // A copy, so concurrent putParam calls cannot change the map while it is serialised; the
        // fixed keys below override params of the same name.
        Map<String, String> common = new HashMap<>(params);
        common.put("os", EDeviceUtils.getOsName());
        common.put("appVersion", EDeviceUtils.getVersionName(JJEventManager.getContext()));
        common.put("model", EDeviceUtils.getDeviceModel());
        common.put("userId", userId);
        common.put("userName", userName);
        common.put("test", String.valueOf(EConstant.isTestEnvironment));
        body.put("common", common);
        List<Map<String, String>> events = new ArrayList<>();
        for (EventBean bean : beans) {
            Map<String, String> event = new HashMap<>();
            event.put("type", bean.getType());
            event.put("content", bean.getContent());
            events.add(event);
        }
        body.put("events", events);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + "/").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Integer division accepts 200 to 299 (204 / 100 = 2); any other code keeps the batch
            // cached for the next report.
            if (code / 100 == 2) {
                // Deletes just the beans that were sent, so events saved during the request
                // remain.
                EventBeanManager.getInstance().deleteByIds(beans);
                ELogger.log("JJEvent-->", "reported " + beans.size() + " " + groupType + " events");
            }
        } catch (Exception e) {
            // Timeouts and I/O errors are only logged; the batch stays in the database.
            ELogger.log("JJEvent-->", "report failed: " + e.getMessage());
        }
    }
}
