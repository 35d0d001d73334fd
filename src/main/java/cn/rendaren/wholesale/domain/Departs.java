/*
 * A plain record of one department entry with ids, names, address, status and timestamps; it has
 * no behavior.
 */
package cn.rendaren.wholesale.domain;

/**
 * @说明： 城市信息
 */

public class Departs {

    public int id;
    public int parentId;//父级id
    public String departName;//名称
    public String departCode;
    public String address;//地址信息
    public int status;
    public String creator;
    public int departNum;
    public int cityId;
    public String createTime;
    public String updateTime;
    public String city;
}
