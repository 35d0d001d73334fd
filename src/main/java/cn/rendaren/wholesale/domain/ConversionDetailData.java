package cn.rendaren.wholesale.domain;

/**
 * 转化详情数据
 */

public class ConversionDetailData {
}
