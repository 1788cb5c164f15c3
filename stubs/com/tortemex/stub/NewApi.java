/*
 * Stand-in for the new API host vcis.tortemex.com/api/ (network/ApiService via Retrofit + Gson).
 * The real server cannot be reached here; each answer is computed from the request and the
 * catalogue's channels and programmes, with the field names the beans' getters imply (Gson
 * default naming): Channel, ChannelBean, RecommendBean, RelativeInfoBean, update/UpgradeInfo.
 */
package com.tortemex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.tortemex.stub.StubServer.filter;
import static com.tortemex.stub.StubServer.obj;
import static com.tortemex.stub.StubServer.str;

/**
 * Builds JSON answers for the five paths it registers with the StubServer, all from the catalogue
 * object the server parsed at startup. A channel page keeps that channel's programmes and skips up
 * to and including the one whose id equals positionId, so an unmatched positionId gives an empty
 * body. The body is capped at the smaller of pageSize (20 when absent) and the server's page
 * limit, while the header always holds every hot programme of the channel. Related lists put the
 * guid's own programme first, then the rest of its channel, capped at pageSize. Every answer
 * carries hasError 0 and msg ok.
 */
class NewApi {

    static final String HOST = "vcis.tortemex.com";

    private final StubServer server;
    private final JsonObject catalogue;

    NewApi(StubServer server) {
        this.server = server;
        this.catalogue = server.catalogue();
    }

    void register() {
        server.route(HOST, "/api/channelInfo", r -> response("channelInfo", catalogue.getAsJsonArray("channels")).toString());
        server.route(HOST, "/api/homePageList", r -> homePageList(r.param("channelId", ""), r.param("positionId", ""),
                Math.min(pageSize(r), server.pageLimit())).toString());
        server.route(HOST, "/api/sdk/homePageList", r -> recommend().toString());
        server.route(HOST, "/api/getGuidRelativeVideoList", r -> relative(r.param("guid", ""), pageSize(r)).toString());
        server.route(HOST, "/api/updateClient", r -> upgradeInfo().toString());
    }

    private static int pageSize(StubServer.Req r) {
        String v = r.param("pageSize", "");
        return v.isEmpty() ? 20 : Integer.parseInt(v);
    }

    /** BaseResponse fields plus one list. */
    private static JsonObject response(String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("hasError", 0);
        o.addProperty("msg", "ok");
        o.add(key, list);
        return o;
    }

    /** ChannelBean: header = the channel's hot programmes; bodyList = pageSize items after the item positionId. */
    private JsonObject homePageList(String channelId, String positionId, int pageSize) {
        JsonArray inChannel = filter(catalogue.getAsJsonArray("programs"), p -> str(p, "channelId").equals(channelId));
        JsonArray body = new JsonArray();
        boolean started = positionId.isEmpty();
        for (JsonElement e : inChannel) {
            if (started && body.size() < pageSize) {
                body.add(homePageBean(e.getAsJsonObject()));
            }
            started |= str(e.getAsJsonObject(), "id").equals(positionId);
        }
        JsonArray header = new JsonArray();
        for (JsonElement e : filter(inChannel, p -> p.get("hot").getAsBoolean())) {
            header.add(homePageBean(e.getAsJsonObject()));
        }
        JsonObject o = response("bodyList", body);
        o.add("header", header);
        return o;
    }

    /** ChannelBean.HomePageBean */
    private static JsonObject homePageBean(JsonObject p) {
        JsonObject o = common(p);
        o.addProperty("itemId", str(p, "id"));
        o.addProperty("infoId", str(p, "id"));
        o.addProperty("memberType", "video");
        o.getAsJsonObject("memberItem").add("videoFiles", videoFiles(p));
        return o;
    }

    /** RecommendBean: bodyList[0].videoList = every hot programme (VideoListBean). */
    private JsonObject recommend() {
        JsonArray videos = new JsonArray();
        for (JsonElement e : filter(catalogue.getAsJsonArray("programs"), p -> p.get("hot").getAsBoolean())) {
            JsonObject v = common(e.getAsJsonObject());
            v.getAsJsonObject("memberItem").addProperty("videoUrl", str(e.getAsJsonObject(), "videoURLHigh"));
            videos.add(v);
        }
        JsonArray body = new JsonArray();
        body.add(obj("videoList", videos));
        return response("bodyList", body);
    }

