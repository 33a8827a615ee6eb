/*
 * Central list of server endpoint paths and web page addresses, grouped by feature area. Fields
 * declared in an interface are implicitly public static final, and every value here is a
 * compile-time constant, so the strings are inlined into callers when they compile. Most entries
 * are paths starting with '/' that fit after a host with no trailing slash, as in
 * HttpManager.request, which appends a request's url to the configured host. The entries built on
 * BASE_H5_URL are complete addresses instead.
 */
package com.lanvomex.framework.data;

/**
 * 接口地址统一管理
 */
public interface ApiUrl {
    /**
     * Base for the web pages below. It ends in '#', so each page path after it falls in the URL
     * fragment, which browsers never send to the server and leave for the page to read.
     */
    String BASE_H5_URL = "https://papp.storefront.example/#";
    /**
     * Each path is used exactly as written, including the case of its version segment, so V1.0 and
     * v1.1 are different strings.
     */
    String GOODS_CATEGORY = "/app/goods/category/V1.0/tree";
    String SEND_CODE = "/app/base/V1.0/sendSms";
    String AUTHORIZED_LOGIN = "/app/user/appUser/V1.0/threePartyAuthorizedLogin";
    String APP_VERSION = "/app/base/V1.0/getAppVersion";
    /**
     * The IM paths have no version segment, unlike most others here.
     */
    String IM_CREATE_ACCOUNT = "/app/im/create/account";
    String IM_QUERY_ONLINE_STATUS = "/app/im/queryOnlineStatus";
    String IM_CREATE_GROUP = "/app/im/create/group";
    String IM_DESTROY_GROUP = "/app/im/destroy/group";
    String IM_JOIN_GROUP = "/app/im/join/group";
    String IM_GROUP_LIST = "/app/im/group/list";
    String NOTICE_QUERY = "/app/notice/V1.0/pageQuery";
    String NOTICE_DETAIL = "/app/notice/V1.0/detail";
    String NOTICE_PULL = "/app/notice/V1.0/pull";
    String NOTICE_READ = "/app/notice/V1.0/read";

    //个人中心
    String ADD_ADDRESS = "/app/user/userAddress/V1.0/add";//添加常用地址
    /**
     * The four address entries share one base path and differ only in their last segment; the
     * favorite entries below follow the same pattern.
     */
    String EDIT_ADDRESS = "/app/user/userAddress/V1.0/update";//修改常用地址
    String DEL_ADDRESS = "/app/user/userAddress/V1.0/del";//删除常用地址
    String GET_ADDRESS = "/app/user/userAddress/V1.0/list";//获取常用地址
    String GET_FAVORITE = "/app/user/favorite/V1.0/list";//获取收藏店铺列表
    String ADD_FAVORITE = "/app/user/favorite/V1.0/add";//收藏店铺
    String DEL_FAVORITE = "/app/user/favorite/V1.0/del";//删除收藏店铺
    String UPDATE_USER_INFO = "/app/user/V1.0/update";//修改用户信息
    String GET_USER_INFO = "/app/user/V1.0/detail";//获取用户信息
    String GET_MY_SHOP_INFO = "/app/user/shop/V1.0/getByUserId";//根据用户id获取商铺信息
    /**
     * Ends in '=', so the caller must append a value: SHOP_REGISTER + phone puts the phone number
     * into the fragment's query. Without it the page gets an empty parameter.
     */
    String SHOP_REGISTER = BASE_H5_URL + "/pages/app/shopRegister?phone=";//商户入驻
    String MERCHANT_RULE = BASE_H5_URL + "/pages/app/merchantRule";//商户入驻规则
    String SERVICE_PROVIDER_RULE = BASE_H5_URL + "/pages/app/serviceProviderRule";//服务商规则
    /**
     * Needs the shop id appended, and so does FOR_MAIL_FREIGHT.
     */
    String ADVANCE_FREIGHT = BASE_H5_URL + "/pages/app/advanceFreight?shopId=";//代发运费规则申请
    String FOR_MAIL_FREIGHT = BASE_H5_URL + "/pages/app/forMailFreight?shopId=";//代发快递申请
    String BUSINESS_HELP_AGREEMENT = BASE_H5_URL + "/pages/app/businessHelp";//开通商务帮助
    String DEALER_HELP_AGREEMENT = BASE_H5_URL + "/pages/app/dealerHelp";//开通服务商帮助
    String CUSTOMIZATION_RULE = BASE_H5_URL + "/pages/app/customizationRule";//定制包规则
    String USER_RULE_AGREEMENT = BASE_H5_URL + "/pages/app/userRule";//用户服务协议
    String PRIVACY_POLICY_AGREEMENT = BASE_H5_URL + "/pages/app/privacyPolicy";//隐私政策
    String WAREHOUSE_CONSIGNMENT_AGREEMENT = BASE_H5_URL + "/pages/app/storeRule";//入仓协议
    /**
     * Sits under /web/ rather than /app/, unlike the entries around it.
     */
    String CHECK_VALID_CODE = "/web/basic/base/V1.0/checkValidCode";//验证码校验

