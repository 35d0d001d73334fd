/*
 * The backend stand-in's address book and person card requests.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class MessageApi {

    /** Labels of applyCar.carBelongType 1..4. */
    private static final String[] BELONG = {"", "寄售车", "同城车", "资本金车", "拼单资本金车"};

    static void register(Backend b) {
        b.signedIn("addr/book", MessageApi::book);
        b.signedIn("broker/personalInfo", MessageApi::personalInfo);
    }

    /** ContactsData: every other broker, as User (the portrait under "portrait_Url"). */
    static Object book(Backend.Req r) {
        JsonObject me = r.broker();
        JsonArray data = new JsonArray();
        for (JsonObject b : r.store.objects("brokers")) {
            if (b != me) {
                JsonObject u = new JsonObject();
                u.add("id", b.get("id"));
                u.add("name", b.get("name"));
                u.add("phone", b.get("phone"));
                u.add("portrait_Url", b.get("portraitUrl"));
                u.add("rongyunUserId", b.get("rongyunUserId"));
                data.add(u);
            }
        }
        return Store.ok(data);
    }

    /** PersonInfo: one entry {beoker, cars} for the broker whose IM id is `id`; cars are that broker's cars on sale, newest first. */
    static Object personalInfo(Backend.Req r) {
        JsonObject b = r.store.find("brokers", "rongyunUserId", r.get("id"));
        if (b == null) {
            return Store.fail("该经纪人不存在");
        }
        JsonArray cars = new JsonArray();
        List<JsonObject> all = r.store.objects("cars");
        all.sort(CarApi.NEWEST_FIRST);
        for (JsonObject car : all) {
            JsonObject base = car.getAsJsonObject("carBase");
            JsonObject apply = car.getAsJsonObject("applyCar");
            if (apply.get("brokerId").getAsInt() != b.get("id").getAsInt() || apply.get("status").getAsInt() != 7) {
                continue;
            }
            JsonObject c = new JsonObject();
            c.add("carBaseId", base.get("id"));
            c.add("applyId", apply.get("id"));
            c.add("carName", base.get("carName"));
            c.add("modelYear", base.get("modelYear"));
            c.add("mileage", base.get("mileage"));
            c.add("departName", b.get("departName"));
            c.add("status", apply.get("status"));
            c.add("createTime", apply.get("createTime"));
            c.add("carBelongType", apply.get("carBelongType"));
            c.addProperty("carBelong", BELONG[apply.get("carBelongType").getAsInt()]);
            c.add("sellPrice", apply.get("sellPrice"));
            c.add("applyPrice", apply.get("applyPrice"));
            c.add("realApplyPrice", apply.get("realApplyPrice"));
            JsonArray imgs = new JsonArray();
            int sort = 0;
            for (JsonElement e : car.getAsJsonArray("imgs")) {
                JsonObject img = e.getAsJsonObject();
                JsonObject carImg = new JsonObject();
                carImg.add("id", img.get("id"));
                carImg.add("carBaseId", base.get("id"));
                carImg.add("imgName", img.get("imgName"));
                carImg.add("imgPath", img.get("imgPath"));
                carImg.add("imgType", img.get("imgType"));
                carImg.addProperty("imgSort", ++sort);
                imgs.add(carImg);
            }
            c.add("carImgs", imgs);
            cars.add(c);
        }
        JsonObject entry = new JsonObject();
        entry.add("beoker", CarApi.brokerCard(r.store, b));
        entry.add("cars", cars);
        return Store.ok(Store.arrayOf(entry));
    }
}
