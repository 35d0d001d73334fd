/*
 * Holds one capital-detail response: a status code and text plus a list of entries, each a flat
 * record of an application's ids, department, dates, flags and prices. The class has no logic of
 * its own; values are assigned from outside and read back. Dates arrive as text while prices are
 * doubles, so any date arithmetic needs parsing first.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * 资金详情
 */

public class CapitalDetailList {


    /**
     * errorCode : 0
     * errorText : 操作成功
     * data : [{"id":1166,"status":5,"createTime":"2017-08-05 16:06:14","createTimeStr":"10小时20分钟","departId":38,"departName":"北京(昌平)区","belongType":1,"belongUserId":6,"carAddress":"天津","createTime":"2017-08-09 23:41:08","brokerId":1,"remark":"","carBelongType":1,"updateTime":"2017-08-14 01:43:21","isown":0,"publishTime":"2017-08-14 01:43:21","describePublish":"","tsChannel":1,"detailUrl":"","isCombine":1,"applyPrice":0,"realApplyPrice":0,"sellPrice":0,"realSellPrice":0,"accessPrice":0,"accessNum":0,"webStatus":1}]
     */

    public int errorCode;
    public String errorText;
    /**
     * Nothing here guarantees the list is non-null, so check it before iterating.
     */
    public List<DataBean> data;

    /**
     * Inner (non-static) class, so building one in Java needs an existing CapitalDetailList
     * instance.
     */
    public class DataBean {
        /**
         * id : 1166
         * status : 5
         * createTime : 2017-08-05 16:06:14
         * createTimeStr : 10小时20分钟
         * departId : 38
         * departName : 北京(昌平)区
         * belongType : 1
         * belongUserId : 6
         * carAddress : 天津
         * createTime : 2017-08-09 23:41:08
         * brokerId : 1
         * remark :
         * carBelongType : 1
         * updateTime : 2017-08-14 01:43:21
         * isown : 0
         * publishTime : 2017-08-14 01:43:21
         * describePublish :
         * tsChannel : 1
         * detailUrl :
         * isCombine : 1
         * applyPrice : 0
         * realApplyPrice : 0
         * sellPrice : 0
         * realSellPrice : 0
         * accessPrice : 0
         * accessNum : 0
         * webStatus : 1
         */

        public int id;
        public int status;
        /**
         * createTimeStr beside this holds its own text and is not derived from createTime anywhere
         * in this class.
         */
        public String createTime;
        public String createTimeStr;
        public int departId;
        public String departName;
        public int belongType;
        public int belongUserId;
        public String carAddress;
        public int brokerId;
        public String remark;
        public int carBelongType;
        public String updateTime;
        public int isown;
        public String publishTime;
        public String describePublish;
        public int tsChannel;
        public String detailUrl;
        public int isCombine;
        /**
         * The four price fields are doubles, so a missing price reads as 0, the same as a real
         * zero.
         */
        public double applyPrice;
        public double realApplyPrice;
        public double sellPrice;
        public double realSellPrice;
        public double accessPrice;
        public int accessNum;
        public int webStatus;
        /**
         * plateNumber is not in the sample above, so it stays null when a response leaves it out.
         */
        public String plateNumber;
    }
}
