/*
 * Wraps a result with a status code, text and plain String data.
 */
package cn.rendaren.wholesale.domain;

public class QuotaManageResult {


    public int errorCode;
    public String errorText;
    public String data;
}
