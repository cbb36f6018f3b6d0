/*
 * Stand-in for the app's backend server: accounts (sms codes, register, password / code / one-key /
 * WeChat login, phone and password changes, cancel), user info and its updates, the experience ledger.
 */
package standin.backend;

import static standin.backend.Api.m;
import static standin.backend.Api.refuse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

    static final int CODE_REGISTER = 0, CODE_BIND_PHONE = 1, CODE_FORGET_PWD = 2, CODE_LOGIN = 3;
    static final String ONE_KEY_PREFIX = "onekey:";
    static final String ONE_KEY_CODE = "202020";

    static void register(BackendServer srv) {
        String c = Api.C;
        srv.route(c + "/user/send_code", false, AccountApi::sendCode);
        srv.route(c + "/user/login", false, AccountApi::login);
        srv.route(c + "/user/register", false, AccountApi::register);
        srv.route(c + "/user/update_password", false, AccountApi::updatePassword);
        srv.route(c + "/user/login_by_third", false, AccountApi::loginByThird);
        srv.route(c + "/user/getMobile", false, AccountApi::getMobile);
        srv.route(c + "/user/update_band_phone", true, AccountApi::bindPhone);
        srv.route(c + "/user/bind_third", true, AccountApi::bindThird);
        srv.route(c + "/user/cancel", true, AccountApi::cancel);
        srv.route(c + "/user/info", true, r -> Api.user(r.me()));
        srv.route(c + "/user/update_info", true, AccountApi::updateInfo);
        srv.route(c + "/user/wallet_bill_list", true, AccountApi::walletBill);
    }

    /** LoginInfoBean, with a fresh token. */
    static Map<String, Object> loginInfo(Store s, Store.User u) {
        return m("token", s.login(u), "userId", u.id, "account", u.account, "isHasBaseInfo", 1);
    }

    static String phone(Api.Req r, String key) {
        String phone = r.str(key);
        if (!Api.isPhone(phone)) throw refuse("请输入正确的手机号");
        return phone;
    }

    static Object sendCode(Api.Req r) {
        String phone = phone(r, "phone");
        int action = r.num("action", CODE_LOGIN);
        Store.User u = r.s.userByAccount(phone);
        if (action == CODE_REGISTER && u != null) throw refuse("该手机号已注册，请直接登录");
        if (action == CODE_FORGET_PWD && u == null) throw refuse("该手机号未注册");
        if (action == CODE_BIND_PHONE && u != null) throw refuse("该手机号已被其他账号绑定");
        r.s.sendCode(phone, action, r.now);
        return "";
    }

    static Object login(Api.Req r) {
        String phone = phone(r, "account");
        Store.User u = r.s.userByAccount(phone);
        boolean byCode = r.has("code") || (r.num("entryType", 0) == 1 && !r.has("password"));
        if (!byCode) {
            if (u == null) throw refuse("该账号不存在，请先注册");
            if (!r.has("password")) throw refuse("请输入密码");
            if (u.password.isEmpty()) throw refuse("该账号未设置密码，请使用验证码登录");
            if (!u.password.equals(r.str("password"))) throw refuse("密码错误");
            return loginInfo(r.s, u);
        }
        Long grant = r.s.oneKeyGrants.get(phone);
        if (grant != null && grant >= r.now && ONE_KEY_CODE.equals(r.str("code"))) r.s.oneKeyGrants.remove(phone);
        else r.s.checkCode(phone, CODE_LOGIN, r.str("code"), r.now);
        if (u == null) u = r.s.createUser(phone, r.now);
        return loginInfo(r.s, u);
    }

    static Object register(Api.Req r) {
        String phone = phone(r, "phone");
        if (r.s.userByAccount(phone) != null) throw refuse("该手机号已注册，请直接登录");
        if (!r.has("password")) throw refuse("请输入密码");
        r.s.checkCode(phone, CODE_REGISTER, r.str("code"), r.now);
        Store.User u = r.s.createUser(phone, r.now);
        u.password = r.str("password");
        return loginInfo(r.s, u);
    }

    static Object updatePassword(Api.Req r) {
        String phone = phone(r, "account");
        Store.User u = r.s.userByAccount(phone);
        if (u == null) throw refuse("该手机号未注册");
        if (!r.has("newPassword")) throw refuse("请输入新密码");
        r.s.checkCode(phone, CODE_FORGET_PWD, r.str("code"), r.now);
        u.password = r.str("newPassword");
        return loginInfo(r.s, u);
    }

    /** Third-party login: the openid's account, or a new account without a phone. */
    static Object loginByThird(Api.Req r) {
        String openid = r.str("account");
        if (openid.isEmpty()) throw refuse("授权失败");
        int type = r.num("type", 2);
        Store.User u = r.s.userByThird(type, openid);
        if (u == null) {
            u = r.s.createUser("", r.now);
            if (r.has("nickname")) u.nickname = r.str("nickname");
            u.headIcon = r.str("headIcon");
            u.third.put(type, new String[]{openid, r.str("nickname")});
        }
        return loginInfo(r.s, u);
    }

    /** One-key login: the carrier token (here "onekey:" + phone) resolves to the phone and grants one code login. */
    static Object getMobile(Api.Req r) {
        String token = r.str("token");
        String phone = token.startsWith(ONE_KEY_PREFIX) ? token.substring(ONE_KEY_PREFIX.length()) : "";
        if (!Api.isPhone(phone)) throw refuse("获取手机号失败");
        r.s.oneKeyGrants.put(phone, r.now + Store.CODE_VALID_MS);
        return phone;
    }

    /** type 0: bind a phone to an account that has none; type 1: change the bound phone. */
    static Object bindPhone(Api.Req r) {
        Store.User u = r.me();
        String phone = phone(r, "account");
        int type = r.num("type", 0);
        if (type == 0 && !u.account.isEmpty()) throw refuse("该账号已绑定手机号");
        if (phone.equals(u.account)) throw refuse("新手机号与当前绑定手机号相同");
        if (r.s.userByAccount(phone) != null) throw refuse("该手机号已被其他账号绑定");
        r.s.checkCode(phone, CODE_BIND_PHONE, r.str("code"), r.now);
        if (u.phone.isEmpty() || u.phone.equals(u.account)) u.phone = phone;
        u.account = phone;
        if (r.has("password")) u.password = r.str("password");
        return loginInfo(r.s, u);
    }

    static Object bindThird(Api.Req r) {
        Store.User u = r.me();
        String openid = r.str("account");
        int type = r.num("type", 2);
        if (openid.isEmpty()) throw refuse("授权失败");
        Store.User other = r.s.userByThird(type, openid);
        if (other != null && other != u) throw refuse("该微信已绑定其他账号");
        u.third.put(type, new String[]{openid, r.str("nickname")});
        return "";
    }

    static Object cancel(Api.Req r) {
        Store.User u = r.me();
        if (r.has("code")) r.s.checkCode(u.account, CODE_LOGIN, r.str("code"), r.now);
        for (Store.Order o : r.s.orders.values())
            if (o.userId == u.id && o.status <= 4) throw refuse("您有未完成的订单，暂不能注销账号");
        r.s.removeUser(u);
        return "";
    }

    /** update_info serves the profile (nickname, phone), the push registration id and the location. */
    static Object updateInfo(Api.Req r) {
        Store.User u = r.me();
        if (r.p.containsKey("nickname")) {
            if (!r.has("nickname")) throw refuse("请输入昵称");
            u.nickname = r.str("nickname");
        }
        if (r.p.containsKey("phone")) u.phone = r.str("phone");
        if (r.p.containsKey("headIcon")) u.headIcon = r.str("headIcon");
        if (r.p.containsKey("registrationId")) u.registrationId = r.str("registrationId");
        if (r.has("lat") && r.has("lon")) {
            u.lat = r.dbl("lat", 0); u.lon = r.dbl("lon", 0); u.bearing = (float) r.dbl("bearing", 0);
            u.localCity = r.str("localCity"); u.city = r.str("city"); u.area = r.str("area");
        }
        return "";
    }

    /** QianbaoListInfoBean pages: type 0 wallet, 1 experience. */
    static Object walletBill(Api.Req r) {
        Store.User u = r.me();
        int type = r.num("type", 0);
        List<Object> list = new ArrayList<>();
        for (int i = r.s.ledger.size() - 1; i >= 0; i--) {
            Store.Ledger l = r.s.ledger.get(i);
            if (l.userId != u.id || l.type != type) continue;
            list.add(m("id", l.id, "type", l.type, "transactionType", l.transactionType, "description", l.description,
                    "money", l.money, "currentMoney", l.current, "orderId", l.orderId, "createTime", l.createTime));
        }
        return Api.page(list, r);
    }

    private AccountApi() {}
}
