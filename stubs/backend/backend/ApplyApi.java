/*
 * The backend stand-in's consignment and city car requests, and the VIN lookup service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApplyApi {
    private static final String IMG = "http://www.carbroker.example/img/";
    /** The VIN's 10th character: the model year (letters 2010 on, digits 2001-2009; I O Q U Z 0 are not used). */
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY";
    private static final Pattern IMG_PARAM = Pattern.compile("carImgs\\[\\+?(\\d+)]\\.(imgType|imgName)");

    static void register(Backend b) {
        b.signedIn("apply/searchApply1", ApplyApi::searchApply);
        b.signedIn("apply/searchApply2", ApplyApi::searchApply);
        b.signedIn("apply/applyCar/1", ApplyApi::applyCar);
        b.signedIn("apply/applyCar/2", ApplyApi::applyCar);
        b.route("/vinParse/query.php", ApplyApi::vinParse);
    }

    /** A consignment car (type 1) waits for its check, a city car (type 2) for the listing review. */
    private static int firstStatus(int type) {
        return type == 1 ? 1 : 5;
    }

    /**
     * The broker's application of this type that can still be changed (still in its first status): the one with this
     * id, or with id null the newest.
     */
    static JsonObject pending(Store store, JsonObject broker, int type, String id) {
        JsonObject found = null;
        for (JsonObject car : store.objects("cars")) {
            JsonObject apply = car.getAsJsonObject("applyCar");
            if (apply.get("brokerId").getAsInt() == broker.get("id").getAsInt()
                    && apply.get("carBelongType").getAsInt() == type
                    && apply.get("status").getAsInt() == firstStatus(type)
                    && (id == null ? found == null || apply.get("id").getAsInt() > found.getAsJsonObject("applyCar").get("id").getAsInt()
                    : apply.get("id").getAsString().equals(id))) {
                found = car;
            }
        }
        return found;
    }

    /**
     * ApplyCarData: the pending application with its pictures; with none, an empty application (id 0, mileage 0),
     * which the form shows as empty and sends back as new.
     */
    static Object searchApply(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject car = pending(r.store, broker, r.path.endsWith("1") ? 1 : 2, null);
        JsonObject data = new JsonObject();
        if (car == null) {
            JsonObject carBase = new JsonObject();
            carBase.addProperty("id", 0);
            carBase.addProperty("mileage", 0.0);
            JsonObject applyCar = new JsonObject();
            applyCar.addProperty("id", 0);
            applyCar.addProperty("status", 0);
            data.add("carBase", carBase);
            data.add("applyCar", applyCar);
            data.add("carImgs", new JsonArray());
            return Store.ok(data);
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement e : car.getAsJsonArray("imgs")) {
            JsonObject img = e.getAsJsonObject().deepCopy();
            img.add("carBaseId", car.getAsJsonObject("carBase").get("id"));
            imgs.add(img);
        }
        data.add("carBase", car.get("carBase"));
        data.add("applyCar", car.get("applyCar"));
        data.add("carImgs", imgs);
        return Store.ok(data);
    }

    /**
     * ConformData: stores a new consignment (1) or city (2) car from the form, or, with applyCar.id, changes the
     * pending one. Pictures come as carImgs[k] (the extra ones as carImgs[+k]) and file[n] (the phone's path).
     */
    static Object applyCar(Backend.Req r) {
        JsonObject broker = r.broker();
        int type = r.path.endsWith("1") ? 1 : 2;
        String vin = r.get("carBase.vin");
        if (vin == null || vin.isEmpty()) {
            return Store.fail("车架号不能为空");
        }
        double mileage, transferNum, sellPrice;
        try {
            mileage = number(r.get("carBase.mileage"));
            transferNum = number(r.get("carBase.transferNum"));
            sellPrice = number(r.get("applyCar.sellPrice"));
        } catch (NumberFormatException e) {
            return Store.fail("请输入正确的数字");
        }
        if (mileage > 100) {
            return Store.fail("里程数不能大于100");
        }
        Map<Integer, JsonObject> posted = new TreeMap<>();
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            Matcher m = IMG_PARAM.matcher(p.getKey());
            if (m.matches()) {
                posted.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new JsonObject()).addProperty(m.group(2), p.getValue());
            }
        }
        for (int slot = 1; slot <= 4; slot++) {
            if (!posted.containsKey(slot - 1)) {
                return Store.fail("请上传车辆的四张照片");
            }
        }

        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String id = r.get("applyCar.id");
        JsonObject car;
        String remark;
        if (id == null || id.equals("0")) {
            int newId = r.store.newId();
            car = new JsonObject();
            JsonObject carBase = new JsonObject();
            carBase.addProperty("id", newId);
            carBase.addProperty("applyId", newId);
            JsonObject applyCar = new JsonObject();
            applyCar.addProperty("id", newId);
            applyCar.add("brokerId", broker.get("id"));
            applyCar.addProperty("carBelongType", type);
            applyCar.addProperty("isCombine", 0);
            applyCar.addProperty("isown", 1);
            applyCar.addProperty("realApplyPrice", 0);
            applyCar.add("departId", broker.get("departId"));
            applyCar.add("departName", broker.get("departName"));
            applyCar.add("carAddress", broker.get("city"));
            applyCar.addProperty("createTime", now);
            car.add("carBase", carBase);
            car.add("applyCar", applyCar);
            car.add("logs", new JsonArray());
            r.store.list("cars").add(car);
            remark = "提交申请";
        } else {
            car = pending(r.store, broker, type, id);
            if (car == null) {
                return Store.fail("该申请已在处理中,不能修改");
            }
            remark = "修改申请";
        }

        JsonObject carBase = car.getAsJsonObject("carBase");
        for (String f : new String[]{"vin", "levelId", "brandName", "seriesName", "modelName", "sellName", "carColor",
                "carType", "gearboxType", "oilType", "emissionStandard", "displacement", "displacementUnit", "guidingPrice"}) {
            carBase.addProperty(f, r.get("carBase." + f));
        }
        String year = r.get("carBase.modelYear") == null ? "" : r.get("carBase.modelYear").replaceAll("\\D", "");
        carBase.addProperty("modelYear", year);
        CapitalApi.name(r.store, carBase);
        String time = r.get("carBase.licensingTime");
        carBase.addProperty("licensingTime", time == null || time.isEmpty() ? null : time);
        carBase.addProperty("carAge", time == null || time.isEmpty() ? 0
                : LocalDate.now().getYear() - Integer.parseInt(time.substring(0, 4)));
        carBase.addProperty("mileage", mileage);
        carBase.addProperty("transferNum", (int) transferNum);
        carBase.addProperty("currentPrice", sellPrice);

        JsonObject applyCar = car.getAsJsonObject("applyCar");
        applyCar.addProperty("status", firstStatus(type));
        applyCar.addProperty("sellPrice", sellPrice);
        applyCar.addProperty("applyPrice", sellPrice);
        applyCar.addProperty("plateNumber", r.get("applyCar.plateNumber"));
        applyCar.addProperty("remark", r.get("applyCar.remark"));

        JsonArray imgs = new JsonArray();
        for (JsonObject p : posted.values()) {
            JsonObject img = new JsonObject();
            img.addProperty("id", r.store.newId());
            img.addProperty("imgPath", IMG + p.get("imgName").getAsString());
            img.add("imgName", p.get("imgName"));
            img.addProperty("imgType", Integer.parseInt(p.get("imgType").getAsString()));
            imgs.add(img);
        }
        car.add("imgs", imgs);

        JsonObject log = new JsonObject();
        log.addProperty("id", r.store.newId());
        log.addProperty("status", firstStatus(type));
        log.addProperty("createTime", now);
        log.addProperty("remark", remark);
        log.add("creator", broker.get("name"));
        JsonArray logs = Store.arrayOf(log);
        logs.addAll(car.getAsJsonArray("logs"));
        car.add("logs", logs);
        return Store.ok(null);
    }

    /**
     * Stand-in for the VIN lookup service (VINSearchData): the models of the seed's vinModels whose maker code (WMI,
     * the VIN's first three characters) and model year (its 10th character) match.
     */
    static Object vinParse(Backend.Req r) {
        String vin = r.get("vin") == null ? "" : r.get("vin").toUpperCase();
        JsonObject answer = new JsonObject();
        JsonObject result = new JsonObject();
        answer.add("result", result);
        int code = vin.length() == 17 ? YEAR_CODES.indexOf(vin.charAt(9)) : -1;
        String year = code >= 0 ? String.valueOf(2010 + code)
                : vin.length() == 17 && vin.charAt(9) >= '1' && vin.charAt(9) <= '9' ? "200" + vin.charAt(9) : null;
        if (year == null) {
            answer.addProperty("reason", "车架号格式错误");
            answer.addProperty("error_code", 1);
            return answer;
        }
        JsonArray list = new JsonArray();
        for (JsonObject model : r.store.objects("vinModels")) {
            if (model.get("wmi").getAsString().equals(vin.substring(0, 3))
                    && model.get("yearPattern").getAsString().startsWith(year)) {
                JsonObject row = model.deepCopy();
                row.remove("wmi");
                list.add(row);
            }
        }
        if (list.size() == 0) {
            answer.addProperty("reason", "未查询到该车架号的车型");
            answer.addProperty("error_code", 2);
            return answer;
        }
        result.add("vehicleList", list);
        answer.addProperty("reason", "success");
        answer.addProperty("error_code", 0);
        return answer;
    }

    private static double number(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }
}
