/*
 * Holds a user record in public fields plus a private sortLetters value that is reached only
 * through its setter and getter.
 */
package cn.rendaren.wholesale.domain;

import java.io.Serializable;

/**
 * 用户数据
 */

public class User implements Serializable {

    public int id;
    public String name;
    public String phone;
    public String portrait_Url;
    public String rongyunUserId;

    private String sortLetters;

    public void setSortLetters(String sortLetters){
        this.sortLetters = sortLetters;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
