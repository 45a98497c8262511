/*
 * Turns an encrypted telecom order response into a YKFreeFlowResult. The data field is decrypted
 * and parsed into an OrderPayload, and one OrderItem is picked from its orders. That item's bid is
 * looked up in the ProductCatalog singleton to get the product id and name. When nothing is
 * picked, EMPTY stands in, and a monitor counter records which case occurred.
 */
package com.youku.phone.freeflow.telecom.bean;

import android.support.annotation.NonNull;

import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.model.CarrierType;
import com.youku.phone.freeflow.telecom.TelecomDecryptor;
import com.youku.phone.freeflow.telecom.product.ProductCatalog;
import com.youku.phone.freeflow.utils.AppMonitorStats;
import com.youku.phone.freeflow.utils.FreeFlowLog;
import com.youku.phone.freeflow.utils.JsonUtil2;

import java.util.ArrayList;
import java.util.List;

public class TelecomOrder {

  public String data;

  public String status;

  /**
   * Only the exact string "0" counts as success; a null status gives false.
   */
  public boolean isSuccess() {
    return "0".equals(status);
  }

  @NonNull
  public YKFreeFlowResult toFreeFlowResult() {
    List<OrderItem> orders = parseOrderList();
    OrderItem orderItem = pickFreeFlowOrder(orders);
    // EMPTY's bid "-100" matches no catalog entry, so the lookups below fall back to "30001" and
    // "电信".
    if (orderItem == null) {
      orderItem = OrderItem.EMPTY;
      AppMonitorStats.commitCounter("电信免流套餐为空");
    } else {
      AppMonitorStats.commitCounter("电信免流套餐不空");
    }
    YKFreeFlowResult tmp = new YKFreeFlowResult();
    tmp.freeflowId = orderItem.openId;
    tmp.setCarrierType(CarrierType.TELECOM);
    tmp.productId = ProductCatalog.getInstance().getProductId(orderItem.bid);
    tmp.setProductName(ProductCatalog.getInstance().getProductName(orderItem.bid));
    tmp.setSubscribed(false);
    // An item taken by orders.get(0) with a code other than "1", or EMPTY, stays unsubscribed.
    if ("1".equals(orderItem.code)) {
      tmp.setSubscribed(true);
    }
    return tmp;
  }

  /**
   * Any exception is swallowed, so the result is either the payload's list, which may itself be
   * null, or null.
   */
  private List<OrderItem> parseOrderList() {
    try {
      String orderItems = TelecomDecryptor.decrypt(data, "TELECOM_DECRYPT_KEY_PLACEHOLDER");
      FreeFlowLog.debugSdk("电信解密字符串：" + orderItems);
      OrderPayload payload = JsonUtil2.parseObject(orderItems, OrderPayload.class);
      if (payload != null) {
        return payload.orders;
      }
    } catch (Exception ignored) {

    }
    return null;
  }

  /**
   * Example: free-flow orders for 1000000084 and then 8138110063 yield the 8138110063 item,
   * because that bid comes first in the catalog.
   */
  public OrderItem pickFreeFlowOrder(List<OrderItem> orders) {
    if (orders == null || orders.isEmpty()) {
      return null;
    }
    // 优先按目录顺序匹配免流订单，其次任一免流订单，否则取第一个
    ProductCatalog productCatalog = ProductCatalog.getInstance();
    ArrayList<ProductCatalog.CatalogEntry> entryArrayList = productCatalog.getProducts();
    for (int i = 0; i < entryArrayList.size(); ++i) {
      ProductCatalog.CatalogEntry entry = entryArrayList.get(i);
      for (OrderItem item : orders) {
        if (item.isFreeFlow() && entry.bid.equals(item.bid)) {
          return item;
        }
      }
    }
    for (OrderItem item : orders) {
      if (item.isFreeFlow()) {
        return item;
      }
    }
    // No item has code "1", but the first one is returned anyway.
    return orders.get(0);
  }

  public static class OrderPayload {

    public List<OrderItem> orders;
  }

  public static class OrderItem {

    public static final OrderItem EMPTY = new OrderItem();

    static {
      EMPTY.bid = "-100";
      EMPTY.code = "-100";
      EMPTY.openId = "-100";
    }

    public String bid = "";

    public String openId = "";

    public String code = "";

    public boolean isFreeFlow() {
      return "1".equals(code);
    }
  }

}
