package com.mm.android.saas;

import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The state of the stand-in cloud platform (part of the cloud stand-in, see SaasCloudStandIn):
 * accounts with their devices, channels, cloud records, alarms and messages, kept in memory and
 * seeded once from cloud_seed.json beside this class. Everything the stand-in answers is read
 * from or written to this state.
 */
public final class CloudStore {

    private static CloudStore instance;

    /** The address of the cloud's services that a sign-in answers (UniUserInfo.getEntryUrl). */
    String entryUrl;
    final List<Map<String, Object>> servers = new ArrayList<>();
    final Map<String, String> companies = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    /** Verification codes sent, by account name. */
    final Map<String, Code> codes = new HashMap<>();
    /** The help pages the help search looks through: help type and text. */
    final List<String[]> helpTopics = new ArrayList<>();
    /** What the app told the cloud about itself through init: host, client type, version. */
    final Map<String, String> client = new HashMap<>();
    long nextId = 9000;

    static final class Account {
        long userId;
        int platform;
        String username;
        String email;
        String phone;
        String password;
        String nickName;
        String country;
        String iconMd5 = "";
        String areaCode = "";
        boolean cancelled;
        int failures;
        final Set<String> tokens = new HashSet<>();
        final List<String[]> logins = new ArrayList<>();
        final Map<String, Object> settings = new HashMap<>();
        final List<Device> devices = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        /** Serials of the account's devices related to it through the check tool. */
        final Set<String> related = new LinkedHashSet<>();
        /** Maintenance services offered to the account: name and phone. */
        final List<String[]> maintainServices = new ArrayList<>();

        boolean named(String name) {
            return name != null && (name.equalsIgnoreCase(email) || name.equals(phone) || name.equals(username));
        }
    }

    static final class Device {
        String id;
        String name;
        String model;
        String version;
        String ability;
        String userName;
        String password;
        /** The video encryption password modifyDevicePassword last stored; null: none set yet. */
        String encryptPassword;
        String securityCode = "";
        int type;
        int platform;
        boolean online;
        /** The SD card's size and used space in bytes; 0: no card. */
        long sdTotal;
        long sdUsed;
        /** The Wi-Fi networks the device sees (ssid, intensity, auth, password) and the one it uses. */
        final List<String[]> wifi = new ArrayList<>();
        String wifiSsid;
        /** Rings by "channel/relateType" and the index of the one in use; custom ones are uploaded. */
        final Map<String, List<RingstoneConfig.RingBean>> rings = new HashMap<>();
        final Map<String, Integer> ringInUse = new HashMap<>();
        /** A door station's own rings (indexes 0 to stationRings - 1) and the one it rings with. */
        int stationRings;
        int stationRing;
        /** Serials of the devices related to this one (a chime's door stations). */
        final List<String> related = new ArrayList<>();
        /** An alarm hub's capabilities (JSON) and its parts; values written by modifyDeviceSettingValue, and ability states ("on" / "off") by ability name. */
        String caps;
        /** An alarm hub's state and wired network as the seed has them ("status", "wired"). */
        JSONObject hub;
        final List<Part> parts = new ArrayList<>();
        final Map<String, String> values = new HashMap<>();
        final List<Channel> channels = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
        final List<Alarm> alarms = new ArrayList<>();
        /** Settings written through the set* calls, by "channel/name". */
        final Map<String, Object> settings = new HashMap<>();
        /** Accounts this device is shared with, by user id: the account and the rights given. */
        final Map<String, String[]> shares = new LinkedHashMap<>();
        /** Companies the device is deposited with, by company id: "0" waiting, "1" accepted, "2" refused, "3" ended. */
        final Map<String, String> deposits = new LinkedHashMap<>();
        /** The alarm subscription saved for the device, and the face database groups (id, name) it has. */
        boolean subscribed;
        List<SubscribeBean> subscriptions = new ArrayList<>();
        Map<Integer, List<String>> faceMap = new HashMap<>();
        final List<String[]> faceGroups = new ArrayList<>();

        Channel channel(int num) {
            for (Channel c : channels) {
                if (c.num == num) {
                    return c;
                }
            }
            return null;
        }
    }

    static final class Channel {
        int num;
        String name;
        int cloudDays;
        boolean enabled = true;
    }

    /** A part (sensor, siren...) of an alarm hub, in one of its areas. */
    static final class Part {
        String sn;
        String name;
        String type;
        String model;
        int shortAddr;
        int area;
        /** Why the part keeps its area from arming (a door left open...); null: no fault. */
        String fault;
    }

    static final class Record {
        long id;
        int channel;
        String type;
        long begin;
        long end;
        long size;
    }

