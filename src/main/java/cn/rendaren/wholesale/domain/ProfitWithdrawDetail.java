/*
 * Wraps withdrawal details: each entry has two totals and a list of withdrawal records.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * 提现详情
 */

public class ProfitWithdrawDetail {


    public int errorCode;
    public String errorText;
    public List<DataBean> data;

    /**
     * Static nested, unlike most beans here, so DataBean and DataListBean need no enclosing
     * instance.
     */
    public static class DataBean {

        public double incomeAmount;//已经提交
        public double withdrawIncomeAmount;//提现总额
        public List<DataListBean> dataList;

        public static class DataListBean {

            public int id;
            public int brokerId;
            public int accountId;
            public String phone;
            public String bankCode;
            public double amount;
            public String applyTime;
            public int status;
            public String payTime;


        }
    }
}
