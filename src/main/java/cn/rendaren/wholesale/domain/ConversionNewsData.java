package cn.rendaren.wholesale.domain;

/**
 * 转化数据类
 */

public class ConversionNewsData {
}
