/*
 * Caches one card's child views and fills them from a DetailItem. The constructor looks up every
 * child by id. bindData then sets the image, title, subtitle, summary, label, tips and rank; most
 * of these are chosen by a type string stored in one of the item's fields. It also installs a
 * click handler that dispatches the item's action. Sizing is separate from binding: setRatio
 * changes only aspect ratios, setSize also sets the item and image-area dimensions, and
 * layoutViews sizes the text block and the image views.
 */
package com.youku.pad.home.common.tangram.padbase.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.domain.model.DetailItem;
import com.youku.pad.widget.image.NetworkImageView;

public class PadBaseViewHolder extends RecyclerView.ViewHolder {
    private NetworkImageView imageView;
    private NetworkImageView maskView;
    private TextView markView;
    private TextView rankView;
    private TextView mPadBaseTitle;
    private TextView mPadBaseSubTitle;
    private TextView mPadBaseSummary;
    private View tipsView;
    /**
     * Used only by setSize; binding never touches it.
     */
    private View imageLayout;
    /**
     * Used only by setTextLayoutSize, through layoutViews.
     */
    private View textLayout;

    public PadBaseViewHolder(View itemView) {
        super(itemView);
        imageView = (NetworkImageView) itemView.findViewById(R.id.pad_base_image);
        imageView.keepImageIfShownInLastScreen(true);
        maskView = (NetworkImageView) itemView.findViewById(R.id.pad_base_mask);
        maskView.keepImageIfShownInLastScreen(true);
        mPadBaseSummary = (TextView) itemView.findViewById(R.id.pad_base_summary);
        markView = (TextView) itemView.findViewById(R.id.pad_base_mark);
        rankView = (TextView) itemView.findViewById(R.id.pad_base_rank);
        mPadBaseTitle = (TextView) itemView.findViewById(R.id.pad_base_title);
        mPadBaseSubTitle = (TextView) itemView.findViewById(R.id.pad_base_sub_title);
        tipsView = itemView.findViewById(R.id.pad_base_tips);
        imageLayout = itemView.findViewById(R.id.pad_base_image_layout);
        textLayout = itemView.findViewById(R.id.pad_base_text_layout);
    }

