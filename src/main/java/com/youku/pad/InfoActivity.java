/*
 * Shows a grid of videos for one genre and order, loads further pages as the user scrolls, and
 * opens a detail view inside the parent activity group. onCreate calls init, which may start the
 * genre task and the first page fetch, and then wires up the genre strip, three order buttons and
 * the grid. Tasks and adapters report back through handler. While the screen is paused, incoming
 * messages are copied into stopMessages and replayed from onPostResume. Genre, order and
 * removegrid are static, so a new instance keeps them. Changing genre or order calls reFetchData,
 * which binds a new channel and fetches its first page.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.adapter.DetailPopWindow;
import com.youku.pad.adapter.GridViewAdapter;
import com.youku.pad.adapter.TextListAdapter;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.TypeBean;
import com.youku.pad.task.FetchTask;
import com.youku.pad.task.TypeAreaTask;

import java.util.ArrayList;

public class InfoActivity extends Activity implements OnScrollListener {  
  /**
   * Read from the starting intent and forwarded unchanged to Detail.
   */
  public static int state;
  /**
   * Set in onCreate. addDetailView uses its parent, and onPostResume replays queued messages
   * through its handler.
   */
  public static InfoActivity this_;
  /**
   * reFetchData sets this true and scroll paging sets it false. When a 301 arrives with it true,
   * the adapter is bound to the current channel again before refreshing.
   */
  private static boolean removegrid = false;
  /**
   * Genre id passed to the channel lookup. setGenre replaces it with the id of the chosen
   * TypeBean.
   */
  private static String cid = "91";
  /**
   * Order index 1 to 3, matching the buttons zx, zr and zc. The default of 2 highlights zr.
   */
  private static int ob = 2;
  /**
   * Index of the selected genre in the strip. Because it is static, onResume can reselect it on a
   * new instance.
   */
  private static int cur_genre = 0;
  RelativeLayout container;
  private TextListAdapter genreAdapter;
  private GridViewAdapter gridViewAdapter;
  private HorizontialListView genreListView;
  private DataPackage cur_data;
  private PopupWindow popupWindow;
  private DetailPopWindow detailPopWindow;
  private int position;
  boolean beOnPause = false;
  boolean sotpMessage = false;
  private GridView gridview;
  private Channel channel;
  TextView zx;
  TextView zr;
  TextView zc;
  private boolean haveOneChance = true;
  /**
   * Filled only while beOnPause is true and emptied after replay in onPostResume.
   */
  private ArrayList<Message> stopMessages = new ArrayList<Message>();
  View view;
  /**
   * Single dispatch point for the genre and fetch tasks, the adapters and the detail popup, keyed
   * on msg.what.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      F.ot("msg=-----------" + msg.what);
      // 在页面销毁或OnPause状态下，屏蔽handler处理
      if (beOnPause) {
        sotpMessage = true;
        // A copy is queued because the original Message is recycled once handleMessage returns.
        stopMessages.add(Message.obtain(msg));
        super.handleMessage(msg);
      } else {
        switch (msg.what) {
          // 100 carries the clicked item in obj and its grid position in arg1. showDertailSmall
          // keeps that position for the detail intent.
          case 100:// item点击事件
            cur_data = (DataPackage) msg.obj;
            showDertailSmall(msg.arg1);
            break;
          case 101:
            cur_data = (DataPackage) msg.obj;
            dialogButton(2, cur_data);
            break;

          // 111 and 112 carry no item, so they reuse the cur_data stored by an earlier 100 or 101.
          case 111:
            dialogButton(1, cur_data);
            break;

          case 112:
            dialogButton(2, cur_data);
            break;

          // 1518 shows the genre strip with refreshed data, and 1528 hides it.
          case 1518:
            genreAdapter.notifyDataSetChanged();
            genreListView.setVisibility(View.VISIBLE);
            break;
          case 1528:
            genreListView.setVisibility(View.GONE);
            break;
          // 300 means a fetch failed. With no network it closes the loader, shows a toast and
          // rolls the channel back a page. Otherwise it only closes the loader and may show a
          // retry hint.
          case 300:
            if (!((Youku) getApplication()).isConnectInternet()) {
              if (isLoadDialogShow) {
                try {
                  TabBarActivity.closeLoading();// 关闭进度条
                  isLoadDialogShow = false;
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
              channel.rollBackPage();
              break;
            }
            if (isLoadDialogShow) {
              try {
                TabBarActivity.closeLoading();// 关闭进度条
                isLoadDialogShow = false;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            if (haveOneChance) {
              Toast.makeText(getApplicationContext(), R.string.data_error_retry, Toast.LENGTH_SHORT).show();
            }
            break;
          // 301 means a page arrived. nowSize is set to the list length, so the paging check in
          // fetchNextPage(int) measures against what is actually loaded.
          case 301:
            haveOneChance = true;
            channel.nowSize = channel.videoList.size();
            F.ot("oooooooooooo======" + channel.nowSize);
            if (gridViewAdapter != null) {
              if (removegrid) {
                gridViewAdapter.setData(channel);
              }
              gridViewAdapter.notifyDataSetChanged();
            }
            if (isLoadDialogShow) {
              try {
                TabBarActivity.closeLoading();// 关闭进度条
                isLoadDialogShow = false;
                // A totalVideo of 0 means the load succeeded with nothing to show. The toast
                // appears only when this load raised the loader.
                if (channel.totalVideo == 0) {
                  Toast.makeText(getApplicationContext(), R.string.dataNull, Toast.LENGTH_SHORT).show();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            break;
        }
        super.handleMessage(msg);
      }
    }
  };

  /**
   * Stores position for dialogButton, then builds the popup with this handler and mode 4 and
   * centers it over the grid.
   */
  private void showDertailSmall(int position) {
    this.position = position;
    detailPopWindow = new DetailPopWindow(InfoActivity.this, cur_data, handler, 4);
    popupWindow = detailPopWindow.createPopuWindow();
    popupWindow.showAtLocation(this.gridview, Gravity.CENTER_VERTICAL, 0, 0);
  }

  private void addPlayHistory() {
    // Only sets a static flag on TabBarActivity. No history is written here.
    TabBarActivity.limbo = 2;
  }

  /**
   * btnindex goes into the isfullscreen extra, together with vid, state and position. The search
   * box is hidden before the detail replaces the container content.
   */
  private void dialogButton(int btnindex, DataPackage dp) {
    Intent intent = new Intent(InfoActivity.this, Detail.class);
    Bundle bundle = new Bundle();
    bundle.putInt("isfullscreen", btnindex);
    bundle.putString("vid", dp.vid);
    bundle.putInt("state", state);
    bundle.putInt("position", position);
    intent.putExtras(bundle);
    addPlayHistory();
    AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) TabBarActivity.topbar
        .findViewById(R.id.search_box);
    autoCompleteTextView.setVisibility(View.GONE);
    addDetailView(intent);
  }

  private void addDetailView(Intent intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Every detail start uses the fixed id Module in the parent's local activity manager, so each
    // one targets the same slot.
    view = ((ActivityGroup) this_.getParent()).getLocalActivityManager().startActivity("Module", intent).getDecorView();
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    // Removes the grid screen's view from the shared container, leaving the detail as its only
    // content.
    container.removeAllViews();
    container.addView(view);
    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
  }

  @Override
  protected void onPause() {
    // Set before super, so every message that arrives from now on is queued instead of applied.
    beOnPause = true;
    super.onPause();
    TabBarActivity.closeLoading();
  }

  @Override
  protected void onPostResume() {
    // Cleared first, so replayed messages take the normal path instead of being queued again.
    beOnPause = false;
    super.onPostResume();
    if (gridViewAdapter != null) {
      gridViewAdapter.notifyDataSetChanged();
    }
    if (sotpMessage) {
      sotpMessage = false;
      for (Message m : stopMessages) {
        this_.handler.sendMessage(m);
      }
      stopMessages.clear();
    }
  }

  @Override
  protected void onResume() {
    // Restores the highlight from the static cur_genre, which may have changed on another
    // instance.
    genreAdapter.setSelect(cur_genre);
    genreAdapter.notifyDataSetChanged();
    super.onResume();
  }

  public void init() {
    fetchGenre();
    // Only a channel with totalVideo of -1 triggers the first page load. A channel returned with
    // items already loaded is shown without a fetch.
    channel = Youku.getInformationChannel(cid, ob);
    if (channel.totalVideo == -1) {
      isLoadDialogShow = true;
      fetchNextPage();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.channel_main);
    Bundle bundle = getIntent().getExtras();
    // The starting intent must carry extras, otherwise getExtras returns null and this call
    // throws.
    state = bundle.getInt("state");

    this_ = this;
    init();
    // The container belongs to the parent's window and is shared with the detail view that
    // addDetailView inserts.
    container = (RelativeLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.jxcontent);

    View areaView = findViewById(R.id.area_bar);
    areaView.setVisibility(View.GONE);
    genreListView = (HorizontialListView) findViewById(R.id.genre);
    genreAdapter = new TextListAdapter(this, handler, 1212);
    genreAdapter.setData(Youku.infoTypeList);
    genreListView.setAdapter(genreAdapter);
    genreListView.setOnItemClickListener(new OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int id, long arg3) {
        // Tapping the current genre does nothing. A new genre moves the highlight, changes cid and
        // reloads.
        if (cur_genre != id) {
          cur_genre = id;
          genreAdapter.setSelect(cur_genre);
          genreAdapter.notifyDataSetChanged();
          setGenre(id);
          reFetchData();
        }
      }
    });
    genreAdapter.notifyDataSetChanged();
    zx = (TextView) findViewById(R.id.ob_zx);
    zr = (TextView) findViewById(R.id.ob_zr);
    zc = (TextView) findViewById(R.id.ob_zc);
    // Each button's listener sets its own ob value: 1, 2 or 3.
    zx.setOnClickListener(buttonLisenter(1));
    zr.setOnClickListener(buttonLisenter(2));
    zc.setOnClickListener(buttonLisenter(3));
    gridview = (GridView) findViewById(R.id.gridView);
    gridViewAdapter = new GridViewAdapter(this, gridview, handler);
    gridViewAdapter.setData(channel);
    gridview.setAdapter(gridViewAdapter);
    gridview.setOnScrollListener(new OnScrollListener() {
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only when scrolling stops. For example, a first visible position of 20
        // with 12 children gives a last visible position of 32.
        switch (scrollState) {
          case OnScrollListener.SCROLL_STATE_IDLE:
            firstVisibleItem = view.getFirstVisiblePosition();
            visibleItemCount = view.getChildCount();
            int lastVisibleItem = firstVisibleItem + visibleItemCount;
            fetchNextPage(lastVisibleItem);
            break;
        }
      }
    });
    // Only adds the highlight for the current ob and clears nothing, which is enough on a fresh
    // layout.
    setSelectOb();
    gridViewAdapter.notifyDataSetChanged();
  }

  public void setSelectOb() {
    switch (ob) {
      case 1:
        zx.setBackgroundResource(R.drawable.area_selected);
        break;
      case 2:
        zr.setBackgroundResource(R.drawable.area_selected);
        break;
      case 3:
        zc.setBackgroundResource(R.drawable.area_selected);
        break;
    }
  }

  private void fetchGenre() {
    // The list is assigned before the task runs, so a later instance that sees it non-null does
    // not start a second genre task.
    if (Youku.infoTypeList == null) {
      Youku.infoTypeList = new ArrayList<TypeBean>();
      TypeAreaTask typeAreaTask = new TypeAreaTask("91", "", 6);
      typeAreaTask.execute(new Handler[] { handler });
    }
  }

  private void fetchNextPage() {
    // Raises the shared loader. The 300 and 301 cases close it again through isLoadDialogShow.
    isLoadDialogShow = true;
    TabBarActivity.showLoading();
    FetchTask f = new FetchTask(channel, false);
    f.execute(new Handler[] { handler });
  }

  private boolean isLoadDialogShow;
  private int firstVisibleItem;
  private int visibleItemCount;

  /**
   * Fetches when no fetch is running, the last visible position is within 10 of the loaded count,
   * more items remain, and fewer than 150 are loaded. Example: with nowSize 40 and totalVideo 200,
   * a last position of 32 is at least 30, so it fetches; a last position of 29 waits.
   */
  public void fetchNextPage(int lastVisibleItem) {
    // Scroll paging appends to the same channel, so a 301 must not rebind the adapter.
    removegrid = false;
    if (!channel.isFetching)
      if ((lastVisibleItem >= channel.nowSize - 10) && (channel.nowSize < channel.totalVideo) && channel.nowSize < 150) {
        fetchNextPage();
      }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the adapter's images when the activity goes away.
    gridViewAdapter.clearImage();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    int orientation = getResources().getConfiguration().orientation;
    super.onConfigurationChanged(newConfig);
  }

  /**
   * The grid uses its own anonymous listener, so these methods only satisfy the interface.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  public void setGenre(int position) {
    // position indexes infoTypeList in the same order the genre adapter shows it.
    TypeBean typeBean = (TypeBean) Youku.infoTypeList.get(position);
    cid = typeBean.id;
  }

  /**
   * Clears the application's stored information channel, resets the old channel's counters, then
   * looks up a channel for the current cid and ob.
   */
  public void reFetchData() {
    if (Youku.informationChannel != null) {
      Youku.informationChannel = null;

    }
    channel.nowSize = 0;
    channel.nowPage = 0;
    channel = Youku.getInformationChannel(cid, ob);
    gridViewAdapter.setData(channel);
    gridViewAdapter.notifyDataSetChanged();
    // Makes the coming 301 rebind the adapter to the new channel.
    removegrid = true;
    fetchNextPage();
  }

  /**
   * Pressing the active order button does nothing. Otherwise it reloads and moves the highlight to
   * this button, clearing the other two.
   */
  public View.OnClickListener buttonLisenter(final int butIndex) {
    View.OnClickListener onClickListener = new View.OnClickListener() {
      public void onClick(View v) {
        if (ob != butIndex) {
          ob = butIndex;
          reFetchData();// 重新取数据
          switch (butIndex) {
            case 1:
              zx.setBackgroundResource(R.drawable.area_selected);
              zr.setBackgroundDrawable(null);
              zc.setBackgroundDrawable(null);
              break;
            case 2:
              zr.setBackgroundResource(R.drawable.area_selected);
              zc.setBackgroundDrawable(null);
              zx.setBackgroundDrawable(null);
              break;
            case 3:
              zc.setBackgroundResource(R.drawable.area_selected);
              zr.setBackgroundDrawable(null);
              zx.setBackgroundDrawable(null);
              break;
          }
        }
      }
    };
    return onClickListener;
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    F.ot("----------LowMemory----------");
    // Frees the adapter's images. Views redraw them once they are loaded again.
    gridViewAdapter.clearImage();
  }
}
