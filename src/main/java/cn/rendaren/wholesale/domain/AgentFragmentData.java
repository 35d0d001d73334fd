/*
 * Mirrors a response made of an errorCode/errorText pair and a list of entries. Each entry pairs
 * one broker's profile with that broker's account figures and two sale counters. The nested
 * classes are non-static inner classes, so a DataBean can only be created with an enclosing
 * AgentFragmentData, and a BrokerBean or BrokerAccountBean only with a DataBean. No method touches
 * the public fields, so absent values stay at Java's defaults of 0 and null.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class AgentFragmentData {

    public int errorCode;
    public String errorText;
    public List<DataBean> data;


    public class DataBean {

        public BrokerBean broker;
        public BrokerAccountBean brokerAccount;
        /**
         * saleCount and unSaleCount are plain ints, so a missing value reads as 0, not as unknown.
         */
        public int saleCount;
        public int unSaleCount;

        public class BrokerBean {

            public String adminOperator;
            public String auditRemark;
            /**
             * balanceAmount and brokerAudit are typed Object, so their runtime type depends on the
             * parsed value and must be checked before casting; signTime below is the same.
             */
            public Object balanceAmount;
            public Object brokerAudit;
            public String brokerNo;
            public int brokerType;
            public String city;
            public int cityId;
            public String createTime;
            public int departId;
            public String departName;
            public String forbiddenReason;
            public int id;
            public String idCard;
            public int monthSold;
            public String name;
            public int onSale;
            public String password;
            public String phone;
            public String portraitUrl;
            public String registerChannel;

            public Object signTime;
            public String signYearDescribe;
            public int sold;
            public int status;
        }

        public class BrokerAccountBean {
            /**
             * amount : 245799
             * bail : 20000
             * balanceAmount : 255799
             * brokerId : 9
             * freezeAmount : 0
             * freezeBail : null
             * id : 1
             * incomeAmount : 0
             * incomeBalanceAmount : 0
             * incomeFreezeAmount : 0
             * useAmount : 0
             */

            public double amount;
            /**
             * Account figures are doubles although the sample above shows whole numbers.
             * freezeBail stays Object because the sample only shows it as null.
             */
            public double bail;
            public double balanceAmount;
            public int brokerId;
            public double freezeAmount;
            public Object freezeBail;
            public int id;
            public double incomeAmount;
            public double incomeBalanceAmount;
            public double incomeFreezeAmount;
            public double useAmount;
        }
    }
}
