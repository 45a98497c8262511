/*
 * Shows the comment list for the player's current video in a detail tab, and lets a logged-in user
 * post a comment or a reply. The video id comes from the shared player's video info, saved state
 * or the bundle. getCommentsData loads page one and loadNextPage appends later pages of ten; both
 * report back through handler messages that rebuild or refresh the adapter. Text typed in
 * DialogAddComment comes back through mInputListener into commentContent, which submitComment
 * posts, with replyCid when one is set. The isEmpty flag, set by setNoResultView and cleared by
 * clearNoResultView, decides whether the list or the no-result layout holds the input row.
 */
package com.youku.phone.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.image.ImageWorker;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.player.BaseMediaPlayer;
import com.youku.player.SoftPlayer;
import com.youku.service.YoukuService;
import com.youku.ui.activity.LoginActivity;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.widget.Loading;
import com.youku.widget.VideoCommentPullRefreshListView;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

public class DetailVideoCommentFragment extends DetailBaseFragment implements DetailMessage {
    /**
     * Static, so one page counter is shared by every instance of this fragment; getCommentsData
     * resets it to 1 and onLastItemVisible derives it from the list size.
     */
    private static int page = 1;
    protected static final int COMMIT_REPLY_SUCCESS = 0;
    private VideoCommentPullRefreshListView commentListView;
    protected static final int SUCCESS_GET_DATA = 2002;
    protected static final int FAIL_GET_DATA = 2003;
    protected static final int COMMIT_REPLY = 2004;

    /**
     * Backing list for the adapter and for saved state; onDestroy sets it to null, and onSelected
     * creates a new list in that case.
     */
    private ArrayList<VideoComment> comments = new ArrayList<VideoComment>();
    private View headerView;

    private View containerView;

    private View noresultLayout;

    private VideoCommentListAdapter mAdapter;

    private Button addButton;
    /**
     * Comment chosen in onRely; commitReply reads its user name, content and id, so it must be
     * non-null when that runs.
     */
    private VideoComment mSeletetedComment;

    /**
     * Latest text reported by the input dialog; null means nothing is pending, which
     * mCancelListener uses to decide whether to reload.
     */
    private String commentContent;
    private ImageWorker mImageWorker;

    /**
     * Request code for login screens started with startActivityForResult, so onActivityResult can
     * pick out their result; logins started with plain startActivity return nothing here.
     */
    private int REQUEST_CODE_ADD = 0;
    private final int REQUEST_CODE_INPUT = 1001;

    private final int LOGIN_SUCCESS = 3001;
    private final int LOGIN_FAILED = 3002;

    private final String tag = "DetailVideoCommentFragment";

    RelativeLayout fLayout;
    /**
     * Id of the comment being replied to, appended as reply_cid by submitComment; showDialog
     * clears it for a new top-level comment.
     */
    private String replyCid;

    private EditText emptyEditText;

    /**
     * Shared player instance whose current video info supplies the vid in onActivityCreated.
     */
    private BaseMediaPlayer mediaPlayer = SoftPlayer.getInstance();

    private String vid;

    private String lastVid;

    String updateVid;

    /**
     * True while the no-result layout is shown instead of the list; it picks the target for typed
     * text and how the header is hidden while the dialog is open.
     */
    private boolean isEmpty = false;

