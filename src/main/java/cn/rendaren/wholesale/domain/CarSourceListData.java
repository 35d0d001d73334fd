/*
 * Declares an empty class with no fields or methods.
 */
package cn.rendaren.wholesale.domain;

public class CarSourceListData {
}
