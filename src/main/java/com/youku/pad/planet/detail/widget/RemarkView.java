/*
 * Text view that renders one comment line as colored user names followed by emoji-converted
 * content. bindData first picks padding from the comment's first-remark flag. It then builds a
 * spannable that holds either the author's name and a colon, or the author, a reply word and the
 * referenced user's name with a colon, and appends the emoji-processed text. initView runs from
 * every constructor and records the padding the view was created with, so a reused view that got
 * first-remark padding can be put back.
 */
package com.youku.pad.planet.detail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.CommentUser;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.uikit.emoji.pad.EmojiManager;

@SuppressLint("AppCompatCustomView")
public class RemarkView extends TextView {
    /**
     * Starts at 0, so initView always replaces it with opaque white; no other shown code assigns
     * it.
     */
    int mUserColor;
    private PlanetCommentVO mPlanetCommentVO;
    private int mDefaultPaddingLeft, mDefaultPaddingTop, mDefaultPaddingRight, mDefaultPaddingBottom;

    public RemarkView(Context context) {
        super(context);
        initView();
    }

    public RemarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RemarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bindData(PlanetCommentVO planetCommentVO) {

        // First remarks use the padding_8 dimension on top and padding_12 on the other sides.
        // Other remarks go back to the saved defaults, which matters when a recycled view last
        // showed a first remark.
        if (planetCommentVO.isFirstRemark) {
            int padding_top = getResources().getDimensionPixelOffset(R.dimen.padding_8);
            int padding_other = getResources().getDimensionPixelOffset(R.dimen.padding_12);
            setPadding(padding_other, padding_top, padding_other, padding_other);
        } else {
            setPadding(mDefaultPaddingLeft, mDefaultPaddingTop, mDefaultPaddingRight, mDefaultPaddingBottom);
        }
        mPlanetCommentVO = planetCommentVO;
        CommentUser user = planetCommentVO.mUser;
        CommentUser refUser = planetCommentVO.mRefUser;
        String remark = planetCommentVO.mContent;

        // With null content, setText is never called, so a reused view keeps whatever text it
        // showed before.
        if (remark != null) {
            SpannableString emojiText = EmojiManager.getInstance()
                    .createSpannable(getContext(), remark);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            int userLen = user.mName.length();

            if (refUser == null) {
                spanBuilder.append(user.mName + "：");
                // The span covers the name plus the one-character full-width colon; for example,
                // the name "Ann" gives a span from 0 to 4 over "Ann：".
                spanBuilder.setSpan(new ForegroundColorSpan(mUserColor), 0, userLen + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanBuilder.append(user.mName);
                spanBuilder.setSpan(new ForegroundColorSpan(mUserColor), 0, userLen,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanBuilder.append(" 回复 ");

                // The builder's length after the reply word marks where the referenced name
                // starts. For example, "Ann" plus " 回复 " gives 7, and appending "Bo：" makes
                // colonLen 10, so the span runs from 7 to 10 and leaves the reply word uncolored.
                int refUserLen = spanBuilder.length();

                spanBuilder.append(refUser.mName + "：");
                int colonLen = spanBuilder.length();
                spanBuilder.setSpan(new ForegroundColorSpan(mUserColor), refUserLen, colonLen,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Emoji spans from createSpannable are kept because a SpannableStringBuilder preserves
            // the spans of appended spanned text.
            spanBuilder.append(emojiText);
            setText(spanBuilder);
        }
    }

    protected void initView() {
        mDefaultPaddingLeft = getPaddingLeft();
        mDefaultPaddingTop = getPaddingTop();
        mDefaultPaddingRight = getPaddingRight();
        mDefaultPaddingBottom = getPaddingBottom();
        if (mUserColor == 0) {
            mUserColor = 0xffffffff;
        }
    }
}
