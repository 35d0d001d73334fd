/*
 * The backend stand-in's account requests: log-in and the IM token, sign-up, the forgotten password, and the signed-in
 * broker's password, bank card, details, portrait and phone.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class AccountApi {

    static void register(Backend b) {
        b.route("login", AccountApi::login);
        b.signedIn("broker/getrongyuntoken", AccountApi::imToken);
        b.route("getVeriCode", AccountApi::signUpCode);
        b.route("reg", AccountApi::reg);
        b.route("reg2", AccountApi::reg2);
        b.route("getVeriCodeRP", AccountApi::resetCode);
        b.route("resetPassword", AccountApi::resetPassword);
        b.signedIn("broker/password/update", AccountApi::updatePassword);
        b.signedIn("broker/bank/find", AccountApi::findBank);
        b.signedIn("broker/bank/update", AccountApi::updateBank);
        b.signedIn("broker/find/brokerInfo", AccountApi::brokerInfo);
        b.signedIn("broker/changHeadImage", AccountApi::changeHead);
        b.route("broker/getVeriCodeRPhone", AccountApi::phoneCode);
        b.signedIn("broker/resetPhone", AccountApi::resetPhone);
    }

    static final String CODE_REFUSED = "验证码错误或已过期";
    static final String REGISTERED = "该手机号已注册";
    static final String UNREGISTERED = "该手机号未注册";

    /** LoginDataInfo: a token when phone and password match, else only msg. */
    static Object login(Backend.Req r) {
        JsonObject answer = new JsonObject();
        JsonObject broker = r.store.find("brokers", "phone", r.get("phone"));
        if (broker == null) {
            answer.addProperty("msg", UNREGISTERED);
        } else if (!broker.get("password").getAsString().equals(r.get("password"))) {
            answer.addProperty("msg", "密码错误");
        } else {
            answer.addProperty("msg", "登录成功");
            answer.addProperty("token", r.store.issueToken(broker));
            answer.add("name", broker.get("name"));
            answer.add("portraitUrl", broker.get("portraitUrl"));
            answer.add("rongyunUserId", broker.get("rongyunUserId"));
        }
        return answer;
    }

    /** GetTokenData: the IM token of the signed-in broker (the IM stand-in takes it as the user id). */
    static Object imToken(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject data = new JsonObject();
        data.add("token", broker.get("rongyunUserId"));
        return Store.ok(data);
    }

    /** MsgInfo, whose screens read msg: empty when all went well, else the reason. */
    private static JsonObject msg(String refusal) {
        JsonObject o = refusal == null ? Store.ok(null) : Store.fail(refusal);
        if (refusal != null) {
            o.addProperty("msg", refusal);
        }
        return o;
    }

    /** MsgInfo: sends a sign-up code to a phone not yet registered. */
    static Object signUpCode(Backend.Req r) {
        if (r.store.find("brokers", "phone", r.get("phone")) != null) {
            return msg(REGISTERED);
        }
        r.store.sms.send(r.get("phone"));
        return msg(null);
    }

    /** Pending sign-ups: each phone whose code step one accepted, with that code, which step two sends again. */
    private static JsonObject signUps(Store store) {
        if (!store.data.has("signUps")) {
            store.data.add("signUps", new JsonObject());
        }
        return store.data.getAsJsonObject("signUps");
    }

    /** MsgInfo, sign-up step one: takes the SMS code (once) and keeps the phone for step two. */
    static Object reg(Backend.Req r) {
        String phone = r.get("phone");
        if (r.store.find("brokers", "phone", phone) != null) {
            return msg(REGISTERED);
        }
        if (!r.store.sms.use(phone, r.get("valiCode"))) {
            return msg(CODE_REFUSED);
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("valiCode", r.get("valiCode"));
        signUps(r.store).add(phone, pending);
        JsonObject o = msg(null);
        o.addProperty("msg", "验证成功");
        return o;
    }

    /** MsgInfo, sign-up step two: adds a registered broker (brokerType 1) in the chosen department, with a token. */
    static Object reg2(Backend.Req r) {
        String phone = r.get("phone");
        JsonObject pending = signUps(r.store).getAsJsonObject(phone);
        if (pending == null || !pending.get("valiCode").getAsString().equals(r.get("valiCode"))) {
            return msg(CODE_REFUSED);
        }
        if (r.store.find("brokers", "phone", phone) != null) {
            return msg(REGISTERED);
        }
        JsonObject depart = r.store.find("departs", "id", r.get("departId"));
        if (depart == null) {
            return msg("请选择所属分部");
        }
        int id = r.store.newId();
        JsonObject broker = new JsonObject();
        broker.addProperty("id", id);
        broker.addProperty("name", r.get("name"));
        broker.addProperty("phone", phone);
        broker.addProperty("password", r.get("password"));
        broker.addProperty("brokerType", 1);
        broker.addProperty("idCard", r.get("idCard"));
        broker.add("departId", depart.get("id"));
        broker.add("departName", depart.get("departName"));
        broker.add("city", depart.get("city"));
        broker.addProperty("portraitUrl", "http://www.carbroker.example/img/head" + id + ".png");
        broker.addProperty("rongyunUserId", "broker" + id);
        for (String money : new String[]{"bail", "amount", "balanceAmount", "freezeAmount", "incomeAmount", "incomeBalanceAmount"}) {
            broker.addProperty(money, 0);
        }
        broker.add("bank", null);
        broker.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.store.list("brokers").add(broker);
        signUps(r.store).remove(phone);
        JsonObject o = msg(null);
        o.addProperty("msg", "注册成功");
        o.addProperty("token", r.store.issueToken(broker));
        return o;
    }

    /** MsgInfo: sends a code to a registered phone for a forgotten password (the phone comes in the query string). */
    static Object resetCode(Backend.Req r) {
        if (r.store.find("brokers", "phone", r.get("phone")) == null) {
            return msg(UNREGISTERED);
        }
        r.store.sms.send(r.get("phone"));
        return msg(null);
    }

    /** MsgInfo: the screen takes only msg "重置密码成功" as success. */
    static Object resetPassword(Backend.Req r) {
        JsonObject broker = r.store.find("brokers", "phone", r.get("phone"));
        if (broker == null) {
            return msg(UNREGISTERED);
        }
        if (!r.store.sms.use(r.get("phone"), r.get("valiCode"))) {
            return msg(CODE_REFUSED);
        }
        broker.addProperty("password", r.get("newPwd"));
        JsonObject o = msg(null);
        o.addProperty("msg", "重置密码成功");
        return o;
    }

    /** ModifyPassWord: an empty errorText is success; the old password must match. */
    static Object updatePassword(Backend.Req r) {
        JsonObject broker = r.broker();
        if (!broker.get("password").getAsString().equals(r.get("old"))) {
            return Store.fail("原始密码错误");
        }
        broker.addProperty("password", r.get("new"));
        return Store.ok(null);
    }

    /** BankList: the bound card as data[0], or no data when none is bound. */
    static Object findBank(Backend.Req r) {
        JsonObject broker = r.broker();
        if (!broker.has("bank") || broker.get("bank").isJsonNull()) {
            return Store.ok(null);
        }
        JsonObject card = broker.getAsJsonObject("bank").deepCopy();
        card.add("brokerId", broker.get("id"));
        card.add("userName", broker.get("name"));
        card.add("userPhone", broker.get("phone"));
        return Store.ok(Store.arrayOf(card));
    }

    /** ConformData: binds or replaces the card. */
    static Object updateBank(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject card = new JsonObject();
        card.addProperty("bankName", r.get("bankName"));
        card.addProperty("bankCode", r.get("bankCode"));
        broker.add("bank", card);
        return Store.ok(null);
    }

    /** BrokeInfo: the signed-in broker's details as data[0]. */
    static Object brokerInfo(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject d = new JsonObject();
        for (String field : new String[]{"id", "name", "phone", "idCard", "brokerType", "departId", "departName", "city",
                "portraitUrl", "rongyunUserId", "balanceAmount", "createTime"}) {
            d.add(field, broker.get(field));
        }
        return Store.ok(Store.arrayOf(d));
    }

    /** ConformData: the posted picture (its path on the phone, as the app sends it) becomes the portrait. */
    static Object changeHead(Backend.Req r) {
        JsonObject broker = r.broker();
        broker.addProperty("portraitUrl", r.get("file"));
        return Store.ok(null);
    }

    /** ConformData: sends a code to the new phone, which must not be registered yet. */
    static Object phoneCode(Backend.Req r) {
        if (r.store.find("brokers", "phone", r.get("phone")) != null) {
            return Store.fail(REGISTERED);
        }
        r.store.sms.send(r.get("phone"));
        return Store.ok(null);
    }

    /** ConformData: the signed-in broker's phone becomes the new one once its code is right. */
    static Object resetPhone(Backend.Req r) {
        JsonObject broker = r.broker();
        if (r.store.find("brokers", "phone", r.get("phone")) != null) {
            return Store.fail(REGISTERED);
        }
        if (!r.store.sms.use(r.get("phone"), r.get("valiCode"))) {
            return Store.fail(CODE_REFUSED);
        }
        broker.addProperty("phone", r.get("phone"));
        return Store.ok(null);
    }
}
