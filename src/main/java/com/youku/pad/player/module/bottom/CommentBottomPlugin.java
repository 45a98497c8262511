/*
 * Bridges a comment presenter and tangramEngine: request hands a video id to the presenter and
 * keeps the callback, and the presenter's results return through onSuccess, replaceCell and
 * inserCell. buildItems turns each result object into a JSON cell holding the object under "items"
 * with a "type" chosen by its class, and registerCell lists those same type names with their view
 * classes. bindEngine must attach an engine before replaceCell or inserCell run, and
 * setCurrentIndex sets the offset of this plugin's cells in that engine. The handler passed in
 * bindEngine reads a cell's "items" object back and, by view class, asks the presenter to show a
 * count hint or open comment input.
 */
package com.youku.pad.player.module.bottom;

import android.content.Context;
import android.view.View;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.e;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.R;
import com.youku.pad.planet.PlanetCommentPresenter;
import com.youku.pad.planet.list.data.vo.AssistCardVO;
import com.youku.pad.planet.list.data.vo.BaseCardContentVO;
import com.youku.pad.planet.list.data.vo.CommentCountVO;
import com.youku.pad.planet.list.data.vo.CommentHeaderVO;
import com.youku.pad.planet.list.data.vo.DividerDecorationVO;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.list.data.vo.ImageCardContentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentsVO;
import com.youku.pad.planet.list.data.vo.TextCardContentVO;
import com.youku.pad.player.module.bottom.comment.CommentItemAssistView;
import com.youku.pad.player.module.bottom.comment.CommentItemDividerView;
import com.youku.pad.player.module.bottom.comment.CommentItemHeaderView;
import com.youku.pad.player.module.bottom.comment.CommentItemImageView;
import com.youku.pad.player.module.bottom.comment.CommentItemItemListView;
import com.youku.pad.player.module.bottom.comment.CommentItemMoreView;
import com.youku.pad.player.module.bottom.comment.CommentItemTextView;
import com.youku.pad.player.module.bottom.comment.CommentItemTitleView;
import com.youku.pad.player.module.bottom.comment.CommentItemView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBottomPlugin implements PlanetCommentPresenter.CallBack,
        PlanetCommentPresenter.RemarkCallBack, IBottomItemPlugin {
    private final String TAG = "";
    /**
     * Created in the constructor with this object as both its result and remark callback.
     */
    PlanetCommentPresenter presenter;
    private Context mContext;
    /**
     * Set by request and used by onSuccess to deliver the built cells.
     */
    IRequestCallback callback;
    private e tangramEngine;

    /**
     * Offset of this plugin's first cell in tangramEngine, added to presenter positions in
     * replaceCell and inserCell.
     */
    private int mCurrentIndex;
    /**
     * Set only through setVideoId and passed with every comment-input call; request does not set
     * it.
     */
    private String mVideoId;

    public CommentBottomPlugin(Context context) {
        mContext = context;
        presenter = new PlanetCommentPresenter(context, this, this);
    }

    /**
     * Must run before replaceCell or inserCell, which use tangramEngine; returns this for
     * chaining.
     */
    public CommentBottomPlugin bindEngine(e tangramEngine) {
        this.tangramEngine = tangramEngine;
        this.tangramEngine.a(new h() {

            @Override
            public void c(View view, BaseCell cell, int eventType) {
                super.c(view, cell, eventType);
                // Each cell carries its data object under "items", as written by buildItems, so it
                // is read back here and matched against the view class.
                Object tmp = cell.optParam("items");
                if (view instanceof CommentItemTitleView) {
                    if (tmp instanceof CommentHeaderVO) {
                        CommentHeaderVO title = (CommentHeaderVO) tmp;
                        presenter.showCommentCountHint(title.mVideoId, title.count);
                    }
                } else if (view instanceof CommentItemTextView || view instanceof CommentItemImageView) {
                    if (tmp instanceof BaseCardContentVO) {
                        BaseCardContentVO textCardContentVO = (BaseCardContentVO) tmp;
                        // For a text or image card the card's target id serves as both the target
                        // and the post being replied to.
                        presenter.openCommentInput(mVideoId, textCardContentVO.mTargetId, textCardContentVO.mTargetId, textCardContentVO.mRefUserName, textCardContentVO.mRefUserId);
                    }
                } else if (view instanceof CommentItemItemListView) {
                    if (tmp instanceof PlanetCommentsVO) {
                        PlanetCommentsVO commentsVO = (PlanetCommentsVO) tmp;
                        // The comment being replied to comes from the view's post_remark tag,
                        // which the list view must have set.
                        PlanetCommentVO commentVO = (PlanetCommentVO) view.getTag(R.id.post_remark);

                        // A comment id of 0 falls back to the list's target id, e.g. mId 0 with
                        // mTargetId 42 gives postId 42.
                        long postId = commentVO.mId != 0 ? commentVO.mId : commentsVO.mTargetId;
                        long targetId = commentsVO.mTargetId;
                        String name = commentVO.mUser.mName;
                        long userId = commentVO.mUser.mUserId;
                        presenter.openCommentInput(mVideoId, targetId, postId, name, userId);
                    }
                }
            }
        });
        return this;
    }

    public CommentBottomPlugin setVideoId(String vid) {
        mVideoId = vid;
        return this;
    }

    @Override
    public void onSuccess(List<Object> objects) {
        // Any exception from building or from the callback is caught and printed, so the caller
        // never hears of it.
        try {
            JSONArray jsonArray = buildItems(objects);
            callback.onSuccess(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int code, String msg) {

    }

    @Override
    public void replaceCell(int position, List objects) {
        // Presenter positions are relative to this plugin's cells; e.g. position 2 with
        // mCurrentIndex 5 gives index 7 in tangramEngine.
        JSONArray jsonArray = buildItems(objects);
        tangramEngine.c(position + mCurrentIndex, jsonArray);
    }

    @Override
    public void inserCell(int position, List objects) {
        JSONArray jsonArray = buildItems(objects);
        tangramEngine.b(position + mCurrentIndex, jsonArray);
    }

    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
    }

    @Override
    public void request(Context context, String vid, IRequestCallback callback) {
        // Replaces any earlier callback, so only the latest caller receives onSuccess; comments
        // load with an empty parameter map.
        this.callback = callback;
        HashMap<String, String> params = new HashMap<String, String>();
        presenter.loadComments(vid, params);
    }

    @Override
    public void registerCell(TangramBuilder.a builder) {
        // These type strings are the ones buildItems writes; a new card class needs its type added
        // in both places.
        builder.d("detail_bottom_comment", CommentItemView.class);
        builder.d("comment_text", CommentItemTextView.class);
        builder.d("comment_header", CommentItemHeaderView.class);
        builder.d("comment_image", CommentItemImageView.class);
        builder.d("comment_divider", CommentItemDividerView.class);
        builder.d("comment_assist", CommentItemAssistView.class);
        builder.d("comment_item_list", CommentItemItemListView.class);
        builder.d("comment_more", CommentItemMoreView.class);
        builder.d("comment_title", CommentItemTitleView.class);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestory();
        }
    }

    /**
     * Wraps each object as a cell with "items" and "type", defaulting the type to
     * detail_bottom_comment when no class below matches; the first matching instanceof wins.
     */
    private JSONArray buildItems(List objects) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (Object obj : objects) {
                JSONObject jsonObject = new JSONObject();
                // putOpt skips a null value, so a null object yields a cell with only a type.
                jsonObject.putOpt("items", obj);
                jsonObject.putOpt("type", "detail_bottom_comment");

                if (obj instanceof HeaderCommentCardVO) {
                    jsonObject.putOpt("type", "comment_header");
                } else if (obj instanceof TextCardContentVO) {
                    jsonObject.putOpt("type", "comment_text");
                } else if (obj instanceof ImageCardContentVO) {
                    jsonObject.putOpt("type", "comment_image");
                } else if (obj instanceof DividerDecorationVO) {
                    jsonObject.putOpt("type", "comment_divider");
                } else if (obj instanceof AssistCardVO) {
                    jsonObject.putOpt("type", "comment_assist");
                } else if (obj instanceof CommentCountVO) {
                    jsonObject.putOpt("type", "comment_more");
                } else if (obj instanceof CommentHeaderVO) {
                    jsonObject.putOpt("type", "comment_title");
                } else if (obj instanceof PlanetCommentsVO) {
                    jsonObject.putOpt("type", "comment_item_list");
                }

                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

}