    //订单
    String ORDER_LIST = "/app/order/V1.0/pageConditionQuery";//订单列表(新)
    /**
     * Same path as ORDER_LIST, so both names reach one endpoint.
     */
    String ORDER_LIST_C = "/app/order/V1.0/pageConditionQuery";//订单列表(新)
    String ORDER_MANAGE = "/app/order/V1.0/orderManagePageQuery";//订单管理列表
    String ORDER_MANAGE_BY_SKU = "/app/order/V1.0/orderManageSkuQuery";//按SKU查询订单管理
    String ORDER_DEL = "/app/order/V1.0/delete";//删除订单
    String ORDER_CANCEL_APPLY = "/app/order/V1.0/cancelApply";//取消订单申请
    String ORDER_CANCEL = "/app/order/V1.0/cancel";//取消订单
    String ORDER_CONFIRM_RECEIVING = "/app/order/V1.0/confirmReceiving";//确认收货
    String ORDER_CONFIRM_LIST = "/app/order/V1.0/confirmOrder";//确认订单
    String ORDER_PAY = "/app/order/V1.0/pay";//支付订单
    String ORDER_AFTER_SALES = "/app/order/V1.0/afterSales";//售后
    String ORDER_AFTER_SALES_OPERATION = "/app/order/V1.0/afterSalesOperation";//售后操作
    String CREATE_CUSTOM_ORDER = "/app/order/V1.0/customCreate";//自定义下单
    String ORDER_CUSTOM_SWAP_GOODS = "/app/order/V1.0/swapGoods";//换货
    String ORDER_EXPRESS_OPERATION = "/app/order/V1.0/oneClickPlus";//快捷操作
    String ORDER_SEND = "/app/order/V1.0/send";//代发下单
    String ORDER_CUSTOM_SEND = "/app/order/V1.0/recycleSend";//代发下单
    String ORDER_DETAILS = "/app/order/V1.0/getById";//订单详情
    String ORDER_MODIFY_ADDRESS = "/app/order/V1.0/modifyAddress";//修改地址
    String ORDER_MODIFY = "/app/order/V1.0/modify";//修改订单信息
    /**
     * QUERY_PAY_CARD_LIST below holds this same path.
     */
    String GET_CARD_LIST = "/app/pay/payCard/V1.0/list";//获取银行卡列表
    String ADD_PAY_CARD = "/app/pay/payCard/V1.0/add";//添加银行卡
    String DEL_CARD = "/app/pay/payCard/V1.0/del";//删除银行卡
    /**
     * The only V2.0 path in this list.
     */
    String CAL_FREIGHT = "/app/freight/V2.0/calFreight";//计算运费
    String SHOP_HOME_PAGE_GOODS = "/app/goods/V1.0/shopHomePage";//查询商铺信息(新)
    String SHOP_DETAILS = "/app/user/shop/V1.1/detail";//商户商品详情
    /**
     * Its version segment is lower-case v1.1, while SHOP_DETAILS uses V1.1; the two strings are
     * not equal.
     */
    String CUSTOM_SHOP_DETAILS = "/app/user/dealer/v1.1/detail";//定制详情
    String SKU_LIST = "/app/order/shoppingCard/V1.0/skulist";//购物车列表(新)
    String UPDATE_CART = "/app/order/shoppingCard/V1.0/update";//购物车变化
    String PROXY_SEND_BULK = "/app/order/V1.0/proxySendBulk";//提交代发
    String ORDER_BULK_POXY_SEND = "/app/order/V1.0/presaleBulkProxySend";//批量代发

