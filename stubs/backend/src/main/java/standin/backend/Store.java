/*
 * Stand-in for the app's backend server: its in-memory state, seed data and rules (accounts and sms
 * codes, drivers, orders and their status over time, pricing, coupons, points, mall, addresses,
 * messages). All access happens under the server's lock on this object.
 */
package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Store {

    static final long CODE_VALID_MS = 5 * 60_000L;
    static final long CODE_INTERVAL_MS = 60_000L;
    static final int WELCOME_POINTS = 100;
    static final int[] LEVEL_EXPERIENCE = {0, 100, 500, 2000};

    final long stepMs;
    final Random random = new Random();
    private int seq = 100;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Long> oneKeyGrants = new HashMap<>();
    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, CouponTpl> couponTpls = new LinkedHashMap<>();
    final List<UserCoupon> userCoupons = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();
    final Map<Integer, Good> goods = new LinkedHashMap<>();
    final Map<String, MallOrder> mallOrders = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<Shop> shops = new ArrayList<>();
    final Map<Integer, String[]> protocols = new HashMap<>();
    final List<String[]> banners = new ArrayList<>();
    final Map<String, Object> upgrade = new LinkedHashMap<>();

    static final class User {
        int id; String account = "", phone = "", password = "", nickname = "", headIcon = "", registrationId = "";
        int sex; double lat, lon; float bearing; String localCity = "", city = "", area = "";
        long createTime; int empiric; double gold, balance; boolean newCouponClaimed;
        final Map<Integer, String[]> third = new HashMap<>(); // type -> {openid, nickname}
    }

    static final class Code { String code; int action; long sentAt; }

    static final class Driver {
        int id, receivingType, totalOrders, scoreCount; String name, nickname, jobNo, tel, carNo, carColor, carModel;
        double lat, lon, scoreSum; float bearing; String busyOrderId;
        double score() { return scoreCount == 0 ? 5 : Math.round(scoreSum / scoreCount * 10) / 10.0; }
    }

    static final class Order {
        String id; int seq, userId, type, status, paymentStatus, paymentType = -1, driverId, designatedDriverId;
        int userCouponId, isComment; long createTime, since, receiveTime, arriveStartTime, startTime, arriveTime, payTime;
        double startLat, startLon, endLat, endLon, plannedKm, plannedMin, fromLat, fromLon;
        String startAddr, startLocationAddr, endAddr, endLocationAddr, name = "", tel = "", timeOfAppointment = "", cancelContent = "";
        Price price; double orderSum, couponSum, actualPaymentSum; String pendingPay = "";
        String commentContent = "", commentUrl = ""; double commentScore; long commentTime; boolean deleted;
    }

    static final class Price {
        double distance, duration, waitTime, startingPrice, timeSurcharge, distanceSurcharge, waitTimeMoney, longDistanceFee, serviceFee, total;
    }

    static final class CouponTpl {
        int id, percent, days; double maxDeduction, useCondition; String name, description; boolean newUser;
    }

    static final class UserCoupon { int id, userId; CouponTpl tpl; String no, usedOrderId; long startTime, endTime; }

    static final class Category { int id, parentId, type; String name, url = ""; }

    static final class Good {
        int id, type, categoryId, recommend, couponTplId; String name, photo = "", description; double price, integral;
    }

    static final class MallOrder {
        String id; int userId, type, status, paymentStatus, paymentType; long createTime, payTime;
        final List<int[]> items = new ArrayList<>(); // {goodId, num}
        double integralSum, priceSum; Address address; String buyerRemark = "", logisticsName = "", logisticsNo = ""; boolean deleted;
    }

    static final class Address {
        int id, ownerId, shopId, sex, tag, isDefault, type; long createTime;
        String linkman = "", mobile = "", province = "", city = "", county = "", area = "", address = ""; double lat, lon;
    }

    static final class Notice { int id, userId, type; String title, content, entityId = ""; long createTime; boolean read; }

    static final class Ledger { int id, userId, type, transactionType; String description, orderId = ""; double money, current; long createTime; }

    static final class Feedback { int id, userId; String content, picture, categoryIds; long createTime; }

    static final class Shop { int id; String name, tel, province, city, county, address; double lat, lon; }

    /** One time slot of a pricing rule; field names are those the app reads from PriceRuleInfoBean. */
    static final class Slot {
        String startTime, endTime; double baseMoney, baseDistance, distanceMoney, outDistance, outDistanceMoney,
                waitTime, outWaitTimeMoney, baseDuration, outDurationMoney;
    }

    // Ride (type 0): start price per slot, 3 km and 10 minutes included, then per km by slot, 0.5 per
    // minute, 1.0 per km beyond 15 km, 1 yuan service fee.
    static final double RIDE_BASE_KM = 3, RIDE_BASE_MIN = 10, RIDE_PER_MIN = 0.5, RIDE_LONG_KM = 15, RIDE_LONG_PER_KM = 1, RIDE_SERVICE = 1;
    final Slot[] rideSlots = {slot("06:00", "23:00", 10, 2.0), slot("23:00", "06:00", 13, 2.6)};
    // Designated driver (types 1-3): per slot, plus 2 yuan service fee and 20% return fee beyond 30 km.
    static final double DJ_SERVICE = 2, DJ_RETURN_KM = 30, DJ_RETURN_PERCENT = 20;
    final Slot[] djSlots = {djSlot("07:00", "21:00", 39, 10, 0.5), djSlot("21:00", "07:00", 59, 15, 1)};

    Store(long stepMs, double lat, double lon) {
        this.stepMs = stepMs;
        seed(lat, lon);
    }

    int nextId() { return ++seq; }

    // ---------------------------------------------------------------- accounts

    User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByAccount(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.account)) return u;
        return null;
    }

    User userByThird(int type, String openid) {
        for (User u : users.values()) { String[] t = u.third.get(type); if (t != null && t[0].equals(openid)) return u; }
        return null;
    }

    User createUser(String phone, long now) {
        User u = new User();
        u.id = nextId();
        u.account = phone;
        u.phone = phone;
        u.nickname = phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + u.id;
        u.createTime = now;
        u.gold = WELCOME_POINTS;
        users.put(u.id, u);
        notice(u.id, 1, "欢迎使用城豹出行", "注册成功，已赠送" + WELCOME_POINTS + "积分，可在兑换中心使用。", "", now);
        return u;
    }

    /** One session per account: a new login replaces the account's previous token. */
    String login(User u) {
        tokens.values().removeIf(id -> id == u.id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    void removeUser(User u) {
        tokens.values().removeIf(id -> id == u.id);
        users.remove(u.id);
    }

    String sendCode(String phone, int action, long now) {
        Code old = codes.get(phone);
        if (old != null && now - old.sentAt < CODE_INTERVAL_MS) throw Api.refuse("验证码已发送，请" + ((CODE_INTERVAL_MS - (now - old.sentAt)) / 1000 + 1) + "秒后再试");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.action = action;
        c.sentAt = now;
        codes.put(phone, c);
        lastCodes.put(phone, c.code);
        String[] what = {"注册", "绑定手机", "找回密码", "登录"};
        System.out.println("[短信 " + phone + "] 【城豹出行】您的" + (action >= 0 && action < 4 ? what[action] : "") + "验证码是" + c.code + "，5分钟内有效，请勿泄露。");
        return c.code;
    }

    void checkCode(String phone, int action, String code, long now) {
        if (code.isEmpty()) throw Api.refuse("请输入验证码");
        Code c = codes.get(phone);
        if (c == null || c.action != action) throw Api.refuse("请先获取验证码");
        if (now - c.sentAt > CODE_VALID_MS) throw Api.refuse("验证码已过期，请重新获取");
        if (!c.code.equals(code)) throw Api.refuse("验证码错误");
        codes.remove(phone);
    }

    static int level(int empiric) {
        int level = 1;
        for (int i = 0; i < LEVEL_EXPERIENCE.length; i++) if (empiric >= LEVEL_EXPERIENCE[i]) level = i + 1;
        return level;
    }

    static int upgradeSurplus(int empiric) {
        for (int t : LEVEL_EXPERIENCE) if (empiric < t) return t - empiric;
        return 0;
    }

    void notice(int userId, int type, String title, String content, String entityId, long now) {
        Notice n = new Notice();
        n.id = nextId(); n.userId = userId; n.type = type; n.title = title; n.content = content; n.entityId = entityId; n.createTime = now;
        notices.add(n);
    }

    void addLedger(int userId, int type, int transactionType, String description, double money, double current, String orderId, long now) {
        Ledger l = new Ledger();
        l.id = nextId(); l.userId = userId; l.type = type; l.transactionType = transactionType; l.description = description;
        l.money = money; l.current = current; l.orderId = orderId; l.createTime = now;
        ledger.add(l);
    }

    // ---------------------------------------------------------------- pricing

    static boolean isRide(int orderType) { return orderType == 0 || orderType == 4; }

    static Slot slotAt(Slot[] slots, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (Slot s : slots) {
            int a = minutes(s.startTime), b = minutes(s.endTime);
            if (a < b ? (m >= a && m < b) : (m >= a || m < b)) return s;
        }
        return slots[0];
    }

    Price price(int orderType, double km, double minutes, double waitMinutes, long time) {
        Price p = new Price();
        p.distance = round2(km); p.duration = Math.round(minutes); p.waitTime = Math.round(waitMinutes);
        if (isRide(orderType)) {
            Slot s = slotAt(rideSlots, time);
            p.startingPrice = s.baseMoney;
            p.distanceSurcharge = Math.max(0, km - RIDE_BASE_KM) * s.distanceMoney;
            p.timeSurcharge = Math.max(0, p.duration - RIDE_BASE_MIN) * RIDE_PER_MIN;
            p.longDistanceFee = Math.max(0, km - RIDE_LONG_KM) * RIDE_LONG_PER_KM;
            p.serviceFee = RIDE_SERVICE;
        } else {
            Slot s = slotAt(djSlots, time);
            p.startingPrice = s.baseMoney;
            p.distanceSurcharge = Math.ceil(Math.max(0, km - s.baseDistance) / s.outDistance) * s.outDistanceMoney;
            p.timeSurcharge = Math.max(0, p.duration - s.baseDuration) * s.outDurationMoney;
            p.waitTimeMoney = Math.max(0, p.waitTime - s.waitTime) * s.outWaitTimeMoney;
            double sub = p.startingPrice + p.distanceSurcharge + p.timeSurcharge + p.waitTimeMoney;
            p.longDistanceFee = km > DJ_RETURN_KM ? sub * DJ_RETURN_PERCENT / 100 : 0;
            p.serviceFee = DJ_SERVICE;
        }
        p.distanceSurcharge = round2(p.distanceSurcharge); p.timeSurcharge = round2(p.timeSurcharge);
        p.longDistanceFee = round2(p.longDistanceFee);
        p.total = round2(p.startingPrice + p.distanceSurcharge + p.timeSurcharge + p.waitTimeMoney + p.longDistanceFee + p.serviceFee);
        return p;
    }

    // ---------------------------------------------------------------- orders over time

    static boolean accepts(Driver d, int orderType) {
        int r = d.receivingType;
        return isRide(orderType) ? (r == 0 || r == 1 || r == 3 || r == 4) : (r == 0 || r == 2);
    }

    String newOrderId(long now) {
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date(now)) + String.format("%04d", nextId() % 10000);
    }

    /** Applies everything that time has brought since the last request. */
    void tick(long now) {
        if (stepMs <= 0) return;
        for (Order o : orders.values()) {
            while (o.status <= 3 && now - o.since >= stepMs) if (!step(o, o.since + stepMs)) break;
            moveDriver(o, now);
        }
        for (MallOrder o : mallOrders.values()) if (o.status == 1 && now - o.payTime >= stepMs) ship(o, o.payTime + stepMs);
    }

    /** Moves a ride order one status on (0 accept, 1 arrive, 2 start, 3 end); false if no driver can take it yet. */
    boolean step(Order o, long t) {
        switch (o.status) {
            case 0: {
                Driver best = null;
                for (Driver d : drivers.values()) {
                    if (d.busyOrderId != null || !accepts(d, o.type)) continue;
                    if (o.designatedDriverId != 0 && d.id != o.designatedDriverId) continue;
                    if (best == null || km(d.lat, d.lon, o.startLat, o.startLon) < km(best.lat, best.lon, o.startLat, o.startLon)) best = d;
                }
                if (best == null) return false;
                best.busyOrderId = o.id;
                o.driverId = best.id; o.fromLat = best.lat; o.fromLon = best.lon; o.receiveTime = t; o.status = 1;
                notice(o.userId, 2, "司机已接单", "司机" + best.name + "（" + best.carNo + "）已接单，正在赶来", o.id, t);
                break;
            }
            case 1: o.arriveStartTime = t; o.status = 2;
                notice(o.userId, 2, "司机已到达", "司机已到达上车点，请尽快上车", o.id, t); break;
            case 2: o.startTime = t; o.status = 3; break;
            case 3: {
                o.arriveTime = t; o.status = 4;
                o.price = price(o.type, o.plannedKm, o.plannedMin, (o.startTime - o.arriveStartTime) / 60_000.0, o.createTime);
                o.orderSum = o.price.total; o.actualPaymentSum = o.orderSum;
                Driver d = drivers.get(o.driverId);
                d.lat = o.endLat == 0 ? o.startLat : o.endLat; d.lon = o.endLat == 0 ? o.startLon : o.endLon;
                d.busyOrderId = null; d.totalOrders++;
                notice(o.userId, 2, "行程已结束", "本次行程" + fmt(o.orderSum) + "元，请及时支付", o.id, t);
                break;
            }
            default: return false;
        }
        o.since = t;
        return true;
    }

    /** Fraction of the current timed stage that has passed (0..1). */
    double progress(Order o, long now) {
        return stepMs <= 0 ? 0 : Math.min(1, Math.max(0, (now - o.since) / (double) stepMs));
    }

    void moveDriver(Order o, long now) {
        Driver d = drivers.get(o.driverId);
        if (d == null || !o.id.equals(d.busyOrderId)) return;
        double f = progress(o, now), lat = d.lat, lon = d.lon;
        if (o.status == 1) { d.lat = o.fromLat + (o.startLat - o.fromLat) * f; d.lon = o.fromLon + (o.startLon - o.fromLon) * f; }
        else if (o.status == 2) { d.lat = o.startLat; d.lon = o.startLon; }
        else if (o.status == 3 && o.endLat != 0) { d.lat = o.startLat + (o.endLat - o.startLat) * f; d.lon = o.startLon + (o.endLon - o.startLon) * f; }
        if (d.lat != lat || d.lon != lon) d.bearing = (float) ((Math.toDegrees(Math.atan2(d.lon - lon, d.lat - lat)) + 360) % 360);
    }

    void freeDriver(Order o) {
        Driver d = drivers.get(o.driverId);
        if (d != null && o.id.equals(d.busyOrderId)) d.busyOrderId = null;
    }

    void ship(MallOrder o, long t) {
        o.status = 2;
        o.logisticsName = "顺丰速运";
        o.logisticsNo = "SF" + (1_000_000_000L + Math.abs(o.id.hashCode()) % 9_000_000_000L);
        notice(o.userId, 1, "商品已发货", "您兑换的商品已由" + o.logisticsName + "发出，运单号" + o.logisticsNo, "", t);
    }

    // ---------------------------------------------------------------- coupons

    static final int COUPON_NOT_STARTED = 0, COUPON_USABLE = 1, COUPON_USED = 2, COUPON_EXPIRED = 3;

    static int couponStatus(UserCoupon c, long now) {
        if (c.usedOrderId != null) return COUPON_USED;
        if (now < c.startTime) return COUPON_NOT_STARTED;
        return now > c.endTime ? COUPON_EXPIRED : COUPON_USABLE;
    }

    static double deduction(CouponTpl t, double sum) {
        return round2(Math.min(sum * (100 - t.percent) / 100.0, t.maxDeduction));
    }

    UserCoupon issueCoupon(int userId, CouponTpl t, long now) {
        UserCoupon c = new UserCoupon();
        c.id = nextId(); c.userId = userId; c.tpl = t; c.startTime = now; c.endTime = now + t.days * 86_400_000L;
        c.no = String.format("%012d", Math.abs(random.nextLong()) % 1_000_000_000_000L);
        userCoupons.add(c);
        return c;
    }

    /** Why a coupon cannot pay for an order, or null when it can. */
    String couponRefusal(UserCoupon c, int userId, Order o, long now) {
        if (c == null || c.userId != userId) return "优惠券不存在";
        int s = couponStatus(c, now);
        if (s == COUPON_USED) return "该优惠券已使用";
        if (s == COUPON_EXPIRED) return "该优惠券已过期";
        if (s == COUPON_NOT_STARTED) return "该优惠券尚未生效";
        if (o.orderSum < c.tpl.useCondition) return "订单金额未满" + fmt(c.tpl.useCondition) + "元，不可使用该优惠券";
        return null;
    }

    UserCoupon userCoupon(int id) {
        for (UserCoupon c : userCoupons) if (c.id == id) return c;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static String fmt(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round2(v)); }

    static int minutes(String hhmm) { return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3)); }

    private static Slot slot(String from, String to, double base, double perKm) {
        Slot s = new Slot();
        s.startTime = from; s.endTime = to; s.baseMoney = base; s.baseDistance = RIDE_BASE_KM; s.distanceMoney = perKm;
        return s;
    }

    private static Slot djSlot(String from, String to, double base, double per5Km, double perWaitMinute) {
        Slot s = new Slot();
        s.startTime = from; s.endTime = to; s.baseMoney = base; s.baseDistance = 5; s.outDistance = 5; s.outDistanceMoney = per5Km;
        s.waitTime = 10; s.outWaitTimeMoney = perWaitMinute; s.baseDuration = 30; s.outDurationMoney = 0.5;
        return s;
    }

    // ---------------------------------------------------------------- seed

    private void seed(double lat, double lon) {
        Object[][] ds = { // name, car no, colour, model, receivingType, north km, east km
                {"王师傅", "京A·D5823", "白色", "大众朗逸", 0, 0.6, 0.4}, {"李师傅", "京B·K7716", "黑色", "丰田凯美瑞", 1, -0.9, 1.1},
                {"张师傅", "京A·F3309", "银色", "本田雅阁", 2, 1.4, -0.7}, {"刘师傅", "京C·M2231", "蓝色", "比亚迪秦", 4, -1.8, -1.5},
                {"陈师傅", "京A·Q9082", "白色", "日产轩逸", 2, 2.5, 2.2}, {"赵师傅", "京B·P6645", "灰色", "别克英朗", 0, -3.0, 0.9}};
        for (Object[] x : ds) {
            Driver d = new Driver();
            d.id = nextId(); d.name = (String) x[0]; d.nickname = (String) x[0]; d.jobNo = "CB" + (10000 + d.id);
            d.tel = "1390000" + (1000 + d.id); d.carNo = (String) x[1]; d.carColor = (String) x[2]; d.carModel = (String) x[3];
            d.receivingType = (Integer) x[4]; d.totalOrders = 200 + d.id * 7; d.scoreSum = 48 * 10; d.scoreCount = 100;
            d.lat = lat + (Double) x[5] / 111.0; d.lon = lon + (Double) x[6] / (111.0 * Math.cos(Math.toRadians(lat))); d.bearing = (d.id * 47) % 360;
            drivers.put(d.id, d);
        }

        couponTpl(1, "新人专享券", 80, 10, 0, 30, "新用户专享，打车、代驾均可使用，每单限用一张", true);
        couponTpl(2, "出行代金券", 85, 15, 20, 30, "满20元可用，打车、代驾均可使用", false);
        couponTpl(3, "出行代金券", 70, 30, 50, 15, "满50元可用，打车、代驾均可使用", false);

        category(1, 0, "汽车用品"); category(2, 0, "生活好物"); category(3, 0, "优惠券");
        category(11, 1, "车载电器"); category(12, 1, "清洁养护"); category(21, 2, "家居日用"); category(22, 2, "数码配件"); category(31, 3, "出行券");
        good(1, 1, 11, "车载手机支架", 80, 29, 1, 0, "重力感应自动锁紧，适配4.7-7英寸手机");
        good(2, 1, 11, "车载吸尘器", 300, 129, 0, 0, "120W大吸力，干湿两用");
        good(3, 1, 12, "汽车洗车液", 60, 19, 1, 0, "高泡去污，不伤车漆，2L装");
        good(4, 1, 21, "真空保温杯", 120, 49, 1, 0, "316不锈钢内胆，保温12小时");
        good(5, 1, 22, "无线快充充电器", 5000, 199, 0, 0, "15W无线快充，支持多种机型");
        good(6, 0, 31, "出行代金券8.5折", 50, 0, 1, 2, "兑换后发放至卡包");
        good(7, 0, 31, "出行代金券7折", 150, 0, 0, 3, "兑换后发放至卡包");

        shop("城豹汽车保养中心（东城店）", "010-65001234", "北京市", "北京市", "东城区", "东直门南大街12号", lat + 0.012, lon + 0.018);
        shop("城豹汽车维修（朝阳店）", "010-85002345", "北京市", "北京市", "朝阳区", "建国路88号", lat - 0.004, lon + 0.095);
        shop("快修汽车服务（海淀店）", "010-62003456", "北京市", "北京市", "海淀区", "中关村大街27号", lat + 0.07, lon - 0.08);
        shop("城豹汽车保养中心（浦东店）", "021-58004567", "上海市", "上海市", "浦东新区", "世纪大道100号", 31.2353, 121.5055);

        protocols.put(0, new String[]{"用户协议", "欢迎使用城豹出行。您在注册、登录和使用本平台服务前，应仔细阅读本协议。您使用本平台服务即视为同意本协议全部内容。平台为您提供网约车及代驾信息服务，您应提供真实的身份及手机号信息，妥善保管账号，不得利用平台从事违法活动。", ""});
        protocols.put(1, new String[]{"隐私政策", "我们重视您的个人信息保护。为提供叫车、代驾及支付服务，我们会在您授权后收集您的手机号、位置信息及订单信息，仅用于提供服务、保障安全及改进体验，不会向无关第三方提供。您可在设置中注销账号。", ""});
        protocols.put(3, new String[]{"出行服务协议", "乘客应如实填写出发地与目的地，遵守乘车秩序；行程结束后按平台计价规则支付费用。因乘客原因取消订单的，平台可按规则收取相应费用。", ""});
        protocols.put(5, new String[]{"安全须知", "上车前请核对车牌号与司机信息；乘车时请系好安全带；行程中如遇紧急情况，请使用一键报警或拨打110。", ""});
        protocols.put(6, new String[]{"客服热线", "400-800-1234", "400-800-5678"});
        protocols.put(8, new String[]{"代驾服务协议", "代驾服务由平台认证司机提供，司机应持有效驾驶证件并遵守交通法规。代驾费用按平台代驾计价规则计算，超过30公里收取返程费。", ""});
        upgrade.put("softType", 1); upgrade.put("version", "1.0"); upgrade.put("downloadUrl", "");
        upgrade.put("description", ""); upgrade.put("isForceUpdating", false); upgrade.put("forceUpdating", false);
    }

    private void couponTpl(int id, String name, int percent, double max, double cond, int days, String desc, boolean newUser) {
        CouponTpl t = new CouponTpl();
        t.id = id; t.name = name; t.percent = percent; t.maxDeduction = max; t.useCondition = cond; t.days = days; t.description = desc; t.newUser = newUser;
        couponTpls.put(id, t);
    }

    private void category(int id, int parentId, String name) {
        Category c = new Category();
        c.id = id; c.parentId = parentId; c.name = name;
        categories.add(c);
    }

    private void good(int id, int type, int categoryId, String name, double integral, double price, int recommend, int couponTplId, String desc) {
        Good g = new Good();
        g.id = id; g.type = type; g.categoryId = categoryId; g.name = name; g.integral = integral; g.price = price;
        g.recommend = recommend; g.couponTplId = couponTplId; g.description = desc;
        goods.put(id, g);
    }

    private void shop(String name, String tel, String province, String city, String county, String address, double lat, double lon) {
        Shop s = new Shop();
        s.id = nextId(); s.name = name; s.tel = tel; s.province = province; s.city = city; s.county = county; s.address = address; s.lat = lat; s.lon = lon;
        shops.add(s);
    }
}
