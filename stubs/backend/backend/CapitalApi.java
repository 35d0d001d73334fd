/*
 * The backend stand-in's capital buying requests: the usable balance, the purchase application with capital (alone or
 * split with partner brokers, whose capital is held), the partner list, and the broker's capital uses.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import static backend.Store.now;
import static backend.Store.num;
import static backend.Store.round;

class CapitalApi {

    static void register(Backend b) {
        b.signedIn("user/account/balanceAmount", CapitalApi::balanceAmount);
        b.signedIn("apply/applyCar/3", CapitalApi::applyCar);
        b.signedIn("broker/combine/list", CapitalApi::combineList);
        b.signedIn("user/account/brokerCapitalList", CapitalApi::capitalList);
        b.signedIn("user/account/brokerCapitalDetail", CapitalApi::capitalDetail);
    }

    /** ApplyCarAmount: the signed-in broker's usable capital (万). */
    static Object balanceAmount(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject d = new JsonObject();
        d.add("balanceAmount", broker.get("balanceAmount"));
        d.add("brokerType", broker.get("brokerType"));
        return Store.ok(Store.arrayOf(d));
    }

    /**
     * ConformData: stores the car as a capital car (carBelongType 3, or 4 when split with combiners[i]) waiting for
     * its check (status 1), and holds the capital: each one's part leaves balanceAmount for freezeAmount.
     */
    static Object applyCar(Backend.Req r) {
        JsonObject broker = r.broker();
        double price;
        try {
            price = Double.parseDouble(r.get("applyCar.applyPrice"));
        } catch (RuntimeException e) {
            return Store.fail("收车价格式不正确");
        }
        boolean combine = "1".equals(r.get("applyCar.isCombine"));
        JsonArray combiners = new JsonArray();
        List<JsonObject> partners = new ArrayList<>();
        double partSum = 0;
        for (int i = 0; combine && r.get("combiners[" + i + "].brokerId") != null; i++) {
            JsonObject partner = r.store.find("brokers", "id", r.get("combiners[" + i + "].brokerId"));
            if (partner == null || partner == broker) {
                return Store.fail("拼单经纪人不存在");
            }
            double part = Double.parseDouble(r.get("combiners[" + i + "].price"));
            if (part > num(partner, "balanceAmount")) {
                return Store.fail(partner.get("name").getAsString() + "的可拼单额度不足");
            }
            JsonObject c = new JsonObject();
            c.add("brokerId", partner.get("id"));
            c.add("brokerName", partner.get("name"));
            c.addProperty("price", part);
            combiners.add(c);
            partners.add(partner);
            partSum += part;
        }
        if (combine && partners.isEmpty()) {
            return Store.fail("请选择拼单经纪人");
        }
        double own = round(price - partSum);
        if (own < 0) {
            return Store.fail("拼单金额不能大于收车价");
        }
        if (own > num(broker, "balanceAmount")) {
            return Store.fail("可用资本金不足,请减少收车价或拼单");
        }
        hold(broker, own);
        for (int i = 0; i < partners.size(); i++) {
            hold(partners.get(i), combiners.get(i).getAsJsonObject().get("price").getAsDouble());
        }

        int id = r.store.newId();
        String now = now();
        JsonObject carBase = new JsonObject();
        carBase.addProperty("id", id);
        carBase.addProperty("applyId", id);
        for (String f : new String[]{"vin", "levelId", "brandName", "modelName", "sellName", "carType", "gearboxType",
                "oilType", "emissionStandard", "displacement", "guidingPrice", "seriesName", "displacementUnit"}) {
            carBase.addProperty(f, r.get("carBase." + f));
        }
        name(r.store, carBase);
        carBase.addProperty("mileage", 0);
        carBase.addProperty("transferNum", 0);
        carBase.addProperty("currentPrice", 0);
        carBase.addProperty("carAge", 0);
        JsonObject applyCar = new JsonObject();
        applyCar.addProperty("id", id);
        applyCar.add("brokerId", broker.get("id"));
        applyCar.addProperty("status", 1);
        applyCar.addProperty("carBelongType", combine ? 4 : 3);
        applyCar.addProperty("isCombine", combine ? 1 : 0);
        applyCar.addProperty("isown", 0); // the applicant's: CarSourceListAdapter gives it its state and buttons
        applyCar.addProperty("applyPrice", price);
        applyCar.addProperty("realApplyPrice", price);
        applyCar.addProperty("sellPrice", 0);
        applyCar.addProperty("plateNumber", r.get("applyCar.plateNumber"));
        applyCar.add("departId", broker.get("departId"));
        applyCar.add("departName", broker.get("departName"));
        applyCar.add("carAddress", broker.get("city"));
        applyCar.addProperty("createTime", now);
        JsonObject log = new JsonObject();
        log.addProperty("id", r.store.newId());
        log.addProperty("status", 1);
        log.addProperty("createTime", now);
        log.addProperty("remark", "提交申请");
        log.add("creator", broker.get("name"));
        JsonObject car = new JsonObject();
        car.add("carBase", carBase);
        car.add("applyCar", applyCar);
        car.add("imgs", new JsonArray());
        car.add("logs", Store.arrayOf(log));
        car.add("combiners", combiners);
        r.store.list("cars").add(car);
        return Store.ok(null);
    }

    /** AgentSelectData: the other signed brokers with their free capital, to split a purchase with. */
    static Object combineList(Backend.Req r) {
        JsonObject me = r.broker();
        JsonArray data = new JsonArray();
        for (JsonObject b : r.store.objects("brokers")) {
            if (b != me && b.get("brokerType").getAsInt() == 2) {
                JsonObject d = new JsonObject();
                for (String f : new String[]{"id", "name", "phone", "portraitUrl", "brokerType", "balanceAmount",
                        "departId", "city", "createTime"}) {
                    d.add(f, b.get(f));
                }
                data.add(d);
            }
        }
        return Store.ok(data);
    }

    /** CapitalDetailList: the signed-in broker's capital cars, newest first; isCombine 0 or 1 filters. */
    static Object capitalList(Backend.Req r) {
        JsonObject me = r.broker();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject car : r.store.objects("cars")) {
            JsonObject a = car.getAsJsonObject("applyCar");
            int belong = a.get("carBelongType").getAsInt();
            if (a.get("brokerId").getAsInt() == me.get("id").getAsInt() && (belong == 3 || belong == 4)
                    && (r.get("isCombine") == null || r.get("isCombine").equals(a.get("isCombine").getAsString()))) {
                JsonObject row = a.deepCopy();
                row.addProperty("createTimeStr", a.get("createTime").getAsString().substring(0, 10));
                rows.add(row);
            }
        }
        rows.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return Store.ok(data);
    }

    /**
     * CapitalDetail for one applyId (the buyer's or a partner's car): the car, who bought it with what part of the
     * price (broker.price; needprice the partners' sum) and the partners with their parts.
     */
    static Object capitalDetail(Backend.Req r) {
        JsonObject me = r.broker();
        JsonObject car = null;
        for (JsonObject c : r.store.objects("cars")) {
            if (c.getAsJsonObject("applyCar").get("id").getAsString().equals(r.get("applyId"))) {
                car = c;
            }
        }
        if (car == null) {
            return Store.fail("没有该记录");
        }
        JsonObject applyCar = car.getAsJsonObject("applyCar");
        JsonArray combiners = car.has("combiners") ? car.getAsJsonArray("combiners") : new JsonArray();
        boolean mine = applyCar.get("brokerId").getAsInt() == me.get("id").getAsInt();
        double price = num(applyCar, "applyPrice");
        double need = 0;
        JsonArray partners = new JsonArray();
        for (JsonElement e : combiners) {
            JsonObject c = e.getAsJsonObject();
            JsonObject b = r.store.find("brokers", "id", c.get("brokerId").getAsString());
            mine |= c.get("brokerId").getAsInt() == me.get("id").getAsInt();
            double part = num(c, "price");
            need += part;
            JsonObject p = new JsonObject();
            p.add("brokerName", b.get("name"));
            p.add("brokerType", b.get("brokerType"));
            p.add("phone", b.get("phone"));
            p.add("portraitUrl", b.get("portraitUrl"));
            p.addProperty("price", part);
            p.addProperty("proportion", new DecimalFormat("0.##").format(part * 100 / price) + "%");
            partners.add(p);
        }
        if (!mine) {
            return Store.fail("没有该记录");
        }
        JsonObject buyer = r.store.find("brokers", "id", applyCar.get("brokerId").getAsString());
        JsonObject brokerBean = new JsonObject();
        brokerBean.add("brokerName", buyer.get("name"));
        brokerBean.addProperty("needprice", round(need));
        brokerBean.addProperty("price", round(price - need));
        JsonObject d = new JsonObject();
        d.add("carBase", car.get("carBase"));
        d.add("applyCar", applyCar);
        d.add("broker", brokerBean);
        d.add("applyCombineCar", partners);
        return Store.ok(Store.arrayOf(d));
    }

    /** Moves a part of the broker's usable capital to the held (frozen) capital. */
    static void hold(JsonObject broker, double part) {
        broker.addProperty("balanceAmount", round(num(broker, "balanceAmount") - part));
        broker.addProperty("freezeAmount", round(num(broker, "freezeAmount") + part));
    }

    /**
     * Names the car "brand+series year款 sellName". The forms don't send the series (nor, for capital, the model year):
     * both are taken from the model data of the VIN lookup, as the car was chosen there.
     */
    static void name(Store store, JsonObject carBase) {
        String vin = string(carBase, "vin").toUpperCase();
        for (JsonObject m : store.objects("vinModels")) {
            if (vin.startsWith(m.get("wmi").getAsString()) && m.get("standardName").getAsString().equals(string(carBase, "sellName"))) {
                String family = m.get("familyName").getAsString(), brand = string(carBase, "brandName");
                carBase.addProperty("seriesName", family.startsWith(brand) ? family.substring(brand.length()) : family);
                carBase.addProperty("modelYear", m.get("yearPattern").getAsString().replace("款", ""));
            }
        }
        String year = carBase.has("modelYear") ? string(carBase, "modelYear") : "";
        carBase.addProperty("carName", join(string(carBase, "brandName") + string(carBase, "seriesName"),
                join(year.isEmpty() ? "" : year + "款", string(carBase, "sellName"))));
    }

    private static String string(JsonObject o, String field) {
        return o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static String join(String a, String b) {
        return ((a == null ? "" : a) + " " + (b == null ? "" : b)).trim();
    }
}
