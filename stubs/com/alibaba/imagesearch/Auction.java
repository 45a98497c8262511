// Stand-in for the image search SDK: one search hit, holding its item.
package com.alibaba.imagesearch;

public class Auction {
    public AuctionItem auctionItem;
}
