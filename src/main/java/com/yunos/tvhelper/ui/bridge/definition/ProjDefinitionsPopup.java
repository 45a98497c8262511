/*
 * Shows a list of projection definitions in a popup and reports the one the user taps. On show,
 * the popup copies the names from the listener into mDefinitions and refreshes the adapter. Each
 * bound row is marked selected when its position equals the listener's current index. Tapping a
 * row dismisses with a normal dismiss parameter whose arg1 is the row index, and
 * onPopupDismissedIf clears the list before passing that index to the listener. The cancel button
 * dismisses without any row index.
 */
package com.yunos.tvhelper.ui.bridge.definition;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.pad.R;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.app.popup.PopupBase;
import com.yunos.tvhelper.ui.app.popup.PopupDef;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

import java.util.ArrayList;
import java.util.List;

// proj definition picker popup
public class ProjDefinitionsPopup extends PopupBase {

    private UiBridgeDef.IProjDefinitionsPickerListener mListener;
    /**
     * Filled only while the popup shows. It must be empty at each show and is cleared in
     * onPopupDismissedIf.
     */
    private List<String> mDefinitions = new ArrayList<String>();

    private String tag() {
        return LogEx.tag(this);
    }

    public ProjDefinitionsPopup(UiBridgeDef.IProjDefinitionsPickerListener listener) {
        AssertEx.logic(null != listener);
        mListener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.proj_definitions_popup, container);
    }

    @Override
    protected void onContentViewCreated(LayoutInflater inflater, View contentView) {
        DividerItemDecoration divider = new DividerItemDecoration(LegoApp.ctx(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(LegoApp.ctx().getResources().getDrawable(R.drawable.divider_default));

        RecyclerView dlnaDevsList = (RecyclerView) view().findViewById(R.id.definitions_list);
        dlnaDevsList.setHasFixedSize(true);
        dlnaDevsList.setLayoutManager(new LinearLayoutManager(caller()));
        dlnaDevsList.setAdapter(mAdapter);
        dlnaDevsList.addItemDecoration(divider);

        View cancelBtn = contentView.findViewById(R.id.devs_popup_cancel);
        cancelBtn.setOnClickListener(mClickListener);
    }

    @Override
    protected void onPopupShow() {
        super.onPopupShow();

        {
            // Holds only if the previous dismiss cleared the list. Showing again without a dismiss
            // in between fails this assertion.
            AssertEx.logic(mDefinitions.isEmpty());
            mDefinitions.addAll(mListener.getDefinitions());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPopupDismissedIf(PopupDef.PopupDismissParam dismissParam) {
        super.onPopupDismissedIf(dismissParam);

        int selectedIdx = -1;

        if (dismissParam.isNormalDismiss()) {
            // A normal dismiss must carry a valid row. With three definitions, tapping the third
            // row sets arg1 to 2, which passes 0 <= 2 < 3.
            AssertEx.logic((dismissParam.arg1 >= 0) && (dismissParam.arg1 < mDefinitions.size()));
            selectedIdx = dismissParam.arg1;
            LogEx.i(tag(), "selected idx: " + selectedIdx + ", definition: " + mDefinitions.get(selectedIdx));
        }

        // The list is cleared before the listener runs, so it is already empty if the callback
        // shows this popup again.
        mDefinitions.clear();

        if (selectedIdx >= 0) {
            mListener.onDefinitionSelected(selectedIdx);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int selectedIdx = -1;

            // If the popup is not showing, or getAdapterPosition returns RecyclerView.NO_POSITION
            // (-1), no valid index is set and dismissIf receives a null parameter.
            if (isShowing()) {
                selectedIdx = getAdapterPosition();
            }

            PopupDef.PopupDismissParam dismissParam = null;

            if ((selectedIdx >= 0) && (selectedIdx < mDefinitions.size())) {
                dismissParam = PopupDef.PopupDismissParam.createNormal();
                dismissParam.arg1 = selectedIdx;
            }

            dismissIf(dismissParam);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isShowing()) {
                return;
            }

            int id = v.getId();

            if (R.id.devs_popup_cancel == id) {
                dismissIf();
            }
        }
    };

    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView itemView = (TextView) LayoutInflater.from(caller()).
                    inflate(R.layout.proj_definitions_popup_item, parent, false);
            ViewHolder vh = new ViewHolder(itemView);
            itemView.setOnClickListener(vh);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView itemView = (TextView) holder.itemView;
            itemView.setText(mDefinitions.get(position));
            // The current index is read from the listener at each bind, so a row's selected state
            // reflects the definition that was active when the row was bound.
            itemView.setSelected(position == mListener.getCurrentDefinitionIdx());
        }

        @Override
        public int getItemCount() {
            return mDefinitions.size();
        }
    };
}
