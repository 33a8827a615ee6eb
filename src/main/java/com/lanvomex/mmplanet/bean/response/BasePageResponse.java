package com.lanvomex.mmplanet.bean.response;

/**
 * Page info of the review list; the same shape as OrderListResponse.PageBean.
 */
public class BasePageResponse extends OrderListResponse.PageBean {
}