    /**
     * RelativeInfoBean: guid's own programme first (VideoPlayActivity marks row 0 as the one playing and
     * moves on from there), then the other programmes of its channel (empty for an unknown guid).
     */
    private JsonObject relative(String guid, int pageSize) {
        JsonArray self = filter(catalogue.getAsJsonArray("programs"), p -> str(p, "GUID").equals(guid));
        JsonArray list = new JsonArray();
        if (self.size() > 0) {
            String channelId = str(self.get(0).getAsJsonObject(), "channelId");
            self.addAll(filter(catalogue.getAsJsonArray("programs"),
                    p -> str(p, "channelId").equals(channelId) && !str(p, "GUID").equals(guid)));
            for (JsonElement e : self) {
                JsonObject p = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("guid", str(p, "GUID"));
                v.addProperty("title", str(p, "title"));
                v.addProperty("image", str(p, "imgURL"));
                v.addProperty("createDate", str(p, "videoPublishTime"));
                v.addProperty("abstractDesc", str(p, "longTitle"));
                v.addProperty("duration", String.valueOf(seconds(str(p, "videoLength"))));
                v.addProperty("searchPath", str(p, "channelId"));
                v.add("weMedia", obj("name", p.get("CP")));
                v.add("videoFiles", videoFiles(p));
                if (list.size() < pageSize) {
                    list.add(obj("videoInfo", v));
                }
            }
        }
        return response("guidRelativeVideoInfo", list);
    }

    /** update/UpgradeInfo */
    private JsonObject upgradeInfo() {
        JsonObject u = catalogue.getAsJsonObject("update");
        JsonObject o = new JsonObject();
        o.addProperty("isGrayscale", "0");
        o.addProperty("currentVersion", server.updateVersion());
        o.addProperty("showTips", "yes");
        o.addProperty("forceUpdate", u.get("forceUpdate").getAsBoolean() ? "1" : "0");
        o.addProperty("updateTips", str(u, "tips"));
        o.addProperty("updateUrl", str(u, "apk"));
        o.add("updateDetail", u.getAsJsonArray("details"));
        return o;
    }

    /** Fields HomePageBean and VideoListBean share: title, createDate, imageList, memberItem, weMedia. */
    private static JsonObject common(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("title", str(p, "title"));
        o.addProperty("createDate", str(p, "videoPublishTime"));
        JsonArray images = new JsonArray();
        images.add(obj("image", p.get("imgURL")));
        o.add("imageList", images);
        JsonObject member = new JsonObject();
        member.addProperty("guid", str(p, "GUID"));
        member.addProperty("duration", seconds(str(p, "videoLength")));
        member.addProperty("searchPath", str(p, "channelId"));
        o.add("memberItem", member);
        JsonObject weMedia = new JsonObject();
        weMedia.addProperty("name", str(p, "CP"));
        weMedia.addProperty("desc", str(p, "longTitle"));
        o.add("weMedia", weMedia);
        return o;
    }

    /** ChannelBean.VideoFilesBean list (utils/DataUtil picks mp4500k, then mp4350k, then mp41M). */
    private static JsonArray videoFiles(JsonObject p) {
        JsonArray files = new JsonArray();
        JsonObject high = new JsonObject();
        high.addProperty("useType", "mp4500k");
        high.addProperty("mediaUrl", str(p, "videoURLHigh"));
        files.add(high);
        JsonObject mid = new JsonObject();
        mid.addProperty("useType", "mp4350k");
        mid.addProperty("mediaUrl", str(p, "videoURLMid"));
        files.add(mid);
        return files;
    }

    /** "mm:ss" or "hh:mm:ss" to seconds. */
    private static int seconds(String length) {
        int total = 0;
        for (String part : length.split(":")) {
            total = total * 60 + Integer.parseInt(part);
        }
        return total;
    }
}
