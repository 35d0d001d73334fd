package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * @用于： 分账 的数据类
 */

public class ShareDetail {


    /**
     * errorCode : 0
     * errorText : 操作成功
     * data : [{"id":37,"brand":"test16-3","realApplyPrice":"3000","isCombine":true,"myBenefit":1620,"parkingFee":600,"totalBenefit":3600,"date":"2017-08-27 17:35:07"}]
     */

    public int errorCode;
    public String errorText;
    public List<DataBean> data;

    public class DataBean {
        /**
         * id : 37
         * brand : test16-3
         * realApplyPrice : 3000
         * isCombine : true
         * myBenefit : 1620.0
         * parkingFee : 600.0
         * totalBenefit : 3600.0
         * date : 2017-08-27 17:35:07
         */

        public int id;
        public String brand;
        /**
         * realApplyPrice is a String while the benefit amounts are doubles. isCombine is a boolean
         * here but an int in the other beans.
         */
        public String realApplyPrice;
        public boolean isCombine;
        public double myBenefit;
        public double parkingFee;
        public double totalBenefit;//总金额
        public String date;
    }
}
