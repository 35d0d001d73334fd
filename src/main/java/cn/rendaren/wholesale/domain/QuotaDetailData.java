package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * @用于： 获得交保证金详情数据
 */

public class QuotaDetailData {

    /**
     * errorCode : 0
     * errorText : 操作成功
     * data : [{"amount":0,"bail":0,"incomeBalanceAmount":0,"dataList":[{"remark":"修改额度","datetime":"2017-08-28","status":"日常充值"}]}]
     */

    public int errorCode;
    public String errorText;
    public List<DataBean> data;

    public class DataBean {
        /**
         * amount : 0
         * bail : 0
         * incomeBalanceAmount : 0
         * dataList : [{"remark":"修改额度","datetime":"2017-08-28","status":"日常充值"}]
         */

        public double amount;//可用额度  amount
        public double bail;//经纪人保证金  bail
        public double incomeBalanceAmount;//提现收入 incomeBalanceAmount
        public List<DataListBean> dataList;

        /**
         * status is a text label, as the sample shows, not an int code like the other status
         * fields. datetime holds a date without a time.
         */
        public class DataListBean {
            /**
             * remark : 修改额度
             * datetime : 2017-08-28
             * status : 日常充值
             */

            public String remark;
            public String datetime;
            public String status;
        }
    }
}
