/*
 * Binds PersonDirectResult items into video cards. Each card has a poster, an optional source
 * icon, and a title and subtitle drawn from layouts prepared on the result; tapping the poster or
 * the card opens the video. The keyword and tab from the constructor feed only the tracking in
 * openResult, where the tab also picks the tracking code. Binding sets or hides each view so
 * recycled holders drop the previous item's content. openResult makes the same choice as
 * ThreeProgramAdapter: an external launch when there is a playurl, otherwise an in-app
 * CommonVideoInfo built from the vid or show id.
 */
package com.renvomex.searchsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.PersonDirectResult;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.view.StaticLayoutView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;

import java.util.ArrayList;

public class UgcAdapter extends RecyclerView.Adapter<UgcAdapter.UgcViewHolder> {
    private ArrayList<PersonDirectResult> results = new ArrayList<>();
    private Context context;
    private String mSearchTitle;
    private String mSearchTab;

    /**
     * Pixel value of soku_size_20, read once here; getDimensionPixelOffset truncates the fraction
     * instead of rounding it.
     */
    public int dp20;

    public UgcAdapter(Context context, String keyword, String mSearchTab) {
        this.context = context;
        this.mSearchTitle = keyword;
        this.mSearchTab = mSearchTab;

        dp20 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_20);
    }

    /**
     * A null list keeps the current items but still triggers a full refresh.
     */
    public void setPersonDirectResults(ArrayList<PersonDirectResult> personDirectResults) {
        if (personDirectResults != null) {
            results.clear();
            results.addAll(personDirectResults);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public UgcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout root's layout_ attributes are not resolved
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.soku_b_item_ugc_view, null);
        return new UgcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UgcViewHolder holder, final int position) {
        final PersonDirectResult result = results.get(position);
        // Set on every bind, even when stripe_bottom is empty, so the previous item's stripe is
        // always overwritten.
        holder.poster_image.setBottomRight(result.getStripe_bottom(), 0);

        if (result.icon_upper_right != null) {
            holder.poster_image.setTopRight(result.icon_upper_right.display_name, result.icon_upper_right.icon_type);
        } else {
            holder.poster_image.clearTopRight();
        }
        holder.poster_image.displayVideoImg(result.getShow_thumburl());

        // With a null title_layout the title view is hidden so a recycled holder shows no old title.
        if (result.title_layout != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setLayout(result.title_layout);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // The same default icon is passed as both drawable arguments of the loader. Without
        // source_img the icon is removed from the layout with GONE.
        if (!TextUtils.isEmpty(result.source_img)) {
            holder.sourceImage.setVisibility(View.VISIBLE);
            int load_icon = R.drawable.bofangyuan_morentu;
            ImageLoader.loadWithPlaceholder(result.source_img, holder.sourceImage, load_icon, load_icon);
        }else holder.sourceImage.setVisibility(View.GONE);

        // Uses the prebuilt subtitle_layout in the same way as the title; GONE frees the space
        // when there is none.
        if (result.subtitle_layout != null) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setLayout(result.subtitle_layout);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }


        // Tapping the poster logs mode "screenshot" and tapping the whole item logs "title"; both
        // use the position captured at this bind.
        holder.poster_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult("screenshot", position, result);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult("title", position, result);
            }
        });

    }

    protected void openResult(String mode, int position, PersonDirectResult result) {
        if (SearchSdkUtil.checkClickEvent()) {
            String id = "";
            // With a playurl the item is logged with codes "4" and "12" and launched externally.
            // The url is carried by a new SeriesItem, and null is passed in place of a show id.
            if (!TextUtils.isEmpty(result.playurl)) {
                id = result.playurl;

                SeriesItem item = new SeriesItem();
                item.url = result.playurl;
                // position+1 logs a one-based position, e.g. "1" for the first card.
                SearchUtArgs.putGroupObjectArgs(context, mode, "4", id, String.valueOf(1),
                        result.getShowname(),
                        "12",
                        mSearchTitle, mSearchTab, result.getLog_cate(),
                        String.valueOf(position + 1), String.valueOf(result.source_id), result.getShowname());
                VideoLauncher.launchExternal(context, item.title, null, result.getShow_thumburl(),
                        result.getSummary(), result.source_id, item.url);
            } else {
                CommonVideoInfo data = new CommonVideoInfo();
                data.setType(result.getType());
                // Uploads open by vid with code "1". Other items use the show id, with code "1"
                // for the two named tabs or an MV tab in any letter case, and "2" otherwise.
                if ("upload".equalsIgnoreCase(result.getKey())) {
                    id = result.getVid();
                    data.setVideo_id(result.getVid());
                    SearchUtArgs.putGroupObjectArgs(context, mode, "1", id, String.valueOf(1),
                            result.getShowname(),
                            "11",
                            mSearchTitle, mSearchTab, result.getLog_cate(),
                            String.valueOf(position + 1), String.valueOf(result.source_id), result.getShowname());
                } else if (TextUtils.equals("资讯", mSearchTab) || TextUtils.equals("参加综艺", mSearchTab)
                        || TextUtils.equals("MV", mSearchTab.toUpperCase())) {
                    id = result.getShowid();
                    data.setVideo_id(result.getShowid());
                    SearchUtArgs.putGroupObjectArgs(context, mode, "1", id, String.valueOf(1),
                            result.getShowname(),
                            "11",
                            mSearchTitle, mSearchTab, result.getLog_cate(),
                            String.valueOf(position + 1), String.valueOf(result.source_id), result.getShowname());
                } else {
                    id = result.getShowid();
                    data.setVideo_id(result.getShowid());
                    SearchUtArgs.putGroupObjectArgs(context, mode, "2", id, String.valueOf(1),
                            result.getShowname(),
                            "11",
                            mSearchTitle, mSearchTab, result.getLog_cate(),
                            String.valueOf(position + 1), String.valueOf(result.source_id), result.getShowname());
                }
                // Reached by both non-playurl branches, with the type and video id set above.
                SearchSdkUtil.openVideo(context, data);
            }
        }
    }

    /**
     * Holds the card's views; rootView is the item view itself and takes the card-wide click.
     */
    public class UgcViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private SokuImageView poster_image;

        private ImageView sourceImage;

        private StaticLayoutView title;
        private StaticLayoutView subtitle;

        public UgcViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            poster_image = (SokuImageView) itemView.findViewById(R.id.ugc_small_view_poster_image);
            // The poster shadow is hidden once here, and no bind shows it again.
            View shadowView = itemView.findViewById(R.id.ugc_small_view_poster__shadow);
            shadowView.setVisibility(View.GONE);

            title = (StaticLayoutView) itemView.findViewById(R.id.ugc_small_view_title);

            // The source icon is looked up as a TUrlImageView and stored in a plain ImageView
            // field.
            sourceImage = (TUrlImageView) itemView.findViewById(R.id.uc_img);

            subtitle = (StaticLayoutView) itemView.findViewById(R.id.ugc_small_view_subtitle);
        }
    }
}
