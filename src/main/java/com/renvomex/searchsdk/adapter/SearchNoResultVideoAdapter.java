/*
 * Shows a list of fallback video cards when a search has no results, drawn from one of two
 * sources: SubjectInfo recommendations or CommonVideoInfo direct results. Whichever setter ran
 * last picks the source through isYoukuPlay. getCount, getItem and getView all branch on that
 * flag, and the other list stays stored but unused. getView fills one holder layout for either
 * source. A card's poster and its whole row both send clicks to an onItemClick overload. That
 * overload acts only when SearchSdkUtil.checkTipsEvent returns true: it fills a tracking entity,
 * then opens the video or hands off to the launch service.
 */
package com.renvomex.searchsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.LikeClickRequester;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SubjectInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.network.HttpIntent;
import com.renvomex.searchsdk.network.HttpRequestSender;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.widget.RoundImageView;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.ArrayList;

public class SearchNoResultVideoAdapter extends BaseAdapter {

    /**
     * The constructor casts its Context, so only a SearchResultActivity can create this adapter;
     * any other Context throws ClassCastException.
     */
    private SearchResultActivity searchResultActivity;
    private ArrayList<CommonVideoInfo> mBigWordDirectResults = null;
    /**
     * True while the SubjectInfo list is the active source; only the two setters change it.
     */
    private boolean isYoukuPlay = false;
    private ArrayList<SubjectInfo> mPersonalMiddleCommonList;

    public SearchNoResultVideoAdapter(Context context) {
        searchResultActivity = (SearchResultActivity) context;
    }

    /**
     * Switches to the SubjectInfo source and redraws. The CommonVideoInfo list is kept and returns
     * only when setBigWordDirectResults is called again.
     */
    public void setPersonalNoResultChoiceResults(ArrayList<SubjectInfo> list) {
        mPersonalMiddleCommonList = list;
        isYoukuPlay = true;
        notifyDataSetChanged();
    }

    public void setBigWordDirectResults(ArrayList<CommonVideoInfo> list) {
        mBigWordDirectResults = list;
        isYoukuPlay = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getSize();
    }

