/*
 * Stand-in for the app's backend server: drivers, pricing, ride and designated-driver orders
 * (create, status over time, cancel, delete, pay, comment) and coupons.
 */
package standin.backend;

import static standin.backend.Api.CONSUMER;
import static standin.backend.Api.map;
import static standin.backend.Api.refuse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;

final class RideApi {

    static final int PAY_ALIPAY = 0, PAY_WECHAT = 1, PAY_BALANCE = 2, PAY_CASH = 3;

    static void register(BackendServer server) {
        server.route(CONSUMER + "/user/nearbyDriverList", false, RideApi::nearbyDrivers);
        server.route("/driver/user/info", false, RideApi::driverInfo);
        server.route(CONSUMER + "/user/getPricingRulesByType", false, RideApi::pricingRules);
        server.route(CONSUMER + "/order/predictOrderInfo", false, RideApi::predict);
        server.route(CONSUMER + "/order/createOrder", true, RideApi::create);
        server.route(CONSUMER + "/order/orderInfo", true, req -> order(req.store, own(req), req.now));
        server.route(CONSUMER + "/order/orderList", true, RideApi::list);
        server.route(CONSUMER + "/order/orderCancel", true, RideApi::cancel);
        server.route(CONSUMER + "/order/orderDelete", true, RideApi::delete);
        server.route(CONSUMER + "/order/payOrder", true, RideApi::pay);
        server.route(CONSUMER + "/order/comment", true, RideApi::comment);
        server.route(CONSUMER + "/order/getOrderCoupon", true, RideApi::orderCoupon);
        server.route(CONSUMER + "/user/getAvailableCoupon", true, RideApi::availableCoupons);
        server.route(CONSUMER + "/user/userCoupon_list", true, RideApi::couponList);
        server.route(CONSUMER + "/user/isReceive", true, RideApi::newUserCoupon);
        server.route(CONSUMER + "/user/receiveNewUserCoupon", true, RideApi::claimNewUserCoupon);
    }

    // ---------------------------------------------------------------- drivers and prices

    static Object nearbyDrivers(Api.Req req) {
        double lat = req.decimal("lat", 0);
        double lon = req.decimal("lon", 0);
        List<Store.Driver> idle = new ArrayList<>();
        for (Store.Driver driver : req.store.drivers.values()) {
            if (driver.busyOrderId == null) idle.add(driver);
        }
        idle.sort(Comparator.comparingDouble(driver -> Store.km(lat, lon, driver.lat, driver.lon)));
        List<Object> list = new ArrayList<>();
        for (Store.Driver driver : idle) {
            list.add(Api.driver(driver));
        }
        return Api.page(list, req);
    }

    static Object driverInfo(Api.Req req) {
        Store.Driver driver = req.store.drivers.get(req.integer("userId", 0));
        if (driver == null) throw refuse("司机不存在");
        return Api.driver(driver);
    }

    /** PriceRuleInfoBean: type 0 ride, otherwise designated driver; the surcharge tables are JSON strings. */
    static Object pricingRules(Api.Req req) {
        Gson gson = BackendServer.GSON;
        if (req.integer("type", 0) == 0) {
            return map("type", 0, "baseDistance", Store.RIDE_BASE_KM, "baseDuration", Store.RIDE_BASE_MIN, "serviceFee", Store.RIDE_SERVICE,
                    "durationSurcharge", gson.toJson(new Object[]{map("money", Store.RIDE_PER_MIN)}),
                    "distanceSurcharge", gson.toJson(new Object[]{map("distance", Store.RIDE_LONG_KM, "money", Store.RIDE_LONG_PER_KM)}),
                    "nightSurcharge", gson.toJson(req.store.rideSlots));
        }
        return map("type", 2, "serviceFee", Store.DJ_SERVICE, "baseDistance", Store.DJ_RETURN_KM, "baseMoney", Store.DJ_RETURN_PERCENT,
                "nightSurcharge", gson.toJson(req.store.djSlots));
    }

