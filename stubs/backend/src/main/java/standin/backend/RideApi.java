/*
 * Stand-in for the app's backend server: drivers, pricing, ride and designated-driver orders
 * (create, status over time, cancel, delete, pay, comment) and coupons.
 */
package standin.backend;

import static standin.backend.Api.m;
import static standin.backend.Api.refuse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;

final class RideApi {

    static final int PAY_ALIPAY = 0, PAY_WECHAT = 1, PAY_BALANCE = 2, PAY_CASH = 3;

    static void register(BackendServer srv) {
        String c = Api.C;
        srv.route(c + "/user/nearbyDriverList", false, RideApi::nearbyDrivers);
        srv.route("/driver/user/info", false, RideApi::driverInfo);
        srv.route(c + "/user/getPricingRulesByType", false, RideApi::pricingRules);
        srv.route(c + "/order/predictOrderInfo", false, RideApi::predict);
        srv.route(c + "/order/createOrder", true, RideApi::create);
        srv.route(c + "/order/orderInfo", true, r -> order(r.s, own(r), r.now));
        srv.route(c + "/order/orderList", true, RideApi::list);
        srv.route(c + "/order/orderCancel", true, RideApi::cancel);
        srv.route(c + "/order/orderDelete", true, RideApi::delete);
        srv.route(c + "/order/payOrder", true, RideApi::pay);
        srv.route(c + "/order/comment", true, RideApi::comment);
        srv.route(c + "/order/getOrderCoupon", true, RideApi::orderCoupon);
        srv.route(c + "/user/getAvailableCoupon", true, RideApi::availableCoupons);
        srv.route(c + "/user/userCoupon_list", true, RideApi::couponList);
        srv.route(c + "/user/isReceive", true, RideApi::newUserCoupon);
        srv.route(c + "/user/receiveNewUserCoupon", true, RideApi::claimNewUserCoupon);
    }

    // ---------------------------------------------------------------- drivers and prices

    static Object nearbyDrivers(Api.Req r) {
        double lat = r.dbl("lat", 0), lon = r.dbl("lon", 0);
        List<Store.Driver> idle = new ArrayList<>();
        for (Store.Driver d : r.s.drivers.values()) if (d.busyOrderId == null) idle.add(d);
        idle.sort(Comparator.comparingDouble(d -> Store.km(lat, lon, d.lat, d.lon)));
        List<Object> list = new ArrayList<>();
        for (Store.Driver d : idle) list.add(Api.driver(d));
        return Api.page(list, r);
    }

    static Object driverInfo(Api.Req r) {
        Store.Driver d = r.s.drivers.get(r.num("userId", 0));
        if (d == null) throw refuse("司机不存在");
        return Api.driver(d);
    }

    /** PriceRuleInfoBean: type 0 ride, otherwise designated driver; the surcharge tables are JSON strings. */
    static Object pricingRules(Api.Req r) {
        Gson g = BackendServer.GSON;
        if (r.num("type", 0) == 0)
            return m("type", 0, "baseDistance", Store.RIDE_BASE_KM, "baseDuration", Store.RIDE_BASE_MIN, "serviceFee", Store.RIDE_SERVICE,
                    "durationSurcharge", g.toJson(new Object[]{m("money", Store.RIDE_PER_MIN)}),
                    "distanceSurcharge", g.toJson(new Object[]{m("distance", Store.RIDE_LONG_KM, "money", Store.RIDE_LONG_PER_KM)}),
                    "nightSurcharge", g.toJson(r.s.rideSlots));
        return m("type", 2, "serviceFee", Store.DJ_SERVICE, "baseDistance", Store.DJ_RETURN_KM, "baseMoney", Store.DJ_RETURN_PERCENT,
                "nightSurcharge", g.toJson(r.s.djSlots));
    }