    /**
     * A null active list counts as empty. Before any setter runs, isYoukuPlay is false and the
     * direct list is null, so the count is 0.
     */
    public int getSize() {
        if (isYoukuPlay) {
            return mPersonalMiddleCommonList == null ? 0
                    : mPersonalMiddleCommonList.size();
        }
        return mBigWordDirectResults == null ? 0 : mBigWordDirectResults.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads from whichever list isYoukuPlay selects, and returns null only when that list is
        // null.
        if (isYoukuPlay) {
            return mPersonalMiddleCommonList == null ? null : mPersonalMiddleCommonList.get(position);
        } else {
            return mBigWordDirectResults == null ? null : mBigWordDirectResults.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoResultVideoHolder holder = null;
        if (convertView == null) {
            holder = new NoResultVideoHolder();
            // Inflated with a null parent, so the layout params of the XML root are not resolved
            // against the list. The poster size is then forced to the shared thumbnail dimensions.
            convertView = LayoutInflater.from(searchResultActivity).inflate(R.layout.search_no_result_video_item, null);
            holder.posterImage = (RoundImageView) convertView.findViewById(R.id.search_no_result_video_item_poster_image);
            holder.posterImage.getLayoutParams().width = UiResources.getInstance().getThumbWidth();
            holder.posterImage.getLayoutParams().height = UiResources.getInstance().getThumbHeight();
            holder.titleView = (TextView) convertView.findViewById(R.id.search_no_result_video_item_title);
            holder.playCountView = (TextView) convertView.findViewById(R.id.search_no_result_video_item_play_count);
            holder.otherSiteLayout = (LinearLayout) convertView.findViewById(R.id.search_no_result_video_item_other_site);
            holder.otherSiteImage = (ImageView) convertView.findViewById(R.id.search_no_result_video_item_other_site_img);
            holder.otherSiteText = (TextView) convertView.findViewById(R.id.search_no_result_video_item_other_site_text);
            holder.otherSiteArrow = (ImageView) convertView.findViewById(R.id.search_no_result_video_item_other_site_arrow);
            holder.usernameView = (TextView) convertView.findViewById(R.id.search_no_result_video_item_username);
            convertView.setTag(holder);
        } else {
            holder = (NoResultVideoHolder) convertView.getTag();
        }

        // Each branch resets the holder views it uses, because a recycled row may have been drawn
        // for the other source. For example, otherSiteLayout is hidden here but shown below for
        // external-site videos.
        if (isYoukuPlay) {
            convertView.setBackgroundResource(R.drawable.persondirect_more_btn_selector_soku);
            final SubjectInfo subject = mPersonalMiddleCommonList.get(position);

            holder.posterImage.displayVideoImg(subject.img);
            // The corner badge is cleared when absent, so a recycled poster does not keep the
            // previous subject's badge.
            if (subject.icon_upper_right != null) {
                holder.posterImage.setTopRight(subject.icon_upper_right.display_name, subject.icon_upper_right.icon_type);
            } else {
                holder.posterImage.clearTopRight();
            }
            holder.titleView.setText(subject.title);
            holder.otherSiteLayout.setVisibility(View.GONE);
            // The username starts hidden and is shown again only for scene 1 when labelText is
            // non-empty.
            holder.usernameView.setVisibility(View.GONE);

            // Scenes 1 and 2 differ in two ways: only scene 1 shows a username label, and they
            // pass different second arguments to setBottomLeft. Scene 3 never shows a reputation
            // and uses only subLabel for the second line.
            if (subject.scene == 1) {
                if (!TextUtils.isEmpty(subject.labelText)) {
                    holder.usernameView.setVisibility(View.VISIBLE);
                    holder.usernameView.setText(subject.labelText);
                } else {
                    holder.usernameView.setVisibility(View.GONE);
                }

                // A positive reputation is formatted by formatOneDecimal into the bottom-left
                // text; zero or a negative value clears it.
                if (subject.reputation > 0) {
                    holder.posterImage.setBottomLeft(SearchSdkUtil.formatOneDecimal(subject.reputation), 1);
                } else {
                    holder.posterImage.setBottomLeft(null, 0);
                }

                // subLabel wins over subTitle. The subLabel branch keeps any compound drawables
                // and only sets their padding, while the subTitle branch strips them.
                if (!TextUtils.isEmpty(subject.subLabel)) {
                    holder.playCountView.setVisibility(View.VISIBLE);
                    holder.playCountView.setCompoundDrawablePadding(searchResultActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_4));
                    holder.playCountView.setText(subject.subLabel);
                } else if (!TextUtils.isEmpty(subject.subTitle)) {
                    holder.playCountView.setVisibility(View.VISIBLE);
                    holder.playCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.playCountView.setText(subject.subTitle);
                } else {
                    holder.playCountView.setVisibility(View.GONE);
                }

            } else if (subject.scene == 2) {
                if (subject.reputation > 0) {
                    holder.posterImage.setBottomLeft(SearchSdkUtil.formatOneDecimal(subject.reputation), 0);
                } else {
                    holder.posterImage.setBottomLeft(null, 0);
                }

                if (!TextUtils.isEmpty(subject.subLabel)) {
                    holder.playCountView.setVisibility(View.VISIBLE);
                    holder.playCountView.setCompoundDrawablePadding(searchResultActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_4));
                    holder.playCountView.setText(subject.subLabel);
                } else if (!TextUtils.isEmpty(subject.subTitle)) {
                    holder.playCountView.setVisibility(View.VISIBLE);
                    holder.playCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.playCountView.setText(subject.subTitle);
                } else {
                    holder.playCountView.setVisibility(View.GONE);
                }

            } else if (subject.scene == 3) {
                holder.posterImage.setBottomLeft(null, 0);
                if (!TextUtils.isEmpty(subject.subLabel)) {
                    holder.playCountView.setVisibility(View.VISIBLE);
                    holder.playCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.playCountView.setText(subject.subLabel);
                } else {
                    holder.playCountView.setVisibility(View.GONE);
                }
            }

            // Poster clicks and row clicks pass different modName values to tracking but run the
            // same action. The listeners are rebound on every call, so they capture the current
            // subject and position rather than those of a recycled row.
            holder.posterImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(subject, position, "screenshot");
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(subject, position, "title");
                }
            });
        } else {
            convertView.setBackgroundResource(R.drawable.persondirect_more_btn_selector_soku);
            // Direct-result rows never show a username, and their poster bottom-left holds the
            // duration instead of a reputation.
            final CommonVideoInfo videoInfo = mBigWordDirectResults.get(position);

            holder.posterImage.displayVideoImg(videoInfo.getUrl_imge());
            holder.posterImage.setBottomLeft(null, 0);

            holder.titleView.setText(videoInfo.getTitle());
            holder.usernameView.setVisibility(View.GONE);
            // A non-empty video id marks an in-app video, which shows its play count if it has
            // one. Without an id, the row shows the external site's name and icon in place of the
            // count.
            if (!TextUtils.isEmpty(videoInfo.getVideo_id())) {
                holder.otherSiteLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(videoInfo.getTotal_vv())) {
                    holder.playCountView.setVisibility(View.VISIBLE);
                    holder.playCountView.setText(videoInfo.getTotal_vv());
                } else {
                    holder.playCountView.setVisibility(View.GONE);
                }
            } else {
                holder.otherSiteLayout.setVisibility(View.VISIBLE);
                holder.playCountView.setVisibility(View.GONE);
                holder.otherSiteArrow.setVisibility(View.GONE);
                holder.otherSiteText.setText(videoInfo.getSiteName());
                ImageLoader.load2(videoInfo.getSourceImg(), holder.otherSiteImage);
            }

            // The duration replaces the bottom-left text cleared above; an empty seconds value
            // leaves it cleared.
            if (!TextUtils.isEmpty(videoInfo.getSeconds())) {
                holder.posterImage.setBottomLeft(videoInfo.getSeconds(), 0);
            } else {
                holder.posterImage.setBottomLeft(null, 0);
            }
            holder.posterImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(videoInfo, position, "screenshot");
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(videoInfo, position, "title");
                }
            });
        }

        return convertView;
    }

    class NoResultVideoHolder {
        private RoundImageView posterImage;
        private TextView titleView = null;
        private TextView playCountView;
        private LinearLayout otherSiteLayout = null;
        private ImageView otherSiteImage = null;
        private TextView otherSiteText = null;
        private ImageView otherSiteArrow = null;
        private TextView usernameView = null;
    }

    /**
     * Handles a SubjectInfo click. Scenes 1 and 2 build a CommonVideoInfo, log the click and open
     * the video. Scene 3 logs the click and enters a room through the launch service. Any other
     * scene does nothing.
     */
    private void onItemClick(SubjectInfo subjectInfo, int position, String modName) {
        if (SearchSdkUtil.checkTipsEvent()) {
            if (subjectInfo.scene == 1 || subjectInfo.scene == 2) {
                // 播放
                CommonVideoInfo clickedItem = new CommonVideoInfo();
                // showid is preferred over videoid, both as the id to open and, below, as the
                // tracked object.
                if (!TextUtils.isEmpty(subjectInfo.showid)) {
                    clickedItem.setVideo_id(subjectInfo.showid);
                } else {
                    clickedItem.setVideo_id(subjectInfo.videoid);
                }
                clickedItem.setType(1);

                // 统计信息
                SearchResultUTEntity entity = new SearchResultUTEntity();
                // A showid is logged as object_type "2"; otherwise the videoid is logged as "1".
                if (!TextUtils.isEmpty(subjectInfo.showid)) {
                    entity.object_type = "2";
                    entity.object_id = subjectInfo.showid;
                } else {
                    entity.object_type = "1";
                    entity.object_id = subjectInfo.videoid;
                }
                // object_num is one-based: position 0 is logged as "1".
                entity.object_num = String.valueOf(position + 1);
                entity.object_title = subjectInfo.title;
                entity.isplay = "11";
                // The subject type picks the SearchUtArgs fill method. A type other than 1 or 2
                // still opens the video but makes neither fill call.
                if (subjectInfo.type == 1) {
                    SearchUtArgs.fillEntitySearch(searchResultActivity, modName, entity);
                } else if (subjectInfo.type == 2) {
                    SearchUtArgs.fillEntityPage(searchResultActivity, modName, entity);
                }
                SearchSdkUtil.openVideo(searchResultActivity, clickedItem);

                // For scene 2 only, a non-empty footerText is wrapped in an HttpIntent and sent
                // asynchronously with the current page name and no callback, after the video has
                // been opened.
                if (subjectInfo.scene == 2 && !TextUtils.isEmpty(subjectInfo.footerText)) {
                    new HttpRequestSender().requestAsync(PageInfoManager.getInstance()
                            .getPageName(searchResultActivity), new HttpIntent(subjectInfo.footerText), null);
                }
            } else if (subjectInfo.scene == 3) {
                SearchResultUTEntity entity = new SearchResultUTEntity();
                entity.object_type = "17";
                entity.object_id = subjectInfo.showid;
                entity.object_num = String.valueOf(position + 1);
                entity.object_title = subjectInfo.title;
                entity.isplay = "13";
                SearchUtArgs.fillEntityObject(searchResultActivity, modName, entity);

                // Passes showid and cps to the ILaunch service, found through ServiceLocator,
                // instead of opening a video.
                ServiceLocator.getService(ILaunch.class).enterLaifengRoom(searchResultActivity,subjectInfo.showid,subjectInfo.cps);
            }
        }
    }

    /**
     * Handles a CommonVideoInfo click. The click is logged as an in-app video when it has an id,
     * or as an external URL with its site otherwise. The item is then launched through
     * VideoLauncher, and a like-click report follows when the activity holds an entry for this
     * position.
     */
    private void onItemClick(CommonVideoInfo clickedItem, int position, String modName) {
        if (SearchSdkUtil.checkTipsEvent()) {
            SearchResultUTEntity entity = new SearchResultUTEntity();
            // 优酷视频
            if (clickedItem.getVideo_id() != null && clickedItem.getVideo_id().length() > 0) {
                entity.object_type = "1";
                entity.object_id = clickedItem.getVideo_id();
                entity.isplay = "11";

                // 其他站点
            } else {
                entity.object_type = "4";
                entity.object_id = clickedItem.getUrl();
                entity.source_id = String.valueOf(clickedItem.getSite());
                entity.isplay = "12";
            }
            entity.object_num = String.valueOf(position + 1);
            entity.object_title = clickedItem.getTitle();
            SearchUtArgs.fillEntityPlayCount(searchResultActivity, modName, entity);

            VideoLauncher.launchVideo(searchResultActivity, clickedItem);
            // The size check keeps position inside mLikeClickInfoList. For example, a list of 3
            // entries reports clicks at positions 0 to 2 and skips any later position.
            if (searchResultActivity.mLikeClickInfoList != null && searchResultActivity.mLikeClickInfoList.size() > position) {
                LikeClickRequester.getInstance().sendLikeClick(searchResultActivity, position, clickedItem.getVideo_id(),
                        searchResultActivity.mLikeClickInfoList.get(position), null);
            }
        }
    }
}
