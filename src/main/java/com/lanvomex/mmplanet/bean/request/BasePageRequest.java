/*
 * Describes a page of results: page number, page size, total, a next-page flag and the next page
 * number.
 */
package com.lanvomex.mmplanet.bean.request;

public class BasePageRequest {
    private Integer pageNum;
    private Integer pageSize;
    private Integer total;
    private boolean hasNextPage;
    private Integer nextPage;

    public BasePageRequest(Integer pageNum, Integer pageSize, Integer total, boolean hasNextPage, Integer nextPage) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.total = total;
        this.hasNextPage = hasNextPage;
        this.nextPage = nextPage;
    }

    /**
     * Sets only pageNum and a fixed pageSize of 10, leaving total and nextPage null and
     * hasNextPage false. For example, new BasePageRequest(3) gives pageNum 3 and pageSize 10.
     */
    public BasePageRequest(int pageNum) {
        this.pageNum = pageNum;
        this.pageSize = 10;
    }
}
