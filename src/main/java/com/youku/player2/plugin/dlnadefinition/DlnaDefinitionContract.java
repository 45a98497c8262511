/*
 * Declares the picker's view and presenter contract: the presenter supplies names and the current
 * choice, and receives selections and hides.
 */
package com.youku.player2.plugin.dlnadefinition;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

import java.util.List;

public class DlnaDefinitionContract {
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void onDefinitionSelected(String name);

        String getCurrentDefinition();

        List<String> getDefinitionList();

        void onHide();
    }
}