    public void bindData(final DetailItem item) {
        if (null != item) {
            // Writes the converted URL back into item.desc, so a later bind of the same item finds
            // x-oss-process already present and leaves the URL unchanged.
            String url = convertGifUrl(item.desc);
            item.desc = url;

            imageView.setUrl(url);
            // Resets visibility on every bind because a favourite item bound earlier to this
            // recycled view may have hidden the image and mask. It must run before
            // setImageVisibility, which can hide them again.
            imageView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            mPadBaseTitle.setText(item.mTitle);
            setSubTitle(item, mPadBaseSubTitle);
            setSummary(item, mPadBaseSummary);
            setLabel(item, markView);
            setImageVisibility(item, tipsView, imageView, maskView);
            setRank(item, rankView);
            // A new listener is set on each bind, capturing this item. It replaces any listener
            // set earlier, including the cell set in cellInited.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.dispatchJump(itemView.getContext(), item.mActionVO);
                }
            });
        }
    }

    /**
     * Only URLs whose extension is gif are changed: x-oss-process=image/format,jpg is appended as
     * an encoded query parameter unless the URL already has that parameter. Existing parameters
     * are kept, so a.gif?w=1 keeps w=1. If parsing throws, the original URL is returned.
     */
    private static String convertGifUrl(String picUrl) {
        String result = picUrl;
        String ext = NetworkImageView.getFileExtension(picUrl);
        if ("gif".equals(ext)) {// gif to jpg
            try {
                Uri uri = Uri.parse(picUrl);
                String q = uri.getQueryParameter("x-oss-process");
                if (TextUtils.isEmpty(q)) {
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("x-oss-process", "image/format,jpg");
                    result = builder.build().toString();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }

    public static void setMarkText(DetailItem item, TextView markView) {
        // A null or empty source hides the mark; otherwise the mark shows the source text.
        if (TextUtils.isEmpty(item.source)) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setVisibility(View.VISIBLE);
            markView.setText(item.source);
        }
    }

    private static void setSubTitle(DetailItem DetailItemVO, TextView tv) {
        // A null badge is treated as GENERAL and written back into the item.
        if (DetailItemVO.badge == null) {
            DetailItemVO.badge = "GENERAL";
        }
        // The empty cases fall through to AREA, so every listed badge from GENERAL to AREA shows
        // the category as is. PLAY_VV formats the category into a string resource, and any other
        // badge clears the text.
        switch (DetailItemVO.badge) {
            case "GENERAL": {
            }
            case "TEN_WORDS": {
            }
            case "UPDATE_PREDICT": {
            }
            case "DOUBAN_SCORE": {
            }
            case "YOUKU_SCORE": {
            }
            case "CUMSTOM": {
            }
            case "FOLLOWER_COUNT": {
            }
            case "YEAR": {
            }
            case "AREA": {
                tv.setText(DetailItemVO.category);
                break;
            }
            case "PLAY_VV": {
                tv.setText(tv.getResources().getString(R.string.pad_base_play_vv_watch,
                        DetailItemVO.category));
                break;
            }
            default: {
                tv.setText("");
                break;
            }
        }
    }

    private static void setSummary(DetailItem DetailItemVO, TextView tv) {
        // The summary type is read from shareUrl and the displayed text from cover.
        applySummary(DetailItemVO.shareUrl, DetailItemVO.cover, tv);
    }

    public static void applySummary(String shareUrl, String cover, TextView tv) {
        // Null becomes the empty string, which falls to the default branch and hides the summary.
        if (shareUrl == null) {
            shareUrl = "";
        }
        switch (shareUrl) {
            case "GENERAL": {
            }
            case "SECONDS": {
            }
            case "UPDATE_STATUS": {
            }
            // The four types fall through to plain white text. Color and size are reset each time
            // because a SCORE bind on this recycled view relies on spans instead.
            case "PUBLISH_TIME": {
                tv.setTextColor(tv.getResources().getColor(android.R.color.white));
                tv.setVisibility(View.VISIBLE);
                tv.setText(cover);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getResources().getDimensionPixelSize(R.dimen.pad_base_summary_text_size));
                break;
            }
            case "SCORE": {
                tv.setVisibility(View.VISIBLE);
                // Sets neither color nor size: both come from the spans built by buildScoreText.
                tv.setText(buildScoreText(tv.getContext(), cover));
                break;
            }
            default: {
                tv.setVisibility(View.GONE);
                break;
            }
        }
    }

    // Score text: integer part large, fractional part small, all in the highlight color.
    private static SpannableStringBuilder buildScoreText(Context context, String cover) {
        SpannableStringBuilder ssbTotal = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(cover) && cover.length() != 0) {
            ForegroundColorSpan colorSpan;
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_a100_cFF8900));
            // pos > 0 requires at least one character before the dot. For example, "8.7" becomes a
            // large "8" and a small ".7", while ".5" or "9" stays a single unsized run.
            int pos = cover.indexOf(".");
            if (pos > 0) {
                String firstStr = cover.substring(0, pos);
                String lastStr = cover.substring(pos);
                int start = 0;

                ssbTotal.append(firstStr);
                ssbTotal.setSpan(
                        new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.pad_base_score_large_text_size), false),
                        start, start + firstStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += firstStr.length();

                ssbTotal.append(lastStr);
                ssbTotal.setSpan(
                        new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.pad_base_score_small_text_size), false),
                        start, start + lastStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssbTotal.append(cover);
            }
            // The color spans the whole string; the builder's length equals cover.length() in both
            // branches.
            ssbTotal.setSpan(colorSpan, 0, cover.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssbTotal;
    }

    private static void setLabel(DetailItem DetailItemVO, TextView markView) {
        applyLabel(DetailItemVO.date, DetailItemVO.author, markView);
    }

    /**
     * date selects the label type and author supplies its text. The thirteen types from ATTRIBUTE
     * to P1080 fall through to one shared background, PAY uses a second background, and null or
     * any other value hides the label.
     */
    public static void applyLabel(String date, String author, TextView markView) {
        if (date == null) {
            date = "";
        }
        switch (date) {
            case "ATTRIBUTE": {
            }
            case "NORMAL": {
            }
            case "EXCLUSIVE": {
            }
            case "FEATURE": {
            }
            case "TRAILER": {
            }
            case "NEW": {
            }
            case "PERSON": {
            }
            case "VIP": {
            }
            case "PAID": {
            }
            case "VIP_HALF": {
            }
            case "VIP_FIRST": {
            }
            case "COUPON": {
            }
            case "P1080": {
                markView.setVisibility(View.VISIBLE);
                markView.setText(author);
                markView.setBackgroundResource(R.drawable.home_label_dubo);
                sizeLabel(author, markView);
                break;
            }
            case "PAY": {
                markView.setVisibility(View.VISIBLE);
                markView.setText(author);
                markView.setBackgroundResource(R.drawable.home_label_vip);
                sizeLabel(author, markView);
                break;
            }
            default: {
                markView.setVisibility(View.GONE);
                break;
            }
        }
    }

    // Fits the label width to its text plus padding, at least 42dp wide.
    private static void sizeLabel(String author, TextView markView) {
        Paint paint = new Paint();
        // Measures at 16dp, the same text size the code-built view gives the label.
        paint.setTextSize(PadDimens.dpToPx(16.0));
        int textLength = (int) paint.measureText(author);
        // Shifting left by one doubles the 6dp padding to cover both sides. If dpToPx returned 9
        // for 6dp and 63 for 42dp, a 20px-wide text would give 20 + 18 = 38, so the 63px minimum
        // wins.
        int labelLength = textLength + (PadDimens.dpToPx(6.0) << 1);
        int widthResult = labelLength >= PadDimens.dpToPx(42.0) ? labelLength : PadDimens.dpToPx(42.0);
        markView.setPadding(PadDimens.dpToPx(6.0), 0, PadDimens.dpToPx(6.0), 0);
        ViewGroup.LayoutParams params = markView.getLayoutParams();
        if (params != null) {
            // The existing params are edited in place; the new size takes effect at the next
            // layout pass.
            params.width = widthResult;
            params.height = PadDimens.dpToPx(30.0);
        } else {
            markView.setLayoutParams(new ViewGroup.LayoutParams(widthResult, PadDimens.dpToPx(30.0)));
        }
    }

    private static void setImageVisibility(DetailItem DetailItemVO, View view, NetworkImageView imageView, View maskView) {
        // For a favourite, the tips view replaces the picture. The image and mask become INVISIBLE
        // rather than GONE, so they still take up their space.
        if (DetailItemVO.isFavorite) {
            view.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            maskView.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private static void setRank(DetailItem DetailItemVO, TextView rankView) {
        // A rank badge appears only for non-favourite items tagged PAD_RANK_A or PAD_RANK_LIST.
        // Ranks 1 to 3 get their own backgrounds, and every other value, including 0 or a negative
        // number, gets the fourth.
        if (!DetailItemVO.isFavorite && ("PAD_RANK_A".equals(DetailItemVO.mTag) ||
                "PAD_RANK_LIST".equals(DetailItemVO.mTag))) {
            rankView.setVisibility(View.VISIBLE);
            rankView.setText(rankView.getResources().getString(R.string.pad_rank_a_rank,
                    DetailItemVO.rank));
            switch (DetailItemVO.rank) {
                case 1: {
                    rankView.setBackgroundResource(R.drawable.home_icon_number_1);
                    break;
                }
                case 2: {
                    rankView.setBackgroundResource(R.drawable.home_icon_number_2);
                    break;
                }
                case 3: {
                    rankView.setBackgroundResource(R.drawable.home_icon_number_3);
                    break;
                }
                default: {
                    rankView.setBackgroundResource(R.drawable.home_icon_number_4);
                    break;
                }
            }
        } else {
            rankView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the mask the same ratio as the image so that it covers it exactly.
     */
    public void setRatio(final DetailItem item) {
        imageView.setRatioWidth(item.mImageWidth);
        imageView.setRatioHeight(item.mImageHeight);
        maskView.setRatioWidth(item.mImageWidth);
        maskView.setRatioHeight(item.mImageHeight);
    }

    public void setSize(final DetailItem item) {
        // The whole item takes the image width and mTotalHeight; if no params exist yet, new ones
        // are created.
        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
        if (itemParams == null) {
            itemParams = new ViewGroup.LayoutParams(item.mImageWidth, item.mTotalHeight);
            itemView.setLayoutParams(itemParams);
        } else {
            itemParams.width = item.mImageWidth;
            itemParams.height = item.mTotalHeight;
        }
        // The image area is sized to the item's image width and height, then setRatio aligns the
        // ratio of both image views.
        ViewGroup.LayoutParams imageParams = imageLayout.getLayoutParams();
        if (imageParams == null) {
            imageParams = new ViewGroup.LayoutParams(item.mImageWidth,
                    item.mImageHeight);
            imageLayout.setLayoutParams(imageParams);
        } else {
            imageParams.width = item.mImageWidth;
            imageParams.height = item.mImageHeight;
        }
        setRatio(item);
    }

    /**
     * Sets the text block to the image width at the fixed base height, then sizes the image and
     * mask views to the item's image dimensions.
     */
    public void layoutViews(final DetailItem item) {
        setTextLayoutSize(item);
        setImageSize(item, imageView);
        setImageSize(item, maskView);
    }

    private void setTextLayoutSize(DetailItem DetailItemVO) {
        int height = PadDimens.baseTextLayoutHeight;
        ViewGroup.LayoutParams layoutParams = textLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(DetailItemVO.mImageWidth,
                    height);
            textLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = DetailItemVO.mImageWidth;
            layoutParams.height = height;
        }
    }

    private void setImageSize(DetailItem DetailItemVO, NetworkImageView networkImageView) {
        ViewGroup.LayoutParams layoutParams = networkImageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(DetailItemVO.mImageWidth,
                    DetailItemVO.mImageHeight);
            itemView.setLayoutParams(layoutParams);
        } else {
            // Edits the view's existing params in place to the item's image width and height; the
            // new size applies at the next layout pass.
            layoutParams.width = DetailItemVO.mImageWidth;
            layoutParams.height = DetailItemVO.mImageHeight;
        }
    }

}
