/*
 * Shows a comment list whose position 0 is a header with the user's avatar, a read-only input box
 * and a submit button, followed by one row per comment. Every user action goes out through
 * onStartInputInterface. Tapping the input calls onInput with the held draft, the submit button
 * calls onSubmit, and a row's reply button calls onRely with that comment. The draft lives in
 * intputContent and is copied into the input each time the header is rebuilt, so setIntputContent
 * must come before a refresh for new text to appear.
 */
package com.youku.phone.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.image.ImageWorker;
import com.youku.pad.R;
import com.youku.phone.Youku;

import java.util.ArrayList;

public class VideoCommentListAdapter extends BaseAdapter {

    /**
     * Draft text shown in the header input; it changes only through setIntputContent or direct
     * assignment.
     */
    public String intputContent;
    private ArrayList<VideoComment> datas;
    /**
     * Set when a header is first built and null until then, which blocks reply clicks.
     */
    private EditText inpuText;
    private boolean hasForcus = false;
    private onStartInputInterface callback;
    private LayoutInflater inflater;
    String vid;
    String replyCid;
    private Button submit;
    private ImageWorker mImageWorker;

    /**
     * Tag string that marks the header view, so getViewWidthInput can tell it apart from a row
     * tagged with a CommentViewHoler.
     */
    private String TAG = "first";
    public final int GET_CAPTCHA_SUCCESS = 2007;
    public final int GET_CAPTCHA_FAIL = 2008;
    private final int MSG_COM_SUCCESS = 1002;
    private final int MSG_COM_FAIL = 1003;

    /**
     * Every position is disabled, so the list itself never reports item clicks; only the buttons
     * in the header and rows react.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public VideoCommentListAdapter(ArrayList<VideoComment> datas,
            onStartInputInterface callback, ImageWorker imageWorker) {
        this.datas = datas;
        // Inflates with the static Youku.context, so no context is passed in.
        this.inflater = LayoutInflater.from(Youku.context);
        this.callback = callback;
        this.mImageWorker = imageWorker;
    }

    /**
     * Builds a new header on each call rather than reusing one, and points submit and inpuText at
     * the newest instance.
     */
    private View initFirstView() {
        View firstView = inflater.inflate(R.layout.item_video_comment_header,
                null);
        firstView.setTag(TAG);
        
        ImageView mIcon = (ImageView) firstView.findViewById(R.id.iv_user);
        String iconString = Youku.getPreference("userIcon");
        // The avatar loads only when an image worker was given and a "userIcon" preference is
        // stored.
        if ((mImageWorker != null) && (!DetailUtil.isEmpty(iconString))) {
			mImageWorker.loadImage(iconString, mIcon);
		}
        
        submit = (Button) firstView.findViewById(R.id.btn_push_comment);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onSubmit();
            }
        });
        
        inpuText = (EditText) firstView.findViewById(R.id.et_comment_input);
        if (inpuText != null) {
            inpuText.setText(intputContent);
            // The input is not focusable, so tapping it opens no keyboard here; the caller
            // receives onInput and edits the text elsewhere.
            inpuText.setFocusable(false);
            
            inpuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onInput(intputContent);
                }
            });
        }
        return firstView;
    }

    public String getIntputContent() {
        return intputContent;
    }

    public void setIntputContent(String intputContent) {
        this.intputContent = intputContent;
    }

    @Override
    public int getCount() {
        // Adds one slot for the header, e.g. three comments give four positions. An empty or null
        // list gives zero, which hides the header too.
        return ((datas != null) && (datas.size() > 0)) ? datas.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and has no item; other positions map to datas at position minus
        // one.
        return (((datas == null) || (datas.size() == 0)) || (datas == null) || (datas
                .size() <= 0) || (position == 0)) ? null : datas.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View getViewWidthInput(int position, View convertView) {
        if (position == 0) {
            return initFirstView();
        }

        final VideoComment comment = datas.get(position - 1);
        // A reused header carries a String tag rather than a holder, so casting its tag to a
        // holder would fail.
        CommentViewHoler mCommentViewHoler = new CommentViewHoler();
        // The header view (tagged with TAG) and the first row are never reused
        if ((convertView == null) || (position == 1)
                || (convertView.getTag().equals(TAG))) {
            convertView = inflater.inflate(
                    R.layout.item_detail_comment_content, null);
            mCommentViewHoler.contentTextView = (TextView) convertView
                    .findViewById(R.id.tv_item_comment_content);
            mCommentViewHoler.userNameTextView = (TextView) convertView
                    .findViewById(R.id.tv_user_name_content);
            mCommentViewHoler.timeTextView = (TextView) convertView
                    .findViewById(R.id.tv_detail_time);
            mCommentViewHoler.replyButton = (Button) convertView
                    .findViewById(R.id.btn_detail_reply);
            convertView.setTag(mCommentViewHoler);
        } else {
            mCommentViewHoler = (CommentViewHoler) convertView.getTag();
            clearHolder(mCommentViewHoler);
        }

        mCommentViewHoler.contentTextView.setText(comment.getContent());
        mCommentViewHoler.timeTextView.setText(comment.getTime());
        mCommentViewHoler.userNameTextView.setText(comment.getUserName());
        // Each bind creates a new listener that holds this row's position, replacing the one left
        // from the view's previous row.
        mCommentViewHoler.replyButton
                .setOnClickListener(new MyOnClickListener(position));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewWidthInput(position, convertView);
    }

    /**
     * The reply listener is not cleared here, because every bind sets a new one.
     */
    protected void clearHolder(CommentViewHoler mHoler) {
        mHoler.contentTextView.setText("");
        mHoler.userNameTextView.setText("");
        mHoler.timeTextView.setText("");
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_detail_reply:
                // index is an adapter position, so its comment sits at index - 1; position 0 is
                // the header and is skipped.
                if ((inpuText != null) && (index != 0)) {
                    VideoComment comment = datas.get(index - 1);
                    callback.onRely(comment);
                }
                break;
            }
        }
    }

    public EditText getInpuText() {
        return inpuText;
    }

    /**
     * Implemented by the caller, which handles the input tap, the reply on a comment and the
     * submit action.
     */
    public static interface onStartInputInterface {

        public void onInput(String content);

        public void onRely(VideoComment comment);

        public void onSubmit();
    }
}
