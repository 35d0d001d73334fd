/*
 * Turns parsed AgentData records into flat selection entries, which getAgentSelectList starts with
 * isChoose false and spellMoney 0. setAgentSelect then produces a toggled copy that carries a new
 * amount. The class also carries the response fields errorCode, errorText and data, which the flat
 * entries leave unset. AgentData is a non-static inner class, so serializing one also serializes
 * its enclosing AgentSelectData.
 */
package cn.rendaren.wholesale.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgentSelectData implements Serializable {

    public int errorCode;
    public String errorText;
    public List<AgentData> data;
    public String name;
    public double money;
    /**
     * Selection flag; setAgentSelect negates it instead of setting it to a given value.
     */
    public boolean isChoose;
    public int id;
    /**
     * Amount assigned to this entry. It starts at 0 for every entry built by getAgentSelectList
     * and is replaced only through setAgentSelect.
     */
    public double spellMoney;
    public String portraitUrl;
    public int brokerType;
    public String phone;

    public AgentSelectData() {
    }

    public AgentSelectData(String name, double money, int id, boolean isChoose, String portraitUrl, int brokerType, double spellMoney, String phone) {
        this.name = name;
        this.money = money;
        this.isChoose = isChoose;
        this.id = id;
        this.spellMoney = spellMoney;
        this.portraitUrl = portraitUrl;
        this.brokerType = brokerType;
        this.phone = phone;
    }

    /**
     * 封装经纪人选择的基本信息
     */
    public static List<AgentSelectData> getAgentSelectList(List<AgentData> agentData) {
        // Output order matches input order, one entry per element. An empty list gives an empty
        // result. A null list throws NullPointerException at size(), and so does a null element
        // when its fields are read.
        List<AgentSelectData> agentSelectData = new ArrayList<>();
        for (int i = 0; i < agentData.size(); i++) {
            AgentData data = agentData.get(i);
            // balanceAmount becomes money here. The private fields of AgentData can be read
            // because an outer class may access private members of its inner class.
            agentSelectData.add(new AgentSelectData(data.name, data.balanceAmount, data.id, false, data.portraitUrl, data.brokerType, 0d, data.phone));
        }
        return agentSelectData;
    }


    /**
     * Returns a new object with isChoose flipped and spellMoney set to the given amount. The argument is
     * left unchanged, so the caller must keep the result. errorCode, errorText and data are not
     * copied.
     */
    public static AgentSelectData setAgentSelect(AgentSelectData agentData, double spellMoney) {
        AgentSelectData agentSelectData = new AgentSelectData();
        agentSelectData.name = agentData.name;
        agentSelectData.money = agentData.money;
        agentSelectData.id = agentData.id;
        // Example: a source with isChoose false yields a copy with true, and passing that copy
        // back in yields false, so toggling only alternates if each call receives the previous
        // result.
        agentSelectData.isChoose = !agentData.isChoose;
        agentSelectData.brokerType = agentData.brokerType;
        agentSelectData.spellMoney = spellMoney;
        agentSelectData.phone = agentData.phone;
        agentSelectData.portraitUrl = agentData.portraitUrl;
        return agentSelectData;
    }

    /**
     * Fields from name through status are private and have no accessors, so only code in
     * AgentSelectData, such as getAgentSelectList, can read them.
     */
    public class AgentData implements Serializable {
        public String adminOperator;
        public String auditRemark;
        public double balanceAmount;
        public Object brokerAudit;
        public String brokerNo;
        public int brokerType;
        public String city;
        public String createTime;
        public int departId;
        public String forbiddenReason;
        public int id;
        public String idCard;
        public int monthSold;
        private String name;
        private int onSale;
        private String password;
        private String phone;
        private String portraitUrl;
        private String registerChannel;
        private String signTime;
        private String signYearDescribe;
        private int sold;
        private int status;
    }
}
