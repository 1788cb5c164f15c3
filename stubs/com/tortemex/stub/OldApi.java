/*
 * Stand-in for the old API host v.tortemex.com (the .js data files read by task/*, entity/*,
 * service/PushService and LaunchActivity) and for the player SDK config on the same host. The real
 * servers cannot be reached here; each answer is computed from the request and the catalogue,
 * in the JSON shape the app's parsers read.
 */
package com.tortemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.tortemex.stub.StubServer.filter;
import static com.tortemex.stub.StubServer.obj;
import static com.tortemex.stub.StubServer.str;

/**
 * Builds JSON answers for the data-file paths it registers, computing each from the shared
 * catalogue when the request arrives. Time-based answers follow the clock: each live channel gets
 * one slot per title, starting an hour before the current hour and wrapping past midnight, and
 * boot info is stamped with today's date. Sub-column history sorts programmes by publish-time
 * string, newest first, twenty a page, so page 0 or below gives an empty array. Push news keeps
 * only messages edited after lastTime, groups them by kind and reports the newest edit time, or
 * lastTime itself when none is newer.
 */
class OldApi {

    static final String HOST = "v.tortemex.com";
    static final String DIR = "/appData/androidPad/";
    private static final int HISTORY_PAGE_SIZE = 20;

    private final StubServer server;
    private final JsonObject catalogue;

    OldApi(StubServer server) {
        this.server = server;
        this.catalogue = server.catalogue();
    }

    void register() {
        server.route(HOST, DIR + "updateConfig.js", r -> updateConfig().toString());
        server.route(HOST, DIR + "bootMessage.js", r -> bootMessage().toString());
        server.route(HOST, DIR + "dynBootMsg.js", r -> obj("launchappinfo", obj("systemTime", new JsonPrimitive(String.valueOf(System.currentTimeMillis())))).toString());
        server.route(HOST, DIR + "homeFocus.js", r -> obj("homeFocusInfo", catalogue.getAsJsonArray("homeFocus")).toString());
        server.route(HOST, "/appData/iPad/homeFocus.js", r -> obj("homeFocusInfo", catalogue.getAsJsonArray("homeFocus")).toString());
        server.route(HOST, DIR + "columnFocus.js", r -> obj("homeFocusInfo", catalogue.getAsJsonArray("columnFocus")).toString());
        server.route(HOST, DIR + "homePlayList.js", r -> obj("homePlayList", programs()).toString());
        server.route(HOST, DIR + "currentLiveItems.js", r -> obj("currentLiveInfo", currentLive()).toString());
        server.route(HOST, DIR + "columnCategory.js", r -> obj("columnInfo", columns()).toString());
        server.route(HOST, DIR + "subColumn.js", r -> obj("subColumn", subColumns(r.param("columnId", ""))).toString());
        server.route(HOST, DIR + "latestColumnInfo.js", r -> obj("newColumnNO", newColumnNO()).toString());
        server.route(HOST, DIR + "columnHistory.js", r -> obj("subChannelInfo",
                history(r.param("subColumnId", ""), Integer.parseInt(r.param("page", "1")))).toString());
        server.route(HOST, DIR + "hotList.js", r -> obj("hotVideoList", filter(programs(), p -> p.get("hot").getAsBoolean())).toString());
        server.route(HOST, DIR + "topTen.js", r -> obj("topTenInfos", topTen()).toString());
        server.route(HOST, DIR + "relativeVideo.js", r -> obj("relativeVideoInfo", relative(r.param("id", ""))).toString());
        server.route(HOST, DIR + "singleProgram.js", r -> obj("singleVideoInfo", byId(r.param("id", ""))).toString());
        server.route(HOST, DIR + "pushNews.js", r -> pushNews(Long.parseLong(r.param("lastTime", "0"))).toString());
        // Player SDK config (com.video.videosdk.LibraryVersionInfo): the Android player, no native library.
        server.route(HOST, "/appData/video/player_config_video.js", r -> catalogue.getAsJsonObject("playerConfig").toString());
    }

    private JsonArray programs() {
        return catalogue.getAsJsonArray("programs");
    }

    /** entity/UpdateConfig */
    private JsonObject updateConfig() {
        JsonObject u = catalogue.getAsJsonObject("update");
        JsonObject o = new JsonObject();
        o.addProperty("currentVersion", server.updateVersion());
        o.addProperty("forceUpdate", u.get("forceUpdate").getAsBoolean() ? "yes" : "no");
        o.addProperty("updateTips", str(u, "tips"));
        o.addProperty("updateURL", str(u, "apk"));
        JsonArray content = new JsonArray();
        for (JsonElement d : u.getAsJsonArray("details")) {
            content.add(obj("updateDetial", d));
        }
        o.add("updateContent", content);
        return o;
    }

    /** entity/BootMessage + entity/LiveChannel (android/ios stream blocks); times are today's. */
    private JsonObject bootMessage() {
        JsonObject info = catalogue.getAsJsonObject("boot").deepCopy();
        Date now = new Date();
        info.addProperty("systemTime", String.valueOf(now.getTime()));
        info.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        info.addProperty("day", new SimpleDateFormat("EEEE", Locale.US).format(now));
        return obj("launchappinfo", info);
    }