    //处理已有接口：代发
    String ORDER_PROXY_SEND_LIST = "/app/order/V1.0/orderProxySendList";//代发下单列表
    /**
     * Uses the saas segment, as ORDER_SUBMIT_SAAS does.
     */
    String ORDER_BULK_SUBMIT = "/app/order/saas/V1.0/bulkSubmit";//批量上传
    String QUERY_ORDER_COUNT = "/app/order/V1.0/normalOrderCount";//查询同一省市区的订单数量

    String PROXY_SEND = "/app/order/V1.0/proxySendWdt";//提交到物流
    String DEL_GOODS = "/app/goods/manage/V1.0/del";//删除商品
    String DEL_GOODS_AUDIT = "/app/goods/manage/V1.0/auditDel";//删除商品审核
    String UPDATE_PWD = "/app/pay/payAccount/V1.0/updateNewPwd";//修改支付密码
    String QUERY_BALANCE = "/app/pay/payAccount/V1.0/queryBalance";//查询余额
    String QUERY_BALANCE_AND_FLOW = "/app/pay/payAccount/V1.0/queryBalanceAndFlow";//查询余额和流水
    String QUERY_PAY_FLOW = "/app/pay/payFlow/V1.0/page";//支付流水
    String ADD_PAY_WITHDRAW = "/app/pay/payWithdraw/V1.0/add";//提现接口
    String CHECK_PWD = "/app/pay/payAccount/V1.0/checkOldPwd";//校验原密码
    String TEMPLATE_PAGE = "/app/freight/V1.0/templatePage";//查询运费模板
    String QUERY_PAY_CARD_LIST = "/app/pay/payCard/V1.0/list";//查询
    String ORDER_AUTHORIZE = "/app/order/orderManage/V1.0/authorize";//订单授权提货
    String ORDER_FLOW = "/app/order/orderManage/V1.0/orderFlow";//订单流程查询
    String QUERY_PROOFING = "/app/order/V1.0/queryProofingIds";//查美图ID
    String ORDER_SUBMIT_SAAS = "/app/order/saas/V1.0/proofingSubmit";//提交打样
    String PRI_GOODS_BIND_USER = "/app/goods/bindUser";//绑定商品给用户

    //定制包
    String GOODS_MANAGER_DETAILS = "/app/goods/manage/V1.0/detail";
    String GOODS_MANAGER_PAGE = "/app/goods/manage/V1.0/page";
    /**
     * AuditDetail starts with a capital letter, unlike auditPage and auditDel; the path is sent
     * exactly as written.
     */
    String GOODS_MANAGER_AUDIT_DETAILS = "/app/goods/manage/V1.0/AuditDetail";
    String GOODS_MANAGER_AUDIT_PAGE = "/app/goods/manage/V1.0/auditPage";
    String GOODS_MANAGER_TOP = "/app/goods/manage/V1.0/top";
    String GOODS_MANAGER_UP_AND_DOWN = "/app/goods/manage/V1.0/upAndDown";
    String SUBMIT_GOODS_INFO = "/app/goods/manage/V1.0/submitSave";
    String GET_GOODS_ATTRIBUTE = "/app/goods/attribute/V1.0/queryByCategory";
    String CUSTOM_ATTRIBUTE = "/app/order/V1.0/customAttribute";

    String SEARCH_GOODS = "/app/goods/V1.0/pageQuery";//查询商品
    /**
     * Goods search and goods detail use different versions, V1.0 and V1.1.
     */
    String SEARCH_GOODS_DETAILS = "/app/goods/V1.1/detail";//查询商品详情

    //评论
    String PRODUCT_LIST_BY_SCORE = "/app/comment/productComment/V1.0/listByScore";//根据评分获取评论列表
    String PRODUCT_COMMENT_SCORE_COUNT = "/app/comment/productComment/V1.0/productCommentScoreCount";//根据评分分类统计个数
    String ORDER_PRODUCT_COMMENT = "/app/comment/productComment/V1.0/productCommentSubmit";//提交商品评论
    /**
     * Listed with the comment entries, but its path is under /app/order/, not /app/comment/.
     */
    String ORDER_PRODUCT_DETAIL_INFO = "/app/order/V1.0/productDetailInfo";//获取订单物流

    //微信登录
    String GET_WX_AUTH = "/app/user/appUser/V1.0/wxMini/getWxAuth";

    //获取物流公司
    String GET_EXPRESS_INFO = "/app/order/V1.0/expressInfo";

}
