/*
 * Keeps a fixed, ordered table of telecom products keyed by bid, each with a display name and a
 * product id, behind a lazily created singleton. Lookups scan the table in order and return the
 * first match or a default.
 */
package com.youku.phone.freeflow.telecom.product;

import java.util.ArrayList;

public class ProductCatalog {

    private ArrayList<CatalogEntry> products;

    /**
     * The holder class is initialized on the first getInstance call, so the class loader builds
     * the table once without explicit locking.
     */
    private static class CatalogHolder {
        private static ProductCatalog INSTANCE = new ProductCatalog();
    }

    /**
     * Order matters here: TelecomOrder.pickFreeFlowOrder prefers bids that appear earlier in this
     * list. Several bids share one pid and name.
     */
    private ProductCatalog() {
        products = new ArrayList<>();
        products.add(new CatalogEntry("8138110063", "阿里鱼卡", "30001"));
        products.add(new CatalogEntry("1000000074", "电信-大王卡", "30005"));
        products.add(new CatalogEntry("1000000075", "电信-大王卡", "30005"));
        products.add(new CatalogEntry("1000000076", "电信-大王卡", "30005"));
        products.add(new CatalogEntry("1000000071", "电信-大黑牛卡", "30006"));
        products.add(new CatalogEntry("1000000072", "电信-大黑牛卡", "30006"));
        products.add(new CatalogEntry("1000000073", "电信-大黑牛卡", "30006"));
        products.add(new CatalogEntry("1000000086", "优酷0元6G包", "30004"));
        products.add(new CatalogEntry("1000000084", "优酷定向流量包（9元）", "30002"));
        products.add(new CatalogEntry("8134110157", "19元包", "30003"));
    }

    public static ProductCatalog getInstance() {
        return CatalogHolder.INSTANCE;
    }

    public static class CatalogEntry {

        public final String bid;
        public final String name;
        public final String pid;

        public CatalogEntry(String bid, String name, String pid) {
            this.bid = bid;
            this.name = name;
            this.pid = pid;
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<CatalogEntry> getProducts() {
        return products;
    }

    public String getProductName(String bid) {
        for (int i = 0; i < products.size(); i++) {
            CatalogEntry entry = products.get(i);
            if (entry.bid.equals(bid)) {
                return entry.name;
            }
        }

        // An unknown or null bid falls back to this generic name.
        return "电信";
    }

    public String getProductId(String bid) {
        for (int i = 0; i < products.size(); i++) {
            CatalogEntry entry = products.get(i);
            if (entry.bid.equals(bid)) {
                return entry.pid;
            }
        }

        // The default pid for an unknown bid, the same value as the first entry's pid.
        return "30001";
    }
}