    static Map<String, Object> predictInfo(Store.Price price, double couponMoney, double total) {
        return map("orderSum", total, "distance", price.distance, "duration", price.duration, "waitTime", price.waitTime,
                "startingPrice", price.startingPrice, "timeSurcharge", price.timeSurcharge, "distanceSurcharge", price.distanceSurcharge,
                "waitTimeMoney", price.waitTimeMoney, "longDistanceFee", price.longDistanceFee, "serviceFee", price.serviceFee,
                "couponMoney", couponMoney);
    }

    /** By distance (km) and minutes, or by order: the running or final fee of that order. */
    static Object predict(Api.Req req) {
        if (!req.has("orderId")) {
            if (!req.has("distance")) throw refuse("缺少行程距离");
            Store.Price price = req.store.price(req.integer("type", 0), req.decimal("distance", 0), req.decimal("duration", 0), 0, req.now);
            return predictInfo(price, 0, price.total);
        }
        Store.Order order = own(req);
        if (order.price != null) return predictInfo(order.price, order.couponSum, order.orderSum);
        Store.Price price = current(req.store, order, req.now);
        return predictInfo(price, 0, price.total);
    }

    /** The fee of an order still running, from what has been driven and waited so far. */
    static Store.Price current(Store store, Store.Order order, long now) {
        double fraction = order.status == 3 ? store.progress(order, now) : (order.status < 3 ? 1 : 0);
        double wait = order.status == 2 ? (now - order.arriveStartTime) / 60_000.0
                : order.status == 3 ? (order.startTime - order.arriveStartTime) / 60_000.0 : 0;
        return store.price(order.type, order.plannedKm * fraction, order.plannedMin * fraction, wait, order.createTime);
    }

    // ---------------------------------------------------------------- orders

    static Store.Order own(Api.Req req) {
        Store.Order order = req.store.orders.get(req.text("orderId"));
        if (order == null || order.deleted || order.userId != req.me().id) throw refuse("订单不存在");
        return order;
    }

    static Object create(Api.Req req) {
        Store.User user = req.me();
        int type = req.integer("type", 0);
        for (Store.Order order : req.store.orders.values()) {
            if (order.userId == user.id && order.status <= 4) throw refuse(order.status == 4 ? "您有未支付的订单，请先完成支付" : "您有未完成的订单");
        }
        if (!req.has("startLat") || !req.has("startLon") || !req.has("startAddr")) throw refuse("出发地不能为空");
        if (type == 3) {
            if (!req.has("name") || !req.has("tel")) throw refuse("请填写代叫乘客信息");
            if (!Api.isPhone(req.text("tel"))) throw refuse("请输入正确的手机号码");
        }
        Store.Order order = new Store.Order();
        order.startLat = req.decimal("startLat", 0);
        order.startLon = req.decimal("startLon", 0);
        order.endLat = req.decimal("endLat", 0);
        order.endLon = req.decimal("endLon", 0);
        int driverId = req.integer("driverId", 0);
        if (driverId != 0) {
            Store.Driver driver = req.store.drivers.get(driverId);
            if (driver == null) throw refuse("司机不存在");
            if (!Store.accepts(driver, type)) throw refuse(Store.isRide(type) ? "司机不接出行单" : "司机不接代驾单");
            if (driver.busyOrderId != null) throw refuse("该司机正在服务中，请稍后再试");
            order.designatedDriverId = driverId;
        }
        double straight = order.endLat == 0 ? 0 : Store.km(order.startLat, order.startLon, order.endLat, order.endLon);
        order.plannedKm = req.decimal("distance", straight);
        order.plannedMin = req.decimal("duration", order.plannedKm / 30 * 60);
        order.id = req.store.newOrderId(req.now);
        order.seq = req.store.nextId();
        order.userId = user.id;
        order.type = type;
        order.createTime = req.now;
        order.since = req.now;
        order.startAddr = req.text("startAddr");
        order.startLocationAddr = req.text("startLocationAddr");
        order.endAddr = req.text("endAddr");
        order.endLocationAddr = req.text("endLocationAddr");
        order.name = req.text("name");
        order.tel = req.text("tel");
        order.timeOfAppointment = req.text("timeOfAppointment");
        order.orderSum = req.store.price(type, order.plannedKm, order.plannedMin, 0, req.now).total;
        order.actualPaymentSum = order.orderSum;
        req.store.orders.put(order.id, order);
        return order(req.store, order, req.now);
    }