    static Map<String, Object> predictInfo(Store.Price p, double couponMoney, double total) {
        return m("orderSum", total, "distance", p.distance, "duration", p.duration, "waitTime", p.waitTime,
                "startingPrice", p.startingPrice, "timeSurcharge", p.timeSurcharge, "distanceSurcharge", p.distanceSurcharge,
                "waitTimeMoney", p.waitTimeMoney, "longDistanceFee", p.longDistanceFee, "serviceFee", p.serviceFee, "couponMoney", couponMoney);
    }

    /** By distance (km) and minutes, or by order: the running or final fee of that order. */
    static Object predict(Api.Req r) {
        if (!r.has("orderId")) {
            if (!r.has("distance")) throw refuse("缺少行程距离");
            Store.Price p = r.s.price(r.num("type", 0), r.dbl("distance", 0), r.dbl("duration", 0), 0, r.now);
            return predictInfo(p, 0, p.total);
        }
        Store.Order o = own(r);
        if (o.price != null) return predictInfo(o.price, o.couponSum, o.orderSum);
        Store.Price p = current(r.s, o, r.now);
        return predictInfo(p, 0, p.total);
    }

    /** The fee of an order still running, from what has been driven and waited so far. */
    static Store.Price current(Store s, Store.Order o, long now) {
        double f = o.status == 3 ? s.progress(o, now) : (o.status < 3 ? 1 : 0);
        double wait = o.status == 2 ? (now - o.arriveStartTime) / 60_000.0 : o.status == 3 ? (o.startTime - o.arriveStartTime) / 60_000.0 : 0;
        return s.price(o.type, o.plannedKm * f, o.plannedMin * f, wait, o.createTime);
    }

    // ---------------------------------------------------------------- orders

    static Store.Order own(Api.Req r) {
        Store.Order o = r.s.orders.get(r.str("orderId"));
        if (o == null || o.deleted || o.userId != r.me().id) throw refuse("订单不存在");
        return o;
    }

    static Object create(Api.Req r) {
        Store.User u = r.me();
        int type = r.num("type", 0);
        for (Store.Order o : r.s.orders.values())
            if (o.userId == u.id && o.status <= 4) throw refuse(o.status == 4 ? "您有未支付的订单，请先完成支付" : "您有未完成的订单");
        if (!r.has("startLat") || !r.has("startLon") || !r.has("startAddr")) throw refuse("出发地不能为空");
        if (type == 3) {
            if (!r.has("name") || !r.has("tel")) throw refuse("请填写代叫乘客信息");
            if (!Api.isPhone(r.str("tel"))) throw refuse("请输入正确的手机号码");
        }
        Store.Order o = new Store.Order();
        o.startLat = r.dbl("startLat", 0); o.startLon = r.dbl("startLon", 0); o.endLat = r.dbl("endLat", 0); o.endLon = r.dbl("endLon", 0);
        int driverId = r.num("driverId", 0);
        if (driverId != 0) {
            Store.Driver d = r.s.drivers.get(driverId);
            if (d == null) throw refuse("司机不存在");
            if (!Store.accepts(d, type)) throw refuse(Store.isRide(type) ? "司机不接出行单" : "司机不接代驾单");
            if (d.busyOrderId != null) throw refuse("该司机正在服务中，请稍后再试");
            o.designatedDriverId = driverId;
        }
        double straight = o.endLat == 0 ? 0 : Store.km(o.startLat, o.startLon, o.endLat, o.endLon);
        o.plannedKm = r.dbl("distance", straight);
        o.plannedMin = r.dbl("duration", o.plannedKm / 30 * 60);
        o.id = r.s.newOrderId(r.now); o.seq = r.s.nextId(); o.userId = u.id; o.type = type;
        o.createTime = r.now; o.since = r.now;
        o.startAddr = r.str("startAddr"); o.startLocationAddr = r.str("startLocationAddr");
        o.endAddr = r.str("endAddr"); o.endLocationAddr = r.str("endLocationAddr");
        o.name = r.str("name"); o.tel = r.str("tel"); o.timeOfAppointment = r.str("timeOfAppointment");
        o.orderSum = r.s.price(type, o.plannedKm, o.plannedMin, 0, r.now).total;
        o.actualPaymentSum = o.orderSum;
        r.s.orders.put(o.id, o);
        return order(r.s, o, r.now);
    }