    static final class Alarm {
        long id;
        int channel;
        String type;
        long time;
        boolean read;
    }

    static final class Message {
        long id;
        String kind;
        String uuid;
        String deviceId;
        String title;
        String content;
        long time;
        boolean handled;
        /** An unbind request's answer: "00" pending, "01" agreed, "02" refused; when, in ms. */
        String status = "00";
        long dealTime;
    }

    static final class Code {
        String value;
        long sentAt;
    }

    public static synchronized CloudStore get() {
        if (instance == null) {
            instance = new CloudStore();
            instance.load();
        }
        return instance;
    }

    /** Drops all changes and reads the seed again. */
    public static synchronized void reset() {
        instance = null;
    }

    Account find(String name, int platform) {
        for (Account a : accounts) {
            if (a.platform == platform && !a.cancelled && a.named(name)) {
                return a;
            }
        }
        return null;
    }

    /** A new account of the platform, named by its email (a name with "@") or phone, with a user name of its own. */
    Account addAccount(String name, int platform) {
        boolean phone = !name.contains("@");
        Account a = new Account();
        a.userId = nextId++;
        a.platform = platform;
        a.username = "u" + a.userId;
        a.email = phone ? "" : name;
        a.phone = phone ? name : "";
        a.nickName = "";
        a.country = "";
        accounts.add(a);
        return a;
    }

    Account findAnyPlatform(String name) {
        for (Account a : accounts) {
            if (!a.cancelled && a.named(name)) {
                return a;
            }
        }
        return null;
    }

    Device findDevice(String deviceId) {
        for (Account a : accounts) {
            for (Device d : a.devices) {
                if (d.id.equalsIgnoreCase(deviceId)) {
                    return d;
                }
            }
        }
        return null;
    }

    Account ownerOf(Device device) {
        for (Account a : accounts) {
            if (a.devices.contains(device)) {
                return a;
            }
        }
        return null;
    }

    public synchronized boolean wakeUp(String deviceId) {
        Device device = findDevice(deviceId);
        if (device != null) {
            device.online = true;
        }
        return device != null;
    }

