/*
 * Wraps a personal center response: a status code, text and a list of DataBean summaries.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * @用于： 个人中心数据类
 */

public class PersonFragmentData {

    public int errorCode;
    public String errorText;
    public List<DataBean> data;

    public class DataBean {

        public String name;
        public String portraitUrl;
        /**
         * The types are mixed: toRead is an int, hasSaled a double, and the other amounts are
         * strings.
         */
        public int toRead;
        public String toSale;
        public String currentMonthBenefit;//本月提成
        public String currentMonthUsed;
        public double hasSaled;
        public String freezeAmount;
        public String brokerType;//经纪人类型
        public String accountBenefit;//累计提成
        public String accountAmount;
        public String balanceAmount;//余量
        public String accumulativeUsed;//累计使用
    }
}