    /** OrderInfoBean with orderDetail and orderDriverList (driverInfo inside). */
    static Map<String, Object> order(Store store, Store.Order order, long now) {
        double fraction = order.status == 3 ? store.progress(order, now) : order.status == 4 || order.status == 10 ? 1 : 0;
        Store.Price price = order.price;
        Map<String, Object> detail = map("id", order.seq, "orderId", order.id, "driverNum", 1, "startAddr", order.startAddr,
                "startLocationAddr", order.startLocationAddr, "startLat", order.startLat, "startLon", order.startLon, "endAddr", order.endAddr,
                "endLocationAddr", order.endLocationAddr, "endLat", order.endLat, "endLon", order.endLon, "name", order.name, "tel", order.tel,
                "timeOfAppointment", order.timeOfAppointment, "distance", Store.round2(order.plannedKm * fraction),
                "duration", Math.round(order.plannedMin * fraction), "isPickUp", order.startTime > 0 ? 1 : 0, "userNum", 1,
                "waitTime", price == null ? 0 : price.waitTime);
        List<Object> drivers = new ArrayList<>();
        Store.Driver driver = store.drivers.get(order.driverId);
        if (driver != null) {
            double toStart = Store.km(driver.lat, driver.lon, order.startLat, order.startLon);
            drivers.add(map("id", order.seq, "orderId", order.id, "driverId", driver.id, "status", order.status, "driverInfo", Api.driver(driver),
                    "receiveTime", order.receiveTime, "arriveStartTime", order.arriveStartTime, "startTime", order.startTime,
                    "arriveTime", order.arriveTime, "driverStartPointDistance", Store.round2(toStart),
                    "driverStartPointDuration", Math.round(toStart / 30 * 60),
                    "startingPrice", price == null ? null : price.startingPrice, "timeSurcharge", price == null ? null : price.timeSurcharge,
                    "distanceSurcharge", price == null ? null : price.distanceSurcharge,
                    "waitOutTimeSurcharge", price == null ? null : price.waitTimeMoney,
                    "actualPaymentSum", order.actualPaymentSum, "couponSum", order.couponSum));
        }
        return map("id", order.id, "orderId", order.id, "userId", order.userId, "type", order.type, "status", order.status,
                "runStatus", order.status <= 4 ? 1 : 0, "paymentStatus", order.paymentStatus,
                "paymentType", order.paymentType < 0 ? null : order.paymentType, "orderSum", order.orderSum,
                "couponSum", order.couponSum, "actualPaymentSum", order.actualPaymentSum, "userCouponId", order.userCouponId,
                "createTime", order.createTime, "endTime", order.arriveTime, "payTime", order.payTime, "cancelContent", order.cancelContent,
                "isComment", order.isComment, "commentInfo", order.isComment == 0 ? null : map("content", order.commentContent,
                        "url", order.commentUrl, "score", order.commentScore, "type", 0),
                "distance", detail.get("distance"), "duration", detail.get("duration"),
                "trackId", order.startTime > 0 ? order.seq * 10L + 2 : 0L, "trackIdDriver", order.receiveTime > 0 ? order.seq * 10L + 1 : 0L,
                "terminalId", driver == null ? 0L : (long) driver.id, "orderDetail", detail, "orderDriverList", drivers);
    }

    /** queryType 1: designated-driver orders (types 1-3); otherwise type filters; runStatus 1: unfinished only. */
    static Object list(Api.Req req) {
        Store.User user = req.me();
        List<Object> list = new ArrayList<>();
        List<Store.Order> all = new ArrayList<>(req.store.orders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.Order order = all.get(i);
            if (order.userId != user.id || order.deleted) continue;
            if (req.integer("queryType", 0) == 1 ? Store.isRide(order.type) : req.has("type") && order.type != req.integer("type", 0)) continue;
            if (req.has("status") && order.status != req.integer("status", 0)) continue;
            if (req.has("paymentStatus") && order.paymentStatus != req.integer("paymentStatus", 0)) continue;
            if (req.has("runStatus") && (order.status <= 4 ? 1 : 0) != req.integer("runStatus", 0)) continue;
            list.add(order(req.store, order, req.now));
        }
        return Api.page(list, req);
    }

