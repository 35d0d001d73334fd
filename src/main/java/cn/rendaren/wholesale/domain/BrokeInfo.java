/*
 * Maps a response listing broker profiles. Each profile has the same fields as the broker in
 * AgentFragmentData plus rongyunUserId, and here signTime is a String rather than an Object.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class BrokeInfo {

    public int errorCode;
    public String errorText;

    public List<DataBean> data;

    public class DataBean {
        public String adminOperator;
        public String auditRemark;
        /**
         * balanceAmount and brokerAudit are typed Object, so their type depends on the parsed
         * value and must be checked before casting.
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

        public String rongyunUserId;


        public String signTime;
        public String signYearDescribe;
        public int sold;
        public int status;

    }
}
