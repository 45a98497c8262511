/*
 * Shows shopping items in a list, with title, price, sold count and thumbnail, and wires two click
 * paths on each row. Tapping the row builds a detail-page URL and hands it to the click listener.
 * The cart button adds the item through AdTaeSDK, using either the player data or the hosting
 * activity's media player delegate. Both paths send an analytics control event whose index is the
 * row position plus one. setData, setVideoInfo and setAddCartCallBack only store references, so
 * callers must set them before rows are bound. Callers also fill and clear the exposure map.
 */
package com.youku.detail.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.imagesearch.Auction;
import com.alibaba.imagesearch.AuctionItem;
import com.alibaba.sdk.trade.container.AlibcComponentCallback;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.detail.util.YoukuUtil;
import com.youku.pad.R;
import com.youku.player.ad.AdTaeSDK;
import com.youku.player2.data.PlayerData;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyListAdapter extends BaseAdapter {

    public static final String TAG = "BuyListAdapter";

    /**
     * Keyed by list position. getExposureItems returns this same map object, so changes made by
     * callers are seen here.
     */
    private HashMap<Integer, AuctionItem> mExposurePositions;

    private LayoutInflater inflater;
    private Context mContext = null;
    private List<Auction> mList = null;
    private PlayerData mVideoInfo;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Passed to every add-to-cart call and null until setAddCartCallBack is called.
     */
    AlibcComponentCallback mCallback;

    public BuyListAdapter(Context context) {
        this.mContext = context;
        this.mExposurePositions = new HashMap<>();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Auction getItem(int position) {
        // Returns null past the end of the list. A negative position still reaches List.get and
        // throws IndexOutOfBoundsException.
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuyItemHolder holder = null;
        // A new row is inflated only when there is no view to recycle. Otherwise the holder stored
        // in the tag is reused, and bindHolder overwrites every field.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.buy_list_item, parent, false);
            holder = new BuyItemHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BuyItemHolder) convertView.getTag();
        }

        bindHolder(holder, position);

        return convertView;
    }

    public void setData(List<Auction> list) {
        // Only replaces the reference. The caller must call notifyDataSetChanged for the list to
        // redraw.
        mList = list;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String url, View source);
    }

    class BuyItemHolder {
        View itemView = null;
        TextView title = null;
        TUrlImageView imageView = null;
        ImageView cartButton = null;
        TextView priceView = null;
        TextView countView = null;

        public void bindViews(View view) {
            itemView = view;
            title = (TextView) view.findViewById(R.id.title);
            imageView = (TUrlImageView) view.findViewById(R.id.img);
            cartButton = (ImageView) view.findViewById(R.id.cart);
            priceView = (TextView) view.findViewById(R.id.price);
            countView = (TextView) view.findViewById(R.id.count);
        }
    }

    public void bindHolder(final BuyItemHolder holder, final int position) {
        if (mList != null && position < mList.size()) {
            final AuctionItem auctionItem = mList.get(position).auctionItem;
            holder.title.setText(auctionItem.title);
            holder.priceView.setText(mContext.getString(R.string.sell_price, auctionItem.price));
            holder.countView.setText(mContext.getString(R.string.sold_count, auctionItem.sold));
            YoukuUtil.loadImage(mContext, auctionItem.thumbnail, holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null && checkInternet()) {
                        String detailUrl = "https://h5.m.taobao.com/trade/detail.html?id=" + auctionItem.itemId;
                        String params = null;
                        if (!TextUtils.isEmpty(auctionItem.url)) {
                            Uri uri = Uri.parse(auctionItem.url);
                            params = uri.getQuery();
                        }
                        if (!TextUtils.isEmpty(params)) {
                            detailUrl += "&" + params;
                        }
                        mOnItemClickListener.onItemClick(detailUrl, v);
                    }
                    // Sent even when there is no listener or no network, so the analytics event
                    // does not show that navigation happened. Row 0 is reported as index 1.
                    goodClick(auctionItem, position+1);
                }
            });

            holder.cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInternet()) {
                        // Player data takes priority. The delegate is used only when the context
                        // is a YoukuPlayerActivity; otherwise no cart call is made, but the cart
                        // analytics event below is still sent.
                        if (mVideoInfo != null) {
                            AdTaeSDK.addToCartWithPlayerData(auctionItem.itemId, mVideoInfo, mCallback);
                        } else if (mContext instanceof YoukuPlayerActivity) {
                            AdTaeSDK.addToCartWithDelegate(
                                auctionItem.itemId,
                                ((YoukuPlayerActivity) mContext).getMediaPlayerDelegate(),
                                    mCallback);
                        }

                        cartClick(auctionItem, position + 1);
                    }
                }
            });
        }
    }

    public boolean checkInternet() {
        // Shows a long toast when offline and returns false, which stops both click handlers from
        // doing their network work.
        if (!AppUtils.hasInternet()) {
            Toast.makeText(mContext, "无网络，请检查再试～", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    public void setAddCartCallBack(AlibcComponentCallback callback) {
        this.mCallback = callback;
    }

    public void setVideoInfo(PlayerData data) {
        mVideoInfo = data;
    }

    /**
     * Example: index 3 gives the name "watchbuy_goods_3" and the spm
     * "a2h08.8165823.fullplayer.watchbuy_goods_3". If building the JSON fails, the event is still
     * sent without track_info.
     */
    private void goodClick(AuctionItem item, int index) {
        String name = "watchbuy_goods_" + index;
        String spm = "a2h08.8165823.fullplayer." + name;
        HashMap<String, String> track =  new HashMap<>();
        track.put("spm", spm);
        JSONObject trackInfo = new JSONObject();
        try {
            trackInfo.put("object_title", item.title);
            trackInfo.put("object_id", item.url);
            track.put("track_info", trackInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsApi.sendControlEvent("page_playpage", name, track);
    }

    /**
     * Same shape as goodClick but with the "watchbuy_cart_" prefix, so row 0 is reported as
     * "watchbuy_cart_1".
     */
    private void cartClick(AuctionItem item, int index) {
        String name = "watchbuy_cart_" + index;
        String spm = "a2h08.8165823.fullplayer." + name;
        HashMap<String, String> track =  new HashMap<>();
        track.put("spm", spm);
        JSONObject trackInfo = new JSONObject();
        try {
            trackInfo.put("object_title", item.title);
            trackInfo.put("object_id", item.url);
            track.put("track_info", trackInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsApi.sendControlEvent("page_playpage", name, track);
    }

    public HashMap<Integer, AuctionItem> getExposureItems() {
        return mExposurePositions;
    }

    public void putExposureItems(int position, AuctionItem item) {
        mExposurePositions.put(position, item);
    }

    public void clearExposureItems() {
        mExposurePositions.clear();
    }
}
