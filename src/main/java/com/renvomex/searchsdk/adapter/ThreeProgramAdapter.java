/*
 * Binds PersonDirectResult items into cards made of a poster with corner badges, a title and a
 * subtitle, and opens the matching video when a card is tapped. The search keyword and tab given
 * to the constructor are used only by the tracking call in openResult, and the tab also picks the
 * tracking code for in-app videos. Every bind either writes or clears each view, because a
 * recycled holder still carries the previous item's badges, text and drawables. openResult either
 * launches the item's playurl externally, or builds a CommonVideoInfo from its vid or show id and
 * opens it in the app; the click is logged before either action.
 */
package com.renvomex.searchsdk.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.PersonDirectResult;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.youku.pad.R;

import java.util.ArrayList;

public class ThreeProgramAdapter extends RecyclerView.Adapter<ThreeProgramAdapter.ThreeProgramViewHolder> {
    private ArrayList<PersonDirectResult> results = new ArrayList<>();
    private Context context;
    private String mSearchTitle;
    private String mSearchTab;

    public ThreeProgramAdapter(Context context, String keyword, String mSearchTab) {
        this.context = context;
        this.mSearchTitle = keyword;
        this.mSearchTab = mSearchTab;
    }

    /**
     * A null list keeps the current items but still triggers a full refresh.
     */
    public void setPersonDirectResults(ArrayList<PersonDirectResult> personDirectResults){
        if(personDirectResults != null) {
            results.clear();
            results.addAll(personDirectResults);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results != null?results.size():0;
    }

    @Override
    public ThreeProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.soku_item_b_three_program_view, null);
        return new ThreeProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThreeProgramViewHolder holder, final int position) {
        final PersonDirectResult result = results.get(position);
        // The badge is cleared when absent, so a recycled card does not keep the previous item's
        // badge.
        if(result.icon_upper_right!=null){
            holder.poster_image.setTopRight(result.icon_upper_right.display_name,result.icon_upper_right.icon_type);
        } else {
            holder.poster_image.clearTopRight();
        }
        // Bottom-right text is chosen in this order: stripe_bottom text in mode 0, then a
        // reputation score in mode 1, then nothing.
        if (!TextUtils.isEmpty(result.stripe_bottom)) {
            holder.poster_image.setBottomRight(result.stripe_bottom,0);
        }else if(result.reputation > 0){
            // The formatted score is stored back on the result, so later binds of the same item
            // skip formatting. E.g. reputation 8.5 with an empty score stores
            // formatOneDecimal(8.5) in score and shows it.
            if(TextUtils.isEmpty(result.score)) {
                result.score = SearchSdkUtil.formatOneDecimal(result.reputation);
            }
            holder.poster_image.setBottomRight(result.score,1);
        }else {
            holder.poster_image.setBottomRight(null,0);
        }

        holder.poster_image.displayVideoImg(result.getShow_vthumburl());

        if (!TextUtils.isEmpty(result.getShowname())) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(result.getShowname());
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            holder.title.setVisibility(View.INVISIBLE);
        }

        // Youku items show subtitle, else total_vv, else nothing, and carry no icon. Padding and
        // drawables are reset because a recycled holder may still hold a non-Youku item's source
        // icon.
        if(result.isYouku()){
            //set subtitle
            holder.subtitle.setCompoundDrawablePadding(0);
            holder.subtitle.setCompoundDrawables(null,null,null,null);
            if (!TextUtils.isEmpty(result.subtitle)) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(result.subtitle);
            } else if(!TextUtils.isEmpty(result.total_vv)) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(result.total_vv);
            } else {
                holder.subtitle.setVisibility(View.INVISIBLE);
            }
        } else {
            // Other sources show source_name beside a 12-size icon. The default icon is set at
            // once and replaced when source_img finishes loading.
            if(!TextUtils.isEmpty(result.source_name)) {
                holder.subtitle.setText(result.source_name);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.soku_size_6));
                Drawable drawable = StyleUtil.loadDrawable(context.getResources(), null, R.drawable.bofangyuan_morentu, R.dimen.soku_size_12, R.dimen.soku_size_12);
                holder.subtitle.setCompoundDrawables(drawable, null, null, null);
                ImageLoader.loadWithListener(result.source_img, holder.subtitle, new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        // Intermediate results are skipped, so only the final image replaces the
                        // placeholder.
                        if (null != succPhenixEvent.getDrawable() && !succPhenixEvent.isIntermediate()) {
                            BitmapDrawable newDrawable = succPhenixEvent.getDrawable();
                            int size = context.getResources().getDimensionPixelSize(R.dimen.soku_size_12);
                            // setCompoundDrawables draws using the drawable's own bounds, so the
                            // loaded bitmap is given the same 12-size square as the placeholder.
                            newDrawable.setBounds(0, 0, size, size);
                            holder.subtitle.setCompoundDrawables(newDrawable, null, null, null);
                        }
                        return true;
                    }
                });
            } else {
                holder.subtitle.setVisibility(View.INVISIBLE);
            }
        }

        // position and result are captured at bind time; the poster and card click targets differ
        // only in the mode string that is logged.
        holder.poster_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult("poster", position, result);
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult("title", position, result);
            }
        });

    }

    protected void openResult(String mode, int position, PersonDirectResult result) {
        // checkClickEvent gates the whole action, and when it returns false the tap does nothing.
        if (SearchSdkUtil.checkClickEvent()) {
            String id = "";
            // Items with a playurl are logged with codes "4" and "12" and then launched through
            // VideoLauncher using that url.
            if(!TextUtils.isEmpty(result.playurl)) {
                id = result.playurl;
                // position+1 makes the logged position one-based, e.g. the first card logs "1".
                SearchUtArgs.putGroupObjectArgs(context, mode, "4", id, String.valueOf(1),
                        result.getShowname(),
                        "12",
                        mSearchTitle, mSearchTab, result.getLog_cate(),
                        String.valueOf(position+1), String.valueOf(result.source_id), result.getShowname());
                VideoLauncher.launchExternal(context, result.getShowname(),
                        result.getShowid(), result.getShow_thumburl(),
                        result.getSummary(),result.source_id, result.playurl);
            } else {
                CommonVideoInfo data = new CommonVideoInfo();
                data.setType(result.getType());
                // Uploads open by vid with code "1". All other items use the show id, with code
                // "1" for the two named tabs or an MV tab in any letter case, and "2" for every
                // other tab.
                if ("upload".equalsIgnoreCase(result.getKey())) {
                    id = result.getVid();
                    data.setVideo_id(result.getVid());
                    SearchUtArgs.putGroupObjectArgs(context, mode, "1", id, String.valueOf(1),
                            result.getShowname(),
                            "11",
                            mSearchTitle, mSearchTab, result.getLog_cate(),
                            String.valueOf(position+1), String.valueOf(result.source_id), result.getShowname());
                } else if (TextUtils.equals("资讯", mSearchTab) || TextUtils.equals("参加综艺", mSearchTab)
                        || TextUtils.equals("MV", mSearchTab.toUpperCase())) {
                    id = result.getShowid();
                    data.setVideo_id(result.getShowid());
                    SearchUtArgs.putGroupObjectArgs(context, mode, "1", id, String.valueOf(1),
                            result.getShowname(),
                            "11",
                            mSearchTitle, mSearchTab, result.getLog_cate(),
                            String.valueOf(position+1), String.valueOf(result.source_id), result.getShowname());
                } else {
                    id = result.getShowid();
                    data.setVideo_id(result.getShowid());
                    SearchUtArgs.putGroupObjectArgs(context, mode, "2", id, String.valueOf(1),
                            result.getShowname(),
                            "11",
                            mSearchTitle, mSearchTab, result.getLog_cate(),
                            String.valueOf(position+1), String.valueOf(result.source_id), result.getShowname());
                }
                // Every path without a playurl ends here, using the CommonVideoInfo whose type and
                // video id were set above.
                SearchSdkUtil.openVideo(context, data);
            }
        }
    }

    /**
     * Caches the card's views: layout is the card-wide click target and poster_image is the poster
     * target.
     */
    public class ThreeProgramViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private SokuImageView poster_image;
        private TextView title;
        private TextView subtitle;

        public ThreeProgramViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout)itemView.findViewById(R.id.soku_item_b_three_program_layout);
            poster_image = (SokuImageView) itemView.findViewById(R.id.soku_item_b_three_program_image);
            title = (TextView) itemView.findViewById(R.id.soku_item_b_three_program_title);
            subtitle = (TextView) itemView.findViewById(R.id.soku_item_b_three_program_subtitle);
        }
    }
}
