package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * 城市信息数据类
 */

public class CityData {

    /**
     * 归属地点
     */
    public List<Departs> departs;
}
