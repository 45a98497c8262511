// Stand-in for the image search SDK: a goods item found for a picture.
package com.alibaba.imagesearch;

public class AuctionItem {
    public String itemId;
    public String title;
    public String price;
    public String sold;
    public String thumbnail;
    public String url;
}
