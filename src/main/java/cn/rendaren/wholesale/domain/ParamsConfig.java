/*
 * Serves two roles with one type. It is a response envelope whose errorCode, errorText and data
 * are filled from outside, and it is also a plain label/value row built through the two-argument
 * constructor, as CarDetail.getBaseInfo does for its six rows. A row leaves the envelope fields at
 * their defaults. Every entry in the nested data class is a String except id.
 */
package cn.rendaren.wholesale.domain;

public class ParamsConfig {
    /**
     * This is the only constructor, so every instance, row or envelope, must be built with a name
     * and a value; null for either is accepted and stored as is.
     */
    public ParamsConfig(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The constructor does not set errorCode or errorText, so code that reads a row should not
     * rely on them.
     */
    public int errorCode;
    public String errorText;
    /**
     * The row label; getBaseInfo passes fixed text here.
     */
    public String name;
    /**
     * Display text already formatted by the caller; for example, getBaseInfo turns a mileage of
     * 3.0 into "3.0万公里" here.
     */
    public String value;
    /**
     * Stays null on rows built by the constructor; it is only filled when the object is used as an
     * envelope.
     */
    public ParamsConfigData data;

    /**
     * Inner (non-static) class, so creating one directly in Java needs an enclosing ParamsConfig,
     * as in outer.new ParamsConfigData().
     */
    public class ParamsConfigData {

        public String levelId;
        /**
         * As an int, a missing id reads as 0, so 0 cannot be told apart from an absent value.
         */
        public int id;
        public String seriesName;
        public String modelName;
        public String modelYear;

        public String brand;
        public String carDoorNum;
        public String carTypeName;
        public String curbWeight;
        /**
         * length, wide and high are strings, so comparing sizes needs parsing first and must cope
         * with null or non-numeric text.
         */
        public String length;
        public String wide;
        public String high;

        public String gearboxType;
        /**
         * CarBaseBean.displacement in CarDetail is also a String, so the two can be compared only
         * as text unless both are parsed.
         */
        public String displacement;
        public String gearsNum;
        public String fuelType;
        public String emissionStandard;
        public String speedMax;

        public String carRefrigerator;
        public String rearviewMirrorFold;
        public String remoteKey;
        public String heatProtectingGlass;
        public String rearviewMirrorWarm;

        public String drivingForm;
        public String manMachine;
        public String exerciseAppearance;
        public String exerciseSeat;
        public String daytimeRunningLamps;
        public String xenonHeadlamp;
        public String ledHeadlamp;
        public String headlampHeightAdjustable;
        public String headlampWashingEquipment;
        public String frontFogLamp;
        public String trackRear;

        public String accelerationTime;
        public String automaticParking;
        public String abruptSlope;
        public String parkAssist;

        public String helpType;
        public String selfHeadLamp;

        public String frontPowerWindow;
        public String windowAntiPinch;

        public String stableControl;
        public String circumscribedSound;
        public String compressionRatio;

        public String frontGauge;
        public String gps;

        public String frontBrake;
        public String theSecondRowAngleModulation;
        public String theSecondRowSeatMove;

        public String runViewingScreen;
        public String airConditioning;
        public String tractionControl;

        public String hud;

        public String airConditionBack;
        public String airCondition;
        public String rearWindshieldWiper;
        public String backUpRadar;
        public String airSuspend;

        public String fuelGrade;
        public String panoramicSunroof;
        public String sellName;
        public String powerSunroof;
        public String szmColours;
        public String bodyModels;

        public String noKeyStart;
        /**
         * torqueMax and rotateSpeedMax are held as text, like every other figure in this class.
         */
        public String torqueMax;
        public String rotateSpeedMax;
        public String initiativeBrake;
        public String dealer;


        public String leatherSeat;

        public String airConditionAuto;//自动
        public String backSeatRatioDown;
        public String seatHighLow;
        public String frontRowSeatHeating;//前排座椅加热
        public String rearRowSeatHeating;//后排座椅加热

        public String backSeatOverallDown;

        public String backRowSeatElectricalControl;

        public String variableSuspend;//可变悬架

        public String constantSpeedCruise;
        public String internalHardDisk;//内部硬盘加光驱判断

        public String carLevelName;
        public String safetyBeltHint;

        /**
         * townFuel and suburbFuel are separate strings; any combined figure has to be worked out
         * by the caller after parsing.
         */
        public String townFuel;
        public String suburbFuel;
        public String backBrakeType;//后置刹车类型
        public String tirePressureMonitoring;

        public String hubMaterial;
        /**
         * frontTyreSize and rearTyreSize are separate fields, as are frontHubSize and rearHubSize
         * below, so a car whose front and rear differ keeps both values.
         */
        public String frontTyreSize;
        public String rearTyreSize;

        public String frontHubSize;
        public String rearHubSize;

        public String zeroTire;

        public String windshieldAbatVent;
        public String windshieldAbatVentSide;

        public String locationInteractiveService;
        public String forwardMounting;
        /**
         * This vin is independent of CarBaseBean.vin in CarDetail; nothing in this class links the
         * two.
         */
        public String vin;

        public String seating;//座位数

        public String engineLocation;
        public String cylinderValve;//气缸配气机构
        public String cylinderVolume;
        public String fuelWay;
        public String maximumLoad;

        public String backUpVideo;
        public String isofixChildSeat;
        public String jcSize;
        public String brakeAssist;//刹车辅助
        public String kneeSrs;
        public String frontSideSrs;
        public String twindoorValve;
        public String rearviewMirrorElectricalControl;
        public String vehicleMountedInformation;

        public String steeringWheelElectricalControl;

        public String frontHeadSrs;
        public String rearSideSrs;
        public String interactionWindshieldWiper;
        public String panorama;

        public String rearMountingType;
        public String centralLocking;

        public String engineType;
        public String inletFormType;//进气形式

        public String cosmeticMirror;//化妆镜

        /**
         * 电动后视镜记忆数据补充
         */
        public String rearviewMirrorMemory;

        /**
         * 方向盘换挡补充数据
         */
        public String steeringWheelShift;

        /**
         * 方向盘上下调节补充数据
         */
        public String steeringWheelUpDwon;

        /**
         * 扬声器数量
         */
        public String loudSpeakerNum;

        public String backseatAirOutlet;
        public String backCupHolder;

        /**
         * 座椅配置
         */
        public String seatKnead;
        public String lumbarSupport;
        public String shouldersSupport;

        public String seatVentilate;

        public String brakingForceDistribution;

        public String fuelTankCapacity;

        public String atmosphereLight;

        public String abs;
        public String activeSteering;
        public String backLcd;
        public String carTelephone;
        public String carTv;
        public String centerLcdSplit;
        public String copilotControl;
        public String copilotSrs;
        public String country;
        public String countryJoin;
        public String cylinderNum;
        public String cylinderSpreadPattern;
        public String dermisSteeringWheel;
        public String doubling;
        public String driveMode;
        public String driverSeatControl;
        public String driverSeatSrs;
        public String engineDescribe;
        public String engineVtd;
        public String frontSeatCenterHandrail;
        public String gearboxDescribe;
        /**
         * guidingPrice is text here, as in CarBaseBean, where currentPrice by contrast is a
         * double, so a price comparison needs parsing on this side.
         */
        public String guidingPrice;
        public String horsepowerMax;
        public String latchSeat;
        public String miitFuel;
        public String minimumGroundClearance;
        public String minimumTurningRadius;
        public String moreCd;
        public String moreDvd;
        public String mp3;
        public String nightVision;
        public String powerActuation;
        public String powerMax;
        public String powerSeatMemory;
        public String powerTrunk;
        public String produceStatus;
        public String produceYear;
        public String rearHeadSrs;
        public String rearPowerWindow;
        public String rearSeatCenterHandrail;
        public String rearviewMirrorAntiDazzling;
        public String selfAdaptiveCruiseControl;
        public String sellMouth;
        public String sellStatus;
        public String sellYear;
        public String simpleCd;
        public String simpleDvd;
        public String steeringEngineType;
        public String steeringWheelFlexo;
        public String steeringWheelFrontRear;
        public String steeringYoke;
        public String stopProductiveYear;
        public String temperatureZoneControl;
        public String thirdRowSeat;
        public String torqueSpeedMax;
        public String uphillAssist;
        public String variableTrun;
        public String virtualMoreCd;
        /**
         * Adding a new configuration key means adding another public String field to this class,
         * and a key that is never assigned leaves its field null.
         */
        public String wheelBase;
    }

}
