package com.youku.paysdk.trade.order.create;

import com.youku.paysdk.entity.ProductsBean;

import java.util.List;

/**
 * The order that the pay page asks to create: pay channel, products and the VIP module version.
 */
public class OrderCreateRequest {
    private String payChannel;
    private List<ProductsBean> products;
    private String vipVersion;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public String getVipVersion() {
        return vipVersion;
    }

    public void setVipVersion(String vipVersion) {
        this.vipVersion = vipVersion;
    }
}
