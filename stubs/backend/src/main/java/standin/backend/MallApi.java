/*
 * Stand-in for the app's backend server: the points mall (categories, goods, exchange orders paid
 * with points, coupon exchange) and the user's addresses (delivery, home, maintenance shop).
 */
package standin.backend;

import static standin.backend.Api.m;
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

    static void register(BackendServer srv) {
        String c = Api.C;
        srv.route(c + "/platform/category_list", false, MallApi::categories);
        srv.route(c + "/shop/goodsPage", false, MallApi::goodsPage);
        srv.route(c + "/shop/goodsInfo", false, r -> good(r.s, goodById(r.s, r.num("goodsId", 0)), r.now));
        srv.route(c + "/integralorder/createOrder", true, MallApi::create);
        srv.route(c + "/integralorder/orderList", true, MallApi::list);
        srv.route(c + "/integralorder/orderInfo", true, r -> order(r.s, own(r), r.now));
        srv.route(c + "/integralorder/payGoodsOrder", true, MallApi::pay);
        srv.route(c + "/integralorder/orderCancel", true, MallApi::cancel);
        srv.route(c + "/integralorder/completeOrder", true, MallApi::complete);
        srv.route(c + "/integralorder/orderDelete", true, MallApi::delete);
        srv.route(c + "/user/receiverAddrPage", true, MallApi::addressPage);
        srv.route(c + "/user/receiverAddrSave", true, r -> saveAddress(r, new Store.Address()));
        srv.route(c + "/user/receiverAddrUpdate", true, r -> saveAddress(r, ownAddress(r, r.num("id", 0))));
        srv.route(c + "/user/receiverAddrDelete", true, MallApi::deleteAddress);
    }

    // ---------------------------------------------------------------- goods

    /** KindInfoBean list: the children of parentId, else the top level. */
    static Object categories(Api.Req r) {
        int parent = r.num("parentId", 0);
        List<Object> list = new ArrayList<>();
        for (Store.Category k : r.s.categories)
            if (k.parentId == parent && (!r.has("content") || k.name.contains(r.str("content"))))
                list.add(m("id", k.id, "parentId", k.parentId, "type", k.type, "name", k.name, "url", k.url));
        return list;
    }

    static boolean inCategory(Store s, Store.Good g, int categoryId) {
        for (Store.Category k : s.categories) if (k.id == g.categoryId) return k.id == categoryId || k.parentId == categoryId;
        return false;
    }

    static Object goodsPage(Api.Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Good g : r.s.goods.values()) {
            if (r.has("categoryId") && !inCategory(r.s, g, r.num("categoryId", 0))) continue;
            if (r.has("isRecommend") && g.recommend != r.num("isRecommend", 0)) continue;
            list.add(good(r.s, g, r.now));
        }
        return Api.page(list, r);
    }

    static Store.Good goodById(Store s, int id) {
        Store.Good g = s.goods.get(id);
        if (g == null) throw refuse("商品不存在或已下架");
        return g;
    }

    /** GoodInfoBean (type 1 goods, type 0 coupon with couponInfo). */
    static Map<String, Object> good(Store s, Store.Good g, long now) {
        Store.CouponTpl t = s.couponTpls.get(g.couponTplId);
        return m("id", g.id, "goodsId", g.id, "type", g.type, "name", g.name, "photo", g.photo, "description", g.description,
                "price", g.price, "integral", g.integral, "categoryId", g.categoryId, "isRecommend", g.recommend,
                "couponInfo", t == null ? null : Api.couponTpl(t, now));
    }

    // ---------------------------------------------------------------- orders

    static Store.MallOrder own(Api.Req r) {
        Store.MallOrder o = r.s.mallOrders.get(r.str("orderId"));
        if (o == null || o.deleted || o.userId != r.me().id) throw refuse("订单不存在");
        return o;
    }

    /** items: JSON array of {goodsId, num}; type 1 goods to an address, type 0 coupons into the card wallet. */
    static Object create(Api.Req r) {
        Store.User u = r.me();
        int type = r.num("type", r.has("receiverAddrId") ? TYPE_GOODS : TYPE_COUPON);
        Store.MallOrder o = new Store.MallOrder();
        JsonElement items;
        try { items = JsonParser.parseString(r.str("items")); } catch (RuntimeException e) { throw refuse("没有需要支付的订单数据"); }
        if (!items.isJsonArray() || ((JsonArray) items).size() == 0) throw refuse("没有需要支付的订单数据");
        for (JsonElement e : (JsonArray) items) {
            JsonObject item = e.getAsJsonObject();
            Store.Good g = goodById(r.s, item.has("goodsId") ? item.get("goodsId").getAsInt() : 0);
            int num = item.has("num") ? Math.max(1, item.get("num").getAsInt()) : 1;
            if (g.type != type) throw refuse(type == TYPE_COUPON ? "该商品不是代金券" : "代金券请在代金券详情中兑换");
            o.items.add(new int[]{g.id, num});
            o.integralSum += g.integral * num;
            o.priceSum += g.price * num;
        }
        if (type == TYPE_GOODS) {
            Store.Address a = r.s.addresses.get(r.num("receiverAddrId", 0));
            if (a == null || a.ownerId != u.id || a.tag != TAG_DELIVERY) throw refuse("请选择收货地址");
            o.address = copy(a);
        }
        int way = type == TYPE_COUPON ? PAY_POINTS : r.num("paymentType", PAY_POINTS);
        if (way == PAY_POINTS && u.gold < o.integralSum) throw refuse("积分不足，当前积分" + Store.fmt(u.gold));
        o.id = "JF" + r.s.newOrderId(r.now); o.userId = u.id; o.type = type; o.createTime = r.now; o.paymentType = way;
        o.buyerRemark = r.str("buyerRemark");
        r.s.mallOrders.put(o.id, o);
        return payWith(r, u, o, way);
    }

    /** Points pay at once (goods then wait for shipping, coupons are issued); other ways get SDK parameters. */
    static Object payWith(Api.Req r, Store.User u, Store.MallOrder o, int way) {
        if (way != PAY_POINTS) {
            o.paymentType = way;
            return way == RideApi.PAY_ALIPAY ? RideApi.alipayOrder(o.id, o.priceSum, r.now) : RideApi.wechatParams(o.id, r.now);
        }
        if (u.gold < o.integralSum) throw refuse("积分不足，当前积分" + Store.fmt(u.gold));
        u.gold -= o.integralSum;
        o.paymentStatus = 1; o.paymentType = PAY_POINTS; o.payTime = r.now;
        if (o.type == TYPE_COUPON) {
            for (int[] it : o.items) {
                Store.CouponTpl t = r.s.couponTpls.get(r.s.goods.get(it[0]).couponTplId);
                for (int i = 0; i < it[1]; i++) r.s.issueCoupon(u.id, t, r.now);
            }
            o.status = 10;
        } else o.status = 1;
        return "";
    }

    static Object pay(Api.Req r) {
        Store.MallOrder o = own(r);
        if (o.status != 0) throw refuse("订单当前不可支付");
        return payWith(r, r.me(), o, r.num("paymentType", PAY_POINTS));
    }

    /** OrderInfoBeanGold. */
    static Map<String, Object> order(Store s, Store.MallOrder o, long now) {
        List<Object> goods = new ArrayList<>();
        for (int[] it : o.items) {
            Map<String, Object> g = good(s, s.goods.get(it[0]), now);
            g.put("numGood", it[1]);
            goods.add(g);
        }
        return m("id", o.id, "orderId", o.id, "type", o.type, "status", o.status, "paymentStatus", o.paymentStatus,
                "paymentType", o.paymentType, "actualPaymentSum", o.paymentType == PAY_POINTS ? o.integralSum : o.priceSum,
                "integralSum", o.integralSum, "priceSum", o.priceSum, "buyerRemark", o.buyerRemark, "createTime", o.createTime,
                "payTime", o.payTime, "logisticsName", o.logisticsName, "logisticsNo", o.logisticsNo,
                "orderReceiverAddressInfo", o.address == null ? null : Api.address(o.address), "goodsList", goods);
    }

    static Object list(Api.Req r) {
        Store.User u = r.me();
        List<Object> list = new ArrayList<>();
        List<Store.MallOrder> all = new ArrayList<>(r.s.mallOrders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.MallOrder o = all.get(i);
            if (o.userId != u.id || o.deleted) continue;
            if (r.has("status") && o.status != r.num("status", 0)) continue;
            if (r.has("type") && o.type != r.num("type", 0)) continue;
            if (r.has("paymentStatus") && o.paymentStatus != r.num("paymentStatus", 0)) continue;
            list.add(order(r.s, o, r.now));
        }
        return Api.page(list, r);
    }

    /** Unpaid or unshipped orders only; paid points go back (paymentStatus 3, refunded). */
    static Object cancel(Api.Req r) {
        Store.MallOrder o = own(r);
        if (o.status != 0 && o.status != 1) throw refuse("该订单已发货，无法取消");
        if (o.paymentStatus == 1) {
            if (o.paymentType == PAY_POINTS) r.me().gold += o.integralSum;
            o.paymentStatus = 3;
        }
        o.status = 11;
        return "";
    }

    static Object complete(Api.Req r) {
        Store.MallOrder o = own(r);
        if (o.status != 2) throw refuse("订单尚未发货");
        o.status = 10;
        return "";
    }

    static Object delete(Api.Req r) {
        Store.MallOrder o = own(r);
        if (o.status != 10 && o.status != 11) throw refuse("进行中的订单不能删除");
        o.deleted = true;
        return "";
    }

    // ---------------------------------------------------------------- addresses

    static Store.Address ownAddress(Api.Req r, int id) {
        Store.Address a = r.s.addresses.get(id);
        if (a == null || a.ownerId != r.me().id) throw refuse("地址不存在");
        return a;
    }

    static Store.Address copy(Store.Address a) {
        Store.Address c = new Store.Address();
        c.id = a.id; c.ownerId = a.ownerId; c.linkman = a.linkman; c.mobile = a.mobile; c.sex = a.sex; c.tag = a.tag;
        c.province = a.province; c.city = a.city; c.county = a.county; c.area = a.area; c.address = a.address; c.lat = a.lat; c.lon = a.lon;
        return c;
    }

    /** Page of one tag (1 delivery, 0 home, 3 shop), the default first, then the newest. */
    static Object addressPage(Api.Req r) {
        Store.User u = r.me();
        int tag = r.num("tag", TAG_DELIVERY);
        List<Store.Address> mine = new ArrayList<>();
        for (Store.Address a : r.s.addresses.values()) if (a.ownerId == u.id && a.tag == tag) mine.add(0, a);
        mine.sort((a, b) -> b.isDefault - a.isDefault);
        List<Object> list = new ArrayList<>();
        for (Store.Address a : mine) list.add(Api.address(a));
        return Api.page(list, r);
    }

    /** Save (new) or update (existing) with the fields sent; home and shop keep one address each. */
    static Object saveAddress(Api.Req r, Store.Address a) {
        Store.User u = r.me();
        boolean isNew = a.id == 0;
        int tag = r.has("tag") ? r.num("tag", TAG_DELIVERY) : isNew ? TAG_DELIVERY : a.tag;
        String[] keys = {"linkman", "mobile", "province", "city", "county", "area", "address"};
        String[] values = {a.linkman, a.mobile, a.province, a.city, a.county, a.area, a.address};
        for (int i = 0; i < keys.length; i++) if (r.p.containsKey(keys[i])) values[i] = r.str(keys[i]);
        if (tag == TAG_DELIVERY) {
            if (values[5].isEmpty()) throw refuse("请选择收货地址");
            if (values[6].isEmpty()) throw refuse("请填写详细地址");
            if (values[0].isEmpty()) throw refuse("请填写收货人姓名");
            if (!Api.isPhone(values[1])) throw refuse("请填写正确的手机号码");
        } else if (values[5].isEmpty() && values[6].isEmpty()) throw refuse("请选择地址");
        a.linkman = values[0]; a.mobile = values[1]; a.province = values[2]; a.city = values[3]; a.county = values[4];
        a.area = values[5]; a.address = values[6]; a.tag = tag;
        if (r.has("lat")) a.lat = r.dbl("lat", 0);
        if (r.has("lon")) a.lon = r.dbl("lon", 0);
        if (r.has("sex")) a.sex = r.num("sex", 0);
        if (r.has("shopId")) a.shopId = r.num("shopId", 0);
        if (r.has("type")) a.type = r.num("type", 0);
        if (isNew) {
            a.id = r.s.nextId(); a.ownerId = u.id; a.createTime = r.now;
            if (tag != TAG_DELIVERY) r.s.addresses.values().removeIf(x -> x.ownerId == u.id && x.tag == tag);
            r.s.addresses.put(a.id, a);
        }
        boolean hasDefault = false;
        for (Store.Address x : r.s.addresses.values()) if (x != a && x.ownerId == u.id && x.tag == tag && x.isDefault == 1) hasDefault = true;
        if (r.num("isDefault", 0) == 1 || (tag == TAG_DELIVERY && !hasDefault)) {
            for (Store.Address x : r.s.addresses.values()) if (x.ownerId == u.id && x.tag == tag) x.isDefault = 0;
            a.isDefault = 1;
        } else if (r.has("isDefault")) a.isDefault = 0;
        return "";
    }

    static Object deleteAddress(Api.Req r) {
        Store.Address a = ownAddress(r, r.num("receiverAddrId", 0));
        r.s.addresses.remove(a.id);
        if (a.isDefault == 1) {
            Store.Address newest = null;
            for (Store.Address x : r.s.addresses.values()) if (x.ownerId == a.ownerId && x.tag == a.tag) newest = x;
            if (newest != null) newest.isDefault = 1;
        }
        return "";
    }

    private MallApi() {}
}
