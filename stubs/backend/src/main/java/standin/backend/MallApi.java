/*
 * Stand-in for the app's backend server: the points mall (categories, goods, exchange orders paid
 * with points, coupon exchange) and the user's addresses (delivery, home, maintenance shop).
 */
package standin.backend;

import static standin.backend.Api.CONSUMER;
import static standin.backend.Api.map;
import static standin.backend.Api.refuse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class MallApi {

    static final int TYPE_COUPON = 0, TYPE_GOODS = 1, PAY_POINTS = 2, TAG_DELIVERY = 1;

    static void register(BackendServer server) {
        server.route(CONSUMER + "/platform/category_list", false, MallApi::categories);
        server.route(CONSUMER + "/shop/goodsPage", false, MallApi::goodsPage);
        server.route(CONSUMER + "/shop/goodsInfo", false, req -> good(req.store, goodById(req.store, req.integer("goodsId", 0)), req.now));
        server.route(CONSUMER + "/integralorder/createOrder", true, MallApi::create);
        server.route(CONSUMER + "/integralorder/orderList", true, MallApi::list);
        server.route(CONSUMER + "/integralorder/orderInfo", true, req -> order(req.store, own(req), req.now));
        server.route(CONSUMER + "/integralorder/payGoodsOrder", true, MallApi::pay);
        server.route(CONSUMER + "/integralorder/orderCancel", true, MallApi::cancel);
        server.route(CONSUMER + "/integralorder/completeOrder", true, MallApi::complete);
        server.route(CONSUMER + "/integralorder/orderDelete", true, MallApi::delete);
        server.route(CONSUMER + "/user/receiverAddrPage", true, MallApi::addressPage);
        server.route(CONSUMER + "/user/receiverAddrSave", true, req -> saveAddress(req, new Store.Address()));
        server.route(CONSUMER + "/user/receiverAddrUpdate", true, req -> saveAddress(req, ownAddress(req, req.integer("id", 0))));
        server.route(CONSUMER + "/user/receiverAddrDelete", true, MallApi::deleteAddress);
    }

    // ---------------------------------------------------------------- goods

    /** KindInfoBean list: the children of parentId, else the top level. */
    static Object categories(Api.Req req) {
        int parent = req.integer("parentId", 0);
        List<Object> list = new ArrayList<>();
        for (Store.Category category : req.store.categories) {
            if (category.parentId == parent && (!req.has("content") || category.name.contains(req.text("content")))) {
                list.add(map("id", category.id, "name", category.name, "url", category.url));
            }
        }
        return list;
    }

    static boolean inCategory(Store store, Store.Good good, int categoryId) {
        for (Store.Category category : store.categories) {
            if (category.id == good.categoryId) return category.id == categoryId || category.parentId == categoryId;
        }
        return false;
    }

    static Object goodsPage(Api.Req req) {
        List<Object> list = new ArrayList<>();
        for (Store.Good good : req.store.goods.values()) {
            if (req.has("categoryId") && !inCategory(req.store, good, req.integer("categoryId", 0))) continue;
            if (req.has("isRecommend") && good.recommend != req.integer("isRecommend", 0)) continue;
            list.add(good(req.store, good, req.now));
        }
        return Api.page(list, req);
    }

    static Store.Good goodById(Store store, int id) {
        Store.Good good = store.goods.get(id);
        if (good == null) throw refuse("商品不存在或已下架");
        return good;
    }

    /** GoodInfoBean (type 1 goods, type 0 coupon with couponInfo). */
    static Map<String, Object> good(Store store, Store.Good good, long now) {
        Store.CouponTemplate template = store.couponTemplates.get(good.couponTemplateId);
        return map("id", good.id, "goodsId", good.id, "type", good.type, "name", good.name, "photo", good.photo,
                "description", good.description, "price", good.price, "integral", good.integral, "categoryId", good.categoryId,
                "couponInfo", template == null ? null : Api.couponTemplate(template, now));
    }

    // ---------------------------------------------------------------- orders

    static Store.MallOrder own(Api.Req req) {
        Store.MallOrder order = req.store.mallOrders.get(req.text("orderId"));
        if (order == null || order.deleted || order.userId != req.me().id) throw refuse("订单不存在");
        return order;
    }

    /** items: JSON array of {goodsId, num}; type 1 goods to an address, type 0 coupons into the card wallet. */
    static Object create(Api.Req req) {
        Store.User user = req.me();
        int type = req.integer("type", req.has("receiverAddrId") ? TYPE_GOODS : TYPE_COUPON);
        Store.MallOrder order = new Store.MallOrder();
        JsonElement items;
        try {
            items = JsonParser.parseString(req.text("items"));
        } catch (RuntimeException e) {
            throw refuse("没有需要支付的订单数据");
        }
        if (!items.isJsonArray() || ((JsonArray) items).size() == 0) throw refuse("没有需要支付的订单数据");
        for (JsonElement element : (JsonArray) items) {
            JsonObject item = element.getAsJsonObject();
            Store.Good good = goodById(req.store, item.has("goodsId") ? item.get("goodsId").getAsInt() : 0);
            int num = item.has("num") ? Math.max(1, item.get("num").getAsInt()) : 1;
            if (good.type != type) throw refuse(type == TYPE_COUPON ? "该商品不是代金券" : "代金券请在代金券详情中兑换");
            order.items.add(new int[]{good.id, num});
            order.integralSum += good.integral * num;
            order.priceSum += good.price * num;
        }
        if (type == TYPE_GOODS) {
            Store.Address address = req.store.addresses.get(req.integer("receiverAddrId", 0));
            if (address == null || address.ownerId != user.id || address.tag != TAG_DELIVERY) throw refuse("请选择收货地址");
            order.address = copy(address);
        }
        int way = type == TYPE_COUPON ? PAY_POINTS : req.integer("paymentType", PAY_POINTS);
        if (way == PAY_POINTS && user.gold < order.integralSum) throw refuse("积分不足，当前积分" + Store.format(user.gold));
        order.id = "JF" + req.store.newOrderId(req.now);
        order.userId = user.id;
        order.type = type;
        order.createTime = req.now;
        order.paymentType = way;
        order.buyerRemark = req.text("buyerRemark");
        req.store.mallOrders.put(order.id, order);
        return payWith(req, user, order, way);
    }

    /** Points pay at once (goods then wait for shipping, coupons are issued); other ways get SDK parameters. */
    static Object payWith(Api.Req req, Store.User user, Store.MallOrder order, int way) {
        if (way != PAY_POINTS) {
            order.paymentType = way;
            return way == RideApi.PAY_ALIPAY ? RideApi.alipayOrder(order.id) : RideApi.wechatParams(order.id, req.now);
        }
        if (user.gold < order.integralSum) throw refuse("积分不足，当前积分" + Store.format(user.gold));
        user.gold -= order.integralSum;
        order.paymentStatus = 1;
        order.paymentType = PAY_POINTS;
        order.payTime = req.now;
        if (order.type == TYPE_COUPON) {
            for (int[] item : order.items) {
                Store.CouponTemplate template = req.store.couponTemplates.get(req.store.goods.get(item[0]).couponTemplateId);
                for (int i = 0; i < item[1]; i++) {
                    req.store.issueCoupon(user.id, template, req.now);
                }
            }
            order.status = 10;
        } else {
            order.status = 1;
        }
        return "";
    }

    static Object pay(Api.Req req) {
        Store.MallOrder order = own(req);
        if (order.status != 0) throw refuse("订单当前不可支付");
        return payWith(req, req.me(), order, req.integer("paymentType", PAY_POINTS));
    }

    /** OrderInfoBeanGold. */
    static Map<String, Object> order(Store store, Store.MallOrder order, long now) {
        List<Object> goods = new ArrayList<>();
        for (int[] item : order.items) {
            Map<String, Object> good = good(store, store.goods.get(item[0]), now);
            good.put("numGood", item[1]);
            goods.add(good);
        }
        return map("id", order.id, "type", order.type, "status", order.status, "paymentStatus", order.paymentStatus,
                "paymentType", order.paymentType, "actualPaymentSum", order.paymentType == PAY_POINTS ? order.integralSum : order.priceSum,
                "buyerRemark", order.buyerRemark, "createTime", order.createTime, "logisticsName", order.logisticsName, "logisticsNo", order.logisticsNo,
                "orderReceiverAddressInfo", order.address == null ? null : Api.address(order.address), "goodsList", goods);
    }

    static Object list(Api.Req req) {
        Store.User user = req.me();
        List<Object> list = new ArrayList<>();
        List<Store.MallOrder> all = new ArrayList<>(req.store.mallOrders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.MallOrder order = all.get(i);
            if (order.userId != user.id || order.deleted) continue;
            if (req.has("status") && order.status != req.integer("status", 0)) continue;
            if (req.has("type") && order.type != req.integer("type", 0)) continue;
            if (req.has("paymentStatus") && order.paymentStatus != req.integer("paymentStatus", 0)) continue;
            list.add(order(req.store, order, req.now));
        }
        return Api.page(list, req);
    }

    /** Unpaid or unshipped orders only; paid points go back (paymentStatus 3, refunded). */
    static Object cancel(Api.Req req) {
        Store.MallOrder order = own(req);
        if (order.status != 0 && order.status != 1) throw refuse("该订单已发货，无法取消");
        if (order.paymentStatus == 1) {
            req.me().gold += order.integralSum;
            order.paymentStatus = 3;
        }
        order.status = 11;
        return "";
    }

    static Object complete(Api.Req req) {
        Store.MallOrder order = own(req);
        if (order.status != 2) throw refuse("订单尚未发货");
        order.status = 10;
        return "";
    }

    static Object delete(Api.Req req) {
        Store.MallOrder order = own(req);
        if (order.status != 10 && order.status != 11) throw refuse("进行中的订单不能删除");
        order.deleted = true;
        return "";
    }

    // ---------------------------------------------------------------- addresses

    static Store.Address ownAddress(Api.Req req, int id) {
        Store.Address address = req.store.addresses.get(id);
        if (address == null || address.ownerId != req.me().id) throw refuse("地址不存在");
        return address;
    }

    static Store.Address copy(Store.Address address) {
        Store.Address copy = new Store.Address();
        copy.id = address.id;
        copy.linkman = address.linkman;
        copy.mobile = address.mobile;
        copy.sex = address.sex;
        copy.tag = address.tag;
        copy.province = address.province;
        copy.city = address.city;
        copy.county = address.county;
        copy.area = address.area;
        copy.address = address.address;
        copy.lat = address.lat;
        copy.lon = address.lon;
        return copy;
    }

    /** Page of one tag (1 delivery, 0 home, 3 shop), the default first, then the newest. */
    static Object addressPage(Api.Req req) {
        Store.User user = req.me();
        int tag = req.integer("tag", TAG_DELIVERY);
        List<Store.Address> mine = new ArrayList<>();
        for (Store.Address address : req.store.addresses.values()) {
            if (address.ownerId == user.id && address.tag == tag) mine.add(0, address);
        }
        mine.sort((first, second) -> second.isDefault - first.isDefault);
        List<Object> list = new ArrayList<>();
        for (Store.Address address : mine) {
            list.add(Api.address(address));
        }
        return Api.page(list, req);
    }

    /** Save (new) or update (existing) with the fields sent; home and shop keep one address each. */
    static Object saveAddress(Api.Req req, Store.Address address) {
        Store.User user = req.me();
        boolean isNew = address.id == 0;
        int tag = req.has("tag") ? req.integer("tag", TAG_DELIVERY) : isNew ? TAG_DELIVERY : address.tag;
        String[] keys = {"linkman", "mobile", "province", "city", "county", "area", "address"};
        String[] values = {address.linkman, address.mobile, address.province, address.city, address.county, address.area, address.address};
        for (int i = 0; i < keys.length; i++) {
            if (req.params.containsKey(keys[i])) values[i] = req.text(keys[i]);
        }
        if (tag == TAG_DELIVERY) {
            if (values[5].isEmpty()) throw refuse("请选择收货地址");
            if (values[6].isEmpty()) throw refuse("请填写详细地址");
            if (values[0].isEmpty()) throw refuse("请填写收货人姓名");
            if (!Api.isPhone(values[1])) throw refuse("请填写正确的手机号码");
        } else if (values[5].isEmpty() && values[6].isEmpty()) {
            throw refuse("请选择地址");
        }
        address.linkman = values[0];
        address.mobile = values[1];
        address.province = values[2];
        address.city = values[3];
        address.county = values[4];
        address.area = values[5];
        address.address = values[6];
        address.tag = tag;
        if (req.has("lat")) address.lat = req.decimal("lat", 0);
        if (req.has("lon")) address.lon = req.decimal("lon", 0);
        if (req.has("sex")) address.sex = req.integer("sex", 0);
        if (req.has("shopId")) address.shopId = req.integer("shopId", 0);
        if (isNew) {
            address.id = req.store.nextId();
            address.ownerId = user.id;
            if (tag != TAG_DELIVERY) req.store.addresses.values().removeIf(other -> other.ownerId == user.id && other.tag == tag);
            req.store.addresses.put(address.id, address);
        }
        boolean hasDefault = false;
        for (Store.Address other : req.store.addresses.values()) {
            if (other != address && other.ownerId == user.id && other.tag == tag && other.isDefault == 1) hasDefault = true;
        }
        if (req.integer("isDefault", 0) == 1 || (tag == TAG_DELIVERY && !hasDefault)) {
            for (Store.Address other : req.store.addresses.values()) {
                if (other.ownerId == user.id && other.tag == tag) other.isDefault = 0;
            }
            address.isDefault = 1;
        } else if (req.has("isDefault")) {
            address.isDefault = 0;
        }
        return "";
    }

    static Object deleteAddress(Api.Req req) {
        Store.Address address = ownAddress(req, req.integer("receiverAddrId", 0));
        req.store.addresses.remove(address.id);
        if (address.isDefault == 1) {
            Store.Address newest = null;
            for (Store.Address other : req.store.addresses.values()) {
                if (other.ownerId == address.ownerId && other.tag == address.tag) newest = other;
            }
            if (newest != null) newest.isDefault = 1;
        }
        return "";
    }

    private MallApi() {}
}