    OnInputListener mInputListener = new OnInputListener() {

        @Override
        public void onInput(String str) {
            // The text is stored before it is mirrored, so the submit handlers read the latest
            // dialog input whichever view shows it.
            commentContent = str;
            if (!isEmpty)
                setInputContent(str);
            else
                emptyEditText.setText(str);
        }
    };
    VideoCommentListAdapter.onStartInputInterface onStartInput = new VideoCommentListAdapter.onStartInputInterface() {

        @Override
        public void onInput(String input) {
            // Users who are not logged in get the login screen for a result; REQUEST_CODE_ADD lets
            // onActivityResult react when they come back.
            if (!Youku.isLogined) {
                Intent i = new Intent();
                i.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(i, REQUEST_CODE_ADD);
            } else {
                showDialog(null, input);
            }
        }

        @Override
        public void onSubmit() {
            Logger.e("DetailVideoCommentFragment", "btn_push_comment on click");
            // Checks run in order: network, login, empty text, then length. For example 301
            // characters are rejected with the word-limit tip, whose '#' is replaced by 300, while
            // exactly 300 characters are submitted.
            if (!Util.hasInternet()) {
                Util.showTips(getString(R.string.download_no_network));
            } else if (!Youku.isLogined) {
                Intent i = new Intent();
                i.setClass(getActivity(), LoginActivity.class);
                startActivity(i);
            } else if (DetailUtil.isEmpty(commentContent)) {
                Util.showTips(R.string.comment_add_alert_empty);
            } else if (commentContent.length() > 300) {
                Util.showTips(Youku.context.getString(R.string.comment_alert_word_stat).replace("#", "300"));
            } else {
                submitComment(vid, commentContent);
            }
        }

        @Override
        public void onRely(VideoComment mComment) {
            // A null comment ends the call at once, so mSeletetedComment always keeps the last
            // non-null comment chosen.
            if (mComment != null) {
                mSeletetedComment = mComment;
            } else {
                return;
            }
            if (!Util.hasInternet()) {
                Util.showTips(getString(R.string.download_no_network));
            } else if (!Youku.isLogined) {
                Intent i = new Intent();
                i.setClass(getActivity(), LoginActivity.class);
                startActivity(i);
            } else {
                showDialog(mComment, null);
                if (mComment != null) {
                    // Set after showDialog, because showDialog clears replyCid only on its
                    // new-comment branch.
                    replyCid = mComment.getId();
                }
            }
        }
    };
    DialogAddComment mAddComment;
    DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Hides the keyboard first, then undoes what showDialog did: the scroll offset when
            // the list is shown, or the hidden header in the empty layout.
            InputMethodManager imm = (InputMethodManager) Youku.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(containerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (!isEmpty) {
                showFirstView();
            } else {
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
            }

            // Null content means the input was cleared after a successful post or never set, so
            // page one is fetched again through the pull-to-refresh path.
            if (commentContent == null) {
                page = 1;
                getCommentsData(true);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.e(tag, "DetailVideoCommentFragment----onActivityCreated");

        // The vid is read from the player before state is restored, so the restore step below can
        // compare the saved id with it.
        if (mediaPlayer != null) {
            if (mediaPlayer.videoInfo != null) {
                vid = mediaPlayer.videoInfo.getVid();
                Logger.e(tag, "onActivityCreated" + mediaPlayer.videoInfo.getVid());
            } else {
                Logger.e(tag, "mediaPlaye.videoInfor is null");
            }
        } else {
            Logger.e(tag, "mediaPlayer is null");
        }

        if (savedInstanceState != null) {
            Logger.e("DetailVideoCommentFragment", "DetailVideoCommentFragment----getsavedInstanceState");
            String tmp_id = savedInstanceState.getString("video_id");
            Logger.e("DetailVideoCommentFragment", "getsavedInstanceState tmp_id" + tmp_id);
            Logger.e("DetailVideoCommentFragment", "getsavedInstanceState vid" + vid);
            // Saved comments are used only when the saved video id matches the current vid;
            // otherwise the list is replaced with an empty one, so another video's comments never
            // appear.
            if (DetailUtil.isEmpty(tmp_id) || !tmp_id.equals(vid)) {
                comments = new ArrayList<VideoComment>();
                comments.clear();
                return;
            }
            ArrayList<VideoComment> comments_tmpArrayList = savedInstanceState.getParcelableArrayList("comments");
            // An empty or missing saved list leaves the current list as it is instead of clearing
            // it.
            if (comments != null && comments_tmpArrayList != null && comments_tmpArrayList.size() > 0) {
                comments.clear();
                comments.addAll(comments_tmpArrayList);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On phones the input dialog is cancelled on rotation, which also runs mCancelListener's
        // view restore; tablets keep it open.
        if (!UIUtils.isTablet(Youku.context)) {
            closeDialog();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("DetailVideoCommentFragment", "----onCreate");
    }

    /**
     * Each call removes the previous no-result view, inflates a fresh one and adds it to the
     * layout. clearNoResultView removes only the view held in noresultLayout.
     */
    @Override
    protected void setNoResultView() {
        // Set before the layout work so later input and dialog calls already treat the view as
        // empty.
        isEmpty = true;
        if (fLayout != null) {
            fLayout.removeView(noresultLayout);
        }
        initNoResultView();
        if (fLayout != null) {
            if (commentListView != null) {
                commentListView.setVisibility(View.GONE);
            }

            fLayout.addView(noresultLayout);
        }
    }

    /**
     * Returns 0 when there is no list or no visible child, which makes the scroll helpers below do
     * nothing.
     */
    public int getFirstItemHeight() {
        int height = 0;
        if (commentListView != null) {
            View v = commentListView.getChildAt(0);
            if (v != null) {
                height = v.getHeight();
            }
        }
        return height;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.e(tag, "----onSaveInstanceState");
        // Read back by onActivityCreated; putParcelableArrayList requires VideoComment to be
        // Parcelable.
        outState.putString("video_id", vid);
        outState.putParcelableArrayList("comments", comments);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == REQUEST_CODE_INPUT) {

            if (resultCode == Activity.RESULT_OK) {
                Util.showTips("评论发表成功");

            } else {
                Util.showTips("评论发表失败");
            }

        } else {

            // A successful login sets the application's static login flag right away and then
            // posts LOGIN_SUCCESS to the handler.
            if ((requestCode == REQUEST_CODE_ADD) && (resultCode == Activity.RESULT_OK)) {

                Youku.isLogined = true;
                handler.sendEmptyMessage(LOGIN_SUCCESS);
            } else if ((requestCode == REQUEST_CODE_ADD) && (resultCode == Activity.RESULT_CANCELED)) {

                handler.sendEmptyMessage(LOGIN_FAILED);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_detail_video_comment, container, false);
        initLayout();
        // The loading view is found after initLayout, and showLoading stays up until a handler
        // message calls closeLoading.
        loadingView = (Loading) containerView.findViewById(R.id.newLoading);
        showLoading();
        return containerView;
    }

    private void showDialog(VideoComment comment, String input) {

        // When the list is visible it is scrolled to move the top rows out of the dialog's way; in
        // the empty layout only the header is hidden, and INVISIBLE keeps its space.
        if (!isEmpty) {
            setFirstViewGone();
        } else {
            if (headerView != null) {
                headerView.setVisibility(View.INVISIBLE);
            }
        }

        Bundle mi = new Bundle();
        mi.putString("videoId", vid);
        if (comment != null) {
            mi.putString("replyCid", comment.getId());
            // A reply pre-fills the dialog with '//@user:content' and passes the replied comment's
            // id; a new comment passes the draft text instead.
            mi.putString("getReplay", "//@" + comment.getUserName() + ":" + comment.getContent());
        } else {
            mi.putString("content", input);
            replyCid = null;
        }
        mAddComment = new DialogAddComment(getActivity(), mi, mInputListener, mCancelListener);
        mAddComment.setOnCancelListener(mCancelListener);
        // A freshly built dialog is not yet showing, so show() is always reached; the listener is
        // set both in the constructor and by setOnCancelListener.
        if (mAddComment.isShowing()) {
            mAddComment.cancel();
        }
        mAddComment.show();
    }

    private void closeDialog() {
        if (mAddComment != null) {
            mAddComment.cancel();
        }
    }

    private void setFirstViewGone() {
        int y = getFirstItemHeight();

        if (commentListView != null) {
            // Scrolls down by twice the first visible row's height, e.g. 2 × 120 px = 240 px;
            // showFirstView scrolls back by the same amount as long as that row height is
            // unchanged.
            commentListView.scrollBy(0, y * 2);
        }
    }

    private void showFirstView() {
        if (commentListView != null) {
            commentListView.scrollBy(0, -1 * getFirstItemHeight() * 2);
        }
    }

    /**
     * Writes the text both to the adapter's stored value and to any input field now in the list,
     * so rebound rows and the visible row agree.
     */
    private void setInputContent(String input) {

        if (mAdapter != null) {
            mAdapter.setIntputContent(input);
        }

        if (commentListView != null) {
            EditText e = (EditText) commentListView.findViewById(R.id.et_comment_input);
            if (e != null) {
                e.setText(input);
            }
        }
    }

    private void clearInputContent() {
        if (mAdapter != null) {
            // Clears the adapter's copy and redraws so the input row is empty after a successful
            // post; commentContent is nulled so a later cancel triggers a reload.
            mAdapter.setIntputContent(null);
            mAdapter.notifyDataSetChanged();
        }

        commentContent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("DetailVideoCommentFragment", "onresume");
        // Runs on every resume, so an empty list always switches to the no-result view here.
        inflateData();
    }

    public String getFragmentTitle() {
        return getResources().getString(R.string.detail_vedio_comment);
    }

    public void updateComment(String _vid) {

        // Does nothing unless the comment tab has been selected, so video changes while another
        // tab is open cause no request.
        if (!commentTabSelected) {
            return;
        }
        Logger.e(tag, "updateComment");
        vid = _vid;
        // Comments are cleared before the fetch, so a reload for a new video never shows the old
        // video's list.
        page = 1;

        if (mediaPlayer == null || mediaPlayer.videoInfo == null) {
            return;
        }

        mediaPlayer.videoInfo.getVid();
        if (comments != null) {
            comments.clear();
        }
        isFromUpdate = true;
        getCommentsData(false);
    }

    private void inflateData() {

        // An empty or null list shows the no-result layout and skips the adapter entirely.
        if (comments == null || comments.size() == 0) {
            setNoResultView();
            return;
        }
        clearNoResultView();

        // A new adapter is built when there is none yet or when isFromUpdate is set; otherwise the
        // current adapter is reattached and notified.
        if (mAdapter == null || isFromUpdate) {
            mAdapter = new VideoCommentListAdapter(comments, onStartInput, mImageWorker);
            Logger.e("DetailVideoCommentFragment", "DetailVideoCommentFragment----new VideoCommentListAdapter()");
        }

        if (mAdapter != null) {
            if (commentListView != null) {
                commentListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshListView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void clearNoResultView() {
        // Resets the flag before the views change, so input from the dialog goes back to the list
        // row.
        isEmpty = false;
        if (fLayout != null) {
            fLayout.removeView(noresultLayout);

        }

        if (commentListView != null) {
            commentListView.setVisibility(View.VISIBLE);
        }
    }

    private void getCommentsData(boolean refresh) {

        // With no vid there is nothing to request, so the empty layout is shown. Only non-refresh
        // loads show the full loading view, because pull-to-refresh has its own indicator.
        if (DetailUtil.isEmpty(vid)) {
            setNoResultView();
            return;
        } else {
            if (!refresh) {
                showLoading();
            }
        }
        showNoWifi();
        // Every call fetches page one, whatever page was reached before.
        page = 1;
        isFromUpdate = false;
        String netUrlString = URLContainer.getVideoCommentURL(vid, page);
        IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent i = new HttpIntent(netUrlString);

        request.request(i, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager hm) {
                lastVid = vid;
                String str = hm.getDataString();
                try {
                    JSONObject d = JSONObject.parseObject(str);
                    // The 'results' array replaces the list contents in place; the refresh flag
                    // then picks messages 102/103 for pull-to-refresh or
                    // SUCCESS_GET_DATA/FAIL_GET_DATA for first loads.
                    JSONArray results = d.getJSONArray("results");
                    if (comments != null) {
                        comments.clear();
                        comments.addAll(DetailUtil.getJsonVideoComments(results));
                    }
                    if (refresh) {
                        if ((comments != null) && (comments.size() != 0)) {
                            // 更新
                            handler.sendEmptyMessage(102);
                        } else {
                            DetailUtil.showFailedMsg("数据为空");
                            handler.sendEmptyMessage(103);
                        }
                    } else {
                        if ((comments != null) && (comments.size() != 0)) {
                            handler.sendEmptyMessage(SUCCESS_GET_DATA);
                        } else {
                            handler.sendEmptyMessage(FAIL_GET_DATA);
                        }
                    }
                } catch (Exception e) {
                    // A parse error is only logged and sends no handler message.
                    Logger.e(tag, e.toString());
                }
            }

            @Override
            public void onFailed(String failString) {
                DetailUtil.showFailedMsg(failString);
                // The failure message goes to the same handler code as an empty result, so the
                // refresh indicator or loading view is still closed.
                if (refresh) {
                    handler.sendEmptyMessage(103);
                } else {
                    handler.sendEmptyMessage(FAIL_GET_DATA);
                }
            }
        });
    }

    private void initNoResultView() {
        LayoutInflater mInflater = LayoutInflater.from(Youku.context);
        if (mInflater != null) {
            // Inflated with no parent, then attached by setNoResultView; each call builds a new
            // view and rebinds addButton, emptyEditText and headerView to it.
            noresultLayout = mInflater.inflate(R.layout.comment_no_result, null);
            TextView tv = (TextView) noresultLayout.findViewById(R.id.tv_no_result);
            tv.setText("还没有人给视频评论，您去评论坐个沙发吧？");
            ImageView mIcon = (ImageView) noresultLayout.findViewById(R.id.iv_user);
            if (mImageWorker == null)
                mImageWorker = ((Youku) Youku.context).getImageWorker(getActivity());
            // The user's icon URL comes from the 'userIcon' preference and is loaded only when
            // both the image worker and the URL exist.
            String iconString = Youku.getPreference("userIcon");

            if (mImageWorker != null && !DetailUtil.isEmpty(iconString)) {
                mImageWorker.loadImage(iconString, mIcon);
            }
            addButton = (Button) noresultLayout.findViewById(R.id.btn_push_comment);
            emptyEditText = (EditText) noresultLayout.findViewById(R.id.et_comment_input);
            headerView = noresultLayout.findViewById(R.id.layout_header);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Uses the same checks, in the same order, as onStartInput.onSubmit, including
                    // the 300-character limit.
                    if (!Util.hasInternet()) {
                        Util.showTips(getString(R.string.download_no_network));
                    } else if (!Youku.isLogined) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), LoginActivity.class);
                        startActivity(i);
                    } else if (DetailUtil.isEmpty(commentContent)) {
                        Util.showTips(R.string.comment_add_alert_empty);
                    } else if (commentContent.length() > 300) {
                        Util.showTips(Youku.context.getString(R.string.comment_alert_word_stat).replace("#", "300"));
                    } else {
                        submitComment(vid, commentContent);
                    }

                }
            });

            // Not focusable, so a tap opens the login screen or the input dialog instead of the
            // keyboard; the dialog's text is copied back here through mInputListener.
            emptyEditText.setFocusable(false);
            emptyEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!Youku.isLogined) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), LoginActivity.class);
                        startActivityForResult(i, REQUEST_CODE_ADD);
                    } else {
                        showDialog(null, null);
                    }
                }
            });

        }
    }

    private void initLayout() {
        if (containerView != null) {
            // initLayout(View) is the inherited setup and runs before the comment-specific views
            // are found.
            initLayout(containerView);
            fLayout = (RelativeLayout) containerView.findViewById(R.id.fl_comment);
            // Only acts if addButton was already bound by an earlier initNoResultView call;
            // clearing mSeletetedComment makes the next post a new comment, not a reply.
            if (addButton != null) {
                addButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Util.hasInternet()) {
                            Util.showTips(getString(R.string.download_no_network));
                        } else if (!Youku.isLogined) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), LoginActivity.class);
                            startActivity(i);
                        } else {
                            mSeletetedComment = null;
                            handler.sendEmptyMessage(LOGIN_SUCCESS);
                        }
                    }
                });
            }

            commentListView = (VideoCommentPullRefreshListView) containerView.findViewById(R.id.plv_video_comment);
            if (commentListView != null) {
                commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-to-refresh reloads page one with refresh set, so the result closes
                        // the refresh indicator instead of the loading view.
                        getCommentsData(true);
                    }
                });

                commentListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Another page is requested only when the list size is a non-zero multiple
                        // of ten and no page load is running. For example, 20 comments give page
                        // 3, while 23 comments mean the last page was short and nothing is loaded.
                        if ((comments != null) && (comments.size() > 0) && (comments.size() % 10 == 0) && !loadingNextPage) {
                            // pages hold 10 comments each
                            page = (comments.size() / 10) + 1;
                            loadNextPage();
                        }
                    }
                });
            }

        }
    }

    /**
     * Read by inflateData to force a new adapter; getCommentsData resets it to false when it
     * starts a request.
     */
    private boolean isFromUpdate = false;

    /**
     * Guard set while a next-page request runs and cleared in both callbacks, so repeated
     * last-item events do not start duplicate requests.
     */
    private boolean loadingNextPage = false;

    @Override
    public void onSelected() {
        commentTabSelected = true;
        // An empty or null list triggers a first load with the full loading view; a filled list is
        // shown at once and the loading view is closed.
        if ((comments == null) || (comments.size() == 0)) {
            if (comments == null) {
                comments = new ArrayList<VideoComment>();
                comments.clear();
                getCommentsData(false);
            } else if (comments.size() == 0) {
                getCommentsData(false);
            }
        } else {
            inflateData();
            closeLoading();
        }
    }

    private void submitComment(final String videoId, final String content) {

        String urlString = URLContainer.getAddCommentURL(videoId, content);
        // An empty URL from URLContainer ends the submit with no request and no feedback.
        if (DetailUtil.isEmpty(urlString)) {
            return;
        }

        if (!DetailUtil.isEmpty(replyCid)) {
            urlString = urlString + "&reply_cid=" + replyCid;
        }

        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(urlString, "POST", true);

        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager hm) {
                msgHandler.sendEmptyMessage(MSG_COM_SUCCESS);
            }

            @Override
            public void onFailed(String failString) {
                try {
                    ParseJson favaddJson = new ParseJson(failString);
                    int failcode = favaddJson.parseResponseFailCode();
                    int id;
                    // Fail codes -400 and -301 map to their own tip strings; any other code shows
                    // the raw failure text. Parse errors are ignored, and MSG_COM_FAIL is still
                    // sent.
                    switch (failcode) {
                    case -400:
                        id = R.string.comment_add_error_400;
                        Util.showTips(id);
                        break;
                    case -301:
                        id = R.string.user_code_fail;
                        Util.showTips(id);
                        break;
                    default:
                        DetailUtil.showFailedMsg(failString);
                        break;
                    }
                } catch (Exception e) {
                }
                msgHandler.sendEmptyMessage(MSG_COM_FAIL);
            }

        });

    }

    private void commitReply() {

        showNoWifi();

        // The reply text is built in the same '//@user:content' form showDialog uses, and
        // reply_cid is always appended here.
        String tmpString = "//@" + mSeletetedComment.getUserName() + ":" + mSeletetedComment.getContent();
        String urlString = URLContainer.getAddCommentURL(vid, tmpString);
        urlString = urlString + "&reply_cid=" + mSeletetedComment.getId();

        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(urlString, "POST", true);

        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager hm) {
                YoukuLoading.dismiss();
                handler.sendEmptyMessage(COMMIT_REPLY_SUCCESS);
            }

            @Override
            public void onFailed(String failString) {
                DetailUtil.showFailedMsg(failString);
                YoukuLoading.dismiss();
            }

        });

    }

    private void loadNextPage() {
        // The footer loading indicator is shown before the vid check, and the request is sent only
        // for a non-empty vid.
        showNextLoading();
        Logger.e(tag, "DetailVideoCommentFragment----loadNextPage" + vid + "page=" + page);
        if (!DetailUtil.isEmpty(vid)) {
            loadingNextPage = true;
            String netUrlString = URLContainer.getVideoCommentURL(vid, page);
            IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent i = new HttpIntent(netUrlString);
            request.request(i, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager hm) {
                    hideNextLoading();
                    loadingNextPage = false;
                    String str = hm.getDataString();
                    try {
                        JSONObject d = JSONObject.parseObject(str);
                        JSONArray results = d.getJSONArray("results");
                        if (comments != null) {
                            // Appends to the list instead of replacing it, so earlier pages stay;
                            // message 100 then notifies the adapter.
                            comments.addAll(DetailUtil.getJsonVideoComments(results));
                        }
                        // refresh adapter
                        handler.sendEmptyMessage(100);
                    } catch (Exception e) {
                        Logger.e(tag, e.toString());
                    }
                }

                @Override
                public void onFailed(String failString) {
                    hideNextLoading();
                    loadingNextPage = false;
                    handler.sendEmptyMessage(101);
                }
            });
        }
    }

    @Override
    public void onPause() {
        Logger.e(tag, "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.e(tag, "onDestroy()");
        
        // Click listeners are detached and the list, adapter and list view references are dropped
        // before super.onDestroy.
        if (emptyEditText != null) {
            emptyEditText.setOnClickListener(null);
        }

        if (comments != null) {
            comments.clear();
            comments = null;
        }

        if (mAdapter != null) {
            if (mAdapter.getInpuText() != null) {
                mAdapter.getInpuText().setOnClickListener(null);
            }
            mAdapter = null;
        }

        if (commentListView != null) {
            commentListView = null;
        }
        super.onDestroy();
    }

    @Override
    public void getBundleData(Bundle b) {
        // A vid already taken from the player or saved state wins; the bundle's 'video' item only
        // fills an empty vid.
        if (DetailUtil.isEmpty(vid)) {
            DetailLayout item = (DetailLayout) b.getSerializable("video");
            if (item != null) {
                vid = item.getId();
            }
        }

    }

    private final int MSG_COM_SUCCESS = 1002;
    private final int MSG_COM_FAIL = 1003;

    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // After a successful post the typed text is cleared in both input places and page one
            // is reloaded through the refresh path, so the new comment appears.
            case MSG_COM_SUCCESS:
                Util.showTips(R.string.detail_comment_success);
                clearInputContent();
                if (emptyEditText != null) {
                    emptyEditText.setText("");
                }
                page = 1;
                getCommentsData(true);
                break;
            default:
                break;
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every message closes the loading view before it is dispatched, including codes that
            // have no case below.
            closeLoading();
            switch (msg.what) {
            case 100: // next page loaded
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
            case COMMIT_REPLY:
                if (mSeletetedComment != null) {
                    commitReply();
                } else {
                    Logger.e(tag, "selcomment is null");
                }
                break;
            case 102: // pull-to-refresh succeeded
                Logger.e(tag, "REFRESH_SUCCESS");
                if (commentListView != null)
                    commentListView.onRefreshComplete();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                break;
            case 103: // pull-to-refresh failed
                Logger.e(tag, "REFRESH_FAILED");
                if (commentListView != null)
                    commentListView.onRefreshComplete();
                break;
            case SUCCESS_GET_DATA:// 成功初始化化数据
                Logger.e(tag, "handler SUCCESS_GET_DATA----inflateData()");
                inflateData();
                break;
            default:
                break;
            }

        }

    };

    /**
     * Callback DialogAddComment uses to hand the typed text back; mInputListener is the
     * implementation passed to it.
     */
    public interface OnInputListener {
        public void onInput(String str);
    }

    public final int GET_CAPTCHA_SUCCESS = 2007;
    public final int GET_CAPTCHA_FAIL = 2008;
}
