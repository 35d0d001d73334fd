/*
 * Holds a success flag, a vin string and a request_id.
 */
package cn.rendaren.wholesale.domain;

/*
 * @用于：VinData
 */

public class VinData {


    public boolean success;
    public String vin;
    public String request_id;
}
