/*
 * Maps a response whose list entries bundle four parts: an application record, the participants of
 * a combined purchase with price and proportion, a broker summary with price and needprice, and
 * the base car data. Amounts are doubles here, whereas ApplyCarData keeps comparable prices as
 * Strings, so values from the two classes are read differently. All nested classes are non-static
 * inner classes.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class CapitalDetail {

    public int errorCode;
    public String errorText;

    public List<DataBean> data;

    public class DataBean {
        public ApplyCarBean applyCar;
        public List<ApplyCombineCarBean> applyCombineCar;
        public BrokerBean broker;
        public CarBaseBean carBase;

        public class ApplyCombineCarBean {
            public String brokerName;
            public int brokerType;
            public String phone;
            public String portraitUrl;
            public double price;
            /**
             * proportion is text while price beside it is a double, so a share must be parsed
             * before it is combined with price.
             */
            public String proportion;
        }

        public class ApplyCarBean {
            public int accessNum;
            public double accessPrice;
            public double applyPrice;
            public int belongType;
            public int belongUserId;
            public int brokerId;
            public String carAddress;
            public int carBelongType;
            public String createTime;
            /**
             * createTime and createTimeStr are both Strings and nothing here links them.
             */
            public String createTimeStr;
            public int departId;
            public String departName;
            public String describePublish;
            public String detailUrl;
            public int id;
            public int isCombine;
            public int isown;
            public String plateNumber;
            public double realApplyPrice;
            public double realSellPrice;
            public String remark;
            public double sellPrice;
            public int status;
            public int tsChannel;
            public int webStatus;
        }

        public class BrokerBean {
            public String brokerName;
            /**
             * needprice and price default to 0.0 when absent, so a zero cannot be told apart from
             * a missing value.
             */
            public double needprice;
            public double price;
        }

        public class CarBaseBean {
            public int applyId;
            public String brandName;
            /**
             * carAge, mileage and transferNum are numeric here, while the matching fields in
             * ApplyCarData's CarBase are Strings.
             */
            public int carAge;
            public String carBelong;
            public String carColor;
            public String carName;
            public String carType;
            public String createTime;
            public String creator;
            public double currentPrice;
            public String displacement;
            public String displacementUnit;
            public String emissionStandard;
            public String gearboxType;
            public String guidingPrice;
            public int id;
            public String levelId;
            public String licensingTime;
            public double mileage;
            public String modelName;
            public String modelYear;
            public String oilType;
            public String purchaseTax;
            public String sellName;
            public String seriesName;
            public int transferNum;
            public String vin;
        }
    }
}
