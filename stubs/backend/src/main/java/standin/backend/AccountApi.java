/*
 * Stand-in for the app's backend server: accounts (sms codes, register, password / code / one-key /
 * WeChat login, phone and password changes, cancel), user info and its updates, the experience ledger.
 */
package standin.backend;

import static standin.backend.Api.CONSUMER;
import static standin.backend.Api.map;
import static standin.backend.Api.refuse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

    static final int CODE_REGISTER = 0, CODE_BIND_PHONE = 1, CODE_FORGET_PWD = 2, CODE_LOGIN = 3;
    static final String ONE_KEY_PREFIX = "onekey:";
    static final String ONE_KEY_CODE = "202020";

    static void register(BackendServer server) {
        server.route(CONSUMER + "/user/send_code", false, AccountApi::sendCode);
        server.route(CONSUMER + "/user/login", false, AccountApi::login);
        server.route(CONSUMER + "/user/register", false, AccountApi::register);
        server.route(CONSUMER + "/user/update_password", false, AccountApi::updatePassword);
        server.route(CONSUMER + "/user/login_by_third", false, AccountApi::loginByThird);
        server.route(CONSUMER + "/user/getMobile", false, AccountApi::getMobile);
        server.route(CONSUMER + "/user/update_band_phone", true, AccountApi::bindPhone);
        server.route(CONSUMER + "/user/bind_third", true, AccountApi::bindThird);
        server.route(CONSUMER + "/user/cancel", true, AccountApi::cancel);
        server.route(CONSUMER + "/user/info", true, req -> Api.user(req.me()));
        server.route(CONSUMER + "/user/update_info", true, AccountApi::updateInfo);
        server.route(CONSUMER + "/user/wallet_bill_list", true, AccountApi::walletBill);
    }

    /** LoginInfoBean, with a fresh token. */
    static Map<String, Object> loginInfo(Store store, Store.User user) {
        return map("token", store.login(user), "userId", user.id, "account", user.account, "isHasBaseInfo", 1);
    }

    static String phone(Api.Req req, String key) {
        String phone = req.text(key);
        if (!Api.isPhone(phone)) throw refuse("请输入正确的手机号");
        return phone;
    }

    static Object sendCode(Api.Req req) {
        String phone = phone(req, "phone");
        int action = req.integer("action", CODE_LOGIN);
        Store.User user = req.store.userByAccount(phone);
        if (action == CODE_REGISTER && user != null) throw refuse("该手机号已注册，请直接登录");
        if (action == CODE_FORGET_PWD && user == null) throw refuse("该手机号未注册");
        if (action == CODE_BIND_PHONE && user != null) throw refuse("该手机号已被其他账号绑定");
        req.store.sendCode(phone, action, req.now);
        return "";
    }

    static Object login(Api.Req req) {
        String phone = phone(req, "account");
        Store.User user = req.store.userByAccount(phone);
        boolean byCode = req.has("code") || (req.integer("entryType", 0) == 1 && !req.has("password"));
        if (!byCode) {
            if (user == null) throw refuse("该账号不存在，请先注册");
            if (!req.has("password")) throw refuse("请输入密码");
            if (user.password.isEmpty()) throw refuse("该账号未设置密码，请使用验证码登录");
            if (!user.password.equals(req.text("password"))) throw refuse("密码错误");
            return loginInfo(req.store, user);
        }
        Long grant = req.store.oneKeyGrants.get(phone);
        if (grant != null && grant >= req.now && ONE_KEY_CODE.equals(req.text("code"))) {
            req.store.oneKeyGrants.remove(phone);
        } else {
            req.store.checkCode(phone, CODE_LOGIN, req.text("code"), req.now);
        }
        if (user == null) user = req.store.createUser(phone, req.now);
        return loginInfo(req.store, user);
    }

    static Object register(Api.Req req) {
        String phone = phone(req, "phone");
        if (req.store.userByAccount(phone) != null) throw refuse("该手机号已注册，请直接登录");
        if (!req.has("password")) throw refuse("请输入密码");
        req.store.checkCode(phone, CODE_REGISTER, req.text("code"), req.now);
        Store.User user = req.store.createUser(phone, req.now);
        user.password = req.text("password");
        return loginInfo(req.store, user);
    }

    static Object updatePassword(Api.Req req) {
        String phone = phone(req, "account");
        Store.User user = req.store.userByAccount(phone);
        if (user == null) throw refuse("该手机号未注册");
        if (!req.has("newPassword")) throw refuse("请输入新密码");
        req.store.checkCode(phone, CODE_FORGET_PWD, req.text("code"), req.now);
        user.password = req.text("newPassword");
        return loginInfo(req.store, user);
    }

    /** Third-party login: the openid's account, or a new account without a phone. */
    static Object loginByThird(Api.Req req) {
        String openid = req.text("account");
        if (openid.isEmpty()) throw refuse("授权失败");
        int type = req.integer("type", 2);
        Store.User user = req.store.userByThird(type, openid);
        if (user == null) {
            user = req.store.createUser("", req.now);
            if (req.has("nickname")) user.nickname = req.text("nickname");
            user.headIcon = req.text("headIcon");
            user.third.put(type, new String[]{openid, req.text("nickname")});
        }
        return loginInfo(req.store, user);
    }

    /** One-key login: the carrier token (here "onekey:" + phone) resolves to the phone and grants one code login. */
    static Object getMobile(Api.Req req) {
        String token = req.text("token");
        String phone = token.startsWith(ONE_KEY_PREFIX) ? token.substring(ONE_KEY_PREFIX.length()) : "";
        if (!Api.isPhone(phone)) throw refuse("获取手机号失败");
        req.store.oneKeyGrants.put(phone, req.now + Store.CODE_VALID_MS);
        return phone;
    }

    /** type 0: bind a phone to an account that has none; type 1: change the bound phone. */
    static Object bindPhone(Api.Req req) {
        Store.User user = req.me();
        String phone = phone(req, "account");
        int type = req.integer("type", 0);
        if (type == 0 && !user.account.isEmpty()) throw refuse("该账号已绑定手机号");
        if (phone.equals(user.account)) throw refuse("新手机号与当前绑定手机号相同");
        if (req.store.userByAccount(phone) != null) throw refuse("该手机号已被其他账号绑定");
        req.store.checkCode(phone, CODE_BIND_PHONE, req.text("code"), req.now);
        if (user.phone.isEmpty() || user.phone.equals(user.account)) user.phone = phone;
        user.account = phone;
        if (req.has("password")) user.password = req.text("password");
        return loginInfo(req.store, user);
    }

    static Object bindThird(Api.Req req) {
        Store.User user = req.me();
        String openid = req.text("account");
        int type = req.integer("type", 2);
        if (openid.isEmpty()) throw refuse("授权失败");
        Store.User other = req.store.userByThird(type, openid);
        if (other != null && other != user) throw refuse("该微信已绑定其他账号");
        user.third.put(type, new String[]{openid, req.text("nickname")});
        return "";
    }

    static Object cancel(Api.Req req) {
        Store.User user = req.me();
        if (req.has("code")) req.store.checkCode(user.account, CODE_LOGIN, req.text("code"), req.now);
        for (Store.Order order : req.store.orders.values()) {
            if (order.userId == user.id && order.status <= 4) throw refuse("您有未完成的订单，暂不能注销账号");
        }
        req.store.removeUser(user);
        return "";
    }

    /** update_info serves the profile (nickname, phone), the push registration id and the location. */
    static Object updateInfo(Api.Req req) {
        Store.User user = req.me();
        if (req.params.containsKey("nickname")) {
            if (!req.has("nickname")) throw refuse("请输入昵称");
            user.nickname = req.text("nickname");
        }
        if (req.params.containsKey("phone")) user.phone = req.text("phone");
        if (req.params.containsKey("headIcon")) user.headIcon = req.text("headIcon");
        if (req.params.containsKey("registrationId")) user.registrationId = req.text("registrationId");
        if (req.has("lat") && req.has("lon")) {
            user.lat = req.decimal("lat", 0);
            user.lon = req.decimal("lon", 0);
            user.bearing = (float) req.decimal("bearing", 0);
            user.localCity = req.text("localCity");
            user.city = req.text("city");
        }
        return "";
    }

    /** QianbaoListInfoBean pages: type 0 wallet, 1 experience. */
    static Object walletBill(Api.Req req) {
        Store.User user = req.me();
        int type = req.integer("type", 0);
        List<Object> list = new ArrayList<>();
        for (int i = req.store.ledger.size() - 1; i >= 0; i--) {
            Store.Ledger entry = req.store.ledger.get(i);
            if (entry.userId != user.id || entry.type != type) continue;
            list.add(map("id", entry.id, "type", entry.type, "transactionType", entry.transactionType, "description", entry.description,
                    "money", entry.money, "currentMoney", entry.current, "orderId", entry.orderId, "createTime", entry.createTime));
        }
        return Api.page(list, req);
    }

    private AccountApi() {}
}
