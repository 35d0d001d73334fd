/*
 * The backend stand-in's money requests: the bail and capital quota (top-up and movements), the broker's cars on sale,
 * the profit shares, and the profit withdrawal (totals, SMS code, withdrawal).
 * Amounts are in 万 except on the withdrawal screens, which show 元 (ProfitWithdrawDetailAdapter appends "元"):
 * balanceBenefit, the withdrawal totals and the withdrawals are in 元, the broker's income fields stay in 万.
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

class MoneyApi {

    static void register(Backend b) {
        b.signedIn("broker/bail/init", MoneyApi::bailInit);
        b.signedIn("broker/bail/save", MoneyApi::bailSave);
        b.signedIn("user/account/amount/handleDetail", MoneyApi::quotaDetail);
        b.signedIn("user/account/brokerForSaleList", MoneyApi::forSaleList);
        b.signedIn("user/account/withdrawList", MoneyApi::shareList);
        b.signedIn("user/account/withdrawDetail", MoneyApi::withdrawDetail);
        b.signedIn("user/account/withdrawInit", MoneyApi::withdrawInit);
        b.signedIn("user/account/withdrawVerifyCode", MoneyApi::withdrawCode);
        b.signedIn("user/account/doWithdraw", MoneyApi::doWithdraw);
    }

    /** QuotaManage: amount is the bail (保证金), balanceAmount the usable quota. */
    static Object bailInit(Backend.Req r) {
        JsonObject me = r.broker();
        JsonObject d = new JsonObject();
        d.add("broker", CarApi.brokerCard(r.store, me));
        d.add("amount", me.get("bail"));
        d.add("balanceAmount", me.get("balanceAmount"));
        d.add("brokerBank", me.get("bank"));
        return Store.ok(Store.arrayOf(d));
    }

    /**
     * QuotaManageResult: a top-up of X (万) raises the capital quota (amount and balanceAmount) by X and the bail by
     * X/100, as the success screen shows them (capital X, deposit X/100), and records the movement.
     */
    static Object bailSave(Backend.Req r) {
        JsonObject me = r.broker();
        double x;
        try {
            x = Double.parseDouble(r.get("amount"));
        } catch (RuntimeException e) {
            x = 0;
        }
        if (x <= 0) {
            return Store.fail("请输入正确的充值金额!");
        }
        me.addProperty("amount", round(num(me, "amount") + x));
        me.addProperty("balanceAmount", round(num(me, "balanceAmount") + x));
        me.addProperty("bail", round(num(me, "bail") + x / 100));
        JsonObject move = new JsonObject();
        move.add("brokerId", me.get("id"));
        move.addProperty("time", now());
        move.addProperty("remark", "充值资本金额度" + fmt(x) + "万,缴纳保证金" + fmt(x / 100) + "万");
        move.addProperty("status", "日常充值");
        r.store.list("quotaMoves").add(move);
        return Store.ok(null);
    }

    /**
     * QuotaDetailData: usable quota, bail and the quota movements, newest first: the recorded ones (top-ups,
     * changes) and the capital used by the broker's capital cars (their own part, or their part as a partner).
     */
    static Object quotaDetail(Backend.Req r) {
        JsonObject me = r.broker();
        List<JsonObject> moves = new ArrayList<>();
        for (JsonObject m : r.store.objects("quotaMoves")) {
            if (m.get("brokerId").equals(me.get("id"))) {
                moves.add(m);
            }
        }
        for (JsonObject car : r.store.objects("cars")) {
            JsonObject a = car.getAsJsonObject("applyCar");
            int belong = a.get("carBelongType").getAsInt();
            if ((belong != 3 && belong != 4) || a.get("status").getAsInt() == 99) {
                continue;
            }
            double partners = 0;
            double asPartner = 0;
            for (JsonElement e : car.has("combiners") ? car.getAsJsonArray("combiners") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                partners += num(c, "price");
                asPartner += c.get("brokerId").equals(me.get("id")) ? num(c, "price") : 0;
            }
            double mine = a.get("brokerId").equals(me.get("id")) ? num(a, "applyPrice") - partners : asPartner;
            if (mine > 0) {
                JsonObject m = new JsonObject();
                m.add("time", a.get("createTime"));
                m.addProperty("remark", (belong == 4 ? "拼单收车 " : "资本金收车 ")
                        + car.getAsJsonObject("carBase").get("carName").getAsString() + ",占用额度" + fmt(mine) + "万");
                m.addProperty("status", belong == 4 ? "拼单收车" : "资本金收车");
                moves.add(m);
            }
        }
        moves.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject m : moves) {
            JsonObject row = new JsonObject();
            row.add("remark", m.get("remark"));
            row.addProperty("datetime", m.get("time").getAsString().substring(0, 10));
            row.add("status", m.get("status"));
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("amount", me.get("balanceAmount"));
        d.add("bail", me.get("bail"));
        d.add("incomeBalanceAmount", me.get("incomeBalanceAmount"));
        d.add("dataList", list);
        return Store.ok(Store.arrayOf(d));
    }

    /** AnalySisForSaleData: the broker's cars on sale (status 7), latest on sale first; price is the sale price. */
    static Object forSaleList(Backend.Req r) {
        JsonObject me = r.broker();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject car : r.store.objects("cars")) {
            JsonObject a = car.getAsJsonObject("applyCar");
            if (a.get("brokerId").equals(me.get("id")) && a.get("status").getAsInt() == 7) {
                // On sale since its latest log entry of status 7, else since it was applied for.
                String since = a.get("createTime").getAsString();
                for (JsonElement e : car.has("logs") ? car.getAsJsonArray("logs") : new JsonArray()) {
                    JsonObject log = e.getAsJsonObject();
                    if (log.get("status").getAsInt() == 7 && log.get("createTime").getAsString().compareTo(since) > 0) {
                        since = log.get("createTime").getAsString();
                    }
                }
                JsonObject row = new JsonObject();
                row.add("id", a.get("id"));
                row.add("carName", car.getAsJsonObject("carBase").get("carName"));
                row.add("carBelongType", a.get("carBelongType"));
                row.add("isCombine", a.get("isCombine"));
                row.add("price", car.getAsJsonObject("carBase").get("currentPrice"));
                row.addProperty("publishTime", since);
                rows.add(row);
            }
        }
        rows.sort((x, y) -> y.get("publishTime").getAsString().compareTo(x.get("publishTime").getAsString()));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return Store.ok(data);
    }

    /** ShareDetail: the broker's profit shares from sold cars, newest first (benefits in 万, parking fee in 元). */
    static Object shareList(Backend.Req r) {
        JsonObject me = r.broker();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : r.store.objects("shares")) {
            if (s.get("brokerId").equals(me.get("id"))) {
                JsonObject row = s.deepCopy();
                row.remove("brokerId");
                rows.add(row);
            }
        }
        rows.sort((x, y) -> y.get("date").getAsString().compareTo(x.get("date").getAsString()));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return Store.ok(data);
    }

    /** ProfitWithdrawDetail: total profit income and total withdrawn (元), and the withdrawals, newest first. */
    static Object withdrawDetail(Backend.Req r) {
        JsonObject me = r.broker();
        List<JsonObject> rows = new ArrayList<>();
        double withdrawn = 0;
        for (JsonObject w : r.store.objects("withdrawals")) {
            if (w.get("brokerId").equals(me.get("id"))) {
                rows.add(w);
                withdrawn += num(w, "amount");
            }
        }
        rows.sort((x, y) -> y.get("applyTime").getAsString().compareTo(x.get("applyTime").getAsString()));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject d = new JsonObject();
        d.addProperty("incomeAmount", round(num(me, "incomeAmount") * 10000));
        d.addProperty("withdrawIncomeAmount", round(withdrawn));
        d.add("dataList", list);
        return Store.ok(Store.arrayOf(d));
    }

    /** ProfitWithdraw: the withdrawable profit (元, as text), the bound bank card and the broker's phone. */
    static Object withdrawInit(Backend.Req r) {
        JsonObject me = r.broker();
        JsonObject d = new JsonObject();
        d.add("phone", me.get("phone"));
        if (me.has("bank") && me.get("bank").isJsonObject()) {
            d.add("bankName", me.getAsJsonObject("bank").get("bankName"));
            d.add("bankCode", me.getAsJsonObject("bank").get("bankCode"));
        }
        d.addProperty("balanceBenefit", fmt(num(me, "incomeBalanceAmount") * 10000));
        return Store.ok(Store.arrayOf(d));
    }

    /** ConformData: sends a withdrawal code to the phone (empty errorText on success). */
    static Object withdrawCode(Backend.Req r) {
        r.store.sms.send(r.get("phone"));
        return Store.ok(null);
    }

    /** ConformData: checks the code and the balance, lowers the withdrawable profit and records the withdrawal. */
    static Object doWithdraw(Backend.Req r) {
        JsonObject me = r.broker();
        if (!r.store.sms.use(r.get("phone"), r.get("verifyCode"))) {
            return Store.fail("验证码错误或已过期");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Store.fail("提现金额不正确");
        }
        if (amount > round(num(me, "incomeBalanceAmount") * 10000)) {
            return Store.fail("提现金额不能大于已有金额!");
        }
        // Back to 万, to the fen.
        me.addProperty("incomeBalanceAmount", Math.round((num(me, "incomeBalanceAmount") * 10000 - amount) * 100) / 1000000.0);
        String now = now();
        JsonObject w = new JsonObject();
        w.addProperty("id", r.store.newId());
        w.add("brokerId", me.get("id"));
        w.add("accountId", me.get("id"));
        w.addProperty("phone", r.get("phone"));
        w.addProperty("bankCode", r.get("bankCode"));
        w.addProperty("amount", amount);
        w.addProperty("applyTime", now);
        // 0: applied, waiting for the staff's payment; the list shows its time until then.
        w.addProperty("status", 0);
        w.addProperty("payTime", now);
        r.store.list("withdrawals").add(w);
        return Store.ok(null);
    }

    /** At most two decimals, no trailing zeros. */
    private static String fmt(double v) {
        return new DecimalFormat("0.##").format(v);
    }
}