    /** OrderInfoBean with orderDetail and orderDriverList (driverInfo inside). */
    static Map<String, Object> order(Store s, Store.Order o, long now) {
        double f = o.status == 3 ? s.progress(o, now) : o.status == 4 || o.status == 10 ? 1 : 0;
        Store.Price p = o.price;
        Map<String, Object> detail = m("id", o.seq, "orderId", o.id, "driverNum", 1, "startAddr", o.startAddr,
                "startLocationAddr", o.startLocationAddr, "startLat", o.startLat, "startLon", o.startLon, "endAddr", o.endAddr,
                "endLocationAddr", o.endLocationAddr, "endLat", o.endLat, "endLon", o.endLon, "name", o.name, "tel", o.tel,
                "timeOfAppointment", o.timeOfAppointment, "distance", Store.round2(o.plannedKm * f), "duration", Math.round(o.plannedMin * f),
                "isPickUp", o.startTime > 0 ? 1 : 0, "userNum", 1, "waitTime", p == null ? 0 : p.waitTime);
        List<Object> drivers = new ArrayList<>();
        Store.Driver d = s.drivers.get(o.driverId);
        if (d != null) {
            double toStart = Store.km(d.lat, d.lon, o.startLat, o.startLon);
            drivers.add(m("id", o.seq, "orderId", o.id, "driverId", d.id, "status", o.status, "driverInfo", Api.driver(d),
                    "receiveTime", o.receiveTime, "arriveStartTime", o.arriveStartTime, "startTime", o.startTime, "arriveTime", o.arriveTime,
                    "driverStartPointDistance", Store.round2(toStart), "driverStartPointDuration", Math.round(toStart / 30 * 60),
                    "startingPrice", p == null ? null : p.startingPrice, "timeSurcharge", p == null ? null : p.timeSurcharge,
                    "distanceSurcharge", p == null ? null : p.distanceSurcharge, "waitOutTimeSurcharge", p == null ? null : p.waitTimeMoney,
                    "actualPaymentSum", o.actualPaymentSum, "couponSum", o.couponSum));
        }
        return m("id", o.id, "orderId", o.id, "userId", o.userId, "type", o.type, "status", o.status, "runStatus", o.status <= 4 ? 1 : 0,
                "paymentStatus", o.paymentStatus, "paymentType", o.paymentType < 0 ? null : o.paymentType, "orderSum", o.orderSum,
                "couponSum", o.couponSum, "actualPaymentSum", o.actualPaymentSum, "userCouponId", o.userCouponId,
                "createTime", o.createTime, "endTime", o.arriveTime, "payTime", o.payTime, "cancelContent", o.cancelContent,
                "isComment", o.isComment, "commentInfo", o.isComment == 0 ? null : m("content", o.commentContent, "url", o.commentUrl,
                        "score", o.commentScore, "createTime", o.commentTime, "type", 0),
                "distance", detail.get("distance"), "duration", detail.get("duration"),
                "trackId", o.startTime > 0 ? o.seq * 10L + 2 : 0L, "trackIdDriver", o.receiveTime > 0 ? o.seq * 10L + 1 : 0L,
                "terminalId", d == null ? 0L : (long) d.id, "orderDetail", detail, "orderDriverList", drivers);
    }

    /** queryType 1: designated-driver orders (types 1-3); otherwise type filters; runStatus 1: unfinished only. */
    static Object list(Api.Req r) {
        Store.User u = r.me();
        List<Object> list = new ArrayList<>();
        List<Store.Order> all = new ArrayList<>(r.s.orders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.Order o = all.get(i);
            if (o.userId != u.id || o.deleted) continue;
            if (r.num("queryType", 0) == 1 ? Store.isRide(o.type) : r.has("type") && o.type != r.num("type", 0)) continue;
            if (r.has("status") && o.status != r.num("status", 0)) continue;
            if (r.has("paymentStatus") && o.paymentStatus != r.num("paymentStatus", 0)) continue;
            if (r.has("runStatus") && (o.status <= 4 ? 1 : 0) != r.num("runStatus", 0)) continue;
            list.add(order(r.s, o, r.now));
        }
        return Api.page(list, r);
    }

