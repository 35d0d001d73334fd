/*
 * Supplies a fixed list of bank display names. getBankName builds a new ArrayList on every call
 * and appends 163 literal names in a set order. Callers therefore each get their own mutable list,
 * and changing it does not affect later calls. The list is never looked up, deduplicated or
 * sorted.
 */
package cn.rendaren.wholesale.domain;

import java.util.ArrayList;
import java.util.List;

public class BankCarName {

    /**
     * The order is the insertion order below, not alphabetical. Code that maps a position back to
     * a name depends on it, so inserting or removing an entry shifts every later index. The result
     * is never empty and has 163 entries.
     */
    public static List<String> getBankName() {
        // Each call allocates a new list and adds every entry again, so the building cost repeats
        // on each call.
        List<String> bankNames = new ArrayList<String>();
        // Index 0; indexes follow the order of the add calls.
        bankNames.add("天津银行");
        bankNames.add("武汉农村商业银行");
        bankNames.add("常熟农村商业银行");
        bankNames.add("浙江泰隆商业银行");
        bankNames.add("宜宾市商业银行");
        bankNames.add("成都银行");
        bankNames.add("邯郸银行");
        bankNames.add("开封市商业银行");
        bankNames.add("东营市商业银行");
        bankNames.add("上饶银行");
        bankNames.add("长沙银行");
        bankNames.add("广州农商银行");
        bankNames.add("承德银行");
        bankNames.add("宁波银行");
        bankNames.add("威海市商业银行");
        bankNames.add("上海农村商业银行");
        bankNames.add("南京银行");
        bankNames.add("抚顺银行");
        // The provincial rural credit entries use different suffixes, so matching on a common
        // ending will not group them all.
        bankNames.add("河南省农村信用");
        bankNames.add("南昌银行");
        bankNames.add("东莞银行");
        bankNames.add("台州银行");
        bankNames.add("上海浦东发展银行");
        bankNames.add("河北省农村信用社");
        bankNames.add("湖北银行");
        bankNames.add("江苏银行");
        bankNames.add("徽商银行");
        bankNames.add("邢台银行");
        bankNames.add("温州银行");
        bankNames.add("云南省农村信用社");
        bankNames.add("吉林农信");
        bankNames.add("齐商银行");
        bankNames.add("自贡市商业银行");
        bankNames.add("贵阳市商业银行");
        bankNames.add("晋中市商业银行");
        bankNames.add("北京农村商业银行");
        bankNames.add("德阳商业银行");
        bankNames.add("鄂尔多斯银行");
        bankNames.add("郑州银行");
        bankNames.add("常州农村信用联社");
        bankNames.add("盛京银行");
        bankNames.add("龙江银行");
        bankNames.add("青海银行");
        bankNames.add("乐山市商业银行");
        bankNames.add("济宁银行");
        bankNames.add("尧都农商行");
        bankNames.add("洛阳银行");
        bankNames.add("平安银行");
        bankNames.add("福建海峡银行");
        bankNames.add("大连银行");
        bankNames.add("广东省农村信用社联合社");
        bankNames.add("重庆农村商业银行");
        bankNames.add("安徽省农村信用社");
        bankNames.add("遵义市商业银行");
        bankNames.add("天津农商银行");
        bankNames.add("中国建设银行");
        bankNames.add("交通银行");
        bankNames.add("招商银行");
        bankNames.add("晋商银行");
        bankNames.add("中国银行");
        bankNames.add("三门峡银行");
        bankNames.add("张家口市商业银行");
        bankNames.add("华夏银行");
        bankNames.add("青岛银行");
        bankNames.add("湖州市商业银行");
        bankNames.add("江西省农村信用");
        bankNames.add("浙江稠州商业银行");
        bankNames.add("河北银行");
        bankNames.add("无锡农村商业银行");
        bankNames.add("朝阳银行");
        bankNames.add("西安银行");
        bankNames.add("驻马店银行");
        bankNames.add("九江银行");
        bankNames.add("兰州银行");
        bankNames.add("甘肃省农村信用");
        bankNames.add("绍兴银行");
        bankNames.add("江苏省农村信用联合社");
        bankNames.add("江苏太仓农村商业银行");
        bankNames.add("昆仑银行");
        bankNames.add("周口银行");
        // This entry and one at index 120 name branches of the bank that appears on its own at
        // index 24. A prefix match on that bank's name therefore hits three entries.
        bankNames.add("湖北银行宜昌分行");
        bankNames.add("阳泉银行");
        bankNames.add("许昌银行");
        bankNames.add("嘉兴银行");
        bankNames.add("潍坊银行");
        bankNames.add("兴业银行");
        bankNames.add("安阳银行");
        bankNames.add("赣州银行");
        bankNames.add("重庆三峡银行");
        bankNames.add("吴江农商银行");
        bankNames.add("吉林银行");
        bankNames.add("内蒙古银行");
        bankNames.add("中国邮政储蓄银行");
        bankNames.add("杭州银行");
        bankNames.add("重庆银行");
        bankNames.add("华融湘江银行");
        bankNames.add("辽阳市商业银行");
        bankNames.add("渤海银行");
        bankNames.add("桂林银行");
        bankNames.add("浙江民泰商业银行");
        bankNames.add("信阳银行");
        bankNames.add("丹东银行");
        bankNames.add("莱商银行");
        bankNames.add("上海银行");
        bankNames.add("乌鲁木齐市商业银行");
        bankNames.add("中山小榄村镇银行");
        bankNames.add("廊坊银行");
        bankNames.add("德州银行");
        bankNames.add("营口银行");
        bankNames.add("贵州省农村信用社");
        bankNames.add("苏州银行");
        bankNames.add("中信银行");
        bankNames.add("锦州银行");
        bankNames.add("湖北省农村信用社");
        bankNames.add("中国民生银行");
        bankNames.add("玉溪市商业银行");
        bankNames.add("恒丰银行");
        bankNames.add("北京银行");
        bankNames.add("宁夏黄河农村商业银行");
        bankNames.add("平顶山银行");
        bankNames.add("湖北银行黄石分行");
        bankNames.add("库尔勒市商业银行");
        bankNames.add("包商银行");
        bankNames.add("顺德农商银行");
        bankNames.add("东莞农村商业银行");
        // This entry, at index 125, and another at index 148 name clearing centres, not
        // account-holding banks, yet they are offered like every other choice.
        bankNames.add("城市商业银行资金清算中心");
        bankNames.add("富滇银行");
        bankNames.add("宁夏银行");
        bankNames.add("广东南粤银行");
        bankNames.add("广西省农村信用");
        bankNames.add("广东发展银行");
        bankNames.add("鞍山银行");
        bankNames.add("齐鲁银行");
        bankNames.add("南海农村信用联社");
        bankNames.add("浙江省农村信用社联合社");
        bankNames.add("汉口银行");
        bankNames.add("中国工商银行");
        bankNames.add("国家开发银行");
        bankNames.add("张家港农村商业银行");
        bankNames.add("浙商银行");
        bankNames.add("山东农信");
        bankNames.add("成都农商银行");
        bankNames.add("阜新银行");
        bankNames.add("金华银行");
        bankNames.add("中国农业银行");
        bankNames.add("泰安市商业银行");
        bankNames.add("南充市商业银行");
        bankNames.add("石嘴山银行");
        bankNames.add("农信银清算中心");
        bankNames.add("衡水银行");
        bankNames.add("江苏江阴农村商业银行");
        bankNames.add("广州银行");
        // The only entry containing Latin letters; an exact text match must include them.
        bankNames.add("晋城银行JCBANK");
        bankNames.add("广西北部湾银行");
        bankNames.add("四川省农村信用");
        bankNames.add("中国光大银行");
        bankNames.add("新乡银行");
        bankNames.add("陕西信合");
        bankNames.add("临商银行");
        bankNames.add("深圳农村商业银行");
        bankNames.add("鄞州银行");
        bankNames.add("昆山农村商业银行");
        // The last entry, index 162.
        bankNames.add("湖南省农村信用社");
        return bankNames;
    }
}
