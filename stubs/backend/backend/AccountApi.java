/*
 * The backend stand-in's account requests: log-in and the IM token.
 */
package backend;

import com.google.gson.JsonObject;

class AccountApi {

    static void register(Backend b) {
        b.route("login", AccountApi::login);
        b.route("broker/getrongyuntoken", AccountApi::imToken);
    }

    /** LoginDataInfo: a token when phone and password match, else only msg. */
    static Object login(Backend.Req r) {
        JsonObject answer = new JsonObject();
        JsonObject broker = r.store.find("brokers", "phone", r.get("phone"));
        if (broker == null) {
            answer.addProperty("msg", "该手机号未注册");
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
        if (broker == null) {
            return Store.fail("请重新登录");
        }
        JsonObject data = new JsonObject();
        data.add("token", broker.get("rongyunUserId"));
        return Store.ok(data);
    }
}
