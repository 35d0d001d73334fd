/*
 * Wraps a quota response: each entry pairs a broker record with two double amounts and a
 * brokerBank value typed Object.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class QuotaManage {

    public int errorCode;
    public String errorText;
    public List<DataBean> data;

    public class DataBean {

        public BrokerBean broker;
        public double amount;//保证金
        public double balanceAmount;//可用额度
        /**
         * Typed Object, so its shape is not fixed here and reading it needs a type check.
         */
        public Object brokerBank;

        public class BrokerBean {
            public int id;
            public String name;
            public String phone;
            public String portraitUrl;
            public String city;
            public int cityId;
            public int departId;
            public String departName;
            public int onSale;
            public int sold;
            public int monthSold;
            public String auditRemark;
            public String brokerNo;
            public String password;
            public String idCard;
            public String registerChannel;
            public String rongyunUserId;
            public Object signTime;
            public String signYearDescribe;
            /**
             * balanceAmount, signTime and brokerAudit are Object here, while
             * DataBean.balanceAmount above is a double, so the two are not interchangeable.
             */
            public Object balanceAmount;
            public int brokerType;
            public int status;
            public Object brokerAudit;
            public String createTime;
            public String adminOperator;
            public String forbiddenReason;
        }
    }
}
