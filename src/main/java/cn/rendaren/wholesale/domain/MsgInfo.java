package cn.rendaren.wholesale.domain;

/**
 * @用于： 发送验证码返回数据
 */

public class MsgInfo {

    /**
     * errorCode : 0
     * errorText : 操作成功
     * data : 201546
     */

    public int errorCode;//消息码
    public String errorText;//消息文本
    /**
     * Held as an int, so leading zeros are dropped: 012345 reads as 12345.
     */
    public int data;//数据
    public String msg;//错误信息
    public String applyStatus;//是否收藏
    public String balanceAmount;//可提现 余额

    public String token;//token

    public String trade_no;//交易流水号

    public String bIdAndBbdId;

}
