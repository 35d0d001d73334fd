/*
 * Wraps a car source list response: a status code, text and a list of CarSource rows, each a flat
 * summary with ids, names, dates, prices and an image address.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 *车源集合
 */

public class CarSourceList {

    public int errorCode;
    public String errorText;
    public List<CarSource> data;

    public class CarSource {
        public int applyId;
        public int carBaseId;
        public int status;
        public String createTime;
        public String departName;
        /**
         * applyPrice, mileage and sellPrice are strings here, so any numeric use needs parsing.
         */
        public String applyPrice;
        public String carName;
        public String licensingTime;
        public String carBelong;
        public String mileage;
        public String sellPrice;
        public String imgUrl;
        public int isown;
        public int isCombine;
        public int combineId;
        public String modelYear;
        public int carBelongType;
    }
}
