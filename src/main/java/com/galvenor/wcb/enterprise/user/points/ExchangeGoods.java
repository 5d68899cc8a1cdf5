/*
 * Holds one item from the points exchange as four strings filled through setters, with no checks.
 * goodsScore is text as well, so comparing it with a user's points needs parsing by the caller.
 */
package com.galvenor.wcb.enterprise.user.points;

/**
 * 积分兑换商品
 */
public class ExchangeGoods {

    private String goodsId;
    private String goodsName;
    private String goodsScore;
    /**
     * Stored as given; nothing here turns it into a full address.
     */
    private String goodsIconPath;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsScore() {
        return goodsScore;
    }

    public void setGoodsScore(String goodsScore) {
        this.goodsScore = goodsScore;
    }

    public String getGoodsIconPath() {
        return goodsIconPath;
    }

    public void setGoodsIconPath(String goodsIconPath) {
        this.goodsIconPath = goodsIconPath;
    }
}
