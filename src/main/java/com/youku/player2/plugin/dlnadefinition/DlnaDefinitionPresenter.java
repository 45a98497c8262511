/*
 * Supplies the definition picker with its data and turns a picked name into an event-bus
 * notification. The constructor registers on the player event bus and creates a DlnaDefinitionView
 * bound back to this presenter. Bus events then show the view, or hide it when the screen mode
 * becomes 0. A selection is mapped to a quality value by DefinitionHelper, checked against the
 * video's bit streams for two specific names, and posted as DLNA_DEFINITION_CHANGED_EVENT.
 */
package com.youku.player2.plugin.dlnadefinition;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.dlna.DlnaDefinitionStore;
import com.youku.vip.api.VipPayAPI;

import java.util.List;

public class DlnaDefinitionPresenter extends AbsPlugin implements DlnaDefinitionContract.Presenter {

    private DlnaDefinitionView definitionView;
    /**
     * Event type posted with the chosen quality integer as its data. It is a public static that is
     * not final, so other code can read it or reassign it.
     */
    public static String DLNA_DEFINITION_CHANGED_EVENT = "kubus://player/notification/on_change_dlna_definition";

    public DlnaDefinitionPresenter(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mAttachToParent = true;
        mPlayerContext = playerContext;
        // Registering is what makes the @Subscribe methods below receive the show and screen-mode
        // events.
        mPlayerContext.getEventBus().register(this);


        definitionView = new DlnaDefinitionView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        definitionView.bindPresenter(this);
    }

    @Override
    public void onDefinitionSelected(String name) {
        if (mPlayerContext == null) {
            return;
        }
        int newDefinition = DefinitionHelper.getQualityFromText(name);

        // Availability is checked only for these two names. If the video lacks that stream, the
        // VIP pay screen opens and no change event is posted.
        if(name.equals("杜比影音")||name.equals("1080p")) {
            if (!mPlayerContext.getPlayer().getVideoInfo().hasBitStreamQuality(newDefinition)) {
                VipPayAPI.goVipProductPayActivty(mPlayerContext.getActivity());
                return;
            }
        }
        Event event = new Event(DlnaDefinitionPresenter.DLNA_DEFINITION_CHANGED_EVENT);
        event.data = newDefinition;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public String getCurrentDefinition() {
        return DlnaDefinitionStore.getProjCurrentDefinition();
    }


    @Override
    public List<String> getDefinitionList() {
        if (mPlayerContext == null) {
            return null;
        }
        // The auto option is stripped so the picker offers only fixed qualities; remove drops the
        // first matching entry.
        List<String> definitionNames = DefinitionHelper.getDefinitionList(PlayerSupport.getVideoInfoFromBus(mPlayerContext));
        String autoText = mPlayerContext.getContext().getString(R.string.quality_text_auto);
        if (definitionNames.contains(autoText)) {
            definitionNames.remove(autoText);
        }
        return definitionNames;
    }

    @Override
    public void onHide() {
    }

    @Subscribe(eventType = "kubus://function/notification/show_dlna_definition", threadMode = ThreadMode.POSTING, priority = 1)
    public void onShowDlnaDefinition(Event event) {
        definitionView.show();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        // Mode 0 hides the picker and any other mode leaves it as it is; the data must be an
        // Integer or the cast throws.
        switch ((Integer) event.data) {
            case 0:
                definitionView.hide();
                break;
            default:
                break;
        }
    }
}