    static Object cancel(Api.Req r) {
        Store.Order o = own(r);
        if (o.status == 3) throw refuse("行程已开始，无法取消订单");
        if (o.status == 4) throw refuse("订单待支付，无法取消");
        if (o.status > 4) throw refuse("订单已结束");
        r.s.freeDriver(o);
        o.status = 11;
        o.cancelContent = "乘客取消";
        r.s.notice(o.userId, 2, "订单已取消", "您的订单" + o.id + "已取消", o.id, r.now);
        return "";
    }

    static Object delete(Api.Req r) {
        Store.Order o = own(r);
        if (o.status != 10 && o.status != 11) throw refuse("进行中的订单不能删除");
        o.deleted = true;
        return "";
    }

    /** Cash and balance settle here; Alipay and WeChat get the parameters for their SDKs and settle nothing. */
    static Object pay(Api.Req r) {
        Store.User u = r.me();
        Store.Order o = own(r);
        if (o.paymentStatus == 1) throw refuse("订单已支付");
        if (o.status != 4) throw refuse("行程尚未结束，暂不能支付");
        int way = r.num("paymentType", -1);
        Store.UserCoupon c = null;
        if (r.num("userCouponId", 0) != 0) {
            c = r.s.userCoupon(r.num("userCouponId", 0));
            String why = r.s.couponRefusal(c, u.id, o, r.now);
            if (why != null) throw refuse(why);
        }
        double couponSum = c == null ? 0 : Store.deduction(c.tpl, o.orderSum);
        double amount = Store.round2(o.orderSum - couponSum);
        if (way == PAY_ALIPAY || way == PAY_WECHAT) {
            if (amount > 0) {
                o.pendingPay = way + ":" + (c == null ? 0 : c.id);
                return way == PAY_ALIPAY ? alipayOrder(o.id, amount, r.now) : wechatParams(o.id, r.now);
            }
        } else if (way == PAY_BALANCE) {
            if (u.balance < amount) throw refuse("余额不足");
            u.balance = Store.round2(u.balance - amount);
        } else if (way != PAY_CASH) throw refuse("请选择支付方式");
        settle(r.s, u, o, way, c, couponSum, r.now);
        return "";
    }

    static void settle(Store s, Store.User u, Store.Order o, int way, Store.UserCoupon c, double couponSum, long now) {
        o.paymentStatus = 1; o.paymentType = way; o.payTime = now; o.status = 10; o.pendingPay = "";
        o.couponSum = couponSum; o.actualPaymentSum = Store.round2(o.orderSum - couponSum);
        if (c != null) { c.usedOrderId = o.id; o.userCouponId = c.id; }
        int experience = (int) Math.round(o.orderSum);
        u.empiric += experience;
        u.gold += Math.floor(o.actualPaymentSum);
        s.addLedger(u.id, 1, 4, (Store.isRide(o.type) ? "打车" : "代驾") + "订单完成", experience, u.empiric, o.id, now);
        s.notice(u.id, 2, "支付成功", "订单" + o.id + "已支付" + Store.fmt(o.actualPaymentSum) + "元，获得" + experience + "经验", o.id, now);
    }

