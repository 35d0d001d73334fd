/*
 * Maps a response whose list entries hold a balance amount, a broker type and a carBelong string,
 * next to errorCode and errorText.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

public class ApplyCarAmount {

    /**
     * data : [{"balanceAmount":5207.56,"brokerType":2,"carBelong":"chuxing1012"}]
     * errorText : null
     * errorCode : 0
     */

    public int errorCode;
    public String errorText;
    /**
     * balanceAmount : 5207.56
     * brokerType : 2
     * carBelong : chuxing1012
     */

    public List<DataBean> data;

    public class DataBean {
        /**
         * A double, so fractional amounts such as the sample's 5207.56 parse directly.
         */
        public double balanceAmount;
        public int brokerType;
        public String carBelong;
    }
}
