package com.youku.paysdk.entity;

/**
 * One product of an order: product, SKU and whether it renews itself (cycleBuyType "1").
 */
public class ProductsBean {
    private String productId;
    private String skuId;
    private String cycleBuyType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getCycleBuyType() {
        return cycleBuyType;
    }

    public void setCycleBuyType(String cycleBuyType) {
        this.cycleBuyType = cycleBuyType;
    }
}
