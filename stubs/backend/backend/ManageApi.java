/*
 * The backend stand-in's car management requests: the signed-in broker's cars by state and source, cancel, sold,
 * a new sale price and photos, republish. Each change checks the car's state and writes a log line (newest first).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.CarApi.status;

class ManageApi {
    static final String IMG = "http://www.carbroker.example/img/";

    static void register(Backend b) {
        b.route("apply/car/list", ManageApi::list);
        b.signedIn("apply/collect/refuse", ManageApi::refuse);
        b.signedIn("apply/applySoldCar", ManageApi::sold);
        b.signedIn("apply/modify/sellPrice", ManageApi::sellPrice);
        b.signedIn("apply/publishCar", ManageApi::publish);
    }

    /** The tab's status (CarSourceActivity: 全部 5, 待处理 1, 在售 2, 已取消 4, 已售 3) as row statuses; null: all. */
    static List<Integer> tabStatuses(String tab) {
        if ("1".equals(tab)) {
            return Arrays.asList(1, 2, 3, 4, 5, 6);
        } else if ("2".equals(tab)) {
            return Arrays.asList(7);
        } else if ("3".equals(tab)) {
            return Arrays.asList(8);
        } else if ("4".equals(tab)) {
            return Arrays.asList(99);
        }
        return null;
    }

    /** CarSourceList: the broker's cars in the tab and source, newest first, 10 a page. */
    static Object list(Backend.Req r) {
        JsonObject broker = r.broker();
        if (broker == null) {
            JsonObject answer = Store.fail("请重新登录");
            answer.add("data", new JsonArray());
            return answer;
        }
        List<Integer> statuses = tabStatuses(r.get("status"));
        String belong = r.get("carBelongType");
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : r.store.objects("cars")) {
            JsonObject apply = car.getAsJsonObject("applyCar");
            if (apply.get("brokerId").getAsInt() == broker.get("id").getAsInt()
                    && (statuses == null || statuses.contains(apply.get("status").getAsInt()))
                    && (belong == null || belong.equals(apply.get("carBelongType").getAsString()))) {
                cars.add(car);
            }
        }
        cars.sort(CarApi.NEWEST_FIRST);
        return Store.ok(CarApi.page(r, cars));
    }

    /** The broker's car whose applyCar (or carBase) has this id, or null. */
    static JsonObject ownCar(Backend.Req r, JsonObject broker, String part, String id) {
        for (JsonObject car : r.store.objects("cars")) {
            JsonObject apply = car.getAsJsonObject("applyCar");
            if (car.getAsJsonObject(part).get("id").getAsString().equals(id)
                    && apply.get("brokerId").getAsInt() == broker.get("id").getAsInt()) {
                return car;
            }
        }
        return null;
    }

    /** Cancel (CarSourceActivity.showSubmitDialog): 资本金车 while 1 or 2, 寄售车 2, 5, 6, 同城车 5, 6, 7 → 99. */
    static Object refuse(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject car = ownCar(r, broker, "applyCar", r.get("applyId"));
        if (car == null) {
            return Store.fail("车辆不存在");
        }
        int type = car.getAsJsonObject("applyCar").get("carBelongType").getAsInt();
        List<Integer> allowed = type == 1 ? Arrays.asList(2, 5, 6)
                : type == 2 ? Arrays.asList(5, 6, 7) : Arrays.asList(1, 2);
        if (!allowed.contains(status(car))) {
            return Store.fail(status(car) == 8 ? "车辆已售出,不能取消" : status(car) == 99 ? "车辆已取消" : "车辆当前状态不能取消");
        }
        change(r.store, car, broker, 99, type == 3 || type == 4 ? "取消收车" : type == 1 ? "取消寄售" : "取消同城");
        return Store.ok(null);
    }

    /** Sold: only a car on sale (7) → 8. */
    static Object sold(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject car = ownCar(r, broker, "applyCar", r.get("applyId"));
        if (car == null) {
            return Store.fail("车辆不存在");
        }
        if (status(car) != 7) {
            return Store.fail("车辆不在售,不能标记已售");
        }
        change(r.store, car, broker, 8, "车辆已售出");
        return Store.ok(null);
    }

    /** A new sale price and photos for a car on sale or refused at review (the rows with 修改: 6, 7). */
    static Object sellPrice(Backend.Req r) {
        JsonObject broker = r.broker();
        JsonObject car = ownCar(r, broker, "applyCar", r.get("applyCar.id"));
        if (car == null) {
            return Store.fail("车辆不存在");
        }
        if (status(car) != 6 && status(car) != 7) {
            return Store.fail("车辆当前状态不能修改价格");
        }
        Double price = price(r.get("applyCar.sellPrice"));
        if (price == null) {
            return Store.fail("请输入正确的售价");
        }
        setPrice(car, price);
        savePhotos(r, car);
        change(r.store, car, broker, status(car), "修改售价为" + r.get("applyCar.sellPrice") + "万");
        return Store.ok(null);
    }

    /**
     * Republish → on sale (7). CarDetailActivity sends applyId only; PublisCarActivity sends carBase.id, applyCar.remark,
     * [carBase.currentPrice] and the photos. Allowed while 待上架 (4), 审核未通过 (6) or 已取消 (99).
     */
    static Object publish(Backend.Req r) {
        JsonObject broker = r.broker();
        boolean form = r.get("carBase.id") != null;
        JsonObject car = form ? ownCar(r, broker, "carBase", r.get("carBase.id"))
                : ownCar(r, broker, "applyCar", r.get("applyId"));
        if (car == null) {
            return Store.fail("车辆不存在");
        }
        int status = status(car);
        if (status != 4 && status != 6 && status != 99) {
            return Store.fail(status == 7 ? "车辆已在售" : status == 8 ? "车辆已售出" : "车辆当前状态不能上架");
        }
        if (form) {
            if (r.get("carBase.currentPrice") != null) {
                Double price = price(r.get("carBase.currentPrice"));
                if (price == null) {
                    return Store.fail("请输入正确的售价");
                }
                setPrice(car, price);
            }
            car.getAsJsonObject("applyCar").addProperty("remark", r.get("applyCar.remark"));
            savePhotos(r, car);
        }
        change(r.store, car, broker, 7, "重新上架");
        return Store.ok(null);
    }

    private static Double price(String text) {
        try {
            double p = Double.parseDouble(text);
            return p > 0 ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void setPrice(JsonObject car, double price) {
        car.getAsJsonObject("applyCar").addProperty("sellPrice", price);
        car.getAsJsonObject("carBase").addProperty("currentPrice", price);
    }

    /**
     * The photos as the screens send them: carImgs[k].imgType/imgName/[id] with file[k+1] (the phone's path, no
     * bytes). A sent id keeps that stored photo (its type may change); a photo without id is new and is served under
     * its file's name; stored photos not sent are removed. Without any carImgs the photos stay as they are.
     */
    static void savePhotos(Backend.Req r, JsonObject car) {
        JsonArray old = car.getAsJsonArray("imgs");
        JsonArray imgs = new JsonArray();
        int sent = 0;
        int nextId = maxId(r.store, "imgs") + 1;
        for (int k = 0; k < 100; k++) {
            String type = r.get("carImgs[" + k + "].imgType");
            if (type == null) {
                continue;
            }
            sent++;
            String id = r.get("carImgs[" + k + "].id");
            JsonObject img = null;
            for (JsonElement e : old) {
                if (id != null && e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    img = e.getAsJsonObject();
                }
            }
            if (img == null) {
                String file = r.get("file[" + (k + 1) + "]");
                String name = file == null ? r.get("carImgs[" + k + "].imgName") : file.substring(file.lastIndexOf('/') + 1);
                img = new JsonObject();
                img.addProperty("id", nextId++);
                img.addProperty("imgPath", IMG + name);
                img.addProperty("imgName", name);
            }
            img.addProperty("imgType", Integer.parseInt(type));
            imgs.add(img);
        }
        if (sent > 0) {
            car.add("imgs", imgs);
        }
    }

    /** The highest id among the cars' photos or log lines. */
    private static int maxId(Store store, String part) {
        int max = 0;
        for (JsonObject car : store.objects("cars")) {
            for (JsonElement e : car.has(part) ? car.getAsJsonArray(part) : new JsonArray()) {
                max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max;
    }

    /** Sets the row status and adds a log line at the top (the newest first). */
    static void change(Store store, JsonObject car, JsonObject broker, int status, String remark) {
        car.getAsJsonObject("applyCar").addProperty("status", status);
        JsonObject log = new JsonObject();
        log.addProperty("id", maxId(store, "logs") + 1);
        log.addProperty("status", status);
        log.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        log.addProperty("remark", remark);
        log.add("creator", broker.get("name"));
        JsonArray logs = new JsonArray();
        logs.add(log);
        if (car.has("logs")) {
            logs.addAll(car.getAsJsonArray("logs"));
        }
        car.add("logs", logs);
    }
}
