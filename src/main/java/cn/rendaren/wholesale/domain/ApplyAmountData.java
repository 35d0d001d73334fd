/*
 * Maps a response whose list entries hold a limit, a message code and a trade number, all as
 * strings, next to errorCode and errorText.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class ApplyAmountData {

    /**
     * data : [{"bIdAndBbdId":"","limit":"1500001.00","msg":"000000","trade_no":"0003102016063000001190124363"}]
     * errorText : null
     * errorCode : 0
     */

    public int errorCode;
    public String errorText;
    /**
     * bIdAndBbdId :
     * limit : 1500001.00
     * msg : 000000
     * trade_no : 0003102016063000001190124363
     */

    public List<DataBean> data;

    public class DataBean {
        public String bIdAndBbdId;
        /**
         * The limit is text such as "1500001.00" and must be parsed before any arithmetic.
         */
        public String limit;
        public String msg;
        public String trade_no;
    }
}
