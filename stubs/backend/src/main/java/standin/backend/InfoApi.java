/*
 * Stand-in for the app's backend server: agreements and notices by type (-10 app update, 6 hotline),
 * splash banners, the user's messages, feedback, and the maintenance shop list.
 */
package standin.backend;

import static standin.backend.Api.m;
import static standin.backend.Api.refuse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class InfoApi {

    static final int PROTOCOL_UPGRADE = -10;
    static final String[] NOTICE_GROUPS = {"", "系统消息", "订单消息"};

    static void register(BackendServer srv) {
        String c = Api.C;
        srv.route(c + "/platform/getProtocol", false, InfoApi::protocol);
        srv.route(c + "/platform/bannerList", false, InfoApi::banners);
        srv.route(c + "/platform/feedback", true, InfoApi::feedback);
        srv.route(c + "/notice/page", true, InfoApi::notices);
        srv.route(c + "/notice/simpleMsg", true, InfoApi::simpleMsg);
        srv.route(c + "/notice/batch_delete", true, InfoApi::deleteNotices);
        srv.route(c + "/user/shopList", false, InfoApi::shops);
    }

    /** XieyiBean: title, content, url; -10 carries the update info as JSON in content. */
    static Object protocol(Api.Req r) {
        int type = r.num("type", 0);
        if (type == PROTOCOL_UPGRADE) {
            String json = BackendServer.GSON.toJson(r.s.upgrade);
            return m("id", type, "type", type, "title", "版本更新", "content", json, "url", r.s.upgrade.get("downloadUrl"));
        }
        String[] p = r.s.protocols.get(type);
        return m("id", type, "type", type, "title", p == null ? "" : p[0], "content", p == null ? "" : p[1], "url", p == null ? "" : p[2]);
    }

    /** KindInfoBean list: url is the image, skipHtml the page a tap opens. */
    static Object banners(Api.Req r) {
        List<Object> list = new ArrayList<>();
        for (String[] b : r.s.banners)
            if (Integer.parseInt(b[2]) == r.num("type", 0))
                list.add(m("id", list.size() + 1, "name", "", "url", b[0], "skipHtml", b[1], "isAdvert", 1));
        return list;
    }

    static Object feedback(Api.Req r) {
        if (!r.has("content")) throw refuse("请输入您的意见");
        Store.Feedback f = new Store.Feedback();
        f.id = r.s.nextId(); f.userId = r.me().id; f.content = r.str("content"); f.picture = r.str("picture");
        f.categoryIds = r.str("categoryIds"); f.createTime = r.now;
        r.s.feedbacks.add(f);
        return "";
    }

    /** NotifyListInfoBean pages, newest first; the notices listed count as read. */
    static Object notices(Api.Req r) {
        int uid = r.me().id;
        List<Store.Notice> mine = new ArrayList<>();
        for (int i = r.s.notices.size() - 1; i >= 0; i--) {
            Store.Notice n = r.s.notices.get(i);
            if (n.userId == uid && (!r.has("type") || n.type == r.num("type", 0))) mine.add(n);
        }
        java.util.Map<String, Object> page = Api.page(mine, r);
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) page.get("list")) {
            Store.Notice n = (Store.Notice) o;
            list.add(m("id", n.id, "type", n.type, "title", n.title, "content", n.content, "entityId", n.entityId,
                    "createTime", n.createTime, "isRead", n.read ? 1 : 0));
            n.read = true;
        }
        page.put("list", list);
        return page;
    }

    /** SimpleNotifyInfoBean per message group: latest message and unread count. */
    static Object simpleMsg(Api.Req r) {
        int uid = r.me().id;
        List<Object> list = new ArrayList<>();
        for (int type = 1; type < NOTICE_GROUPS.length; type++) {
            Store.Notice last = null;
            int unread = 0;
            for (Store.Notice n : r.s.notices) if (n.userId == uid && n.type == type) { last = n; if (!n.read) unread++; }
            list.add(m("type", type, "title", NOTICE_GROUPS[type], "content", last == null ? "" : last.content,
                    "createTime", last == null ? 0L : last.createTime, "notReadNum", unread));
        }
        return list;
    }

    static Object deleteNotices(Api.Req r) {
        int uid = r.me().id;
        List<String> ids = Arrays.asList(r.str("noticeIds").split(","));
        if (!r.s.notices.removeIf(n -> n.userId == uid && ids.contains(String.valueOf(n.id)))) throw refuse("消息不存在");
        return "";
    }

    /** PersonInfoBean pages of shops, by name and city, nearest to the user's last location first. */
    static Object shops(Api.Req r) {
        String content = r.str("content"), city = r.str("localCity").replace("市", "");
        List<Store.Shop> found = new ArrayList<>();
        for (Store.Shop s : r.s.shops)
            if ((content.isEmpty() || s.name.contains(content) || s.address.contains(content)) && (city.isEmpty() || s.city.replace("市", "").equals(city)))
                found.add(s);
        Store.User u = r.user;
        if (u != null && (u.lat != 0 || u.lon != 0)) found.sort(Comparator.comparingDouble(s -> Store.km(u.lat, u.lon, s.lat, s.lon)));
        List<Object> list = new ArrayList<>();
        for (Store.Shop s : found)
            list.add(m("id", s.id, "userId", s.id, "type", 3, "name", s.name, "nickname", s.name, "tel", s.tel, "province", s.province,
                    "city", s.city, "county", s.county, "localCity", s.city, "address", s.address, "lat", s.lat, "lon", s.lon, "cover", "",
                    "distance", u == null || (u.lat == 0 && u.lon == 0) ? null : Store.round2(Store.km(u.lat, u.lon, s.lat, s.lon))));
        return Api.page(list, r);
    }

    private InfoApi() {}
}
