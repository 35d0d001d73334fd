/*
 * Maps a response whose data is a single object rather than a list, describing one car
 * application. It holds image records, the application record, the base car description, two lists
 * of Combiners and a flag string. All nested classes are non-static inner classes and need their
 * enclosing instance when created. Prices in ApplyCar and Combiners are Strings, so they need
 * parsing before arithmetic.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class ApplyCarData {

    public int errorCode;
    public String errorText;
    public DataBean data;

    public class DataBean {

        public List<CarImages> carImgs;
        public ApplyCar applyCar;
        public CarBase carBase;
        /**
         * combineCars and combiners share the Combiners element type but are filled independently.
         */
        public List<Combiners> combineCars;
        public List<Combiners> combiners;
        public String flag;

        public class ApplyCar {
            public String plateNumber;
            public String describePublish;
            public int isCombine;
            public String createTime;
            public int id;
            /**
             * Every price field in ApplyCar is a String, unlike CapitalDetail, where the same kind
             * of values are doubles.
             */
            public String realApplyPrice;
            public String accessPrice;
            public String applyPrice;
            public String sellPrice;
            public int status;
            public int brokerId;
        }

        public class CarBase {
            public String vin;
            public String creator;
            public int id;
            public String transferNum;
            public String carAge;
            public String displacementUnit;
            public String emissionStandard;
            public String carColor;
            public int applyId;
            public String seriesName;
            public String createTime;
            public String modelName;
            public String carName;
            public String displacement;
            public String carType;
            public String licensingTime;
            public String gearboxType;
            public String carBelong;
            public String modelYear;
            public String levelId;
            public String mileage;
            public String guidingPrice;
            public String sellName;
            public String oilType;
            public String brandName;
        }

        public class CarImages {
            public String createTime;
            /**
             * The image id is a String while carBaseId is an int, so the two need different
             * comparison.
             */
            public String id;
            public String imgName;
            public String imgPath;
            public String imgType;
            public int carBaseId;
        }

        public class Combiners {
            /**
             * brokerId : 95
             * isRead : 1
             * price :  155800.00
             * createTime : 1461830551000
             * id : 10
             * applyId : 11
             * isOwner : 1
             * status : 1
             * dropStatus : 0
             */

            public int brokerId;
            public int isRead;
            /**
             * brokerName has no line in the sample above, so it can arrive as null.
             */
            public String brokerName;
            public String price;
            /**
             * createTime is a String even though the sample shows a numeric value, so it must be
             * parsed before use as a number.
             */
            public String createTime;
            public int id;
            public int applyId;
            public int isOwner;
            public int status;
            public int dropStatus;
        }

    }
}
