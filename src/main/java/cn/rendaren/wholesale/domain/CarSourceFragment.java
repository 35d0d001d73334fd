package cn.rendaren.wholesale.domain;

/**
 * 车源Fragment
 */

public class CarSourceFragment {
}