    public synchronized String cloudPackages(String deviceId) {
        Device device = findDevice(deviceId);
        try {
            JSONObject reply = new JSONObject();
            if (device == null) {
                return reply.put("Result", 40404).toString();
            }
            JSONArray channels = new JSONArray();
            for (Channel c : device.channels) {
                channels.put(new JSONObject().put("ChannelID", c.num)
                        .put("Package", new JSONObject().put("RemainingDays", String.valueOf(c.cloudDays))));
            }
            return reply.put("Result", 20000).put("Channels", channels).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What modifyDeviceSettingValue last wrote under the key for the device; null if never set. */
    public synchronized String settingValue(String deviceId, String key) {
        Device device = findDevice(deviceId);
        return device == null ? null : device.values.get(key);
    }

    public synchronized String resetSecurityCode(String deviceId, String securityCode) {
        Device device = findDevice(deviceId);
        try {
            if (device == null) {
                return new JSONObject().put("Success", false).put("ErrorCode", "DeviceNotExist").toString();
            }
            device.securityCode = securityCode;
            return new JSONObject().put("Success", true).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    private void load() {
        try (InputStream in = CloudStore.class.getResourceAsStream("cloud_seed.json")) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            JSONObject seed = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            entryUrl = seed.getString("entryUrl");
            JSONArray list = seed.getJSONArray("servers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.getJSONObject(i);
                Map<String, Object> server = new HashMap<>();
                server.put("type", s.getString("type"));
                server.put("ip", s.getString("ip"));
                server.put("port", s.getInt("port"));
                servers.add(server);
            }
            list = seed.getJSONArray("companies");
            for (int i = 0; i < list.length(); i++) {
                companies.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name"));
            }
            list = seed.getJSONArray("helpTopics");
            for (int i = 0; i < list.length(); i++) {
                helpTopics.add(new String[]{list.getJSONObject(i).getString("type"), list.getJSONObject(i).getString("text")});
            }
            list = seed.getJSONArray("accounts");
            for (int i = 0; i < list.length(); i++) {
                accounts.add(readAccount(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cloud_seed.json is missing or malformed", e);
        }
    }

    private Account readAccount(JSONObject o) throws Exception {
        Account a = new Account();
        a.userId = o.getLong("userId");
        a.platform = o.getInt("platform");
        a.username = o.getString("username");
        a.email = o.optString("email");
        a.phone = o.optString("phone");
        a.password = o.getString("password");
        a.nickName = o.optString("nickName");
        a.country = o.optString("country");
        JSONArray devices = o.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            a.devices.add(readDevice(devices.getJSONObject(i)));
        }
        JSONArray services = o.optJSONArray("maintainServices");
        for (int i = 0; services != null && i < services.length(); i++) {
            a.maintainServices.add(new String[]{services.getJSONObject(i).getString("name"), services.getJSONObject(i).getString("phone")});
        }
        JSONArray messages = o.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            Message message = new Message();
            message.id = m.getLong("id");
            message.kind = m.getString("kind");
            message.uuid = m.optString("uuid", String.valueOf(message.id));
            message.deviceId = m.optString("deviceId");
            message.title = m.optString("title");
            message.content = m.optString("content");
            message.time = parseTime(m.getString("time"));
            a.messages.add(message);
        }
        return a;
    }

    private Device readDevice(JSONObject o) throws Exception {
        Device d = new Device();
        d.id = o.getString("deviceId");
        d.name = o.getString("name");
        d.type = o.getInt("deviceType");
        d.platform = o.getInt("platform");
        d.online = o.getBoolean("online");
        d.userName = o.getString("userName");
        d.password = o.getString("password");
        d.model = o.optString("model");
        d.version = o.optString("version");
        d.ability = o.optString("ability");
        d.stationRings = o.optInt("rings");
        JSONArray groups = o.optJSONArray("faceGroups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            d.faceGroups.add(new String[]{groups.getJSONObject(i).getString("id"), groups.getJSONObject(i).getString("name")});
        }
        d.caps = o.optString("caps", null);
        d.hub = o.has("hub") ? o.getJSONObject("hub") : new JSONObject();
        JSONObject values = o.optJSONObject("values");
        for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            d.values.put(key, values.getString(key));
        }
        JSONArray areas = o.optJSONArray("areas");
        if (areas != null) {
            ArrayList<AreaRoomBean> rooms = new ArrayList<>();
            for (int i = 0; i < areas.length(); i++) {
                AreaRoomBean room = new AreaRoomBean();
                room.setId(areas.getJSONObject(i).getInt("id"));
                room.setName(areas.getJSONObject(i).getString("name"));
                room.setMode(areas.getJSONObject(i).getString("mode"));
                room.setEnable(true);
                rooms.add(room);
            }
            d.settings.put("areaRooms", rooms);
        }
        JSONArray parts = o.optJSONArray("parts");
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject p = parts.getJSONObject(i);
            Part part = new Part();
            part.sn = p.getString("sn");
            part.name = p.getString("name");
            part.type = p.getString("type");
            part.model = p.getString("model");
            part.shortAddr = p.getInt("shortAddr");
            part.area = p.getInt("area");
            part.fault = p.optString("fault", null);
            d.parts.add(part);
        }
        JSONArray related = o.optJSONArray("related");
        for (int i = 0; related != null && i < related.length(); i++) {
            d.related.add(related.getString(i));
        }
        JSONObject wifi = o.optJSONObject("wifi");
        if (wifi != null) {
            d.wifiSsid = wifi.optString("current", null);
            JSONArray networks = wifi.getJSONArray("networks");
            for (int i = 0; i < networks.length(); i++) {
                JSONObject n = networks.getJSONObject(i);
                d.wifi.add(new String[]{n.getString("ssid"), String.valueOf(n.optInt("intensity")), n.optString("auth", "OPEN"), n.optString("password", null)});
            }
        }
        JSONObject sdcard = o.optJSONObject("sdcard");
        if (sdcard != null) {
            d.sdTotal = sdcard.getLong("total");
            d.sdUsed = sdcard.getLong("used");
        }
        JSONArray channels = o.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            Channel channel = new Channel();
            channel.num = c.getInt("num");
            channel.name = c.getString("name");
            channel.cloudDays = c.optInt("cloudDays");
            d.channels.add(channel);
        }
        JSONArray records = o.getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            Record record = new Record();
            record.id = r.getLong("id");
            record.channel = r.getInt("channel");
            record.type = r.getString("type");
            record.begin = parseTime(r.getString("begin"));
            record.end = parseTime(r.getString("end"));
            record.size = r.optLong("size");
            d.records.add(record);
        }
        JSONArray alarms = o.getJSONArray("alarms");
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject r = alarms.getJSONObject(i);
            Alarm alarm = new Alarm();
            alarm.id = r.getLong("id");
            alarm.channel = r.getInt("channel");
            alarm.type = r.getString("type");
            // the day is counted back from the day the store is made: the alarm pages offer the last week
            alarm.time = parseTime(formatTime(System.currentTimeMillis() - r.getInt("daysAgo") * 86400000L).substring(0, 11) + r.getString("time"));
            d.alarms.add(alarm);
        }
        return d;
    }
}
