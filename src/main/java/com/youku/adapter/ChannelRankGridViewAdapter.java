/*
 * Binds ChannelRankItem entries into ranking grid cells that show a thumbnail, the show name and
 * its total view count text. Positions 0 to 2 also get a rank badge drawable, and every later
 * position hides the badge view. Child views are looked up once by initViewHolder and kept on the
 * row's tag for reuse.
 */
package com.youku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.vo.ChannelRankItem;
import com.youku.widget.YoukuImageView;

public class ChannelRankGridViewAdapter extends AbstractAsyncAdapter<ChannelRankItem> {

    private Context ctxt;
    private ImageResizer mImageWorker;

    public ChannelRankGridViewAdapter(Context ctxt, ImageResizer mImageWorker) {
        super(ctxt);
        this.ctxt = ctxt;
        this.mImageWorker = mImageWorker;
    }



    /**
     * The id is just the position, so ids do not follow an item when the data order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On a recycled row this new holder is replaced by the one already stored on the row's
        // tag.
        ViewHolder tag = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_channel_rank, null);
            initViewHolder(tag, convertView);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }

        mImageWorker.loadImage(getItem(position).show_thumburl, tag.iv);

        // A trailing space is appended after the show name.
        tag.tv.setText(getItem(position).name + " ");
        tag.vv.setText(getItem(position).total_vv);
        // Positions 0, 1 and 2 map to the first, second and third badge drawables. For example,
        // position 5 falls through to the hidden case.
        if (position == 0) {
            tag.rankImage.setVisibility(View.VISIBLE);
            tag.rankImage.setImageResource(R.drawable.channel_rank_one);
        } else if (position == 1) {
            tag.rankImage.setVisibility(View.VISIBLE);
            tag.rankImage.setImageResource(R.drawable.channel_rank_two);
        } else if (position == 2) {
            tag.rankImage.setVisibility(View.VISIBLE);
            tag.rankImage.setImageResource(R.drawable.channel_rank_three);

        } else {
            // INVISIBLE keeps the badge's space in the layout, so unranked cells line up with
            // ranked ones. It also clears a badge left on a recycled row.
            tag.rankImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Must run on the newly inflated view before it is tagged, since getView reads these fields
     * from the tag on every later reuse.
     */
    private void initViewHolder(ViewHolder tag, View convertView) {
        tag.iv = (YoukuImageView) convertView.findViewById(R.id.upload_img);
        tag.tv = (TextView) convertView.findViewById(R.id.show_name);
        tag.vv = (TextView) convertView.findViewById(R.id.bottom_strip);
        tag.rankImage = (ImageView) convertView.findViewById(R.id.image_rank);
    }

    class ViewHolder {
        public YoukuImageView iv;
        public TextView tv;
        public TextView vv;
        public ImageView rankImage;
    }

}
