/*
 * Popup that lets the user pick a download definition and, when at least two languages are known,
 * a language. It reports the choice to an OnchangedListener as "definition" or
 * "definition/language" and passes it to the download services. setLanguageData must run before
 * init, because initListType reads languages at that moment to choose between the combined
 * definition-and-language panel and the single definition list. A definition click maps the
 * label's index in defins to a format code for DownloadManager. Picking the first entry without
 * login or VIP status opens a purchase dialog instead, with tracking chosen by mSource.
 */
package com.youku.pad.player.module.cache;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.config.YoukuConfig;
import com.youku.pad.R;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.phone.detail.util.DetailUtil;
import com.youku.phone.detail.widget.UCDownloadTipsDialog;
import com.youku.player.goplay.Language;
import com.youku.player.module.LanguageBean;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.IDownload;
import com.youku.service.track.PlayerTrack;
import com.youku.usercenter.passport.api.Passport;
import com.youku.vip.api.VipPayAPI;
import com.youku.widget.YoukuLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadSettingPopupWindow extends PopupWindow {
    
    private View dialogView;
    private LinearLayout downloadSettingView;
    private RecyclerView definitionsList;
    private ImageView oppoAdImg;
    
    private RecyclerView downloadDefList;
    private RecyclerView downloadLanguageList;
    
    private DefinitionAdapter definitionAdapter;
    private LanguageAdapter mLanguageAdapter;
    
    private OnchangedListener mOnchangedListener;
    private String[] defins;
    private List<String> definitions;
    private List<String> languages;
    private String defaultDef;
    private String defaultLanguage;
    
    private String mCats;
    private String mSource;
    private DetailCacheSelectFragment mDetailSeriesCacheFragment;
    
    public DownloadSettingPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
    
    /**
     * The order is required. initDefinitions and initObj fill the labels and defaults that the
     * adapters read, and initView must find the views before initListType and initOppoAd use them.
     * Tracking recognizes mSource values "detail", "download", "search" and "subshow".
     */
    public void init(String s, String cats, DetailCacheSelectFragment downloadSeriesCacheFragment) {
        mSource = s;
        mCats = cats;
        mDetailSeriesCacheFragment = downloadSeriesCacheFragment;
        initDefinitions();
        initObj();
        initView(mDetailSeriesCacheFragment.getContext());
        initListType();
        initOppoAd();
        initDialog();
    }
    
    /**
     * The adapter that init creates is notified once it exists (the streams can arrive before the
     * popup is first shown). defins needs at least four entries, indexed as in initDefinitions.
     */
    public void setDefinitions(String[] defins) {
        this.defins = defins;
        definitions = new ArrayList<String>();
        if (ServiceLocator.getService(IYoukuDataSource.class).isShow1080P()) {
            definitions.add(defins[0]);
        }
        if (ServiceLocator.getService(IYoukuDataSource.class).isHD2Supported()) {
            definitions.add(defins[1]);
        }
        if (YoukuConfig.isHighEnd) {
            definitions.add(defins[2]);
        }
        // The last label is always added, so the list holds one to four entries and is never
        // empty.
        definitions.add(defins[3]);
        if (definitions.size() < 4) {
            setListHeight(20 + definitions.size() * 40);
        }
        if (definitionAdapter != null) {
            definitionAdapter.notifyDataSetChanged();
        }
    }
    
    private void setListHeight(int height) {
        // Converts the dp value to pixels with the content view's context, then resizes the popup
        // itself.
        setHeight(com.youku.us.baseframework.util.DisplayUtils.dip2px(getContentView().getContext(),height));
    }

    /**
     * The order of defins fixes what each index means for bindDefinitionItem and the click
     * handler. Index 0 is the VIP-gated entry and uses the special 1080 row layout.
     */
    private void initDefinitions() {
        definitions = new ArrayList<String>();
        defins = new String[] { "蓝光1080P", "超清 720P", "高清 540P", "标清 360P" };
        // eleCount always equals definitions.size().
        int eleCount = 0;
        if (ServiceLocator.getService(IYoukuDataSource.class).isShow1080P()) {
            eleCount++;
            definitions.add(defins[0]);
        }
        if (ServiceLocator.getService(IYoukuDataSource.class).isHD2Supported()) {
            eleCount++;
            definitions.add(defins[1]);
        }
        if (YoukuConfig.isHighEnd) {
            eleCount++;
            definitions.add(defins[2]);
        }
        eleCount++;
        definitions.add(defins[3]);

        // The height only changes when a flag filters labels out. With three labels it becomes 20
        // + 3 * 40 = 140 dp; with all four it stays as given to the constructor.
        if (eleCount < 4) {
            setListHeight(20 + eleCount * 40);
        }
    }
    
    private void initObj() {
        // Both defaults are captured once here. Definition highlighting reads this cached
        // defaultDef, while language highlighting calls getDefaultLanguage again on every bind.
        defaultDef = getDefaultDef();
        defaultLanguage = getDefaultLanguage();
    }
    
    private void initView(Context context) {
        dialogView = getContentView();
        // All five ids must exist in the content view passed to the constructor; later steps use
        // these fields without null checks.
        oppoAdImg = (ImageView) dialogView.findViewById(R.id.detail_cache_card_ad_icon);
        downloadSettingView = (LinearLayout) dialogView.findViewById(R.id.download_setting_view);
        definitionsList = (RecyclerView) dialogView.findViewById(R.id.download_setting_list);
        downloadDefList = (RecyclerView) dialogView.findViewById(R.id.download_def_list);
        downloadLanguageList = (RecyclerView) dialogView.findViewById(R.id.download_language_list);

    }
    
    private void initListType() {
        // Fewer than two languages means the panel shows only the flat definitionsList, and
        // mLanguageAdapter stays null.
        if (canShowLanguage()) {
            downloadSettingView.setVisibility(View.VISIBLE);
            definitionsList.setVisibility(View.GONE);
            downloadDefList.setLayoutManager(new YoukuLinearLayoutManager(getContentView().getContext()));
            downloadLanguageList.setLayoutManager(new YoukuLinearLayoutManager(getContentView().getContext()));
            definitionAdapter = new DefinitionAdapter();
            mLanguageAdapter = new LanguageAdapter();
            downloadDefList.setAdapter(definitionAdapter);
            downloadLanguageList.setAdapter(mLanguageAdapter);
        } else {
            downloadSettingView.setVisibility(View.GONE);
            definitionsList.setVisibility(View.VISIBLE);
            definitionsList.setLayoutManager(new YoukuLinearLayoutManager(getContentView().getContext()));
            definitionAdapter = new DefinitionAdapter();
            definitionsList.setAdapter(definitionAdapter);
        }
    }
    
    private void initDialog() {
    }
    
    private void initOppoAd() {
        // canShowOppo returns false, so the ad image ends up hidden.
        if(this.canShowOppo()) {
            this.oppoAdImg.setVisibility(View.VISIBLE);
        } else {
            this.oppoAdImg.setVisibility(View.GONE);
        }
    }
    
    /**
     * Rebuilds languages in place. With no stream languages it falls back to the description of
     * the stored download language. If no LanguageBean id matches, the list stays empty, and a
     * single match still keeps canShowLanguage false.
     */
    public void setLanguageData(ArrayList<Language> nlanguages) {
        if (languages == null)
            languages = new ArrayList<String>();
        else
            languages.clear();
        
        if (nlanguages == null || nlanguages.size() == 0) {
            int downloadLanguage = ServiceLocator.getService(IDownload.class).getDownloadLanguage();
            for (LanguageBean lb : LanguageBean.ALL_LANGAUGE) {
                if (downloadLanguage == lb.id) {
                    languages.add(lb.desc);
                }
            }
        } else {
            for (Language l : nlanguages) {
                languages.add(l.lang);
            }
        }
    }
    
    public int getLangurageSize() {
        // Returns 0 until setLanguageData has run.
        return languages == null ? 0 : languages.size();
    }
    
    private boolean canShowOppo() {
    	return false;
    }
    
    private boolean canShowLanguage() {
        // Only the size of 2 or more decides; the null check guards the call.
        return languages != null && !languages.isEmpty() && languages.size() >= 2;
    }
    
    public void setOnchangedListener(OnchangedListener listener) {
        mOnchangedListener = listener;
    }
    
    /**
     * Builds the label for the current settings. For example, with format 7 and a stored language
     * described as X among two or more languages, it returns "超清 720P/X". If the stored language
     * is not in the list, the first entry is used and written back to the download service, so
     * this getter can change stored state.
     */
    public String getSettingData() {
        String defaultDef = getDefaultDef();
        String defaultLanaguage = getDefaultLanguage();
        if (hasLanguage()) {
            if (languages != null && !languages.isEmpty()) {
                // find current language in list
                boolean flag = false;
                for (String s : languages) {
                    // defaultLanaguage is "" when no stored language id matches, so flag stays
                    // false and the first language is taken.
                    if (defaultLanaguage.equals(s)) {
                        flag = true;
                    }
                }

                // current language is invalid, use first language
                if (!flag) {
                    defaultLanaguage = languages.get(0);
                    ServiceLocator.getService(IDownload.class).setDownloadLanguage(LanguageBean.getSelectLanguage(defaultLanaguage));
                }
            }
            // Reached only with two or more languages, so the resulting string always carries a
            // language suffix.
            if (!TextUtils.isEmpty(defaultLanaguage)) {
                defaultDef = defaultDef + "/" + defaultLanaguage;
            }
        }
        return defaultDef;
    }

    private boolean hasLanguage() {
        return canShowLanguage();
    }
    
    /**
     * Maps the stored format code back to a label in defins. Code 1 gives 540P, 7 gives 720P, and
     * 8 gives 1080P only when HD3 is supported, else 720P. Any other code, including the 4 or 5
     * written for the last entry, gives 360P, so a click followed by getDefaultDef round-trips to
     * the same label.
     */
    private static String getDefaultDef() {
        int downloadFormat = DownloadManager.getInstance().getDownloadFormat();
        if (downloadFormat == 1) {
            return "高清 540P";
        } else if (downloadFormat == 7) {
            return "超清 720P";
        } else if (downloadFormat == 8) {
            return DetailTipsUtil.isHd3Supported() ? "蓝光1080P" : "超清 720P";
        } else {
            return "标清 360P";
        }
    }

    /**
     * Returns "" when the stored id is 0 or matches no LanguageBean; the first match wins.
     */
    private String getDefaultLanguage() {
        String name = "";
        int downloadLanguage = ServiceLocator.getService(IDownload.class).getDownloadLanguage();
        for (LanguageBean lb : LanguageBean.ALL_LANGAUGE) {
            if (downloadLanguage == lb.id && downloadLanguage != 0) {
                name = lb.desc;
                break;
            }
        }
        return name;
    }
    
    private UCDownloadTipsDialog mUCDownloadTipsDialog;

    public void showBuyVipDialog(final Activity act) {
        // A null activity shows nothing and leaves cacheDefinitionDialogFrom untouched.
        if (act == null) return;
        mUCDownloadTipsDialog = new UCDownloadTipsDialog(3, "该清晰度为优酷VIP会员专享，现在开通即享1080P缓存哦", "登录/开通", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button marks the fragment, sends a tracking event with the same
                // per-source code used below, opens the VIP purchase page and closes the dialog.
                mDetailSeriesCacheFragment.isGoToVipProduct = true;
                if (("detail").equals(mSource)) {
                    // The "detail" source reads ids from DetailDataStore; the other sources use
                    // the static vidVIP and showidVIP on DetailBaseFragment.
                    PlayerTrack
                            .trackVipDownloadToastYes(DetailDataStore.detailVideoInfo.videoId, DetailDataStore.detailVideoInfo.showId, 1, mCats);
                }
                else if (("download").equals(mSource)) {
                    PlayerTrack.trackVipDownloadToastYes(DetailBaseFragment.vidVIP, DetailBaseFragment.showidVIP, 2, mCats);
                } else if (("search").equals(mSource)) {
                    PlayerTrack.trackVipDownloadToastYes(DetailBaseFragment.vidVIP, DetailBaseFragment.showidVIP, 6, mCats);
                } else if (("subshow").equals(mSource)) {
                    PlayerTrack.trackVipDownloadToastYes(DetailBaseFragment.vidVIP, DetailBaseFragment.showidVIP, 7, mCats);
                }
                VipPayAPI.goVipProductPayActivty(act);
                mUCDownloadTipsDialog.dismiss();
            }
        });

        // An unrecognized mSource leaves cacheDefinitionDialogFrom at its previous value.
        if (("detail").equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 1;
        } else if (("download").equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 2;
        } else if (("search").equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 6;
        } else if (("subshow").equals(mSource)) {
            PlayerTrack.cacheDefinitionDialogFrom = 7;
        }

        mUCDownloadTipsDialog.showDialog(act);
    }
    
    /**
     * Lists the filtered definitions list, highlights the cached defaultDef, and turns a tap into
     * a format code plus a listener call.
     */
    private final class DefinitionAdapter extends RecyclerView.Adapter {
        private DefinitionAdapter() {
        }
        @Override
        public int getItemCount() {
            return definitions != null ? definitions.size() : 0;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDefinitionItem((SettingViewHolder) holder, position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDefinitionHolder(parent, viewType);
        }
        public com.youku.pad.player.module.cache.DownloadSettingPopupWindow.SettingViewHolder createDefinitionHolder(ViewGroup parent, int viewType) {
            if (getContentView().getContext() == null) {
                return null;
            }
            LayoutInflater inflater = LayoutInflater.from(getContentView().getContext());
            return new SettingViewHolder(inflater.inflate(R.layout.download_cache_setting_item, parent, false));
        }
        public void bindDefinitionItem(final com.youku.pad.player.module.cache.DownloadSettingPopupWindow.SettingViewHolder holder, final int position) {
            // Nothing is bound for an empty list. A position past the end raises
            // IndexOutOfBoundsException, which the catch below swallows.
            if (holder == null || definitions == null || definitions.isEmpty())
                return;
            try {
                // The first label in defins gets the 1080 row with its vip text; every other label
                // uses the plain settingText.
                if (definitions.get(position).equals(defins[0])) {
                    holder.settingText.setVisibility(View.GONE);
                    holder.layout1080.setVisibility(View.VISIBLE);
                    holder.vipText.setText(defins[0]);
                    if (defins[0].equals(defaultDef))
                        holder.vipText.setTextColor(getContentView().getContext().getResources()
                                .getColor(R.color.detail_cache_card_setting_select));
                } else {
                    holder.layout1080.setVisibility(View.GONE);
                    holder.settingText.setVisibility(View.VISIBLE);
                    holder.settingText.setText(definitions.get(position));
                }
                if (definitions.get(position).equals(defaultDef))
                    holder.settingText.setTextColor(getContentView().getContext().getResources()
                            .getColor(R.color.detail_cache_card_setting_select));
                holder.rootView.setTag(position);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes before any branch, so a VIP refusal or an empty label
                        // still dismisses it.
                        int data = 0;
                        dismiss();
                        final String val = definitions.get(position);
                        if (TextUtils.isEmpty(val)) {
                            return;
                        }
                        // The code follows the label's index in defins. [0] maps to 8, [1] to 7,
                        // [2] to 1, and [3] to 4 or 5 depending on isHighEnd. For example, tapping
                        // "高清 540P" stores 1.
                        if (val.equals(defins[0])) {
                            try {
                                // Without login or VIP status, the method tracks the click, opens
                                // the purchase dialog, and returns without notifying the listener
                                // or changing the format.
                                if (!Passport.isLogin() || !DetailUtil.isVipUser()) {
                                    dismiss();
                                    if (("detail").equals(mSource)) {
                                        PlayerTrack.trackDownloadButtonVipClick(mSource, mCats, DetailDataStore.detailVideoInfo.videoId,
                                                DetailDataStore.detailVideoInfo.showId);
                                    } else {
                                        PlayerTrack.trackDownloadButtonVipClick(mSource, mCats, DetailBaseFragment.vidVIP, DetailBaseFragment.showidVIP);
                                    }
                                    showBuyVipDialog((Activity) getContentView().getContext());
                                    return;
                                }
                                data = 8;
                            } catch (NullPointerException e2) {
                                data = 0;
                                e2.printStackTrace();
                                return;
                            }
                        } else if (val.equals(defins[1])) {
                            data = 7;
                        } else if (val.equals(defins[2])) {
                            data = 1;
                        } else if (val.equals(defins[3])) {
                            data = !YoukuConfig.isHighEnd ? 4 : 5;
                        }
                        String selectItem = "";

                        // Gives the same "definition/language" shape as getSettingData. Here the
                        // language comes from the stored setting, not from the list's fallback.
                        if (canShowLanguage() && !TextUtils.isEmpty(getDefaultLanguage())) {
                            selectItem = val + "/" + getDefaultLanguage();
                        }else{
                            selectItem = val;
                        }

                        // The listener must be set before any tap. It runs before
                        // setDownloadFormat, so getSettingData called inside onChanged still sees
                        // the old format.
                        mOnchangedListener.onChanged(selectItem);

                        DownloadManager.getInstance().setDownloadFormat(data);
                    }
                });
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

    }

    /************************ Language *************************/
    private final class LanguageAdapter extends RecyclerView.Adapter {
        /**
         * Lists languages, highlights the one matching the stored download language on each bind,
         * and stores the tapped one.
         */
        private LanguageAdapter() {
        }
        @Override
        public int getItemCount() {
            return languages != null ? languages.size() : 0;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLanguageItem((SettingViewHolder) holder, position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLanguageHolder(parent, viewType);
        }

        public com.youku.pad.player.module.cache.DownloadSettingPopupWindow.SettingViewHolder createLanguageHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContentView().getContext());
            return new SettingViewHolder(inflater.inflate(R.layout.download_pop_setting_item, parent, false));
        }

        public void bindLanguageItem(com.youku.pad.player.module.cache.DownloadSettingPopupWindow.SettingViewHolder holder, final int position) {
            // Nothing is bound for an empty list. An out-of-range position is caught below.
            if (holder == null || languages == null || languages.isEmpty()) {
                return;
            }

            try {
                holder.settingText.setText(languages.get(position));

                holder.rootView.setTag(position);
                if(languages.get(position).equals(getDefaultLanguage()))
                    holder.settingText.setTextColor(getContentView().getContext().getResources()
                            .getColor(R.color.detail_cache_card_setting_select));
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        final String val = languages.get(position);
                        if (TextUtils.isEmpty(val)) {
                            return;
                        }
                        String selectitem = val;

                        // getDefaultDef never returns an empty string, so the reported value is
                        // always "definition/language".
                        if (!TextUtils.isEmpty(getDefaultDef())) {
                            selectitem = getDefaultDef() + "/" + val;
                        }
                        // The listener runs before setDownloadLanguage, so anything it reads from
                        // the download service still reflects the previous language.
                        mOnchangedListener.onChanged(selectitem);
                        ServiceLocator.getService(IDownload.class).setDownloadLanguage(LanguageBean.getSelectLanguage(languages.get(position)));
                    }
                });

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Serves both row layouts. The language rows read only rootView and settingText, while
     * definition rows also use layout1080 and vipText.
     */
    private final class SettingViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView settingText;
        LinearLayout layout1080;
        TextView vipText;

        public SettingViewHolder(View contentView) {
            super(contentView);
            rootView = contentView.findViewById(R.id.rootview);
            settingText = (TextView) contentView.findViewById(R.id.detail_cache_card_setting_text);
            layout1080 = (LinearLayout) contentView.findViewById(R.id.detail_cache_card_1080);
            vipText = (TextView) contentView.findViewById(R.id.detail_cache_card_setting_vip_text);

        }
    }

    /**
     * Receives "definition" or "definition/language", built from the labels in defins and
     * languages.
     */
    public interface OnchangedListener {
        void onChanged(String str);
    }
    
}
