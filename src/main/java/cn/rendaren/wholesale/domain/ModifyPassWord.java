package cn.rendaren.wholesale.domain;

/**
 * @用于： 修改密码
 */

public class ModifyPassWord {

    /**
     * errorCode : 0
     * errorText : 操作成功
     */

    public int errorCode;
    /**
     * The sample pairs errorCode 0 with a success message.
     */
    public String errorText;
}