    static Object cancel(Api.Req req) {
        Store.Order order = own(req);
        if (order.status == 3) throw refuse("行程已开始，无法取消订单");
        if (order.status == 4) throw refuse("订单待支付，无法取消");
        if (order.status > 4) throw refuse("订单已结束");
        req.store.freeDriver(order);
        order.status = 11;
        order.cancelContent = "乘客取消";
        req.store.notice(order.userId, 2, "订单已取消", "您的订单" + order.id + "已取消", order.id, req.now);
        return "";
    }

    static Object delete(Api.Req req) {
        Store.Order order = own(req);
        if (order.status != 10 && order.status != 11) throw refuse("进行中的订单不能删除");
        order.deleted = true;
        return "";
    }

    /** Cash and balance settle here; Alipay and WeChat get the parameters for their SDKs and settle nothing. */
    static Object pay(Api.Req req) {
        Store.User user = req.me();
        Store.Order order = own(req);
        if (order.paymentStatus == 1) throw refuse("订单已支付");
        if (order.status != 4) throw refuse("行程尚未结束，暂不能支付");
        int way = req.integer("paymentType", -1);
        Store.UserCoupon coupon = null;
        if (req.integer("userCouponId", 0) != 0) {
            coupon = req.store.userCoupon(req.integer("userCouponId", 0));
            String why = req.store.couponRefusal(coupon, user.id, order, req.now);
            if (why != null) throw refuse(why);
        }
        double couponSum = coupon == null ? 0 : Store.deduction(coupon.template, order.orderSum);
        double amount = Store.round2(order.orderSum - couponSum);
        if (way == PAY_ALIPAY || way == PAY_WECHAT) {
            if (amount > 0) return way == PAY_ALIPAY ? alipayOrder(order.id) : wechatParams(order.id, req.now);
        } else if (way == PAY_BALANCE) {
            if (user.balance < amount) throw refuse("余额不足");
            user.balance = Store.round2(user.balance - amount);
        } else if (way != PAY_CASH) {
            throw refuse("请选择支付方式");
        }
        settle(req.store, user, order, way, coupon, couponSum, req.now);
        return "";
    }

    static void settle(Store store, Store.User user, Store.Order order, int way, Store.UserCoupon coupon, double couponSum, long now) {
        order.paymentStatus = 1;
        order.paymentType = way;
        order.payTime = now;
        order.status = 10;
        order.couponSum = couponSum;
        order.actualPaymentSum = Store.round2(order.orderSum - couponSum);
        if (coupon != null) {
            coupon.usedOrderId = order.id;
            order.userCouponId = coupon.id;
        }
        int experience = (int) Math.round(order.orderSum);
        user.empiric += experience;
        user.gold += Math.floor(order.actualPaymentSum);
        store.addLedger(user.id, 1, 4, (Store.isRide(order.type) ? "打车" : "代驾") + "订单完成", experience, user.empiric, order.id, now);
        store.notice(user.id, 2, "支付成功", "订单" + order.id + "已支付" + Store.format(order.actualPaymentSum) + "元，获得" + experience + "经验",
                order.id, now);
    }

    /**
     * The order string handed to Alipay's PayTask. The app only checks that it is not empty; the SDK
     * reads out_trade_no from it for its own log (unsigned: the stand-in holds no merchant key).
     */
    static String alipayOrder(String orderId) {
        return "out_trade_no=" + orderId;
    }

    /** The fields the app copies into WeChat's PayReq (unsigned, for the same reason). */
    static String wechatParams(String orderId, long now) {
        return BackendServer.GSON.toJson(map("partnerid", "0", "prepayid", "wx" + orderId + Long.toHexString(now),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(now / 1000),
                "package", "Sign=WXPay", "sign", ""));
    }