    /** The order string handed to Alipay's PayTask (unsigned: the stand-in holds no merchant key). */
    static String alipayOrder(String orderId, double amount, long now) {
        String biz = BackendServer.GSON.toJson(m("out_trade_no", orderId, "total_amount", Store.fmt(amount), "subject", "城豹出行订单" + orderId,
                "product_code", "QUICK_MSECURITY_PAY"));
        return "app_id=0&biz_content=" + enc(biz) + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2"
                + "&timestamp=" + enc(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now))) + "&version=1.0";
    }

    /** The fields the app copies into WeChat's PayReq (unsigned, for the same reason). */
    static String wechatParams(String orderId, long now) {
        return BackendServer.GSON.toJson(m("partnerid", "0", "prepayid", "wx" + orderId + Long.toHexString(now),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(now / 1000),
                "package", "Sign=WXPay", "sign", ""));
    }

    static String enc(String s) {
        try { return java.net.URLEncoder.encode(s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static Object comment(Api.Req r) {
        Store.Order o = own(r);
        if (o.status != 10) throw refuse("订单未完成，暂不能评价");
        if (o.isComment == 1) throw refuse("该订单已评价");
        if (!r.has("content")) throw refuse("请输入评价内容");
        double score = Math.max(1, Math.min(5, r.dbl("score", 5)));
        o.isComment = 1; o.commentContent = r.str("content"); o.commentUrl = r.str("url"); o.commentScore = score; o.commentTime = r.now;
        Store.Driver d = r.s.drivers.get(o.driverId);
        if (d != null) { d.scoreSum += score; d.scoreCount++; }
        return "";
    }

    // ---------------------------------------------------------------- coupons

    /** OrderInfoBean with the coupon applied (isCan 0 and a reason when it cannot be). */
    static Object orderCoupon(Api.Req r) {
        Store.Order o = own(r);
        Store.UserCoupon c = r.s.userCoupon(r.num("userCouponId", 0));
        String why = o.paymentStatus == 1 ? "订单已支付" : r.s.couponRefusal(c, r.me().id, o, r.now);
        double couponSum = why == null ? Store.deduction(c.tpl, o.orderSum) : 0;
        Map<String, Object> info = order(r.s, o, r.now);
        info.put("isCan", why == null ? 1 : 0);
        if (why != null) info.put("reason", why);
        info.put("userCouponId", why == null ? c.id : 0);
        info.put("couponSum", couponSum);
        info.put("actualPaymentSum", Store.round2(o.orderSum - couponSum));
        return info;
    }

    /** The user's coupons that can pay this order, the largest saving first. */
    static Object availableCoupons(Api.Req r) {
        Store.Order o = own(r);
        List<Store.UserCoupon> ok = new ArrayList<>();
        for (Store.UserCoupon c : r.s.userCoupons) if (r.s.couponRefusal(c, o.userId, o, r.now) == null) ok.add(c);
        ok.sort(Comparator.comparingDouble((Store.UserCoupon c) -> -Store.deduction(c.tpl, o.orderSum)).thenComparingLong(c -> c.endTime));
        List<Object> list = new ArrayList<>();
        for (Store.UserCoupon c : ok) list.add(Api.coupon(c, r.now));
        return list;
    }

    static Object couponList(Api.Req r) {
        Store.User u = r.me();
        List<Store.UserCoupon> mine = new ArrayList<>();
        for (Store.UserCoupon c : r.s.userCoupons)
            if (c.userId == u.id && (!r.has("status") || Store.couponStatus(c, r.now) == r.num("status", 1))) mine.add(c);
        mine.sort(Comparator.comparingInt((Store.UserCoupon c) -> Store.couponStatus(c, r.now)).thenComparingLong(c -> c.endTime));
        List<Object> list = new ArrayList<>();
        for (Store.UserCoupon c : mine) list.add(Api.coupon(c, r.now));
        return Api.page(list, r);
    }

    /** The new-user coupon on offer, or no data once the account has claimed it. */
    static Object newUserCoupon(Api.Req r) {
        if (r.me().newCouponClaimed) return null;
        for (Store.CouponTpl t : r.s.couponTpls.values()) if (t.newUser) return Api.couponTpl(t, r.now);
        return null;
    }

    static Object claimNewUserCoupon(Api.Req r) {
        Store.User u = r.me();
        Store.CouponTpl t = r.s.couponTpls.get(r.num("couponId", 0));
        if (t == null || !t.newUser) throw refuse("优惠券不存在");
        if (u.newCouponClaimed) throw refuse("您已领取过新人优惠券");
        u.newCouponClaimed = true;
        r.s.issueCoupon(u.id, t, r.now);
        return "";
    }

    private RideApi() {}
}
