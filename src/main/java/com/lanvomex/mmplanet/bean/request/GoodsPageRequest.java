/*
 * Page descriptor with the same fields as BasePageRequest: page number, size, total, next-page
 * flag and next page number. Here they are read-only through getters, and values are set only at
 * construction.
 */
package com.lanvomex.mmplanet.bean.request;

public class GoodsPageRequest {
    private Integer pageNum;
    private Integer pageSize;
    private Integer total;
    private boolean hasNextPage;
    private Integer nextPage;

    public GoodsPageRequest(Integer pageNum, Integer pageSize, Integer total, boolean hasNextPage, Integer nextPage) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.total = total;
        this.hasNextPage = hasNextPage;
        this.nextPage = nextPage;
    }

    /**
     * Sets only pageNum and a pageSize of 10, so getTotal and getNextPage then return null and
     * isHasNextPage returns false. For example, new GoodsPageRequest(2) reports page 2 with size
     * 10.
     */
    public GoodsPageRequest(int pageNum) {
        this.pageNum = pageNum;
        this.pageSize = 10;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getTotal() {
        return total;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public Integer getNextPage() {
        return nextPage;
    }
}
