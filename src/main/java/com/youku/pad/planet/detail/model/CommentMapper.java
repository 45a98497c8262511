/*
 * Turns parsed post-detail and reply-page JSON models into the view objects the detail screen
 * shows. toComments walks a reply page and makes one comment for each reply whose first text part
 * is non-empty, splitting a reply-to nickname into an author and a referenced user. toItems builds
 * an ordered, untyped list: a header card with author, time, level and like counts, then the title
 * if there is one, then one text or image item per content part. All methods are static and keep
 * no state between calls.
 */
package com.youku.pad.planet.detail.model;

import android.text.TextUtils;

import com.youku.pad.planet.detail.model2.ContentInfo;
import com.youku.pad.planet.detail.model2.ImageInfo;
import com.youku.pad.planet.detail.model2.TitleInfo;
import com.youku.pad.planet.detail.model.json.InteractionCount;
import com.youku.pad.planet.detail.model.json.PostDetail;
import com.youku.pad.planet.detail.model.json.Reply;
import com.youku.pad.planet.detail.model.json.ReplyPage;
import com.youku.pad.planet.detail.model.json.UserDetail;
import com.youku.pad.planet.detail.model.json.UserLevel;
import com.youku.pad.planet.list.PlanetListConstants;
import com.youku.pad.planet.list.data.po.PostMixedContentPO;
import com.youku.pad.planet.list.data.vo.CommentUser;
import com.youku.pad.planet.list.data.vo.HeaderCommentCardVO;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.planet.utils.DisplayFormatter;

import java.util.ArrayList;
import java.util.List;

public class CommentMapper {
    /**
     * Returns a new list on every call. A null page, or a null or empty reply list, gives an empty
     * list rather than null.
     */
    public static List<PlanetCommentVO> toComments(ReplyPage page) {
        List<PlanetCommentVO> comments = new ArrayList<>();
        if (page != null && CollectionUtils.isNotEmpty(page.mReplies)) {
            for (Reply item : page.mReplies) {
                addComment(comments, item);
            }
        }
        return comments;
    }

    /**
     * Adds at most one comment per reply. The comment is put into the list before its fields are
     * filled; because the list holds the same object, the fields set afterwards still appear in
     * it.
     */
    private static void addComment(List<PlanetCommentVO> comments, Reply item) {
        if (item == null) {
            return;
        }
        PlanetCommentVO vo = new PlanetCommentVO();
        // only the first text content of a reply is used
        for (PostMixedContentPO mixedContents : item.mContents) {
            // Type 1 marks a text part, and other types are passed over until one is found. A
            // reply with no text part adds nothing.
            if (mixedContents.mType == 1) {
                // If the first text part is empty, the reply is dropped, even when a later text
                // part has text.
                if (TextUtils.isEmpty(mixedContents.mContent)) {
                    return;
                }
                comments.add(vo);
                vo.mId = item.mReplyId;
                vo.mPostId = item.mPostId;
                vo.mContent = mixedContents.mContent;

                String nickName = item.mUser.mNickName;
                // The separator is four characters (space, two characters, space), which is why
                // the referenced name starts at indexOf + 4. For "A 回复 B" the author is "A" and
                // the referenced user is "B".
                int indexOf = item.mUser.mNickName.indexOf(" 回复 ");
                if (indexOf != -1) {
                    vo.mUser = new CommentUser(item.mUser.mUserId, nickName.substring(0, indexOf));
                    // Only the name of the referenced user is in the nickname, so it gets -1 as
                    // its id.
                    vo.mRefUser = new CommentUser(-1L, nickName.substring(indexOf + 4));
                } else {
                    vo.mUser = new CommentUser(item.mUser.mUserId, nickName);
                }
                return;
            }
        }
    }

    /**
     * Items are added in this order: header, title, content parts. A null post gives an empty
     * list. The list is raw because it mixes several item classes.
     */
    public static List toItems(PostDetail data) {
        List items = new ArrayList<>();
        if (data != null) {
            // 帖子作者信息
            addHeader(items, data);

            //帖子标题

            TitleInfo titleInfo = new TitleInfo();
            // The title defaults to an empty string, so a post without a title gets no title item.
            if (!TextUtils.isEmpty(data.mTitle)) {
                titleInfo.mTitle = data.mTitle;
                items.add(titleInfo);
            }

            // 内容
            addContents(items, data);
        }
        return items;
    }

    private static void addContents(List items, PostDetail item) {
        if (item.mMixedContents != null) {
            for (PostMixedContentPO mixedContent : item.mMixedContents) {
                // Only types 1 (text) and 2 (image) produce items. Any other type is skipped
                // without a placeholder.
                switch (mixedContent.mType) {
                    case 1: {
                        ContentInfo info = new ContentInfo();
                        info.mContent = mixedContent.mContent;
                        items.add(info);
                    }
                    break;
                    case 2: {
                        ImageInfo cardVO = new ImageInfo();
                        cardVO.coverUrl = mixedContent.mContent;
                        cardVO.mWidth = mixedContent.mWidth;
                        // The image height is taken from the part's length field.
                        cardVO.mHeight = mixedContent.mLength;
                        items.add(cardVO);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads the author from mUserDetail without a null check, so the post must include a user. The
     * publish time is a relative string built from the creation timestamp.
     */
    private static void addHeader(List items, PostDetail item) {
        HeaderCommentCardVO cardVO = new HeaderCommentCardVO();
        UserDetail user = item.mUserDetail;

        cardVO.mUtPageAB = PlanetListConstants.PAGE_PREFIX;
        cardVO.mUtPageName = PlanetListConstants.PAGE_NAME;
        cardVO.mPublisherAvatar = user.mHeadPicUrl;
        cardVO.mPublisherName = user.mNickName;
        cardVO.mPublishTime = DisplayFormatter.formatRelativeTime(item.mGmtCreate);

        // Without level info, the VIP icon, VIP flag and level text keep their defaults. A VIP
        // level above zero counts as VIP, and level 5 becomes the text "5".
        if (user.mLevelInfo != null) {
            UserLevel levelInfo = user.mLevelInfo;
            cardVO.mVipIcon = levelInfo.mVipLevelIcon;
            cardVO.isVip = (levelInfo.mVipLevel > 0);
            cardVO.mLevelText = String.valueOf(levelInfo.mLevel);
        }

        InteractionCount count = item.mCount;
        // Counts are set only when the count object is present; the viewer's like state also needs the viewer.
        if (count != null) {
            cardVO.praiseNum = count.mLikeCount;
            cardVO.unPraiseNum = count.mTrampCount;
            if (item.mViewer != null) {
                cardVO.isPraiseed = item.mViewer.mIsLike;
                cardVO.isUnPraiseed = item.mViewer.mIsStramp;
            }

        }
        items.add(cardVO);
    }
}
