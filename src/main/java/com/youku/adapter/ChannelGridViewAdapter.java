/*
 * Fills grid cells with VideoInfo items, showing a cover image, title, an optional middle label
 * and a bottom label. When the bottom label is numeric, it is treated as a score, tinted by range
 * and set bold. The constructor sets the shared image worker's output size and crop once, so every
 * cell loads with the same settings. Cell views are reused through a holder stored in each view's
 * tag.
 */
package com.youku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.util.Util;
import com.youku.vo.VideoInfo;

/**
 * Adapter for the channel grid view.
 */
public class ChannelGridViewAdapter extends AbstractAsyncAdapter<VideoInfo> {

	/**
	 * View的缓存类
	 */
    class ViewHolder {
        public ImageView iv;
        public TextView title;
        public TextView stripeBottom, stripeMiddle;
    }
    private ImageResizer mImageWorker;
    private Context ctxt;
    
    public ChannelGridViewAdapter(Context ctxt, ImageResizer mImageWorker) {
        super(ctxt);
        this.ctxt = ctxt;
        this.mImageWorker = mImageWorker;
        mImageWorker.setImageSize(448, 336);
        // getDimension returns pixels, so the crop is what remains of the 336-pixel height after
        // the item image height; a 300px dimension gives a crop of 36.
        float y = 336.0F - ctxt.getResources().getDimension(R.dimen.gridview_item_iv_height);
        mImageWorker.setCropHeight((int)y);
    }

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are stable only while the list order does not
		// change.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = new ViewHolder();
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.fragment_channel_gridview_item, null);
	        initViewHolder(holder, convertView);
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    // A reused view still shows the previous item, so every field is reassigned on every call.
	    mImageWorker.loadImage(getItem(position).imageURL, holder.iv);
	    holder.title.setText(getItem(position).title);
	    holder.stripeBottom.setText(getItem(position).stripe_bottom);
	    //设置中间的标签
	    if (getItem(position).stripe_middle != null 
	    		&& !getItem(position).stripe_middle.equals("")) {
	    	holder.stripeMiddle.setVisibility(View.VISIBLE);
	    	holder.stripeMiddle.setText(getItem(position).stripe_middle);
	    } else {
	    	// GONE, not INVISIBLE, so an empty label takes no space in the cell.
	    	holder.stripeMiddle.setVisibility(View.GONE);
	    }
	    if (getItem(position).stripe_bottom != null 
	    		&& Util.isNumber(getItem(position).stripe_bottom)){
	    	// Util.isNumber guards parseFloat here; for example "8.5" is red, "6.0" orange and
	    	// "5.9" yellow.
	    	this.renderRating(holder.stripeBottom, Float.parseFloat(getItem(position).stripe_bottom));
	    	holder.stripeBottom.setTypeface(Typeface.DEFAULT_BOLD);
	    } else {
	    	// Reset explicitly because a reused view may still be bold from a numeric item.
	    	holder.stripeBottom.setTypeface(Typeface.DEFAULT);
	    }
	    return convertView;
	}
	
	private void initViewHolder(ViewHolder holder, View convertView) {
	    holder.iv = (ImageView) convertView.findViewById(R.id.channel_item_gv);
	    holder.title = (TextView) convertView.findViewById(R.id.channel_item_tv);
	    holder.stripeBottom = (TextView) convertView.findViewById(R.id.channel_item_stripe_bottom);
	    holder.stripeMiddle = (TextView) convertView.findViewById(R.id.stripe_middle_tv);
	}
	
	/**
	 * 渲染评分的颜色。
	 * @param tv 需要显示评分的TextView
	 * @param score 评分
	 */
	private void renderRating(TextView tv, double score) {
		// Thresholds are inclusive and checked from the top, so exactly 8.0 takes the first
		// branch.
		if (score >= 8.0) {
			tv.setTextColor(Color.parseColor("#e7340c"));
		} else if (score >= 6.0) {
			tv.setTextColor(Color.parseColor("#fe7900"));
		} else {
			tv.setTextColor(Color.parseColor("#feb500"));
		}
	}
}
