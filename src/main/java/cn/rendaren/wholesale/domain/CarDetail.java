/*
 * Models a car detail response and turns its base car record into display rows. A DataBean groups
 * one application record, the base car record, the broker, logs and images. getBaseInfo reads six
 * fields of CarBaseBean and pairs each with a fixed label in a ParamsConfig, in a fixed order,
 * ready for a list view. The nested types are static and marked Serializable, so a DataBean can be
 * created without a CarDetail, while CarDetail itself is not Serializable.
 */
package cn.rendaren.wholesale.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarDetail {

    public int errorCode;
    public String errorText;
    /**
     * getBaseInfo works on one entry's carBase at a time, not on this list.
     */
    public List<DataBean> data;

    /**
     * 获得基本参数配置
     * @param carBase
     * @return
     */
    public static List<ParamsConfig> getBaseInfo(DataBean.CarBaseBean carBase){
        // A new list is built on every call, so callers may change it without affecting other
        // calls.
        List<ParamsConfig> list = new ArrayList<>();
        // A null carBase throws NullPointerException at this first read; null field values are
        // passed on unchanged as row values.
        list.add(new ParamsConfig("看车城市",carBase.carBelong));
        list.add(new ParamsConfig("初次上牌",carBase.licensingTime));
        // The double mileage is joined to the unit suffix by string concatenation, so 3.5 gives
        // "3.5万公里" and a whole 3 gives "3.0万公里".
        list.add(new ParamsConfig("表显里程",carBase.mileage+"万公里"));
        list.add(new ParamsConfig("排量",carBase.displacement));
        list.add(new ParamsConfig("排放",carBase.emissionStandard));
        list.add(new ParamsConfig("变速箱",carBase.gearboxType));
        // The list always has six rows, in the order added above, whatever the field values are.
        return list;
    }

    /**
     * Static nested classes, so that an entry and each bean inside it serialize without an
     * enclosing instance.
     */
    public static class DataBean implements Serializable{

        public ApplyCarBean applyCar;

        public CarBaseBean carBase;

        public BrokerBean broker;
        /**
         * A long here, unlike the String createTime in BrokerBean, ApplyCarLogs and CarImgsBean,
         * so each kind needs its own formatting.
         */
        public long createTime;
        public int status;

        public List<ApplyCarLogs> applyCarLogs;
        public List<CarImgsBean> carImgs;

        public static class ApplyCarBean implements Serializable {
            public int id;
            public int status;
            public int departId;
            public String departName;
            public int brokerId;
            public int belongUserId;
            public String carAddress;
            public long createTime;
            public String createTimeStr;
            public String describePublish;
            public String detailUrl;
            public int isown;
            /**
             * publishTime and updateTime are typed Object, so reading them needs a type check
             * before any cast.
             */
            public Object publishTime;
            public int accessNum;
            public String plateNumber;
            /**
             * Prices in this bean are doubles, whereas CarBaseBean keeps guidingPrice as a String.
             */
            public double sellPrice;
            public int carBelongType;
            public String remark;
            public double applyPrice;
            public double realApplyPrice;
            public int isCombine;
            public double accessPrice;
            public Object updateTime;
            public int belongType;
            public double realSellPrice;
            public int webStatus;
            public int tsChannel;
        }


        public static class CarBaseBean implements Serializable {
            public int id;
            public String carName;
            public String carType;
            public int carAge;
            public String vin;
            public String brandName;
            public String carColor;
            public String seriesName;
            public String modelName;
            public String displacement;
            public String displacementUnit;
            public String oilType;
            public String gearboxType;
            /**
             * The only double that getBaseInfo reads; it gets the unit suffix, while the other
             * five rows take String fields as they are.
             */
            public double mileage;
            public String emissionStandard;
            public String carBelong;
            public int applyId;
            public String licensingTime;
            public String creator;
            public String guidingPrice;
            public double currentPrice;
            public String purchaseTax;
            public int transferNum;
            public String sellName;
            public String levelId;
            public String modelYear;
            public long createTime;
        }

        public static class BrokerBean implements Serializable {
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
            public int status;
            public String idCard;
            public String registerChannel;
            public String adminOperator;
            public String rongyunUserId;
            public String signTime;
            public String signYearDescribe;
            /**
             * balanceAmount is text here, and brokerAudit below is typed Object.
             */
            public String balanceAmount;
            public Object brokerAudit;
            public String createTime;
            public String forbiddenReason;
        }

        public static class ApplyCarLogs implements Serializable {
            public int id;
            public int applyId;
            public int status;
            public int isCombine;
            public int auditStatus;
            public double currentAmount;
            public double amount;
            public String createTime;
            public String creator;
            public String remark;
            public int isRead;
        }


        public static class CarImgsBean implements Serializable {
            public int id;
            public String imgName;
            public String imgPath;
            public int carBaseId;
            public String createTime;
            public int imgType;
        }
    }
}
