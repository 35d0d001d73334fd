/*
 * Holds the fields of a car purchase application as public static Strings, so there is exactly one
 * shared copy per class loader. Any write overwrites the value for every reader, and nothing here
 * resets the fields, so a value stays until it is reassigned. Numeric values such as mileage,
 * guidingPrice and applyPrice are kept as text and must be parsed before use.
 */
package cn.rendaren.wholesale.domain;

public class ApplyBuyCar {
    public static String brandName;
    public static String licensingTime;
    public static String mileage;
    public static String vin;
    public static String type;
    public static String seriesName;
    public static String displacement;
    public static String emissionStandard;
    public static String levelId;
    public static String displacementUnit;
    public static String modelName;
    public static String guidingPrice;
    public static String oilType;
    public static String gearboxType;
    public static String modelYear;
    public static String carType;
    public static String plateNumber;
    public static String transferNum;
    public static String carColor;
    public static String token;
    public static String applyPrice;
    public static String sellName;
}
