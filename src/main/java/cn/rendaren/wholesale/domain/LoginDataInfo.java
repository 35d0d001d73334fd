package cn.rendaren.wholesale.domain;

/**
 * @用于： 登录返回的数据类
 */

public class LoginDataInfo {

    /**
     * Has no errorCode; the outcome text comes in msg.
     */
    public String msg;//信息
    public String token;
    public String name;//名字
    public String portraitUrl;//头像路径
    public String rongyunUserId;//融云id
}