    /** entity/LiveChannel.getCurrentLivePrograms: per channel [previous, current, next] around this hour. */
    private JsonObject currentLive() {
        JsonObject out = new JsonObject();
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        for (String channel : catalogue.getAsJsonObject("liveTitles").keySet()) {
            JsonArray titles = catalogue.getAsJsonObject("liveTitles").getAsJsonArray(channel);
            JsonArray items = new JsonArray();
            for (int i = 0; i < titles.size(); i++) {
                JsonObject p = new JsonObject();
                p.addProperty("startTime", String.format(Locale.US, "%02d:00", (hour - 1 + i + 24) % 24));
                p.addProperty("endTime", String.format(Locale.US, "%02d:00", (hour + i + 24) % 24));
                p.add("tvTitle", titles.get(i));
                items.add(p);
            }
            out.add(channel, items);
        }
        return out;
    }

    /** entity/ColumnInfo */
    private JsonArray columns() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("columns")) {
            JsonObject col = e.getAsJsonObject().deepCopy();
            col.remove("subColumns");
            out.add(col);
        }
        return out;
    }

    /** entity/SubColumnInfo: the sub-columns of one column (empty for an unknown id). */
    private JsonArray subColumns(String columnId) {
        for (JsonElement e : catalogue.getAsJsonArray("columns")) {
            if (str(e.getAsJsonObject(), "columnID").equals(columnId)) {
                return e.getAsJsonObject().getAsJsonArray("subColumns");
            }
        }
        return new JsonArray();
    }

    /** task/CheckColumnUpdateTask: each sub-column's newest programme. */
    private JsonArray newColumnNO() {
        JsonArray out = new JsonArray();
        for (JsonElement col : catalogue.getAsJsonArray("columns")) {
            for (JsonElement sc : col.getAsJsonObject().getAsJsonArray("subColumns")) {
                JsonArray programs = history(str(sc.getAsJsonObject(), "subColumnID"), 1);
                if (programs.size() > 0) {
                    JsonObject newest = programs.get(0).getAsJsonObject();
                    String date = str(newest, "videoPublishTime").substring(0, 10);
                    JsonObject o = new JsonObject();
                    o.addProperty("subColumnName", str(sc.getAsJsonObject(), "subColumnName"));
                    o.addProperty("newProTitle", date + " " + str(newest, "title"));
                    o.addProperty("lastPublishTime", date);
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** A sub-column's programmes, newest first, HISTORY_PAGE_SIZE a page (page 1 first). */
    private JsonArray history(String subColumnId, int page) {
        JsonArray all = filter(programs(), p -> str(p, "subColumnID").equals(subColumnId));
        List<JsonElement> list = new ArrayList<>();
        all.forEach(list::add);
        list.sort((a, b) -> str(b.getAsJsonObject(), "videoPublishTime").compareTo(str(a.getAsJsonObject(), "videoPublishTime")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * HISTORY_PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * HISTORY_PAGE_SIZE); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The ten most played programmes. */
    private JsonArray topTen() {
        List<JsonElement> list = new ArrayList<>();
        programs().forEach(list::add);
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b.getAsJsonObject(), "playTimes")),
                Long.parseLong(str(a.getAsJsonObject(), "playTimes"))));
        JsonArray out = new JsonArray();
        list.stream().limit(10).forEach(out::add);
        return out;
    }

    /**
     * Programmes of the same topic as id, id itself included: the player finds the playing programme
     * in this list (and in single-id mode plays it from there). Empty for an unknown id.
     */
    private JsonArray relative(String id) {
        JsonArray self = byId(id);
        if (self.size() == 0) {
            return self;
        }
        String topic = str(self.get(0).getAsJsonObject(), "topicName");
        return filter(programs(), p -> str(p, "topicName").equals(topic));
    }

    private JsonArray byId(String id) {
        return filter(programs(), p -> str(p, "id").equals(id));
    }

    /** service/PushService: [ {channels:[{live|cmpp|topic:[...]}], schedule{interval}, timestamp} ]; only messages newer than lastTime. */
    private JsonArray pushNews(long lastTime) {
        JsonObject push = catalogue.getAsJsonObject("push");
        JsonObject byKind = new JsonObject();
        long timestamp = lastTime;
        for (JsonElement e : push.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            long edit = m.get("editTime").getAsLong();
            if (edit > lastTime) {
                String kind = str(m, "kind");
                m.remove("kind");
                if (!byKind.has(kind)) {
                    byKind.add(kind, new JsonArray());
                }
                byKind.getAsJsonArray(kind).add(m);
                timestamp = Math.max(timestamp, edit);
            }
        }
        JsonArray channels = new JsonArray();
        for (String kind : byKind.keySet()) {
            channels.add(obj(kind, byKind.get(kind)));
        }
        JsonObject o = new JsonObject();
        o.add("channels", channels);
        o.add("schedule", obj("interval", push.get("interval")));
        o.addProperty("timestamp", timestamp);
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }
}
