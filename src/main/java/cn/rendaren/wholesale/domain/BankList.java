/*
 * Maps a response whose list entries describe bank card records: bank name, code, branch, province
 * and city, the holder's name and phone, and the owning brokerId.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class BankList {

    public int errorCode;
    public String errorText;

    public List<DataBean> data;

    public class DataBean {
        public String bankBranchName;
        public String bankCity;
        public String bankCode;
        public String bankName;
        public String bankProvince;
        public int brokerId;
        /**
         * createTime and updateTime are longs, so millisecond timestamps beyond int range fit.
         */
        public long createTime;
        public int id;
        public long updateTime;
        public String userName;
        public String userPhone;
    }
}
