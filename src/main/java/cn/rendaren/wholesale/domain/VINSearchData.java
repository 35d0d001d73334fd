package cn.rendaren.wholesale.domain;

import java.io.Serializable;
import java.util.List;

/**
 * @用于： VIN搜索数据
 */

public class VINSearchData implements Serializable {


    /**
     * reason : success
     * result : {"vehicleList":[{"power":"150KW","gearNum":"6","vehicleName":"掣擎650T 7座 6AT","fullWeight":"未知","wheelbase":"2850","brandName":"Land Rover","familyName":"路虎Ⅳ","purchasePrice":"998300.0","gearboxType":"6AT(6速手自一体)","seat":"7","yearPattern":"2013款","engineModel":"未知","displacement":"未知","bodyType":"5.0mm","effluentStandard":"欧V","cfgLevel":"豪华版","marketDate":"2012-11","standardName":"20寸铝合金车轮","vehicleId":"1356802","listPrice":"","remark":"","groupCode":"single","groupName":"C1","importFlag":"进口","supplyOil":"","fuelJetType":"直喷","driveNum":"前置","vehicleSize":"5068*1921*1962","vehicleColor":"白色-R020-","hasConfig":"false"}]}
     * error_code : 0
     */

    public String reason;
    public ResultBean result;
    /**
     * error_code uses snake case, unlike errorCode in the other responses.
     */
    public int error_code;

    /**
     * Holds only vehicleList; the sample above lists the fields of one vehicle entry.
     */
    public class ResultBean implements Serializable {
        /**
         * power : 150KW
         * gearNum : 6
         * vehicleName : 掣擎650T 7座 6AT
         * fullWeight : 未知
         * wheelbase : 2850
         * brandName : Land Rover
         * familyName : 路虎Ⅳ
         * purchasePrice : 998300.0
         * gearboxType : 6AT(6速手自一体)
         * seat : 7
         * yearPattern : 2013款
         * engineModel : 未知
         * displacement : 未知
         * bodyType : 5.0mm
         * effluentStandard : 欧V
         * cfgLevel : 豪华版
         * marketDate : 2012-11
         * standardName : 20寸铝合金车轮
         * vehicleId : 1356802
         * listPrice :
         * remark :
         * groupCode : single
         * groupName : C1
         * importFlag : 进口
         * supplyOil :
         * fuelJetType : 直喷
         * driveNum : 前置
         * vehicleSize : 5068*1921*1962
         * vehicleColor : 白色-R020-
         * hasConfig : false
         */

        public List<VehicleListBean> vehicleList;

        /**
         * All fields are Strings, numbers included, so purchasePrice, wheelbase and seat must be
         * parsed. The sample sends 未知 for fullWeight and displacement, so that parsing can fail.
         */
        public class VehicleListBean implements Serializable {
            /**
             * power carries its unit, as in 150KW, so strip it before parsing.
             */
            public String power;
            public String gearNum;
            public String vehicleName;
            public String fullWeight;
            public String wheelbase;
            public String brandName;
            public String familyName;
            public String purchasePrice;
            public String gearboxType;
            public String seat;
            public String yearPattern;
            public String engineModel;
            public String displacement;
            public String bodyType;
            public String effluentStandard;
            public String cfgLevel;
            public String marketDate;
            public String standardName;
            public String vehicleId;
            public String listPrice;
            public String remark;
            public String groupCode;
            public String groupName;
            public String importFlag;
            public String supplyOil;
            public String fuelJetType;
            /**
             * vehicleSize joins three figures with '*', as in 5068*1921*1962.
             */
            public String vehicleSize;
            public String vehicleColor;
            /**
             * hasConfig is the text "false", not a boolean, so compare it as a string.
             */
            public String hasConfig;

            /**
             * drivenType does not appear in the sample, which carries driveNum instead, and no
             * field here holds driveNum.
             */
            public String drivenType;


        }
    }
}
