/*
 * Holds the app's fixed configuration: endpoint addresses for the broker backend, defaults for the
 * current car-source search filters, and the option lists offered in filter pickers. Every field
 * is a non-final static, so a value assigned anywhere in the app is what all later readers see.
 * The endpoint strings are built once, when the class is first loaded, by appending a path to the
 * base address. The filter defaults are chosen to match the first entry of the matching option
 * list, or an entry in it.
 */
package cn.rendaren.wholesale.globle;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    /**
     * Base prefix for most endpoint strings below; it ends with a slash so each appended path
     * needs none of its own. Changing it at runtime does not rebuild the endpoint fields, which
     * were already concatenated when the class was loaded.
     */
    public static String url = "http://www.carbroker.example/api/v2.0/";

    public static String RequestToken = url + "broker/getrongyuntoken";// 融云token
    public static String RequestDeparts = url + "departList";// 全部部门
    /**
     * Ends with a question mark, so query parameters can be concatenated straight onto it without
     * adding one.
     */
    public static String getCode = url + "getVeriCode?";// 获取验证码
    public static String RequestRegister = url + "reg";// 注册
    public static String RequestApplyLimit = url + "apply/amount";// 上报额度
    /**
     * The trailing slash lets a value appended by plain string concatenation become the next path
     * segment; the same holds for RequestApplyCar, RequestApplyOtherCar and
     * RequestCheckListDetail.
     */
    public static String RequestCarApplyList = url + "car/apply/list/";// 车辆上报列表
    public static String RequestLogin = url + "login";// 登录
    public static String RequestFindPassword = url + "resetPassword";// 重置密码
    public static String RequestVeriCodeFP = url + "getVeriCodeRP";// 找回密码获取验证码
    /**
     * Like getCode, this ends with a question mark so query parameters follow directly.
     */
    public static String RequestProtocol = url + "protocol/toAgree?";// 协议
    public static String RequestDepartAdress = url + "broker/depart/address";// 部门地址
    public static String RequestUpdateAPK = url + "version/detail";// 软件版本更新
    public static String RequestCarDetail = url + "apply/car/detail";// 车辆详细信息
    public static String RequestLevel = url + "apply/findCarBase/level";// 车型
    public static String RequestContacts = url + "addr/book";// 通讯录
    /**
     * Resolves to the same address as RequestDeparts; both names point at one endpoint.
     */
    public static String RequestCityList = url + "departList";// 城市列表
    public static String RequestCarNotice = url + "apply/workBench";// 车辆公告
    public static String RequestUserInfo = url + "broker/personalInfo";// 用户信息
    public static String RequestBrandName = url + "apply/findBrandName";// 品牌
    /**
     * Built as a full address on its own host rather than from url, so changing url does not
     * affect it.
     */
    public static String RequestFindVin = "http://v.juhe.cn/vinParse/query.php";// vin检索
    public static String RequestApplyCar = url + "apply/applyCar/";// 车辆上报
    public static String RequestApplyOtherCar = url + "apply/issue/";// 异地业务
    public static String RequestSearchApply = url + "apply/searchApply";// 查询上报
    public static String RequestBalanceAmount = url
            + "user/account/balanceAmount";// 查询账户
    public static String RequestAgentList = url + "broker/combine/list";// 经纪人列表
    public static String RequestAgentIndex = url + "broker/brokerIndexInit";// 经纪人首页
    public static String RequestWarnings = url + "apply/warnings";// 预警车型
    /**
     * Same address as RequestCarNotice, and RequestAddressBook further down repeats
     * RequestContacts; these pairs are aliases, not separate endpoints.
     */
    public static String RequestWorkBench = url + "apply/workBench";// 车辆消息
    public static String RequestConBineDetail = url + "apply/combine/detail";// 并车详细
    public static String RequestWorkBenchRead = url + "apply/workBench/read";// 并车单条已读
    public static String RequestAgreeSpell = url + "apply/combine/agree";// 并车同意
    public static String RequestRefuseSpell = url + "apply/combine/refuse";// 并车拒绝
    public static String RequestQuiteSpell = url + "apply/combine/giveUp";// 并车放弃
    public static String RequestValidpell = url + "apply/combine/validCombine";// 并车校验
    public static String RequestModifySellPrice = url
            + "apply/modify/sellPrice";// 更改上报价格
    public static String RequestDeleteImg = url + "apply/deleteImg";// 删除图片
    public static String RequestAgreeBuy = url + "apply/collect/agree";// 集报同意
    public static String RequestRefuseBuy = url + "apply/collect/refuse";// 集报拒绝
    public static String RequestPublishCar = url + "apply/publishCar";// 求购上报
    public static String RequestApplySoldCar = url + "apply/applySoldCar";// 售车上报
    public static String RequestCarSource = url + "apply/car/list";// 车源列表
    public static String RequestOutRepository = url + "apply/outrepository";// 出库
    public static String RequestSoldOut = url + "apply/soldout";// 下架
    public static String RequestSearchCar = url + "apply/all/car/list";// 查询所有车
    /**
     * Also a full address of its own that does not start with url, so it is unaffected by the base
     * prefix.
     */
    public static String RequestAliPay = "http://www.carbroker.example/rev/alipayRev";// 支付宝支付
    public static String Requestbankname = url + "user/account/init/bankname";// 银行名称
    public static String RequestchangHeadImage = url
            + "broker/changHeadImage";// 修改头像
    public static String RequestBrokerInfo = url + "broker/find/brokerInfo";// 经纪人信息
    public static String RequestWithdrawDetail = url
            + "user/account/withdrawDetail";// 提现详情
    public static String RequestWithdrawList = url
            + "user/account/withdrawList";// 提现列表
    public static String RequestResetPhone = url + "broker/resetPhone";// 更新手机号码
    public static String RequestGetVeriCodeRPhone = url + "broker/getVeriCodeRPhone";// 修改电话验证码
    public static String RequestBrokerCapitalList = url
            + "user/account/brokerCapitalList";// 资金流水列表
    public static String RequestBrokerCapitalDetail = url
            + "user/account/brokerCapitalDetail";// 资金流水详情
    public static String RequestForSaleList = url
            + "user/account/brokerForSaleList";// 车辆挂卖列表
    public static String RequestUpdatePassword = url + "broker/password/update";// 修改密码
    public static String RequestFindBank = url + "broker/bank/find";// 查询银行账号
    public static String RequestBindBank = url + "broker/bank/update";// 修改绑定账户
    public static String RequestQuotaManageInit = url + "broker/bail/init";// 额度管理首页
    public static String RequestQuotaManageSave = url + "broker/bail/save";// 额度管理充值
    public static String RequestQuotaDetail = url
            + "user/account/amount/handleDetail";// 额度流水详情
    public static String RequestSellConfig = url
            + "user/account/sellRateConfigInit";// 售车利率配置首页
    public static String RequestModifyConfig = url
            + "user/account/sellRateConfig";// 售车利率配置-配置
    public static String RequestMyAccount = url + "user/account/overview";// 我的账户
    public static String RequestAcumulativeUsed = url
            + "user/account/accumulativeUsed";// 上报车辆列表累计占用详情
    public static String RequestAcumulativeUsedDetail = url
            + "user/account/usedDetail";// 上报车辆列表累计占用详情详情
    public static String RequestFreezeList = url
            + "user/account/freezeList";// 上报车辆变卖冻结信息列表
    public static String RequestCancelFreeze = url
            + "user/account/cancelFreeze";// 车辆撤回
    public static String RequestBrokerIncomeList = url
            + "user/account/brokerIncomeList";// 收益列表
    public static String RequestBenefitDetail = url
            + "user/account/benefitDetail";// 利益所得详情
    public static String RequestAnalyis = url
            + "user/account/analysis";// 经纪人资产分析
    public static String RequestAnalyisMonth = url
            + "user/account/monthAnalysis";// 经纪人资产分析按月显示
    public static String RequestMyNews = url
            + "broker/messageList";// 我的消息列表
    public static String RequestMyNewsDetail = url
            + "broker/messageDetail";// 我的消息详情
    public static String RequestWithDrawContent = url
            + "user/account/withdrawInit";// 提现首页
    public static String RequestWithDrawCode = url
            + "user/account/withdrawVerifyCode";// 获取提现验证码
    public static String RequestWithDraw = url
            + "user/account/doWithdraw";// 发送网络请求进行真正的提现
    public static String RequestclearAnalysis = url
            + "user/account/clearAnalysisRedisCache";// 清空经纪人资产分析更新redis缓存
    public static String RequestShopkeeper = url
            + "user/account/shopkeeper";// 设置店长
    public static String RequestAddressBook = url
            + "addr/book";// 通讯录
    public static String RequestCheckList = url
            + "car/check/list";// 待审核列表
    /**
     * Ends with a slash, so an identifier can be appended directly as the last path segment.
     */
    public static String RequestCheckListDetail = url
            + "car/check/info/";// 待审核列表详情
    public static String RequestCheckUpdate = url
            + "car/check/update";// 待审核车辆审核
    public static String RequestSellList = url
            + "broker/audit/sell/list";// 售车审批列表
    public static String RequestSellListDetail = url
            + "broker/audit/sell/detail";// 售车审批详情
    public static String RequestSellListSave = url
            + "broker/audit/sell/save";// 售车审批提交受理

    /**
     * Starts empty and is meant to be filled in at runtime; BankName below likewise starts as an
     * empty string, not null.
     */
    public static String Departs = "";
    public static String BankName = "";// 银行名称
    /**
     * Default for the global brand filter.
     */
    public static String BrandName = "不限品牌";// 全局品牌
    /**
     * ApplyCar, ApplyCarSpell, CityCar and CapitalCar are four distinct int codes (3, 4, 2, 1), so
     * an int field can be compared against any of them without ambiguity.
     */
    public static int ApplyCar = 3;// 上报车辆冻结类型
    public static int ApplyCarSpell = 4;// 拼车
    public static int CityCar = 2;// 城市车源
    public static int CapitalCar = 1;// 首都车源
    public static String CarSource = "全部车源";// 车源
    public static String CarColor = "";// 颜色
    /**
     * Default plate province; it is one of the entries returned by getProvince (index 8), so a
     * picker built from that list can preselect it.
     */
    public static String Province = "沪";// 上报省份

    /**
     * The Search fields hold the user's current filter choices as display text. Each preset
     * default equals the first entry of its option list: SearchPrice, SearchEmission,
     * SearchCarType and SearchCarColor start at the first item of their lists, and SearchGearBox
     * and SearchEmissionStand start at the first item of theirs.
     */
    public static String CapitalType = "全部";// 首都车源条件筛选
    /**
     * Car-age bounds are kept as numeric strings, "0" to "100", and must be parsed before any
     * numeric comparison.
     */
    public static String SearchLowCarAge = "0";// 车龄条件筛选
    public static String SearchHighCarAge = "100";// 车龄条件筛选
    /**
     * Mileage bounds likewise run from "0" to "100" and are stored as text.
     */
    public static String SearchHighMileage = "100";// 公里数条件筛选
    public static String SearchLowMileage = "0";// 公里数条件筛选
    public static String SearchSort = "默认排序";// 排序条件筛选
    public static String SearchPrice = "全部";// 价格条件筛选
    public static String SearchGearBox = "不限";// 变速箱条件筛选
    public static String SearchEmission = "全部";// 排气量条件筛选
    public static String SearchEmissionStand = "不限";// 排放标准条件筛选
    public static String SearchCarType = "全部";// 车型条件筛选
    public static String SearchCarColor = "全部";// 颜色条件筛选
    /**
     * The custom price and displacement bounds start as empty strings, so code that parses them as
     * numbers has to handle empty first; parsing an empty string with the standard Integer or
     * Double parsers throws.
     */
    public static String SearchLowPrice = "";// 切车源自定义价格 低
    public static String SearchHighPrice = "";// 切车源自定义价格 高
    public static String SearchHighEmission = "";// 切车源自定义排量 高
    public static String SearchLowEmission = "";// 切车源自定义排量 低


    /**
     * Builds a new list on every call, so a caller may sort or edit its copy without affecting
     * other callers or later calls. It returns 34 one-character province abbreviations, one of
     * which is the default held in Province.
     */
    public static List<String> getProvince() {
        List<String> listPop = new ArrayList<String>();
        listPop.add("京");
        listPop.add("津");
        listPop.add("冀");
        listPop.add("晋");
        listPop.add("蒙");
        listPop.add("辽");
        listPop.add("吉");
        listPop.add("黑");
        listPop.add("沪");
        listPop.add("苏");
        listPop.add("浙");
        listPop.add("皖");
        listPop.add("闽");
        listPop.add("赣");
        listPop.add("鲁");
        listPop.add("豫");
        listPop.add("鄂");
        listPop.add("湘");
        listPop.add("粤");
        listPop.add("桂");
        listPop.add("琼");
        listPop.add("渝");
        listPop.add("川");
        listPop.add("黔");
        listPop.add("滇");
        listPop.add("藏");
        listPop.add("陕");
        listPop.add("甘");
        listPop.add("青");
        listPop.add("宁");
        listPop.add("新");
        listPop.add("台");
        listPop.add("港");
        listPop.add("澳");
        return listPop;
    }

    /**
     * Returns a new 13-entry list each time; the first entry matches the default held in
     * SearchCarColor.
     */
    public static List<String> getSearchColor() {
        List<String> listPop = new ArrayList<String>();
        listPop.add("全部");
        listPop.add("黑色");
        listPop.add("白色");
        listPop.add("深灰");
        listPop.add("银灰");
        listPop.add("红色");
        listPop.add("蓝色");
        listPop.add("绿色");
        listPop.add("黄色");
        listPop.add("香槟");
        listPop.add("紫色");
        listPop.add("粉红");
        listPop.add("其他");
        return listPop;
    }

    /**
     * Returns a new 8-entry list whose first entry matches the default held in SearchCarType.
     */
    public static List<String> getSearchCarType() {
        List<String> listPop = new ArrayList<String>();
        listPop.add("全部");
        listPop.add("微小型车");
        listPop.add("紧凑型车");
        listPop.add("中型车");
        listPop.add("大中型车");
        listPop.add("SUV");
        listPop.add("MPV");
        listPop.add("跑车");
        return listPop;
    }

    /**
     * Returns a new 3-entry list; its first entry matches the default held in SearchGearBox.
     */
    public static List<String> getSearchGearbox() {
        List<String> listPop = new ArrayList<String>();
        listPop.add("不限");
        listPop.add("自动");
        listPop.add("手动");
        return listPop;
    }

    /**
     * Returns a new 6-entry list, from the newest emission standard down to the oldest, led by the
     * default held in SearchEmissionStand.
     */
    public static List<String> getSearchEmissionStand() {
        List<String> listPop = new ArrayList<String>();
        listPop.add("不限");
        listPop.add("国五(欧Ⅴ)");
        listPop.add("国四(欧Ⅳ)");
        listPop.add("国三(欧Ⅲ)");
        listPop.add("国二(欧Ⅱ)");
        listPop.add("国一(欧Ⅰ)");
        return listPop;
    }

    /**
     * Returns 7 entries, the default held in SearchPrice followed by six price buckets in
     * ascending order.
     */
    public static List<String> getSearchCarPrice() {
        List<String> listPop = new ArrayList<String>();
        listPop.add("全部");
        listPop.add("5-10万");
        listPop.add("10-20万");
        listPop.add("20-25万");
        listPop.add("25-30万");
        listPop.add("30-50万");
        listPop.add("50万以上");
        return listPop;
    }

    /**
     * Returns 8 entries, the default held in SearchEmission followed by seven displacement ranges
     * in ascending order.
     */
    public static List<String> getSearchEmission() {
        List<String> listPop = new ArrayList<String>();
        listPop.add("全部");
        listPop.add("1.0L及以下");
        listPop.add("1.1L-1.6L");
        listPop.add("1.7L-2.0L");
        listPop.add("2.1L-2.5L");
        listPop.add("2.6L-3.0L");
        listPop.add("3.1L-4.0L");
        listPop.add("4.1L及以上");
        return listPop;
    }

}
