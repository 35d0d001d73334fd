/*
 * Models a selectable person with an amount, a name and a chosen flag. getChooseSpellPerson builds
 * a fixed sample list. Each of the three set methods copies money and name into a new object and
 * sets isChoose to true, to false or to the inverse, leaving the argument unchanged.
 */
package cn.rendaren.wholesale.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择合作人数据
 */

public class ChooseSpellPersonData {

    public double money;//所占金额
    public String name;//合作人名称
    public boolean isChoose;//是否合作

    /**
     * The no-arg form leaves money at 0.0, name null and isChoose false.
     */
    public ChooseSpellPersonData(){}

    /**
     * isChoose is not set here, so every object built this way starts unchosen.
     */
    public ChooseSpellPersonData(double money, String name) {
        this.money = money;
        this.name = name;
    }

    /**
     * 获得合作人(假数据)
     * @return
     */
    public static List<ChooseSpellPersonData> getChooseSpellPerson(){
        List<ChooseSpellPersonData> list = new ArrayList<>();
        // All four entries are equal, each with money 100, so the list holds no distinct items.
        list.add(new ChooseSpellPersonData(100,"张三"));
        list.add(new ChooseSpellPersonData(100,"张三"));
        list.add(new ChooseSpellPersonData(100,"张三"));
        list.add(new ChooseSpellPersonData(100,"张三"));
        return list;
    }

    /**
     * 保留原值，将isChoose改为true
     * @param data
     * @return
     */
    public static ChooseSpellPersonData setSpellPersonChoose(ChooseSpellPersonData data){
        ChooseSpellPersonData chooseSpellPersonData = new ChooseSpellPersonData();
        chooseSpellPersonData.money = data.money;
        chooseSpellPersonData.name = data.name;
        chooseSpellPersonData.isChoose = true;
        return chooseSpellPersonData;
    }

    /**
     * 保留原值，将isChoose改为false
     * @param data
     * @return
     */
    public static ChooseSpellPersonData setSpellPersonNoChoose(ChooseSpellPersonData data){
        ChooseSpellPersonData chooseSpellPersonData = new ChooseSpellPersonData();
        chooseSpellPersonData.money = data.money;
        chooseSpellPersonData.name = data.name;
        chooseSpellPersonData.isChoose = false;
        return chooseSpellPersonData;
    }

    /**
     * 保留原值，isChoose变为原值相反
     * @param data
     * @return
     */
    public static ChooseSpellPersonData setSpellPerson(ChooseSpellPersonData data){
        ChooseSpellPersonData chooseSpellPersonData = new ChooseSpellPersonData();
        chooseSpellPersonData.money = data.money;
        chooseSpellPersonData.name = data.name;
        // The input is not modified, so a caller must store the returned object, for example by
        // replacing the list element, for the toggle to take effect; a null input throws
        // NullPointerException.
        chooseSpellPersonData.isChoose = !data.isChoose;
        return chooseSpellPersonData;
    }
}
