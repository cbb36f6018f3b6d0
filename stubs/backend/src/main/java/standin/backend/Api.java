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

    static final String CONSUMER = "/consumer";
    static final int REFUSED = 400;
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    interface Handler {
        Object handle(Req req);
    }

    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Refused refuse(String message) {
        return new Refused(REFUSED, message);
    }

    static final class Req {
        final Map<String, String> params;
        final Store.User user;
        final Store store;
        final long now;

        Req(Map<String, String> params, Store.User user, Store store, long now) {
            this.params = params;
            this.user = user;
            this.store = store;
            this.now = now;
        }

        String text(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        boolean has(String key) {
            return !text(key).isEmpty();
        }

        /** Reads the first number in the field ("12", "12.5", "12分钟"); fallback when absent. */
        double decimal(String key, double fallback) {
            Matcher matcher = NUMBER.matcher(text(key));
            return matcher.find() ? Double.parseDouble(matcher.group()) : fallback;
        }

        int integer(String key, int fallback) {
            return (int) decimal(key, fallback);
        }

        Store.User me() {
            if (user == null) throw new Refused(401, "登录已失效，请重新登录");
            return user;
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    /** BasePageInfoBean: list, pageNum, isLastPage, isMore. */
    static <T> Map<String, Object> page(List<T> all, Req req) {
        int page = Math.max(1, req.integer("page", 1));
        int limit = Math.max(1, req.integer("limit", 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        boolean last = to >= all.size();
        return map("list", new ArrayList<>(all.subList(from, to)), "pageNum", page, "isLastPage", last, "isMore", last ? 0 : 1);
    }

    static boolean isPhone(String phone) {
        return phone.matches("^1\\d{10}$");
    }

    // ---------------------------------------------------------------- shared views

    /** PersonInfoBean of a passenger. */
    static Map<String, Object> user(Store.User user) {
        List<Object> third = new ArrayList<>();
        for (Map.Entry<Integer, String[]> entry : user.third.entrySet()) {
            third.add(map("type", entry.getKey(), "account", entry.getValue()[0], "nickname", entry.getValue()[1]));
        }
        return map("id", user.id, "userId", user.id, "type", 1, "account", user.account, "phone", user.phone, "nickname", user.nickname,
                "headIcon", user.headIcon, "sex", user.sex, "level", Store.level(user.empiric), "empiric", user.empiric,
                "upgradeSurplusEmpiric", Store.upgradeSurplus(user.empiric), "balance", user.balance,
                "walletInfo", map("userId", user.id, "balance", user.balance, "gold", user.gold), "thirdList", third,
                "lat", user.lat, "lon", user.lon, "bearing", user.bearing, "localCity", user.localCity, "city", user.city,
                "createTime", user.createTime, "isHasBaseInfo", 1, "registrationId", user.registrationId);
    }

    /** PersonInfoBean of a driver. */
    static Map<String, Object> driver(Store.Driver driver) {
        return map("id", driver.id, "userId", driver.id, "type", 2, "name", driver.name, "nickname", driver.nickname,
                "username", driver.jobNo, "headIcon", "", "tel", driver.tel, "account", driver.tel, "carNo", driver.carNo,
                "carColor", driver.carColor, "carModel", driver.carModel, "receivingType", driver.receivingType,
                "score", driver.score(), "totalReceiveOrderNum", driver.totalOrders, "lat", driver.lat, "lon", driver.lon,
                "bearing", driver.bearing, "status", driver.busyOrderId == null ? 0 : 1);
    }

    /** CouponListInfoBean of a template; discountVal is the share still paid in percent (mall screens read it so). */
    static Map<String, Object> couponTemplate(Store.CouponTemplate template, long now) {
        return map("id", template.id, "name", template.name, "discountVal", template.percent,
                "maxDeductionMoney", template.maxDeduction, "useCondition", template.useCondition, "effectiveDuration", template.days,
                "description", template.description, "startTime", now, "endTime", now + template.days * 86_400_000L,
                "no", String.format("%012d", template.id));
    }

    /** CouponListInfoBean of a user's coupon; discountVal in 折 (8.5 = pay 85%), as the coupon screens read it. */
    static Map<String, Object> coupon(Store.UserCoupon coupon) {
        Store.CouponTemplate template = coupon.template;
        return map("id", coupon.id, "name", template.name, "discountVal", template.percent / 10.0,
                "maxDeductionMoney", template.maxDeduction, "useCondition", template.useCondition, "effectiveDuration", template.days,
                "description", template.description, "startTime", coupon.startTime, "endTime", coupon.endTime, "no", coupon.no);
    }

    /** AddressListBean. */
    static Map<String, Object> address(Store.Address address) {
        return map("id", address.id, "shopId", address.shopId, "linkman", address.linkman,
                "mobile", address.mobile, "sex", address.sex, "tag", address.tag, "province", address.province, "city", address.city,
                "county", address.county, "lat", address.lat, "lon", address.lon, "area", address.area, "address", address.address);
    }

    private Api() {}
}
