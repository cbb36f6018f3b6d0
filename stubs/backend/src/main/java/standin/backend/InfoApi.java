/*
 * Stand-in for the app's backend server: agreements and notices by type (-10 app update, 6 hotline),
 * splash banners, the user's messages, feedback, and the maintenance shop list.
 */
package standin.backend;

import static standin.backend.Api.CONSUMER;
import static standin.backend.Api.map;
import static standin.backend.Api.refuse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class InfoApi {

    static final int PROTOCOL_UPGRADE = -10;
    /** Message groups: 1 system, 2 order. */
    static final int NOTICE_GROUPS = 2;

    static void register(BackendServer server) {
        server.route(CONSUMER + "/platform/getProtocol", false, InfoApi::protocol);
        server.route(CONSUMER + "/platform/bannerList", false, InfoApi::banners);
        server.route(CONSUMER + "/platform/feedback", true, InfoApi::feedback);
        server.route(CONSUMER + "/notice/page", true, InfoApi::notices);
        server.route(CONSUMER + "/notice/simpleMsg", true, InfoApi::simpleMsg);
        server.route(CONSUMER + "/notice/batch_delete", true, InfoApi::deleteNotices);
        server.route(CONSUMER + "/user/shopList", false, InfoApi::shops);
    }

    /** XieyiBean: content, url; -10 carries the update info as JSON in content. */
    static Object protocol(Api.Req req) {
        int type = req.integer("type", 0);
        if (type == PROTOCOL_UPGRADE) {
            String json = BackendServer.GSON.toJson(req.store.upgrade);
            return map("content", json, "url", req.store.upgrade.get("downloadUrl"));
        }
        String[] protocol = req.store.protocols.get(type);
        return map("content", protocol == null ? "" : protocol[0], "url", protocol == null ? "" : protocol[1]);
    }

    /** KindInfoBean list: url is the image, skipHtml the page a tap opens. */
    static Object banners(Api.Req req) {
        List<Object> list = new ArrayList<>();
        for (String[] banner : req.store.banners) {
            if (Integer.parseInt(banner[2]) == req.integer("type", 0)) {
                list.add(map("id", list.size() + 1, "name", "", "url", banner[0], "skipHtml", banner[1], "isAdvert", 1));
            }
        }
        return list;
    }

    static Object feedback(Api.Req req) {
        if (!req.has("content")) throw refuse("请输入您的意见");
        Store.Feedback feedback = new Store.Feedback();
        feedback.id = req.store.nextId();
        feedback.userId = req.me().id;
        feedback.content = req.text("content");
        feedback.picture = req.text("picture");
        feedback.categoryIds = req.text("categoryIds");
        feedback.createTime = req.now;
        req.store.feedbacks.add(feedback);
        return "";
    }

    /** NotifyListInfoBean pages, newest first; the notices listed count as read. */
    static Object notices(Api.Req req) {
        int userId = req.me().id;
        List<Store.Notice> mine = new ArrayList<>();
        for (int i = req.store.notices.size() - 1; i >= 0; i--) {
            Store.Notice notice = req.store.notices.get(i);
            if (notice.userId == userId && (!req.has("type") || notice.type == req.integer("type", 0))) mine.add(notice);
        }
        Map<String, Object> page = Api.page(mine, req);
        List<Object> list = new ArrayList<>();
        for (Object item : (List<?>) page.get("list")) {
            Store.Notice notice = (Store.Notice) item;
            list.add(map("id", notice.id, "title", notice.title, "content", notice.content, "entityId", notice.entityId,
                    "createTime", notice.createTime));
            notice.read = true;
        }
        page.put("list", list);
        return page;
    }

    /** SimpleNotifyInfoBean per message group: its unread count. */
    static Object simpleMsg(Api.Req req) {
        int userId = req.me().id;
        List<Object> list = new ArrayList<>();
        for (int type = 1; type <= NOTICE_GROUPS; type++) {
            int unread = 0;
            for (Store.Notice notice : req.store.notices) {
                if (notice.userId == userId && notice.type == type && !notice.read) unread++;
            }
            list.add(map("notReadNum", unread));
        }
        return list;
    }

    static Object deleteNotices(Api.Req req) {
        int userId = req.me().id;
        List<String> ids = Arrays.asList(req.text("noticeIds").split(","));
        if (!req.store.notices.removeIf(notice -> notice.userId == userId && ids.contains(String.valueOf(notice.id)))) {
            throw refuse("消息不存在");
        }
        return "";
    }

    /** PersonInfoBean pages of shops, by name and city, nearest to the user's last location first. */
    static Object shops(Api.Req req) {
        String content = req.text("content");
        String city = req.text("localCity").replace("市", "");
        List<Store.Shop> found = new ArrayList<>();
        for (Store.Shop shop : req.store.shops) {
            boolean matches = content.isEmpty() || shop.name.contains(content) || shop.address.contains(content);
            if (matches && (city.isEmpty() || shop.city.replace("市", "").equals(city))) found.add(shop);
        }
        Store.User user = req.user;
        if (user != null && (user.lat != 0 || user.lon != 0)) {
            found.sort(Comparator.comparingDouble(shop -> Store.km(user.lat, user.lon, shop.lat, shop.lon)));
        }
        List<Object> list = new ArrayList<>();
        for (Store.Shop shop : found) {
            list.add(map("id", shop.id, "userId", shop.id, "type", 3, "name", shop.name, "nickname", shop.name, "tel", shop.tel,
                    "province", shop.province, "city", shop.city, "county", shop.county, "localCity", shop.city, "address", shop.address,
                    "lat", shop.lat, "lon", shop.lon, "cover", ""));
        }
        return Api.page(list, req);
    }

    private InfoApi() {}
}
