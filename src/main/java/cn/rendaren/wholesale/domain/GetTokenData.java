/*
 * Wraps a token response: a status code, text and one TokenBean holding a token and a code.
 */
package cn.rendaren.wholesale.domain;

/**
 * Token数据类
 */

public class GetTokenData {


    public int errorCode;
    public String errorText;
    public TokenBean data;

    public class TokenBean {

        public String token;
        public String code;//编码

    }
}
