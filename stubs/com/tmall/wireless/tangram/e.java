// Stand-in for the Tangram SDK: the page engine. Parses the cards' JSON, shows each cell in a RecyclerView by a new view of its registered class (a banner by a pager of its slides), and runs the page's supports.
package com.tmall.wireless.tangram;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.core.service.ServiceManager;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.dataparser.concrete.Style;
import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.card.b;
import com.tmall.wireless.tangram.structure.card.d;
import com.tmall.wireless.tangram.structure.card.j;
import com.tmall.wireless.tangram.structure.card.w;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.tmall.wireless.tangram.support.f;
import com.tmall.wireless.tangram.support.h;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class e implements ServiceManager {
    /** Grid units of one row: every column count up to six divides it. */
    private static final int SPAN = 60;
    /** Page loading starts when the list is shown this close to a paging card. */
    private static final int PRELOAD = 5;

    private final Context mContext;
    private final Map<String, Class<? extends View>> mCellViews;
    private final List<String> mViewTypes = new ArrayList<>();
    private final Map<Class<?>, Object> mServices = new HashMap<>();
    private final List<Card> mCards = new ArrayList<>();
    private final List<BaseCell> mCells = new ArrayList<>();
    private int[] mSpans = new int[0];
    private int[] mColumns = new int[0];
    private int[] mRows = new int[0];
    private boolean mAutoLoadMore;
    private RecyclerView mRecyclerView;
    private final Adapter mAdapter = new Adapter(mCells, ViewGroup.LayoutParams.WRAP_CONTENT);

    e(Context context, Map<String, Class<? extends View>> cellViews) {
        mContext = context;
        mCellViews = new LinkedHashMap<>(cellViews);
        mCellViews.put("container-banner", Banner.class);
        mViewTypes.addAll(mCellViews.keySet());
        mServices.put(e.class, this);
        mServices.put(BusSupport.class, new BusSupport());
    }

    @Override
    public <S> S getService(Class<S> type) {
        return type.cast(mServices.get(type));
    }

    public void a(com.tmall.wireless.tangram.support.async.a cardLoadSupport) {
        mServices.put(com.tmall.wireless.tangram.support.async.a.class, cardLoadSupport);
    }

    public void a(h clickSupport) {
        mServices.put(h.class, clickSupport);
    }

    public void a(f exposureSupport) {
        mServices.put(f.class, exposureSupport);
    }

    /** Whether paging cards load their next page when the list comes near them. */
    public void J(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** Shows the page in this list. */
    public void a(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < mSpans.length ? mSpans[position] : SPAN;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new Spacing());
        recyclerView.setAdapter(mAdapter);
    }

    /** The list has scrolled: loads the next page of a paging card that has come near. */
    public void kP() {
        com.tmall.wireless.tangram.support.async.a loadSupport =
                getService(com.tmall.wireless.tangram.support.async.a.class);
        if (!mAutoLoadMore || loadSupport == null || mRecyclerView == null) {
            return;
        }
        int last = -1;
        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            last = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
        int start = 0;
        for (Card card : mCards) {
            if (card.loadType == 1 && card.Hs != null && card.hasMore && !card.loading
                    && last >= start - PRELOAD) {
                loadSupport.loadMore(card);
                return;
            }
            start += card.kX().size();
        }
    }

    /** The cells of a JSON array of cell objects. */
    public List<BaseCell> h(JSONArray data) {
        List<BaseCell> cells = new ArrayList<>();
        if (data == null) {
            return cells;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BaseCell cell = new BaseCell();
            cell.stringType = item.optString("type");
            cell.id = item.optString("id");
            cell.extras = item;
            cell.style = new Style();
            cell.style.parseWith(item.optJSONObject("style"));
            cell.serviceManager = this;
            cells.add(cell);
        }
        return cells;
    }

    /**
     * The cards of a JSON array of card objects; a container among a card's items becomes a card of its own, but a
     * banner stays there as one cell, and a top-level object whose type is a registered cell view is that cell, in a one-column card.
     */
    public List<Card> g(JSONArray data) {
        List<Card> cards = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null && mCellViews.containsKey(item.optString("type"))) {
                    Card card = oneColumnCard();
                    card.A(h(new JSONArray().put(item)));
                    cards.add(card);
                } else if (item != null) {
                    parseCard(item, cards);
                }
            }
        }
        return cards;
    }

    private void parseCard(JSONObject data, List<Card> out) {
        String type = data.optString("type");
        Card card = newCard(type);
        card.stringType = type;
        card.id = data.optString("id");
        card.style = card instanceof j ? new j.b() : new Style();
        card.style.parseWith(data.optJSONObject("style"));
        card.Hs = data.has("load") ? data.optString("load") : null;
        card.loadType = data.optInt("loadType");
        card.serviceManager = this;
        out.add(card);
        JSONArray items = data.optJSONArray("items");
        JSONArray cells = new JSONArray();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && item.optString("type").startsWith("container-") && !mCellViews.containsKey(item.optString("type"))) {
                    parseCard(item, out);
                } else {
                    cells.put(items.opt(i));
                }
            }
        }
        card.A(h(cells));
    }

    private static Card newCard(String type) {
        switch (type) {
            case "container-oneColumn":
                return new b(1);
            case "container-twoColumn":
                return new b(2);
            case "container-threeColumn":
                return new w();
            case "container-fourColumn":
                return new b(4);
            case "container-fiveColumn":
                return new d();
            case "1026":
                // the flow grid: as many columns as its style's "column"
                return new j(1);
            default:
                // banner and onePlusN: one column, or the widths of the style's "cols"
                return new Card();
        }
    }

    public void setData(JSONArray data) {
        mCards.clear();
        mCards.addAll(g(data));
        refresh();
    }

    /** Adds cards at the end of the page. */
    public void z(List<Card> cards) {
        if (cards != null) {
            mCards.addAll(cards);
        }
        refresh();
    }

    /** The card with this id, or null. */
    public Card cw(String id) {
        for (Card card : mCards) {
            if (id != null && id.equals(card.id)) {
                return card;
            }
        }
        return null;
    }

    /** The cell with this id, or null. */
    public BaseCell cA(String id) {
        for (Card card : mCards) {
            for (BaseCell cell : card.kX()) {
                if (id != null && id.equals(cell.id)) {
                    return cell;
                }
            }
        }
        return null;
    }

    public void replaceCard(Card oldCard, Card newCard) {
        int index = mCards.indexOf(oldCard);
        if (index >= 0) {
            for (BaseCell cell : newCard.kX()) {
                cell.parent = newCard;
            }
            mCards.set(index, newCard);
            refresh();
        }
    }

    /** Puts the cells of the JSON array in place of those from this list position on. */
    public void c(int position, JSONArray data) {
        for (BaseCell cell : h(data)) {
            if (position < mCells.size()) {
                BaseCell old = mCells.get(position);
                List<BaseCell> siblings = old.parent.kX();
                cell.parent = old.parent;
                siblings.set(siblings.indexOf(old), cell);
            } else {
                lastCard().A(java.util.Collections.singletonList(cell));
            }
            position++;
        }
        refresh();
    }

    /** Inserts the cells of the JSON array at this list position, in the card that holds it. */
    public void b(int position, JSONArray data) {
        List<BaseCell> cells = h(data);
        Card card;
        int index;
        if (position < mCells.size()) {
            BaseCell at = mCells.get(position);
            card = at.parent;
            index = card.kX().indexOf(at);
        } else {
            card = lastCard();
            index = card.kX().size();
        }
        for (BaseCell cell : cells) {
            cell.parent = card;
        }
        card.kX().addAll(index, cells);
        refresh();
    }

    private Card lastCard() {
        if (mCards.isEmpty()) {
            mCards.add(oneColumnCard());
        }
        return mCards.get(mCards.size() - 1);
    }

    private Card oneColumnCard() {
        Card card = new b(1);
        card.style = new j.b();
        card.serviceManager = this;
        return card;
    }

    /** Shows the current cards and starts the loading that they ask for. */
    public void refresh() {
        mCells.clear();
        for (Card card : mCards) {
            mCells.addAll(card.kX());
        }
        int n = mCells.size();
        mSpans = new int[n];
        mColumns = new int[n];
        mRows = new int[n];
        int position = 0;
        for (Card card : mCards) {
            List<BaseCell> cells = card.kX();
            int column = Math.max(1, card.getColumn());
            float[] cols = card.style != null ? card.style.cols : null;
            int used = 0;
            for (int i = 0; i < cells.size(); i++, position++) {
                int col = i % column;
                int span = cols != null ? Math.round(SPAN * cols[col] / 100f) : SPAN / column;
                boolean rowEnd = col == column - 1 || i == cells.size() - 1;
                // the last cell of a row takes what is left, so that the next card starts a row
                mSpans[position] = rowEnd ? SPAN - used : Math.max(1, Math.min(span, SPAN - used - 1));
                used = rowEnd ? 0 : used + mSpans[position];
                mColumns[position] = col;
                mRows[position] = i / column;
            }
        }
        mAdapter.notifyDataSetChanged();

        com.tmall.wireless.tangram.support.async.a loadSupport =
                getService(com.tmall.wireless.tangram.support.async.a.class);
        if (loadSupport != null) {
            for (Card card : new ArrayList<>(mCards)) {
                if (card.loadType == -1 && card.Hs != null) {
                    loadSupport.doLoad(card);
                }
            }
        }
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    kP();
                }
            });
        }
    }

    public void destroy() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        mCards.clear();
        mCells.clear();
    }

    private class Holder extends RecyclerView.ViewHolder {
        BaseCell cell;

        Holder(View view) {
            super(view);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        private final List<BaseCell> mCells;
        /** The height of a view whose cell's style sets none. */
        private final int mHeight;

        Adapter(List<BaseCell> cells, int height) {
            mCells = cells;
            mHeight = height;
        }

        @Override
        public int getItemCount() {
            return mCells.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mViewTypes.indexOf(mCells.get(position).stringType);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType >= 0) {
                try {
                    view = mCellViews.get(mViewTypes.get(viewType))
                            .getConstructor(Context.class).newInstance(parent.getContext());
                } catch (Exception ex) {
                    throw new IllegalStateException("cannot create the view of " + mViewTypes.get(viewType), ex);
                }
            }
            if (view == null) {
                // a cell of a type that no view is registered for takes no room
                view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            unbind(holder);
            BaseCell cell = mCells.get(position);
            cell.pos = position;
            holder.cell = cell;
            // a cell's style height is its view's height; a view may still set its own in cellInited
            holder.itemView.getLayoutParams().height = cell.style != null && cell.style.height >= 0
                    ? cell.style.height : mHeight;
            if (holder.itemView instanceof ITangramViewLifeCycle) {
                ITangramViewLifeCycle view = (ITangramViewLifeCycle) holder.itemView;
                view.cellInited(cell);
                view.postBindView(cell);
            }
            f exposure = getService(f.class);
            if (exposure != null) {
                if (cell.parent != null && !cell.parent.kX().isEmpty() && cell.parent.kX().get(0) == cell) {
                    exposure.a(cell.parent, 0, position);
                }
                exposure.b(holder.itemView, cell, position);
            }
        }

        @Override
        public void onViewRecycled(Holder holder) {
            unbind(holder);
        }

        private void unbind(Holder holder) {
            if (holder.cell != null && holder.itemView instanceof ITangramViewLifeCycle) {
                ((ITangramViewLifeCycle) holder.itemView).postUnBindView(holder.cell);
            }
            holder.cell = null;
        }
    }

    /** A banner: one cell that shows its slides a page at a time, each as high as the style's itemRatio makes it. */
    public static class Banner extends RecyclerView implements ITangramViewLifeCycle {
        private float mRatio;
        private int mGap;

        public Banner(Context context) {
            super(context);
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            new PagerSnapHelper().attachToRecyclerView(this);
            setClipToPadding(false);
            addItemDecoration(new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    outRect.set(mGap / 2, 0, mGap - mGap / 2, 0);
                }
            });
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int page = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
            super.onMeasure(widthSpec, mRatio > 0 ? MeasureSpec.makeMeasureSpec(Math.round(page / mRatio), MeasureSpec.EXACTLY) : heightSpec);
        }

        @Override
        public void cellInited(BaseCell cell) {
            JSONObject style = cell.style.extras != null ? cell.style.extras : new JSONObject();
            float density = getResources().getDisplayMetrics().density;
            mRatio = (float) style.optDouble("itemRatio", 0);
            mGap = cell.style.hGap;
            setPadding(Math.round(style.optInt("scrollMarginLeft") * density), 0, Math.round(style.optInt("scrollMarginRight") * density), 0);
        }

        @Override
        public void postBindView(BaseCell cell) {
            e engine = cell.serviceManager.getService(e.class);
            setAdapter(engine.new Adapter(engine.h(cell.optJsonArrayParam("items")), ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void postUnBindView(BaseCell cell) {
        }
    }

    /** The margins and gaps of the cards' and cells' styles. */
    private class Spacing extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position < 0 || position >= mCells.size()) {
                return;
            }
            BaseCell cell = mCells.get(position);
            Card card = cell.parent;
            Style style = card != null ? card.style : null;
            int column = card != null ? Math.max(1, card.getColumn()) : 1;
            int col = mColumns[position];
            int row = mRows[position];
            int count = card != null ? card.kX().size() : 1;
            int rows = (count + column - 1) / column;
            boolean rowEnd = col == column - 1 || card == null || card.kX().indexOf(cell) == count - 1;
            if (style != null) {
                int gap = style.hGap;
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                // the cells share what the margins and gaps leave, by the style's cols or equally; the cell's
                // grid slot begins after the spans of the row's cells before it
                float before = 0;
                int slot = 0;
                for (int i = 1; i <= col; i++) {
                    before += share(style, column, col - i);
                    slot += mSpans[position - i];
                }
                float inner = width - style.margin[3] - style.margin[1] - gap * (column - 1);
                float start = style.margin[3] + col * gap + before * inner;
                // the last cell of a short row keeps one column's width (the row's rest stays empty), or with cols takes the rest
                int end = rowEnd && style.cols != null ? width - style.margin[1]
                        : Math.round(start + share(style, column, col) * inner);
                outRect.left = Math.round(start) - slot * width / SPAN;
                outRect.right = (slot + mSpans[position]) * width / SPAN - end;
                outRect.top = row == 0 ? style.margin[0] : style.vGap;
                outRect.bottom = row == rows - 1 ? style.margin[2] : 0;
            }
            if (cell.style != null) {
                outRect.top += cell.style.margin[0];
                outRect.right += cell.style.margin[1];
                outRect.bottom += cell.style.margin[2];
                outRect.left += cell.style.margin[3];
            }
        }

        /** The part of the row's inner width that the cell of this column takes. */
        private float share(Style style, int column, int col) {
            return style.cols != null ? style.cols[col] / 100f : 1f / column;
        }
    }
}
