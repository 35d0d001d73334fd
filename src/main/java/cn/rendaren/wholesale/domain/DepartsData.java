/*
 * Holds a department list with a count, plus a helper that extracts the departName of each entry.
 */
package cn.rendaren.wholesale.domain;

import java.util.ArrayList;
import java.util.List;

public class DepartsData {

    public int count;
    public List<DepartsBean> departs;

    /**
     * 获取全部部门名字
     * @param departs
     * @return
     */
    public static List<String> getDeparts(List<DepartsBean> departs){
        List<String> list = new ArrayList<>();
        // Keeps the input order and adds null names as null; an empty list gives an empty result,
        // and a null list throws NullPointerException.
        for (int i = 0;i<departs.size();i++){
            DepartsBean departsBean = departs.get(i);
            list.add(departsBean.departName);
        }
        return list;
    }

    public class DepartsBean {

        public int id;
        public int parentId;
        public String createTime;
        public String creator;
        public String updateTime;
        public int status;
        public String departName;
    }
}
