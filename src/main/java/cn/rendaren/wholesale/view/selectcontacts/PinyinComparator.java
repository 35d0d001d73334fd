/*
 * Orders users by sort letter the same way as the brand comparator: plain String order, with "#"
 * after all other letters and equal to another "#".
 */
package cn.rendaren.wholesale.view.selectcontacts;

import java.util.Comparator;

import cn.rendaren.wholesale.domain.User;

/*
 * PinyinComparator  联系人按首字母A-Z排序,"#"排在最后
 */

public class PinyinComparator implements Comparator<User> {

    @Override
    public int compare(User o1, User o2) {
        if (o2.getSortLetters().equals("#")) {
            return o1.getSortLetters().equals("#") ? 0 : -1;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
