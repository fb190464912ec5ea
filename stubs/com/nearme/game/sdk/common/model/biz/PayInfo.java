package com.nearme.game.sdk.common.model.biz;

/**
 * Part of the OPPO game center SDK stand-in (see GameCenterSDK): one payment's order, amount in
 * fen, and goods.
 */
public class PayInfo {
    private final String order;
    private final String attach;
    private final int amount;
    private String productDesc;
    private String productName;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
