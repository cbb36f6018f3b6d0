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
    final Map<Integer, CouponTemplate> couponTemplates = new LinkedHashMap<>();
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
        int sex; double lat, lon; float bearing; String localCity = "", city = "";
        long createTime; int empiric; double gold, balance; boolean newCouponClaimed;
        final Map<Integer, String[]> third = new HashMap<>(); // type -> {openid, nickname}
    }

    static final class Code { String code; int action; long sentAt; }

    static final class Driver {
        int id, receivingType, totalOrders, scoreCount; String name, nickname, jobNo, tel, carNo, carColor, carModel;
        double lat, lon, scoreSum; float bearing; String busyOrderId;

        double score() {
            return scoreCount == 0 ? 5 : Math.round(scoreSum / scoreCount * 10) / 10.0;
        }
    }

    static final class Order {
        String id; int seq, userId, type, status, paymentStatus, paymentType = -1, driverId, designatedDriverId;
        int userCouponId, isComment; long createTime, since, receiveTime, arriveStartTime, startTime, arriveTime, payTime;
        double startLat, startLon, endLat, endLon, plannedKm, plannedMin, fromLat, fromLon;
        String startAddr, startLocationAddr, endAddr, endLocationAddr, name = "", tel = "", timeOfAppointment = "", cancelContent = "";
        Price price; double orderSum, couponSum, actualPaymentSum;
        String commentContent = "", commentUrl = ""; double commentScore; boolean deleted;
    }

    static final class Price {
        double distance, duration, waitTime, startingPrice, timeSurcharge, distanceSurcharge, waitTimeMoney, longDistanceFee, serviceFee, total;
    }

    static final class CouponTemplate {
        int id, percent, days; double maxDeduction, useCondition; String name, description; boolean newUser;
    }

    static final class UserCoupon { int id, userId; CouponTemplate template; String no, usedOrderId; long startTime, endTime; }

    static final class Category { int id, parentId; String name, url = ""; }

    static final class Good {
        int id, type, categoryId, recommend, couponTemplateId; String name, photo = "", description; double price, integral;
    }

    static final class MallOrder {
        String id; int userId, type, status, paymentStatus, paymentType; long createTime, payTime;
        final List<int[]> items = new ArrayList<>(); // {goodId, num}
        double integralSum, priceSum; Address address; String buyerRemark = "", logisticsName = "", logisticsNo = ""; boolean deleted;
    }

    static final class Address {
        int id, ownerId, shopId, sex, tag, isDefault;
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

    int nextId() {
        return ++seq;
    }

    // ---------------------------------------------------------------- accounts

    User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByAccount(String phone) {
        for (User user : users.values()) {
            if (!phone.isEmpty() && phone.equals(user.account)) return user;
        }
        return null;
    }

    User userByThird(int type, String openid) {
        for (User user : users.values()) {
            String[] third = user.third.get(type);
            if (third != null && third[0].equals(openid)) return user;
        }
        return null;
    }

    User createUser(String phone, long now) {
        User user = new User();
        user.id = nextId();
        user.account = phone;
        user.phone = phone;
        user.nickname = phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + user.id;
        user.createTime = now;
        user.gold = WELCOME_POINTS;
        users.put(user.id, user);
        notice(user.id, 1, "欢迎使用城豹出行", "注册成功，已赠送" + WELCOME_POINTS + "积分，可在兑换中心使用。", "", now);
        return user;
    }

    /** One session per account: a new login replaces the account's previous token. */
    String login(User user) {
        tokens.values().removeIf(id -> id == user.id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    void removeUser(User user) {
        tokens.values().removeIf(id -> id == user.id);
        users.remove(user.id);
    }

    void sendCode(String phone, int action, long now) {
        Code old = codes.get(phone);
        if (old != null && now - old.sentAt < CODE_INTERVAL_MS) {
            throw Api.refuse("验证码已发送，请" + ((CODE_INTERVAL_MS - (now - old.sentAt)) / 1000 + 1) + "秒后再试");
        }
        Code sent = new Code();
        sent.code = String.format("%06d", random.nextInt(1_000_000));
        sent.action = action;
        sent.sentAt = now;
        codes.put(phone, sent);
        lastCodes.put(phone, sent.code);
        String[] actionNames = {"注册", "绑定手机", "找回密码", "登录"};
        String actionName = action >= 0 && action < 4 ? actionNames[action] : "";
        System.out.println("[短信 " + phone + "] 【城豹出行】您的" + actionName + "验证码是" + sent.code + "，5分钟内有效，请勿泄露。");
    }

    void checkCode(String phone, int action, String code, long now) {
        if (code.isEmpty()) throw Api.refuse("请输入验证码");
        Code sent = codes.get(phone);
        if (sent == null || sent.action != action) throw Api.refuse("请先获取验证码");
        if (now - sent.sentAt > CODE_VALID_MS) throw Api.refuse("验证码已过期，请重新获取");
        if (!sent.code.equals(code)) throw Api.refuse("验证码错误");
        codes.remove(phone);
    }

    static int level(int empiric) {
        int level = 1;
        for (int i = 0; i < LEVEL_EXPERIENCE.length; i++) {
            if (empiric >= LEVEL_EXPERIENCE[i]) level = i + 1;
        }
        return level;
    }

    static int upgradeSurplus(int empiric) {
        for (int threshold : LEVEL_EXPERIENCE) {
            if (empiric < threshold) return threshold - empiric;
        }
        return 0;
    }

    void notice(int userId, int type, String title, String content, String entityId, long now) {
        Notice notice = new Notice();
        notice.id = nextId();
        notice.userId = userId;
        notice.type = type;
        notice.title = title;
        notice.content = content;
        notice.entityId = entityId;
        notice.createTime = now;
        notices.add(notice);
    }

    void addLedger(int userId, int type, int transactionType, String description, double money, double current, String orderId, long now) {
        Ledger entry = new Ledger();
        entry.id = nextId();
        entry.userId = userId;
        entry.type = type;
        entry.transactionType = transactionType;
        entry.description = description;
        entry.money = money;
        entry.current = current;
        entry.orderId = orderId;
        entry.createTime = now;
        ledger.add(entry);
    }

    // ---------------------------------------------------------------- pricing

    static boolean isRide(int orderType) {
        return orderType == 0 || orderType == 4;
    }

    static Slot slotAt(Slot[] slots, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (Slot slot : slots) {
            int start = minutes(slot.startTime);
            int end = minutes(slot.endTime);
            if (start < end ? (minute >= start && minute < end) : (minute >= start || minute < end)) return slot;
        }
        return slots[0];
    }

    Price price(int orderType, double km, double minutes, double waitMinutes, long time) {
        Price price = new Price();
        price.distance = round2(km);
        price.duration = Math.round(minutes);
        price.waitTime = Math.round(waitMinutes);
        if (isRide(orderType)) {
            Slot slot = slotAt(rideSlots, time);
            price.startingPrice = slot.baseMoney;
            price.distanceSurcharge = Math.max(0, km - RIDE_BASE_KM) * slot.distanceMoney;
            price.timeSurcharge = Math.max(0, price.duration - RIDE_BASE_MIN) * RIDE_PER_MIN;
            price.longDistanceFee = Math.max(0, km - RIDE_LONG_KM) * RIDE_LONG_PER_KM;
            price.serviceFee = RIDE_SERVICE;
        } else {
            Slot slot = slotAt(djSlots, time);
            price.startingPrice = slot.baseMoney;
            price.distanceSurcharge = Math.ceil(Math.max(0, km - slot.baseDistance) / slot.outDistance) * slot.outDistanceMoney;
            price.timeSurcharge = Math.max(0, price.duration - slot.baseDuration) * slot.outDurationMoney;
            price.waitTimeMoney = Math.max(0, price.waitTime - slot.waitTime) * slot.outWaitTimeMoney;
            double subtotal = price.startingPrice + price.distanceSurcharge + price.timeSurcharge + price.waitTimeMoney;
            price.longDistanceFee = km > DJ_RETURN_KM ? subtotal * DJ_RETURN_PERCENT / 100 : 0;
            price.serviceFee = DJ_SERVICE;
        }
        price.distanceSurcharge = round2(price.distanceSurcharge);
        price.timeSurcharge = round2(price.timeSurcharge);
        price.longDistanceFee = round2(price.longDistanceFee);
        price.total = round2(price.startingPrice + price.distanceSurcharge + price.timeSurcharge + price.waitTimeMoney
                + price.longDistanceFee + price.serviceFee);
        return price;
    }

    // ---------------------------------------------------------------- orders over time

    static boolean accepts(Driver driver, int orderType) {
        int type = driver.receivingType;
        return isRide(orderType) ? (type == 0 || type == 1 || type == 3 || type == 4) : (type == 0 || type == 2);
    }

    String newOrderId(long now) {
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date(now)) + String.format("%04d", nextId() % 10000);
    }

    /** Applies everything that time has brought since the last request. */
    void tick(long now) {
        if (stepMs <= 0) return;
        for (Order order : orders.values()) {
            while (order.status <= 3 && now - order.since >= stepMs) {
                if (!step(order, order.since + stepMs)) break;
            }
            moveDriver(order, now);
        }
        for (MallOrder mallOrder : mallOrders.values()) {
            if (mallOrder.status == 1 && now - mallOrder.payTime >= stepMs) ship(mallOrder, mallOrder.payTime + stepMs);
        }
    }

    /** Moves a ride order one status on (0 accept, 1 arrive, 2 start, 3 end); false if no driver can take it yet. */
    boolean step(Order order, long time) {
        switch (order.status) {
            case 0: {
                Driver best = null;
                for (Driver driver : drivers.values()) {
                    if (driver.busyOrderId != null || !accepts(driver, order.type)) continue;
                    if (order.designatedDriverId != 0 && driver.id != order.designatedDriverId) continue;
                    if (best == null || km(driver.lat, driver.lon, order.startLat, order.startLon) < km(best.lat, best.lon, order.startLat, order.startLon)) {
                        best = driver;
                    }
                }
                if (best == null) return false;
                best.busyOrderId = order.id;
                order.driverId = best.id;
                order.fromLat = best.lat;
                order.fromLon = best.lon;
                order.receiveTime = time;
                order.status = 1;
                notice(order.userId, 2, "司机已接单", "司机" + best.name + "（" + best.carNo + "）已接单，正在赶来", order.id, time);
                break;
            }
            case 1:
                order.arriveStartTime = time;
                order.status = 2;
                notice(order.userId, 2, "司机已到达", "司机已到达上车点，请尽快上车", order.id, time);
                break;
            case 2:
                order.startTime = time;
                order.status = 3;
                break;
            case 3: {
                order.arriveTime = time;
                order.status = 4;
                order.price = price(order.type, order.plannedKm, order.plannedMin, (order.startTime - order.arriveStartTime) / 60_000.0, order.createTime);
                order.orderSum = order.price.total;
                order.actualPaymentSum = order.orderSum;
                Driver driver = drivers.get(order.driverId);
                driver.lat = order.endLat == 0 ? order.startLat : order.endLat;
                driver.lon = order.endLat == 0 ? order.startLon : order.endLon;
                driver.busyOrderId = null;
                driver.totalOrders++;
                notice(order.userId, 2, "行程已结束", "本次行程" + format(order.orderSum) + "元，请及时支付", order.id, time);
                break;
            }
        }
        order.since = time;
        return true;
    }

    /** Fraction of the current timed stage that has passed (0..1). */
    double progress(Order order, long now) {
        return stepMs <= 0 ? 0 : Math.min(1, Math.max(0, (now - order.since) / (double) stepMs));
    }

    /**
     * The busy driver's position along the order: towards the start point while he comes (the
     * passenger's "距离你…公里" and the driver route are drawn from it), at the start while he waits,
     * towards the destination during the trip.
     */
    void moveDriver(Order order, long now) {
        Driver driver = drivers.get(order.driverId);
        if (driver == null || !order.id.equals(driver.busyOrderId)) return;
        double fraction = progress(order, now);
        double oldLat = driver.lat;
        double oldLon = driver.lon;
        if (order.status == 1) {
            driver.lat = order.fromLat + (order.startLat - order.fromLat) * fraction;
            driver.lon = order.fromLon + (order.startLon - order.fromLon) * fraction;
        } else if (order.status == 2) {
            driver.lat = order.startLat;
            driver.lon = order.startLon;
        } else if (order.status == 3 && order.endLat != 0) {
            driver.lat = order.startLat + (order.endLat - order.startLat) * fraction;
            driver.lon = order.startLon + (order.endLon - order.startLon) * fraction;
        }
        if (driver.lat != oldLat || driver.lon != oldLon) {
            driver.bearing = (float) ((Math.toDegrees(Math.atan2(driver.lon - oldLon, driver.lat - oldLat)) + 360) % 360);
        }
    }

    void freeDriver(Order order) {
        Driver driver = drivers.get(order.driverId);
        if (driver != null && order.id.equals(driver.busyOrderId)) driver.busyOrderId = null;
    }

    void ship(MallOrder mallOrder, long time) {
        mallOrder.status = 2;
        mallOrder.logisticsName = "顺丰速运";
        mallOrder.logisticsNo = "SF" + (1_000_000_000L + Math.abs(mallOrder.id.hashCode()) % 9_000_000_000L);
        notice(mallOrder.userId, 1, "商品已发货", "您兑换的商品已由" + mallOrder.logisticsName + "发出，运单号" + mallOrder.logisticsNo, "", time);
    }

    // ---------------------------------------------------------------- coupons

    static final int COUPON_NOT_STARTED = 0, COUPON_USABLE = 1, COUPON_USED = 2, COUPON_EXPIRED = 3;

    static int couponStatus(UserCoupon coupon, long now) {
        if (coupon.usedOrderId != null) return COUPON_USED;
        if (now < coupon.startTime) return COUPON_NOT_STARTED;
        return now > coupon.endTime ? COUPON_EXPIRED : COUPON_USABLE;
    }

    static double deduction(CouponTemplate template, double sum) {
        return round2(Math.min(sum * (100 - template.percent) / 100.0, template.maxDeduction));
    }

    void issueCoupon(int userId, CouponTemplate template, long now) {
        UserCoupon coupon = new UserCoupon();
        coupon.id = nextId();
        coupon.userId = userId;
        coupon.template = template;
        coupon.startTime = now;
        coupon.endTime = now + template.days * 86_400_000L;
        coupon.no = String.format("%012d", Math.abs(random.nextLong()) % 1_000_000_000_000L);
        userCoupons.add(coupon);
    }

    /** Why a coupon cannot pay for an order, or null when it can. */
    String couponRefusal(UserCoupon coupon, int userId, Order order, long now) {
        if (coupon == null || coupon.userId != userId) return "优惠券不存在";
        int status = couponStatus(coupon, now);
        if (status == COUPON_USED) return "该优惠券已使用";
        if (status == COUPON_EXPIRED) return "该优惠券已过期";
        if (status == COUPON_NOT_STARTED) return "该优惠券尚未生效";
        if (order.orderSum < coupon.template.useCondition) return "订单金额未满" + format(coupon.template.useCondition) + "元，不可使用该优惠券";
        return null;
    }

    UserCoupon userCoupon(int id) {
        for (UserCoupon coupon : userCoupons) {
            if (coupon.id == id) return coupon;
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double haversine = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(round2(value));
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private static Slot slot(String from, String to, double base, double perKm) {
        Slot slot = new Slot();
        slot.startTime = from;
        slot.endTime = to;
        slot.baseMoney = base;
        slot.baseDistance = RIDE_BASE_KM;
        slot.distanceMoney = perKm;
        return slot;
    }

    private static Slot djSlot(String from, String to, double base, double per5Km, double perWaitMinute) {
        Slot slot = new Slot();
        slot.startTime = from;
        slot.endTime = to;
        slot.baseMoney = base;
        slot.baseDistance = 5;
        slot.outDistance = 5;
        slot.outDistanceMoney = per5Km;
        slot.waitTime = 10;
        slot.outWaitTimeMoney = perWaitMinute;
        slot.baseDuration = 30;
        slot.outDurationMoney = 0.5;
        return slot;
    }

    // ---------------------------------------------------------------- seed

    private void seed(double lat, double lon) {
        Object[][] driverRows = { // name, car no, colour, model, receivingType, north km, east km
                {"王师傅", "京A·D5823", "白色", "大众朗逸", 0, 0.6, 0.4}, {"李师傅", "京B·K7716", "黑色", "丰田凯美瑞", 1, -0.9, 1.1},
                {"张师傅", "京A·F3309", "银色", "本田雅阁", 2, 1.4, -0.7}, {"刘师傅", "京C·M2231", "蓝色", "比亚迪秦", 4, -1.8, -1.5},
                {"陈师傅", "京A·Q9082", "白色", "日产轩逸", 2, 2.5, 2.2}, {"赵师傅", "京B·P6645", "灰色", "别克英朗", 0, -3.0, 0.9}};
        for (Object[] row : driverRows) {
            Driver driver = new Driver();
            driver.id = nextId();
            driver.name = (String) row[0];
            driver.nickname = (String) row[0];
            driver.jobNo = "CB" + (10000 + driver.id);
            driver.tel = "1390000" + (1000 + driver.id);
            driver.carNo = (String) row[1];
            driver.carColor = (String) row[2];
            driver.carModel = (String) row[3];
            driver.receivingType = (Integer) row[4];
            driver.totalOrders = 200 + driver.id * 7;
            driver.scoreSum = 48 * 10;
            driver.scoreCount = 100;
            driver.lat = lat + (Double) row[5] / 111.0;
            driver.lon = lon + (Double) row[6] / (111.0 * Math.cos(Math.toRadians(lat)));
            driver.bearing = (driver.id * 47) % 360;
            drivers.put(driver.id, driver);
        }

        couponTemplate(1, "新人专享券", 80, 10, 0, 30, "新用户专享，打车、代驾均可使用，每单限用一张", true);
        couponTemplate(2, "出行代金券", 85, 15, 20, 30, "满20元可用，打车、代驾均可使用", false);
        couponTemplate(3, "出行代金券", 70, 30, 50, 15, "满50元可用，打车、代驾均可使用", false);

        category(1, 0, "汽车用品");
        category(2, 0, "生活好物");
        category(3, 0, "优惠券");
        category(11, 1, "车载电器");
        category(12, 1, "清洁养护");
        category(21, 2, "家居日用");
        category(22, 2, "数码配件");
        category(31, 3, "出行券");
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

        protocols.put(0, new String[]{"欢迎使用城豹出行。您在注册、登录和使用本平台服务前，应仔细阅读本协议。您使用本平台服务即视为同意本协议全部内容。平台为您提供网约车及代驾信息服务，您应提供真实的身份及手机号信息，妥善保管账号，不得利用平台从事违法活动。", ""});
        protocols.put(1, new String[]{"我们重视您的个人信息保护。为提供叫车、代驾及支付服务，我们会在您授权后收集您的手机号、位置信息及订单信息，仅用于提供服务、保障安全及改进体验，不会向无关第三方提供。您可在设置中注销账号。", ""});
        protocols.put(3, new String[]{"乘客应如实填写出发地与目的地，遵守乘车秩序；行程结束后按平台计价规则支付费用。因乘客原因取消订单的，平台可按规则收取相应费用。", ""});
        protocols.put(5, new String[]{"上车前请核对车牌号与司机信息；乘车时请系好安全带；行程中如遇紧急情况，请使用一键报警或拨打110。", ""});
        protocols.put(6, new String[]{"400-800-1234", "400-800-5678"});
        protocols.put(8, new String[]{"代驾服务由平台认证司机提供，司机应持有效驾驶证件并遵守交通法规。代驾费用按平台代驾计价规则计算，超过30公里收取返程费。", ""});
        upgrade.put("softType", 1);
        upgrade.put("version", "1.0");
        upgrade.put("description", "");
        upgrade.put("isForceUpdating", false);
    }

    private void couponTemplate(int id, String name, int percent, double maxDeduction, double useCondition, int days, String description, boolean newUser) {
        CouponTemplate template = new CouponTemplate();
        template.id = id;
        template.name = name;
        template.percent = percent;
        template.maxDeduction = maxDeduction;
        template.useCondition = useCondition;
        template.days = days;
        template.description = description;
        template.newUser = newUser;
        couponTemplates.put(id, template);
    }

    private void category(int id, int parentId, String name) {
        Category category = new Category();
        category.id = id;
        category.parentId = parentId;
        category.name = name;
        categories.add(category);
    }

    private void good(int id, int type, int categoryId, String name, double integral, double price, int recommend, int couponTemplateId, String description) {
        Good good = new Good();
        good.id = id;
        good.type = type;
        good.categoryId = categoryId;
        good.name = name;
        good.integral = integral;
        good.price = price;
        good.recommend = recommend;
        good.couponTemplateId = couponTemplateId;
        good.description = description;
        goods.put(id, good);
    }

    private void shop(String name, String tel, String province, String city, String county, String address, double lat, double lon) {
        Shop shop = new Shop();
        shop.id = nextId();
        shop.name = name;
        shop.tel = tel;
        shop.province = province;
        shop.city = city;
        shop.county = county;
        shop.address = address;
        shop.lat = lat;
        shop.lon = lon;
        shops.add(shop);
    }
}
