/*
 * Orders brand entries by sort letter using plain String order, except that "#" goes after every
 * other letter.
 */
package cn.rendaren.wholesale.view.selectbrands;

import java.util.Comparator;

import cn.rendaren.wholesale.domain.BrandFilter;

/*
 * BrandsComparator  品牌按首字母A-Z排序,"#"排在最后
 */

public class BrandsComparator implements Comparator<BrandFilter.DataBean> {

    @Override
    public int compare(BrandFilter.DataBean o1, BrandFilter.DataBean o2) {
        // This case is checked first so that two "#" entries compare as 0, while any other letter
        // against "#" returns -1 and stays ahead.
        if (o2.getSortLetters().equals("#")) {
            return o1.getSortLetters().equals("#") ? 0 : -1;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            // compareTo is case-sensitive, so a lowercase "a" would sort after "Z".
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
