package com.baidu.platformsdk.pay.request;

import java.util.List;

/**
 * One page of the order list and the number of pages.
 */
public class OrderListResult {
    public final List<OrderItem> orders;
    public final int totalPage;

    /**
     * The list is stored as given, not copied, so later changes to it by the caller show through.
     */
    public OrderListResult(List<OrderItem> orders, int totalPage) {
        this.orders = orders;
        this.totalPage = totalPage;
    }
}
