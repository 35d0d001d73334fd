package cn.rendaren.wholesale.domain;

/**
 * 确认成交数据
 */

public class ConformData {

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
