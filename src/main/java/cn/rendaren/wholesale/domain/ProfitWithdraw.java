/*
 * Wraps a withdrawal response: a status code, text and a list of entries with phone, bank name,
 * bank code and balanceBenefit text.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * 提现
 */

public class ProfitWithdraw {


    public int errorCode;
    public String errorText;
    public List<DataBean> data;

    public class DataBean {

        public String phone;//电话号码
        public String bankName;
        public String bankCode;
        public String balanceBenefit;

    }
}
