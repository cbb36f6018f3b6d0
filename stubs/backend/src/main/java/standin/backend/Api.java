/*
 * Stand-in for the app's backend server: the request, refusal and JSON shapes shared by the
 * handler classes (field names are those the app's beans read).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    static final String C = "/consumer";
    static final int REFUSED = 400;
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    interface Handler { Object handle(Req r); }

    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Refused(int status, String msg) { super(msg); this.status = status; }
    }

    static Refused refuse(String msg) { return new Refused(REFUSED, msg); }

    static final class Req {
        final Map<String, String> p; final Store.User user; final Store s; final long now;

        Req(Map<String, String> p, Store.User user, Store s, long now) { this.p = p; this.user = user; this.s = s; this.now = now; }

        String str(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        boolean has(String k) { return !str(k).isEmpty(); }

        /** Reads the first number in the field ("12", "12.5", "12分钟"); def when absent. */
        double dbl(String k, double def) {
            Matcher m = NUMBER.matcher(str(k));
            return m.find() ? Double.parseDouble(m.group()) : def;
        }

        int num(String k, int def) { return (int) dbl(k, def); }

        Store.User me() {
            if (user == null) throw new Refused(401, "登录已失效，请重新登录");
            return user;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** BasePageInfoBean: list, pageNum, isLastPage (plus the usual paging counts). */
    static <T> Map<String, Object> page(List<T> all, Req r) {
        int page = Math.max(1, r.num("page", 1)), limit = Math.max(1, r.num("limit", 10));
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        boolean last = to >= all.size();
        return m("list", new ArrayList<>(all.subList(from, to)), "pageNum", page, "pageSize", limit, "total", all.size(),
                "pages", (all.size() + limit - 1) / limit, "isLastPage", last, "hasNextPage", !last, "isMore", last ? 0 : 1);
    }

    static boolean isPhone(String s) { return s.matches("^1\\d{10}$"); }

    // ---------------------------------------------------------------- shared views

    /** PersonInfoBean of a passenger. */
    static Map<String, Object> user(Store.User u) {
        List<Object> third = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : u.third.entrySet())
            third.add(m("type", e.getKey(), "account", e.getValue()[0], "nickname", e.getValue()[1]));
        return m("id", u.id, "userId", u.id, "type", 1, "account", u.account, "phone", u.phone, "nickname", u.nickname,
                "headIcon", u.headIcon, "sex", u.sex, "level", Store.level(u.empiric), "empiric", u.empiric,
                "upgradeSurplusEmpiric", Store.upgradeSurplus(u.empiric), "balance", u.balance,
                "walletInfo", m("userId", u.id, "balance", u.balance, "gold", u.gold), "thirdList", third,
                "lat", u.lat, "lon", u.lon, "bearing", u.bearing, "localCity", u.localCity, "city", u.city,
                "createTime", u.createTime, "isHasBaseInfo", 1, "registrationId", u.registrationId);
    }

    /** PersonInfoBean of a driver. */
    static Map<String, Object> driver(Store.Driver d) {
        return m("id", d.id, "userId", d.id, "type", 2, "name", d.name, "nickname", d.nickname, "username", d.jobNo,
                "headIcon", "", "tel", d.tel, "account", d.tel, "carNo", d.carNo, "carColor", d.carColor, "carModel", d.carModel,
                "receivingType", d.receivingType, "score", d.score(), "totalReceiveOrderNum", d.totalOrders,
                "lat", d.lat, "lon", d.lon, "bearing", d.bearing, "status", d.busyOrderId == null ? 0 : 1);
    }

    /** CouponListInfoBean of a template; discountVal is the share still paid in percent (mall screens read it so). */
    static Map<String, Object> couponTpl(Store.CouponTpl t, long now) {
        return m("id", t.id, "couponId", t.id, "name", t.name, "discountVal", t.percent, "maxDeductionMoney", t.maxDeduction,
                "useCondition", t.useCondition, "effectiveDuration", t.days, "description", t.description,
                "startTime", now, "endTime", now + t.days * 86_400_000L, "no", String.format("%012d", t.id));
    }

    /** CouponListInfoBean of a user's coupon; discountVal in 折 (8.5 = pay 85%), as the coupon screens read it. */
    static Map<String, Object> coupon(Store.UserCoupon c, long now) {
        Store.CouponTpl t = c.tpl;
        return m("id", c.id, "couponId", t.id, "name", t.name, "discountVal", t.percent / 10.0, "maxDeductionMoney", t.maxDeduction,
                "useCondition", t.useCondition, "effectiveDuration", t.days, "description", t.description,
                "startTime", c.startTime, "endTime", c.endTime, "no", c.no, "status", Store.couponStatus(c, now));
    }

    /** AddressListBean. */
    static Map<String, Object> address(Store.Address a) {
        return m("id", a.id, "ownerId", a.ownerId, "shopId", a.shopId, "linkman", a.linkman, "mobile", a.mobile, "sex", a.sex,
                "tag", a.tag, "province", a.province, "city", a.city, "county", a.county, "lat", a.lat, "lon", a.lon,
                "area", a.area, "address", a.address, "isDefault", a.isDefault, "type", a.type, "createTime", a.createTime);
    }

    private Api() {}
}
