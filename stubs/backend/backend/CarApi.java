/*
 * The backend stand-in's car source, agent home, personal centre and car detail requests.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class CarApi {
    private static final int PAGE = 10;
    /** The sliders' tops ("6年以上", "10万公里以上") and the list's defaults (100) set no upper bound. */
    private static final double AGE_TOP = 6, MILEAGE_TOP = 10;
    /** The cars by application time, the newest first. */
    static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparing((JsonObject c) -> c.getAsJsonObject("applyCar").get("createTime").getAsString()).reversed();

    static void register(Backend b) {
        b.signedIn("apply/workBench", CarApi::workBench);
        b.signedIn("broker/brokerIndexInit", CarApi::agentIndex);
        b.signedIn("user/account/overview", CarApi::overview);
        b.signedIn("apply/all/car/list", CarApi::search);
        b.route("departList", CarApi::departs);
        b.signedIn("apply/findBrandName", CarApi::brands);
        b.signedIn("apply/car/detail", CarApi::detail);
    }

    /**
     * WorkRemindData: the broker's work-bench notices, newest first, 10 a page when a page is asked for (the notice
     * list), else all of them (the red dot, the messages tab); count = all the unread ones.
     */
    static Object workBench(Backend.Req r) {
        JsonObject broker = r.broker();
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject n : r.store.objects("notices")) {
            if (n.get("brokerId").getAsInt() == broker.get("id").getAsInt()) {
                notices.add(n);
            }
        }
        notices.sort(Comparator.comparing((JsonObject n) -> n.get("createTime").getAsString()).reversed());
        JsonArray rows = new JsonArray();
        int unread = 0;
        int page = r.get("page") == null ? 0 : Integer.parseInt(r.get("page"));
        for (int i = 0; i < notices.size(); i++) {
            JsonObject n = notices.get(i);
            JsonObject car = carByBaseId(r.store, n.get("carBaseId").getAsString());
            JsonObject apply = car.getAsJsonObject("applyCar");
            JsonObject row = n.deepCopy();
            row.remove("brokerId");
            row.add("applyId", apply.get("id"));
            row.add("status", apply.get("status"));
            row.add("carName", car.getAsJsonObject("carBase").get("carName"));
            row.add("brokerName", broker.get("name"));
            row.add("price", apply.get("sellPrice"));
            row.add("carBelongType", apply.get("carBelongType"));
            row.add("imgUrl", imgUrl(car));
            if (page == 0 || i >= (page - 1) * PAGE && i < page * PAGE) {
                rows.add(row);
            }
            unread += n.get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", unread);
        data.add("workBenchs", rows);
        return Store.ok(data);
    }

    /** AgentFragmentData: data[0] with the broker, the account and the counts of its pending and on-sale cars. */
    static Object agentIndex(Backend.Req r) {
        JsonObject broker = r.broker();
        int sale = 0, unSale = 0;
        for (JsonObject car : ownCars(r.store, broker)) {
            int status = status(car);
            sale += status == 7 ? 1 : 0;
            unSale += ManageApi.tabStatuses("1").contains(status) ? 1 : 0;
        }
        JsonObject account = new JsonObject();
        account.add("brokerId", broker.get("id"));
        for (String f : new String[]{"amount", "bail", "balanceAmount", "freezeAmount", "incomeAmount", "incomeBalanceAmount"}) {
            account.add(f, broker.get(f));
        }
        JsonObject item = new JsonObject();
        item.add("broker", brokerCard(r.store, broker));
        item.add("brokerAccount", account);
        item.addProperty("saleCount", sale);
        item.addProperty("unSaleCount", unSale);
        return Store.ok(Store.arrayOf(item));
    }

    /** PersonFragmentData: data[0] with the type as its label and the money figures (万) as strings. */
    static Object overview(Backend.Req r) {
        JsonObject broker = r.broker();
        BigDecimal toSale = BigDecimal.ZERO;
        for (JsonObject car : ownCars(r.store, broker)) {
            if (status(car) == 7) {
                toSale = toSale.add(car.getAsJsonObject("applyCar").get("sellPrice").getAsBigDecimal());
            }
        }
        int toRead = 0;
        for (JsonObject n : r.store.objects("notices")) {
            if (n.get("brokerId").getAsInt() == broker.get("id").getAsInt() && n.get("isRead").getAsInt() == 0) {
                toRead++;
            }
        }
        JsonObject item = new JsonObject();
        item.add("name", broker.get("name"));
        item.add("portraitUrl", broker.get("portraitUrl"));
        item.addProperty("brokerType", broker.get("brokerType").getAsInt() == 2 ? "签约经纪人" : "注册经纪人");
        item.addProperty("accountAmount", broker.get("amount").getAsString());
        item.addProperty("balanceAmount", broker.get("balanceAmount").getAsString());
        item.addProperty("freezeAmount", broker.get("freezeAmount").getAsString());
        item.addProperty("toSale", toSale.toPlainString());
        item.addProperty("accountBenefit", broker.get("incomeAmount").getAsString());
        item.addProperty("toRead", toRead);
        return Store.ok(Store.arrayOf(item));
    }

    /**
     * CarSourceList: the cars on sale (7) of all brokers, or of the broker `id` (BrokerCarSourceActivity sends the
     * broker's id), filtered by the parameters the lists build (cityId: the city of the row's 分店), sorted,
     * 10 a page.
     */
    static Object search(Backend.Req r) {
        String search = r.get("searchValue");
        String brand = r.get("brandName");
        String emission = r.get("emissionStandard");
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : r.store.objects("cars")) {
            JsonObject base = car.getAsJsonObject("carBase");
            JsonObject apply = car.getAsJsonObject("applyCar");
            if (status(car) != 7
                    || r.get("id") != null && !r.get("id").equals(apply.get("brokerId").getAsString())
                    || r.get("cityId") != null && !r.get("cityId").equals(cityId(r.store, apply))
                    || search != null && !base.get("vin").getAsString().toUpperCase().contains(search)
                            && !base.get("carName").getAsString().toUpperCase().contains(search)
                    || brand != null && !brand.isEmpty() && !brand.equals("不限品牌") && !brand.equals(text(base, "brandName"))
                    || !in(r, "price", apply.get("sellPrice").getAsDouble(), Double.MAX_VALUE)
                    || !in(r, "age", carAge(base), AGE_TOP)
                    || !in(r, "mileage", base.get("mileage").getAsDouble(), MILEAGE_TOP)
                    || !in(r, "displacement", number(text(base, "displacement")), Double.MAX_VALUE)
                    || r.get("gearBoxType") != null && !r.get("gearBoxType").equals(text(base, "gearboxType"))
                    // CarSourceFragment sends "国五", BrokerCarSourceActivity the whole label "国五(欧Ⅴ)"
                    || emission != null && !text(base, "emissionStandard").startsWith(emission.substring(0, Math.min(2, emission.length())))
                    || r.get("carColor") != null && !r.get("carColor").equals(text(base, "carColor"))) {
                continue;
            }
            cars.add(car);
        }
        // 默认排序: newest first; then the chosen field, the ties keeping that order
        cars.sort(NEWEST_FIRST);
        Map<String, Function<JsonObject, Double>> fields = new LinkedHashMap<>();
        fields.put("ac.sell_price", c -> c.getAsJsonObject("applyCar").get("sellPrice").getAsDouble());
        fields.put("cb.car_age", c -> carAge(c.getAsJsonObject("carBase")));
        fields.put("cb.mileage", c -> c.getAsJsonObject("carBase").get("mileage").getAsDouble());
        if (fields.containsKey(r.get("sortField"))) {
            Comparator<JsonObject> by = Comparator.comparing(fields.get(r.get("sortField")));
            cars.sort("desc".equals(r.get("sortType")) ? by.reversed() : by);
        }
        return Store.ok(page(r, cars));
    }

    /** The request's page (10 a page, the first page 1) of the cars, as CarSourceList rows. */
    static JsonArray page(Backend.Req r, List<JsonObject> cars) {
        int page = r.get("page") == null ? 1 : Integer.parseInt(r.get("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < cars.size() && i < page * PAGE; i++) {
            data.add(listRow(r.store, cars.get(i)));
        }
        return data;
    }

    /** Whether value lies in [xStart, xEnd]; an absent bound, or an end at or above top, sets no limit. */
    private static boolean in(Backend.Req r, String name, double value, double top) {
        String start = r.get(name + "Start"), end = r.get(name + "End");
        return (start == null || value >= Double.parseDouble(start))
                && (end == null || Double.parseDouble(end) >= top || value <= Double.parseDouble(end));
    }

    /** One row of CarSourceList for a stored car. */
    static JsonObject listRow(Store store, JsonObject car) {
        JsonObject base = car.getAsJsonObject("carBase");
        JsonObject apply = car.getAsJsonObject("applyCar");
        JsonObject broker = store.find("brokers", "id", apply.get("brokerId").getAsString());
        JsonObject o = new JsonObject();
        o.add("applyId", apply.get("id"));
        o.add("carBaseId", base.get("id"));
        o.add("status", apply.get("status"));
        o.add("createTime", apply.get("createTime"));
        o.add("departName", broker.get("departName"));
        o.addProperty("applyPrice", apply.get("applyPrice").getAsString());
        o.add("carName", base.get("carName"));
        o.add("licensingTime", base.get("licensingTime"));
        o.addProperty("carBelong", carBelong(base, broker));
        o.addProperty("mileage", base.get("mileage").getAsString());
        o.addProperty("sellPrice", apply.get("sellPrice").getAsString());
        o.add("imgUrl", imgUrl(car));
        o.add("isown", apply.get("isown"));
        o.add("isCombine", apply.get("isCombine"));
        o.add("modelYear", base.get("modelYear"));
        // the app knows a split capital car (stored as 4, which the source filter selects) as 3 with isCombine 1
        o.addProperty("carBelongType", Math.min(3, apply.get("carBelongType").getAsInt()));
        return o;
    }

    /** The city id of the department (分店) of the car's broker. */
    private static String cityId(Store store, JsonObject apply) {
        JsonObject broker = store.find("brokers", "id", apply.get("brokerId").getAsString());
        return store.find("departs", "id", broker.get("departId").getAsString()).get("cityId").getAsString();
    }

    /** The departments: {count, departs[]}, read as CityData (city) and as DepartsData (id, departName). */
    static Object departs(Backend.Req r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("count", r.store.list("departs").size());
        answer.add("departs", r.store.list("departs").deepCopy());
        return answer;
    }

    /** BrandFilter: the brands of the stored cars and the seed's brands, each once, with its first letter. */
    static Object brands(Backend.Req r) {
        Map<String, String> letters = new LinkedHashMap<>();
        for (JsonObject b : r.store.objects("brands")) {
            letters.put(b.get("brandName").getAsString(), b.get("firstLetter").getAsString());
        }
        Map<String, String> found = new LinkedHashMap<>();
        for (JsonObject car : r.store.objects("cars")) {
            String name = text(car.getAsJsonObject("carBase"), "brandName");
            if (!name.isEmpty()) {
                char c = Character.toUpperCase(name.charAt(0));
                found.put(name, letters.getOrDefault(name, c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#"));
            }
        }
        for (Map.Entry<String, String> e : letters.entrySet()) {
            found.putIfAbsent(e.getKey(), e.getValue());
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> e : found.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("brandName", e.getKey());
            o.addProperty("firstLetter", e.getValue());
            data.add(o);
        }
        return Store.ok(data);
    }

    /** CarDetail: data[0] of the car with this carBaseId. */
    static Object detail(Backend.Req r) {
        JsonObject car = carByBaseId(r.store, r.get("carBaseId"));
        if (car == null) {
            return Store.fail("车辆不存在");
        }
        // the app opens a notice's car here: the broker's notices about it are read
        int brokerId = r.broker().get("id").getAsInt();
        for (JsonObject n : r.store.objects("notices")) {
            if (n.get("brokerId").getAsInt() == brokerId
                    && n.get("carBaseId").getAsString().equals(r.get("carBaseId"))) {
                n.addProperty("isRead", 1);
            }
        }
        return Store.ok(Store.arrayOf(detailData(r.store, car)));
    }

    /**
     * CarDetail's data object for a stored car: applyCar, carBase, broker, applyCarLogs (as stored, the newest
     * first; null when none), carImgs; the times that CarDetail holds as long are epoch millis.
     */
    static JsonObject detailData(Store store, JsonObject car) {
        JsonObject apply = car.getAsJsonObject("applyCar").deepCopy();
        JsonObject base = car.getAsJsonObject("carBase").deepCopy();
        JsonObject broker = store.find("brokers", "id", apply.get("brokerId").getAsString());
        long created = millis(apply.get("createTime").getAsString());
        apply.addProperty("createTimeStr", apply.get("createTime").getAsString());
        apply.addProperty("createTime", created);
        apply.add("departId", broker.get("departId"));
        apply.add("departName", broker.get("departName"));
        base.addProperty("carBelong", carBelong(base, broker));
        base.addProperty("carAge", (int) carAge(base));
        base.addProperty("createTime", created);
        base.add("applyId", apply.get("id"));
        JsonObject data = new JsonObject();
        data.add("applyCar", apply);
        data.add("carBase", base);
        data.add("broker", brokerCard(store, broker));
        data.addProperty("createTime", created);
        data.add("status", apply.get("status"));
        JsonArray logs = new JsonArray();
        for (JsonElement e : car.getAsJsonArray("logs")) {
            JsonObject log = e.getAsJsonObject().deepCopy();
            log.add("applyId", apply.get("id"));
            log.add("isCombine", apply.get("isCombine"));
            logs.add(log);
        }
        data.add("applyCarLogs", logs.size() == 0 ? null : logs);
        JsonArray imgs = new JsonArray();
        for (JsonElement e : car.getAsJsonArray("imgs")) {
            JsonObject img = e.getAsJsonObject().deepCopy();
            img.add("carBaseId", base.get("id"));
            imgs.add(img);
        }
        data.add("carImgs", imgs);
        return data;
    }

    /** The stored car whose carBase has this id, or null. */
    static JsonObject carByBaseId(Store store, String carBaseId) {
        for (JsonObject car : store.objects("cars")) {
            if (car.getAsJsonObject("carBase").get("id").getAsString().equals(carBaseId)) {
                return car;
            }
        }
        return null;
    }

    /** The broker as the car and agent screens read it: no password, money or bank; with its on-sale and sold counts. */
    static JsonObject brokerCard(Store store, JsonObject broker) {
        JsonObject card = new JsonObject();
        for (String f : new String[]{"id", "name", "phone", "brokerType", "portraitUrl", "city", "departId",
                "departName", "idCard", "rongyunUserId", "createTime"}) {
            card.add(f, broker.get(f));
        }
        JsonObject depart = store.find("departs", "id", broker.get("departId").getAsString());
        if (depart != null) {
            card.add("cityId", depart.get("cityId"));
        }
        int onSale = 0, sold = 0;
        for (JsonObject car : ownCars(store, broker)) {
            onSale += status(car) == 7 ? 1 : 0;
            sold += status(car) == 8 ? 1 : 0;
        }
        card.addProperty("onSale", onSale);
        card.addProperty("sold", sold);
        return card;
    }

    private static List<JsonObject> ownCars(Store store, JsonObject broker) {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : store.objects("cars")) {
            if (car.getAsJsonObject("applyCar").get("brokerId").getAsInt() == broker.get("id").getAsInt()) {
                cars.add(car);
            }
        }
        return cars;
    }

    static int status(JsonObject car) {
        return car.getAsJsonObject("applyCar").get("status").getAsInt();
    }

    private static JsonElement imgUrl(JsonObject car) {
        JsonArray imgs = car.getAsJsonArray("imgs");
        return imgs.size() == 0 ? null : imgs.get(0).getAsJsonObject().get("imgPath");
    }

    /** 看车城市: the car's own, else its broker's city. */
    private static String carBelong(JsonObject base, JsonObject broker) {
        return base.has("carBelong") ? base.get("carBelong").getAsString() : broker.get("city").getAsString();
    }

    /** The stored age in years, else the years since the licensing date's year. */
    private static double carAge(JsonObject base) {
        if (base.has("carAge") && !base.get("carAge").isJsonNull() && !base.get("carAge").getAsString().isEmpty()) {
            return base.get("carAge").getAsDouble();
        }
        return LocalDate.now().getYear() - Integer.parseInt(text(base, "licensingTime").substring(0, 4));
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (local time) as epoch millis. */
    private static long millis(String time) {
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