    static Object comment(Api.Req req) {
        Store.Order order = own(req);
        if (order.status != 10) throw refuse("订单未完成，暂不能评价");
        if (order.isComment == 1) throw refuse("该订单已评价");
        if (!req.has("content")) throw refuse("请输入评价内容");
        double score = Math.max(1, Math.min(5, req.decimal("score", 5)));
        order.isComment = 1;
        order.commentContent = req.text("content");
        order.commentUrl = req.text("url");
        order.commentScore = score;
        Store.Driver driver = req.store.drivers.get(order.driverId);
        if (driver != null) {
            driver.scoreSum += score;
            driver.scoreCount++;
        }
        return "";
    }

    // ---------------------------------------------------------------- coupons

    /** OrderInfoBean with the coupon applied (isCan 0 and a reason when it cannot be). */
    static Object orderCoupon(Api.Req req) {
        Store.Order order = own(req);
        Store.UserCoupon coupon = req.store.userCoupon(req.integer("userCouponId", 0));
        String why = order.paymentStatus == 1 ? "订单已支付" : req.store.couponRefusal(coupon, req.me().id, order, req.now);
        double couponSum = why == null ? Store.deduction(coupon.template, order.orderSum) : 0;
        Map<String, Object> info = order(req.store, order, req.now);
        info.put("isCan", why == null ? 1 : 0);
        if (why != null) info.put("reason", why);
        info.put("userCouponId", why == null ? coupon.id : 0);
        info.put("couponSum", couponSum);
        info.put("actualPaymentSum", Store.round2(order.orderSum - couponSum));
        return info;
    }

    /** The user's coupons that can pay this order, the largest saving first. */
    static Object availableCoupons(Api.Req req) {
        Store.Order order = own(req);
        List<Store.UserCoupon> usable = new ArrayList<>();
        for (Store.UserCoupon coupon : req.store.userCoupons) {
            if (req.store.couponRefusal(coupon, order.userId, order, req.now) == null) usable.add(coupon);
        }
        usable.sort(Comparator.comparingDouble((Store.UserCoupon coupon) -> -Store.deduction(coupon.template, order.orderSum))
                .thenComparingLong(coupon -> coupon.endTime));
        List<Object> list = new ArrayList<>();
        for (Store.UserCoupon coupon : usable) {
            list.add(Api.coupon(coupon));
        }
        return list;
    }

    static Object couponList(Api.Req req) {
        Store.User user = req.me();
        List<Store.UserCoupon> mine = new ArrayList<>();
        for (Store.UserCoupon coupon : req.store.userCoupons) {
            if (coupon.userId == user.id && (!req.has("status") || Store.couponStatus(coupon, req.now) == req.integer("status", 1))) {
                mine.add(coupon);
            }
        }
        mine.sort(Comparator.comparingInt((Store.UserCoupon coupon) -> Store.couponStatus(coupon, req.now))
                .thenComparingLong(coupon -> coupon.endTime));
        List<Object> list = new ArrayList<>();
        for (Store.UserCoupon coupon : mine) {
            list.add(Api.coupon(coupon));
        }
        return Api.page(list, req);
    }

    /** The new-user coupon on offer, or no data once the account has claimed it. */
    static Object newUserCoupon(Api.Req req) {
        if (req.me().newCouponClaimed) return null;
        for (Store.CouponTemplate template : req.store.couponTemplates.values()) {
            if (template.newUser) return Api.couponTemplate(template, req.now);
        }
        return null;
    }

    static Object claimNewUserCoupon(Api.Req req) {
        Store.User user = req.me();
        Store.CouponTemplate template = req.store.couponTemplates.get(req.integer("couponId", 0));
        if (template == null || !template.newUser) throw refuse("优惠券不存在");
        if (user.newCouponClaimed) throw refuse("您已领取过新人优惠券");
        user.newCouponClaimed = true;
        req.store.issueCoupon(user.id, template, req.now);
        return "";
    }

    private RideApi() {}
}
