/*
 * Holds one row of a page of the order list in final fields that the constructor sets once;
 * amounts and times stay strings with no parsing, and orderMoney and itemName may be null.
 */
package com.baidu.platformsdk.pay.request;

/**
 * One order of the order list; orderMoney and itemName may be null.
 */
public class OrderItem {
    public final int orderType;
    public final String orderSerial;
    public final String amount;
    public final String startDateTime;
    public final String channel;
    public final String orderMoney;
    public final String itemName;

    /**
     * Stores each argument as given, with no checks, so nulls pass straight through.
     */
    public OrderItem(int orderType, String orderSerial, String amount, String startDateTime, String channel,
                     String orderMoney, String itemName) {
        this.orderType = orderType;
        this.orderSerial = orderSerial;
        this.amount = amount;
        this.startDateTime = startDateTime;
        this.channel = channel;
        this.orderMoney = orderMoney;
        this.itemName = itemName;
    }
}
