/*
 * Base list adapter that turns each position of a home-page list into a row of content cards built
 * from HomeBean arrays. getView hands each position to the subclass's initData and hides the row
 * when that returns null. getViewHolder reduces a bean array to a layout code from 0 to 8.
 * paintToPos inflates or reuses the row layout for that code, lets one of the eight nested holder
 * classes place each bean into an ActionView, and sets the row's group header. Cards are bound
 * through setViewPaint, whose click handler reports a tracking event and opens a detail page or
 * browser, while header clicks go through goChannel.
 */
package com.youku.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.activity.ChannelActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.HomeBean;
import com.youku.widget.ActionView;

import java.lang.ref.WeakReference;

/**
 * Abstract: subclasses supply initData, which getView calls for every position, and the row count,
 * which BaseAdapter does not implement. The int type given at construction only steers which
 * tracking event a card click reports.
 */
public abstract class HomePageDataAdapter extends BaseAdapter implements HomePageAdapterInterface {
    /**
     * Used to inflate rows, to read the current orientation in paintToPos, to load the header
     * marker drawable in the holders and to start activities on clicks.
     */
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Handed to every ActionView by setViewPaint for image loading; nothing in this class assigns
     * it, so it holds only what is set from outside through this public field.
     */
    public ImageResizer mImageWorker;
    /**
     * Compared in the card click handler: 1 and 2 pick one of two tracking events for card types 1
     * to 3; any other value reports no event for those types.
     */
    private final int type;

