/*
 * Wraps a contacts response: a status code, text and a list of User.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * @用于： 联系客户 数据类
 */

public class ContactsData {

    public int errorCode;
    public String errorText;
    public List<User> data;


}
