/*
 * Acts as the presenter for the language picker and connects it to the player event bus, on which
 * it registers itself in the constructor. A change_language_show event opens the view, and a back
 * press or screen mode 0 closes it; the back press is consumed only if the view was open. After
 * each sticky real-video-start event, the plugin rebuilds the list of language names and the
 * current selection from the player data and pushes both into the view. Hiding through onHide also
 * asks the player to show its controls.
 */
package com.youku.player2.plugin.language;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.pad.R;
import com.youku.player.goplay.Language;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;

import java.util.ArrayList;
import java.util.List;

public class LanguagePlugin extends AbsPlugin implements BasePresenter {

    public final LanguageView languageView;
    /**
     * Field initializers run right after the AbsPlugin constructor, so the player context set
     * there is already available.
     */
    public final Player mPlayer = getPlayerContext().getPlayer();

    public LanguagePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        //layerId,layoutId,placeholder
        languageView = new LanguageView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId, R.layout.player2_change_language_view, playerContext.getPluginManager().getViewPlaceholder(mName));
        languageView.setPlugin(this);
        mAttachToParent = true;
        // Registration activates the @Subscribe handlers below.
        getPlayerContext().getEventBus().register(this);
    }

    public void onHide() {
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Subscribe(eventType = {"kubus://function/notification/change_language_show"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void show(Event event) {
        languageView.show();
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, priority = 240, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // The back-press event is released only when the picker was open, so other handlers still
        // get it otherwise.
        if (languageView.isShow()) {
            languageView.hide();
            onHide();
            mPlayerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // A null payload is ignored; only mode 0 hides the picker, and this path does not post the
        // show_control request.
        Integer screenMode = (Integer) event.data;
        if (screenMode != null) {
            switch (screenMode) {
                case 0:
                    languageView.hide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reassigned only when the current video has a non-empty language list, so otherwise the
     * previous list, or null before any, is pushed to the view again.
     */
    private List<String> mLanguage;

    public void loadLanguages() {
        if (mPlayer.getVideoInfo() != null) {
            PlayerData data = PlayerSupport.getVideoInfoFromBus(this.getPlayerContext());
    
            List<Language> list = data.getLanguage();
            if (list != null && list.size() != 0) {
                String defaultLangCode = mPlayer.getVideoInfo().getCurrentLanguageCode();
    
                mLanguage = new ArrayList<>();
                for (Language item : list) {
                    // The index is taken before add, so it equals the row of this name. For
                    // example, with languages A (code a) and B (code b) and current code b, the
                    // selection becomes 1.
                    int index = mLanguage.size();
                    mLanguage.add(item.lang);
                    // If no code matches, the view keeps its previous selection; the selection is
                    // set before setLanguages triggers the redraw.
                    if (defaultLangCode != null) {
                        if (defaultLangCode.equals(item.langCode)) {
                            languageView.setSelection(index);
                        }
                    }
                }
            }
        }

        languageView.setLanguages(mLanguage);
    }
    
    /**
     * Runs for each new real video start, so the picker list follows the video being played.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void OnPlayerRealVideoStart(Event event) {
        loadLanguages();
    }

}
