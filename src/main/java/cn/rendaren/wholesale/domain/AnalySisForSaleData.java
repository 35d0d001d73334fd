package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * publishTime stays as text in the "yyyy-MM-dd HH:mm:ss" shape of the sample. price is a double,
 * although the sample value 150100 is whole.
 */
public class AnalySisForSaleData {

    /**
     * data : [{"carBelongType":2,"carName":"别克 GL8 3.0 AT XL豪华版","id":19666,"isCombine":0,"price":150100,"publishTime":"2016-06-29 16:12:23"}]
     * errorText : null
     * errorCode : 0
     */

    public int errorCode;
    public String errorText;
    /**
     * carBelongType : 2
     * carName : 别克 GL8 3.0 AT XL豪华版
     * id : 19666
     * isCombine : 0
     * price : 150100
     * publishTime : 2016-06-29 16:12:23
     */

    public List<DataBean> data;

    public class DataBean {
        public int carBelongType;
        public String carName;
        public int id;
        public int isCombine;
        public double price;
        public String publishTime;
    }
}