    /**
     * Only the context, an inflater built from it and type are kept; the handler and list
     * arguments are not stored.
     */
    public HomePageDataAdapter(Context context, Handler handler, PullToRefreshAdapterViewBase list, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * Returns the boxed position itself, not a bean, so callers of getItem get back the index they
     * passed.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    /**
     * Ids equal positions, so position 5 always reports id 5 whatever data sits there.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Resolves a row in one of three ways: the view initData returns, or, when that is null, a
     * hidden row, which is a fresh placeholder if nothing was recycled and the recycled view
     * otherwise.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have been hidden by an earlier call that got null from initData, so
        // it is made visible again before reuse.
        if (convertView != null)
            convertView.setVisibility(View.VISIBLE);
        // initData may return the recycled view, a newly built one or null; null means this
        // position has nothing to draw.
        View v = initData(convertView, position);
        if (v != null) {
            convertView = v;
        } else if (convertView == null) {
            // nothing to show: hand back a hidden placeholder row
            convertView = mInflater.inflate(R.layout.list_item_homepage_8, null);
            // 8 is View.GONE, so the placeholder takes no space in the list.
            convertView.setVisibility(8);
        } else {
            // With a recycled row and nothing to draw, that same row is hidden and handed back
            // instead of inflating a placeholder.
            convertView.setVisibility(8);
        }
        return convertView;
    }

    /**
     * Maps a bean array to the layout code used by paintToPos, checking lengths in a fixed order:
     * null gives 0, one bean 8, four beans 1, three beans a code from the first bean whose
     * img_size is 2 or 3, two beans 6 or 7, any other length 0. Each code's holder then expects at
     * least the bean count that led to it: code 1 needs four, codes 2 to 5 three, 6 and 7 two, 8
     * one.
     */
    public int getViewHolder(HomeBean data[]) {
        if (data == null) {
            return 0;
        }
        if (data.length == 1) {
            return 8;
        }
        if (data.length == 4) {
            return 1;
        }
        int j;
        // Three beans: the scan stops at the first bean with img_size 2 or 3; for sizes {1, 3, 1}
        // index 0 is skipped and index 1 returns 3. If no bean matches, the loop ends, the
        // length-2 test below fails and 0 is returned.
        if (data.length == 3) {
            j = 0;
            while (j < 3) {
                if (data[j].img_size == 2 || data[j].img_size == 3) {
                    // Only at index 0 does the size itself matter, 2 giving 2 and 3 giving 4; a
                    // match at index 1 gives 3 and at index 2 gives 5 whichever of the two sizes
                    // it has.
                    if (j == 0) {
                        if (data[j].img_size == 2) {
                            return 2;
                        } else {
                            return 4;
                        }
                    } else if (j == 1) {
                        return 3;
                    } else if (j == 2) {
                        return 5;
                    }
                }
                j++;
            }
        }
        // Two beans: only the first bean's img_size decides, 3 giving 6 and anything else 7, so
        // sizes {2, 3} yield 7.
        if (data.length == 2) {
            if (data[0].img_size == 3) {
                return 6;
            }
            return 7;
        } else {
            // Reached by zero beans, five or more beans, and three beans with no img_size of 2 or
            // 3.
            return 0;
        }
    }

    /**
     * Paints one row for layout code viewHolder and returns the view to show. v is the recycled
     * row or null; it is reused only when its tag is the holder class for this code, otherwise a
     * fresh layout is inflated. num decides the group header: 0 shows it; in landscape 1 binds it
     * but leaves it invisible and above 1 removes it; in portrait any nonzero value removes it. A
     * null group always removes it. A negative num in landscape leaves the header as the row last
     * had it.
     */
    public View paintToPos(View v, HomeBean[] data, final int viewHolder, int num, final String group,
            final String cid) {
        Logger.d("my", "PaintToPos group = " + group + " num = " + num + " ViewHolder = " + viewHolder);
        // Code 0 is what getViewHolder returns for an array it cannot place; it is logged, then
        // the switch's default leaves v untouched.
        if (viewHolder == 0) {
            Logger.e("Youku", "CMS DATA ERROR group =" + group);
        }
        switch (viewHolder) {
            // Code 1: four beans, one per card slot.
            case 1: {
                ViewHolder1 holder;
                // Tag class names are compared so a row recycled from a different layout code is
                // never cast to the wrong holder; a mismatch inflates a new row and tags it with a
                // new holder.
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder1.class.getName())) {
                    holder = (ViewHolder1) v.getTag();
                } else {
                    holder = new ViewHolder1(this);
                    // Inflating with a null parent means the layout parameters declared on the XML
                    // root are not applied here.
                    v = this.mInflater.inflate(R.layout.list_item_homepage_1, (ViewGroup) null);
                    v.setTag(holder);
                }
                // initView runs even for a reused holder, looking up the child views again in v.
                holder.initView(v);
                // setData returns early when there are fewer beans than slots, leaving the row's
                // previous cards as they were.
                holder.setData(data);
                if (group != null) {
                    // num 0 shows the header with either its channel click or its marker drawable.
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    // A null group removes the header whatever num is.
                    holder.setTitleGone();
                }
                break;
            }
            // Code 2: three beans, the first having img_size 2; ViewHolder2 puts that bean in the
            // combined slot 12.
            case 2: {
                ViewHolder2 holder;
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder2.class.getName())) {
                    holder = (ViewHolder2) v.getTag();
                } else {
                    holder = new ViewHolder2(this);
                    v = this.mInflater.inflate(R.layout.list_item_homepage_2, (ViewGroup) null);
                    v.setTag(holder);
                }
                holder.initView(v);
                holder.setData(data);
                if (group != null) {
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    holder.setTitleGone();
                }
                break;
            }
            // Code 3: three beans whose second is the first with img_size 2 or 3; ViewHolder3
            // places that bean in the combined slot 34.
            case 3: {
                ViewHolder3 holder;
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder3.class.getName())) {
                    holder = (ViewHolder3) v.getTag();
                } else {
                    holder = new ViewHolder3(this);
                    v = this.mInflater.inflate(R.layout.list_item_homepage_3, (ViewGroup) null);
                    v.setTag(holder);
                }
                holder.initView(v);
                holder.setData(data);
                if (group != null) {
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    holder.setTitleGone();
                }
                break;
            }
            // Code 4: three beans, the first having img_size 3; ViewHolder4 gives it slot 13.
            case 4: {
                ViewHolder4 holder;
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder4.class.getName())) {
                    holder = (ViewHolder4) v.getTag();
                } else {
                    holder = new ViewHolder4(this);
                    v = this.mInflater.inflate(R.layout.list_item_homepage_4, (ViewGroup) null);
                    v.setTag(holder);
                }
                holder.initView(v);
                holder.setData(data);
                if (group != null) {
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    holder.setTitleGone();
                }
                break;
            }
            // Code 5: three beans where only the last has img_size 2 or 3; ViewHolder5 gives it
            // slot 24.
            case 5: {
                ViewHolder5 holder;
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder5.class.getName())) {
                    holder = (ViewHolder5) v.getTag();
                } else {
                    holder = new ViewHolder5(this);
                    v = this.mInflater.inflate(R.layout.list_item_homepage_5, (ViewGroup) null);
                    v.setTag(holder);
                }
                holder.initView(v);
                holder.setData(data);
                if (group != null) {
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    holder.setTitleGone();
                }
                break;
            }
            // Code 6: two beans, the first with img_size 3, filling slots 13 and 24.
            case 6: {
                ViewHolder6 holder;
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder6.class.getName())) {
                    holder = (ViewHolder6) v.getTag();
                } else {
                    holder = new ViewHolder6(this);
                    v = this.mInflater.inflate(R.layout.list_item_homepage_6, (ViewGroup) null);
                    v.setTag(holder);
                }
                holder.initView(v);
                holder.setData(data);
                if (group != null) {
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    holder.setTitleGone();
                }
                break;
            }
            // Code 7: two beans whose first img_size is not 3, filling slots 12 and 34.
            case 7: {
                ViewHolder7 holder;
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder7.class.getName())) {
                    holder = (ViewHolder7) v.getTag();
                } else {
                    holder = new ViewHolder7(this);
                    v = this.mInflater.inflate(R.layout.list_item_homepage_7, (ViewGroup) null);
                    v.setTag(holder);
                }
                holder.initView(v);
                holder.setData(data);
                if (group != null) {
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    holder.setTitleGone();
                }
                break;
            }
            // Code 8: a single bean filling the one slot 1234; getView also inflates this layout
            // for its hidden placeholder.
            case 8: {
                ViewHolder8 holder;
                if (v != null && v.getTag() != null && v.getTag().getClass()
                        .getName().equals(ViewHolder8.class.getName())) {
                    holder = (ViewHolder8) v.getTag();
                } else {
                    holder = new ViewHolder8(this);
                    v = this.mInflater.inflate(R.layout.list_item_homepage_8, (ViewGroup) null);
                    v.setTag(holder);
                }
                holder.initView(v);
                holder.setData(data);
                if (group != null) {
                    if (num == 0) {
                        holder.setTitle(group, cid);
                    } else if (this.context.getResources().getConfiguration().orientation == 2) {
                        if (num == 1) {
                            holder.setTitle(group, cid);
                            holder.setTitleInVisible();
                        } else if (num > 1) {
                            holder.setTitleGone();
                        }
                    } else {
                        holder.setTitleGone();
                    }
                } else {
                    holder.setTitleGone();
                }
                break;
            }
            // Unknown codes, including 0, fall through without touching v.
            default:
                break;
        }

        // Null when a null v met a code outside 1 to 8.
        return v;
    }

    /**
     * Makes the card visible, binds it to the bean using only the first entry of homebean.type
     * plus the shared image worker, and installs a fresh click listener, replacing any listener
     * left from an earlier bean on a recycled row.
     */
    public void setViewPaint(ActionView actionview, HomeBean homebean) {
        actionview.setVisibility(View.VISIBLE);
        actionview.setTypeandData(homebean.type[0], homebean, mImageWorker);
        // The listener switches on the ActionView's own type field when clicked, not on homebean,
        // so it acts on whatever the view holds at that moment.
        actionview.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                ActionView actionview = (ActionView) view;
                // Types other than 1 to 4 do nothing on click.
                switch (actionview.type) {
                    default:
                        return;

                    // Types 1 and 2 report a video-click event chosen by the adapter's type, none
                    // when it is neither 1 nor 2, then open the detail page for the view's current
                    // vid.
                    case 1: // '\001'
                    case 2: // '\002'
                        if (type == 1)
                            YoukuService.getService(com.youku.service.tracker.ITracker.class).trackCustomEventIgnorResult("\u7F16\u8F91\u89C6\u9891\u70B9\u51FB", "\u4E3B\u754C\u9762\u63A8\u8350\u9875\u6A21\u5757");
                        else
						if (type == 2)
							YoukuService.getService(com.youku.service.tracker.ITracker.class).trackCustomEventIgnorResult("\u4E3A\u6211\u63A8\u8350\u89C6\u9891", "\u4E3B\u754C\u9762\u63A8\u8350\u9875\u6A21\u5757");
						// Navigation happens whether or not an event was reported.
						Youku.goDetailByVid(context, actionview.getCurrentVid());
                        return;

                    // Type 3 reports the same events as types 1 and 2 but opens the detail page
                    // with both the vid and the view's current playlist id.
                    case 3: // '\003'
                        if (type == 1)
                            YoukuService.getService(com.youku.service.tracker.ITracker.class).trackCustomEventIgnorResult("\u7F16\u8F91\u89C6\u9891\u70B9\u51FB", "\u4E3B\u754C\u9762\u63A8\u8350\u9875\u6A21\u5757");
                        else
                        if (type == 2)
                        	YoukuService.getService(com.youku.service.tracker.ITracker.class).trackCustomEventIgnorResult("\u4E3A\u6211\u63A8\u8350\u89C6\u9891", "\u4E3B\u754C\u9762\u63A8\u8350\u9875\u6A21\u5757");
						Youku.goDetailWithPlayList(context, actionview.getCurrentVid(), actionview.getCurPlayListID());
                        return;

                    // Type 4 always reports its URL-click event, independent of the adapter's
                    // type, and opens the view's current URL in a browser.
                    case 4: // '\004'
                        YoukuService.getService(com.youku.service.tracker.ITracker.class).trackCustomEventIgnorResult("url\u70B9\u51FB", "\u4E3B\u754C\u9762\u63A8\u8350\u9875\u6A21\u5757");
                        Util.goBrowser(context, actionview.getCurrentOpenUrl());
                        break;
                }
            }
        });
    }

    /**
     * Starts ChannelActivity with a Channel named by group whose channelCid is cid, under the
     * extra key "channel"; the holders call this when a header with a nonempty cid is tapped.
     */
    public void goChannel(String group, String cid) {
        Intent intent = new Intent(context, ChannelActivity.class);
        Channel channel = new Channel(group);
        channel.channelCid = cid;
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }



    /**
     * Holder for code 1: four separate cards plus the group header. It keeps the adapter only
     * through a weak reference, reading it back on each setData, marker lookup and header click.
     */
    static class ViewHolder1 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview1;
        ActionView actionview2;
        ActionView actionview3;
        ActionView actionview4;
        TextView homePage_item_group;
        View homepage_item_layout_group;
        ImageView homepage_item_title;

        ViewHolder1(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);
        }

        /**
         * Re-resolves every child from the given row; paintToPos calls it on each bind, so the
         * fields always point into the row being painted.
         */
        public void initView(View view) {
            actionview1 = (ActionView) view.findViewById(R.id.item_homePage_1);
            actionview2 = (ActionView) view.findViewById(R.id.item_homePage_2);
            actionview3 = (ActionView) view.findViewById(R.id.item_homePage_3);
            actionview4 = (ActionView) view.findViewById(R.id.item_homePage_4);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Needs at least four beans; a shorter array leaves the cards as previously bound. Bean i
         * goes to card i+1.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 4)
                return;
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview1, data[0]);
            homepagedataadapter.setViewPaint(actionview2, data[1]);
            homepagedataadapter.setViewPaint(actionview3, data[2]);
            homepagedataadapter.setViewPaint(actionview4, data[3]);
        }

        /**
         * Shows the header. A nonempty cid clears the text's left drawable and makes the header
         * open the channel; a null or empty cid removes the click and shows the marker drawable on
         * the left instead.
         */
        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // group and cid are captured, so the listener opens the channel from this bind
                // until a later title call replaces or clears it.
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            // setTitleInVisible also hides this text view, so a reused row needs it shown again
            // here.
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        /**
         * Hides the header and its text while keeping their space, and drops the header click.
         */
        public void setTitleInVisible() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        /**
         * Removes the header from layout and drops its click; the text view's own visibility is
         * left as is, which setTitle resets later.
         */
        public void setTitleGone() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for code 2: a combined card 12 plus cards 3 and 4, with the same header handling as
     * ViewHolder1.
     */
    static class ViewHolder2 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview12;
        ActionView actionview3;
        ActionView actionview4;
        TextView homePage_item_group;
        View homepage_item_layout_group;

        ViewHolder2(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);
        }

        public void initView(View view) {
            actionview12 = (ActionView) view.findViewById(R.id.item_homePage_12);
            actionview3 = (ActionView) view.findViewById(R.id.item_homePage_3);
            actionview4 = (ActionView) view.findViewById(R.id.item_homePage_4);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Needs three beans; bean 0, the one getViewHolder found with img_size 2, fills the
         * combined card, then beans 1 and 2 fill cards 3 and 4.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 3)
                return;
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview12, data[0]);
            homepagedataadapter.setViewPaint(actionview3, data[1]);
            homepagedataadapter.setViewPaint(actionview4, data[2]);
        }

        /**
         * Same logic as ViewHolder1.setTitle; every one of the eight holders carries its own copy,
         * so a change to header behaviour has to be made in each.
         */
        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        public void setTitleInVisible() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        public void setTitleGone() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }



    }

    /**
     * Holder for code 3: cards 1 and 2 plus a combined card 34.
     */
    static class ViewHolder3 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview1;
        ActionView actionview2;
        ActionView actionview34;
        TextView homePage_item_group;
        View homepage_item_layout_group;

        ViewHolder3(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);

        }

        public void initView(View view) {
            actionview1 = (ActionView) view.findViewById(R.id.item_homePage_1);
            actionview2 = (ActionView) view.findViewById(R.id.item_homePage_2);
            actionview34 = (ActionView) view.findViewById(R.id.item_homePage_34);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Beans are not placed in order: bean 0 goes to card 1, bean 1, the one whose img_size
         * matched, to combined card 34, and bean 2 to card 2.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 3)
                return;
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview1, data[0]);
            homepagedataadapter.setViewPaint(actionview34, data[1]);
            homepagedataadapter.setViewPaint(actionview2, data[2]);
        }

        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        public void setTitleInVisible() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        public void setTitleGone() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }


    }

    /**
     * Holder for code 4: a combined card 13 and cards 2 and 4.
     */
    static class ViewHolder4 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview13;
        ActionView actionview2;
        ActionView actionview4;
        TextView homePage_item_group;
        View homepage_item_layout_group;

        ViewHolder4(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);
        }

        public void initView(View view) {
            actionview13 = (ActionView) view.findViewById(R.id.item_homePage_13);
            actionview2 = (ActionView) view.findViewById(R.id.item_homePage_2);
            actionview4 = (ActionView) view.findViewById(R.id.item_homePage_4);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Like ViewHolder6, it logs an error before returning when too few beans arrive; otherwise
         * bean 0, which had img_size 3, fills card 13, then beans 1 and 2 fill cards 2 and 4.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 3) {
                Logger.e("my", "Error ViewHolder4 setData length =" + data.length);
                return;
            }
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview13, data[0]);
            homepagedataadapter.setViewPaint(actionview2, data[1]);
            homepagedataadapter.setViewPaint(actionview4, data[2]);
        }

        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        public void setTitleInVisible() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        public void setTitleGone() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }


    }

    /**
     * Holder for code 5: cards 1 and 3 plus a combined card 24.
     */
    static class ViewHolder5 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview1;
        ActionView actionview24;
        ActionView actionview3;
        TextView homePage_item_group;
        View homepage_item_layout_group;

        ViewHolder5(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);
        }

        public void initView(View view) {
            actionview1 = (ActionView) view.findViewById(R.id.item_homePage_1);
            actionview3 = (ActionView) view.findViewById(R.id.item_homePage_3);
            actionview24 = (ActionView) view.findViewById(R.id.item_homePage_24);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Bean 0 fills card 1, bean 1 card 3, and bean 2, the only one with img_size 2 or 3, the
         * combined card 24.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 3)
                return;
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview1, data[0]);
            homepagedataadapter.setViewPaint(actionview3, data[1]);
            homepagedataadapter.setViewPaint(actionview24, data[2]);
        }

        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        public void setTitleInVisible() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        public void setTitleGone() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }


    }

    /**
     * Holder for code 6: two combined cards, 13 and 24.
     */
    static class ViewHolder6 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview13;
        ActionView actionview24;
        TextView homePage_item_group;
        View homepage_item_layout_group;

        ViewHolder6(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);
        }

        public void initView(View view) {
            actionview13 = (ActionView) view.findViewById(R.id.item_homePage_13);
            actionview24 = (ActionView) view.findViewById(R.id.item_homePage_24);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Logs and returns on fewer than two beans; otherwise bean 0, with img_size 3, fills 13
         * and bean 1 fills 24.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 2) {
                Logger.e("my", (new StringBuilder()).append("Error ViewHolder6 setData length =").append(data.length).toString());
                return;
            }
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview13, data[0]);
            homepagedataadapter.setViewPaint(actionview24, data[1]);
        }

        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        public void setTitleInVisible() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        public void setTitleGone() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }


    }

    /**
     * Holder for code 7: two combined cards, 12 and 34.
     */
    static class ViewHolder7 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview12;
        ActionView actionview34;
        TextView homePage_item_group;
        View homepage_item_layout_group;

        ViewHolder7(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);
        }

        public void initView(View view) {
            actionview12 = (ActionView) view.findViewById(R.id.item_homePage_12);
            actionview34 = (ActionView) view.findViewById(R.id.item_homePage_34);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Needs two beans: bean 0 goes to 12 and bean 1 to 34.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 2)
                return;
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview12, data[0]);
            homepagedataadapter.setViewPaint(actionview34, data[1]);
        }

        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        public void setTitleInVisible() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        public void setTitleGone() {
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }


    }

    /**
     * Holder for code 8: one card 1234 covering the whole row.
     */
    static class ViewHolder8 {
        private final WeakReference<HomePageDataAdapter> mHomePageAdapterReference;
        ActionView actionview1234;
        TextView homePage_item_group;
        View homepage_item_layout_group;

        ViewHolder8(HomePageDataAdapter homepageadapter) {
            mHomePageAdapterReference = new WeakReference<HomePageDataAdapter>(homepageadapter);
        }

        public void initView(View view) {
            actionview1234 = (ActionView) view.findViewById(R.id.item_homePage_1234);
            homePage_item_group = (TextView) view.findViewById(R.id.item_homePage_group);
            homepage_item_layout_group = view.findViewById(R.id.item_homepage_layout_group);
        }

        /**
         * Binds only bean 0; extra beans are ignored and an empty array returns without change.
         */
        public void setData(HomeBean data[]) {
            if (data.length < 1)
                return;
            HomePageDataAdapter homepagedataadapter = mHomePageAdapterReference.get();
            homepagedataadapter.setViewPaint(actionview1234, data[0]);
        }

        public void setTitle(final String group, final String cid) {
            homepage_item_layout_group.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cid)) {
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                homepage_item_layout_group.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        HomePageDataAdapter homepagedataadapter = (HomePageDataAdapter) mHomePageAdapterReference.get();
                        homepagedataadapter.goChannel(group, cid);
                    }
                });
            } else {
                homepage_item_layout_group.setOnClickListener(null);
                homePage_item_group.setCompoundDrawablesWithIntrinsicBounds(mHomePageAdapterReference.get().context.getResources().getDrawable(R.drawable.home_hot_black_point_selector), null, null, null);
            }
            homePage_item_group.setVisibility(View.VISIBLE);
            homePage_item_group.setText(group);
        }

        /**
         * Also stops the text from mirroring its parent's pressed and focused state; setTitle
         * never turns that back on, so it stays off for this row afterwards.
         */
        public void setTitleInVisible() {
            homePage_item_group.setDuplicateParentStateEnabled(false);
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.INVISIBLE);
            homePage_item_group.setVisibility(View.INVISIBLE);
        }

        /**
         * Makes the same duplicate-parent-state change as setTitleInVisible, then removes the
         * header and its click.
         */
        public void setTitleGone() {
            homePage_item_group.setDuplicateParentStateEnabled(false);
            homepage_item_layout_group.setOnClickListener(null);
            homepage_item_layout_group.setVisibility(View.GONE);
        }


    }

}
