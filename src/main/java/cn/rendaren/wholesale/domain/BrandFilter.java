/*
 * Maps a brand list response in which both the outer class and DataBean are Serializable.
 * setSortLetters and getSortLetters work on the same firstLetter field that parsing fills, so
 * sorting code and parsed data share one value.
 */
package cn.rendaren.wholesale.domain;

import java.io.Serializable;
import java.util.List;

public class BrandFilter implements Serializable {

    /**
     * data : [{"brandName":"Aobid/奥贝迪","firstLetter":"0"}]
     * errorText : null
     * errorCode : 0
     */

    public int errorCode;
    public String errorText;
    /**
     * brandName : Aobid/奥贝迪
     * firstLetter : 0
     */

    public List<DataBean> data;

    public class DataBean implements Serializable {
        public String brandName;
        public String firstLetter;
        /**
         * There is no separate sort field, so setting sort letters replaces the parsed
         * firstLetter.
         */
        public void setSortLetters(String sortLetters) {
            this.firstLetter = sortLetters;
        }

        public String getSortLetters() {
            return this.firstLetter;
        }
    }
}
