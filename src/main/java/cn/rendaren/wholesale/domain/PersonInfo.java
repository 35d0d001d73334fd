/*
 * Wraps a personal info response whose entries each pair one BeokerBean record with a list of
 * CarsBean cars, and each car carries its CarImages. All classes here are inner and non-static, so
 * building a CarsBean by hand needs a DataBean, which in turn needs a PersonInfo.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * @用于： 个人中心数据类
 */

public class PersonInfo {

    public int errorCode;
    public String errorText;
    public List<DataBean> data;

    public class DataBean {

        public BeokerBean beoker;
        public List<CarsBean> cars;

        public class BeokerBean {

            public int id;
            public String name;
            public String phone;
            public int brokerType;
            public String portraitUrl;
            public String city;
            public int cityId;
            public int onSale;
            public int sold;
            public int monthSold;
            public String auditRemark;
            public String brokerNo;
            public String password;
            public int departId;
            public String departName;
            public String forbiddenReason;
            public int status;
            public String idCard;
            public String registerChannel;
            public String adminOperator;
            public String rongyunUserId;
            public String signTime;
            public String signYearDescribe;
            /**
             * balanceAmount and brokerAudit are typed Object, so their content needs a type check
             * before use.
             */
            public Object balanceAmount;
            public Object brokerAudit;
            public String createTime;
        }

        public class CarsBean {
            public int carBaseId;
            public String modelYear;
            public String carName;
            public String carBelong;
            public String departName;
            public double mileage;
            /**
             * mileage, sellPrice and both apply prices are doubles here, unlike the String prices
             * in CarSourceList.
             */
            public double sellPrice;
            public int applyId;
            public int status;
            public String createTime;
            public int carBelongType;
            public double applyPrice;
            public double realApplyPrice;
            /**
             * The element type CarImages is declared on PersonInfo, not inside DataBean, so
             * creating one needs only a PersonInfo instance.
             */
            public List<CarImages> carImgs;
        }
    }

    public class CarImages {
        public int id;
        public int carBaseId;
        public String imgName;
        public String imgPath;
        public String realPath;
        public String thumbnailUrl;
        public int imgSort;
        public int imgType;
    }
}
