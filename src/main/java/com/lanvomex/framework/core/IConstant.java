/*
 * Groups string and int constants into nested interfaces by use: IM keys, parameter names, intent
 * extra keys, preference file and keys, date patterns and request codes; fields declared in
 * interfaces are implicitly public static final.
 */
package com.lanvomex.framework.core;

/**
 * 常量
 */
public interface IConstant {

  /**
   * IM 常量
   */
  interface IIM {
    String KEY_USER_FOLLOW = "key_user_follow";
    String KEY_USER_REMARK = "key_user_remark";
  }

  /**
   * 参数常量
   */
  public interface IParam {
    String PARAM_KEY_MESSAGE = "message";
    String PARAM_KEY_DATA = "data";
    String PARAM_KEY_CODE = "code";
  }

  //传递定义
  interface IIntent {
    String INTENT_KEY_TYPE = "intent_type";
    String INTENT_KEY_TYPE_2 = "intent_type_2";
    String INTENT_KEY_TITLE = "intent_title";
    String INTENT_KEY_CONTENT = "intent_content";
    String INTENT_KEY_ID = "intent_id";
    String INTENT_KEY_ID_2 = "intent_id_2";
    String INTENT_KEY_ID_3 = "intent_id_3";
    String INTENT_KEY_COUNT = "intent_count";
    String INTENT_KEY_BEAN = "intent_bean";
    String INTENT_KEY_BEANS = "intent_beans";
    String INTENT_KEY_URL = "intent_url";
  }

  interface IPref {
    /**
     * Changing any of these strings makes values stored under the old string unreachable through
     * the new one.
     */
    String PREF_FILE_NAME = "com.lanvomex.mmplanet";

    String PREF_KEY_USER_TOKEN = "user_token";
    String PREF_KEY_USER_PHONE = "user_phone";
    String PREF_KEY_USER_ID = "user_member_id";
    String PREF_KEY_USER_LOGIN_RESPONSE = "login_response_data";
    String PREF_KEY_GOODS_SPECIFICATION_LIST = "goods_specification_list";
    String PREF_KEY_GOODS_SPECIFICATION_PRICE_INVENTORY_LIST = "goods_specification_price_inventory_list";
    String PREF_KEY_NET_TYPE = "net_type";
    String PREF_KEY_NET_URL = "net_url";
    String PREF_KEY_USER = "pref_key_user";
    String PREF_KEY_SEARCH_HISTORY = "search_history";
    //是否同意隐私协议
    String IS_AGREE_PRIVACY_AGREEMENT = "is_agree_privacy_agreement";
    //是否第一次进入商品定制流程
    String FIST_CUSTOMIZATION_PROCESS = "fist_customization_process";
    //支付密码
    String PAY_PASSWORD = "pay_password";
  }

  interface DATE {
    /**
     * Patterns in SimpleDateFormat syntax, where HH is the 24-hour clock, MM the month and mm the
     * minute; half past two in the afternoon gives 14:30.
     */
    String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    String FULL_DATE_YMDHM = "yyyy-MM-dd HH:mm";
    String DATE_FORMAT_YYYYMMMDD = "yyyy-MM-dd";
  }

  /**
   * 需要处理的请求码
   */
  interface ICode {

    /**
     * Codes are matched by value, so each must differ from the others it is compared against;
     * these are 11 to 18 plus 100 and 10010, all distinct.
     */
    int REQUEST_CODE_POST = 100;
    int REQUEST_CODE_REFRESH = 10010;
    int SAVE_SIGNATURE = 12;
    int LOGIN_SUCCESS = 13;
    //选择物流信息
    int CHOSE_SHIPPING_TEMPLATES = 14;
    //选择售后服务
    int CHOSE_AFTER_SALES = 15;
    //选择售后服务详情
    int CHOSE_AFTER_SALES_DETAILS = 16;
    //自主配送
    int CHOSE_SELF_DELIVERY = 17;
    int CHOSE_SAAS_ID = 18;

    //选择地址回调
    int CHOSE_ADDRESS = 11;
  }
}
