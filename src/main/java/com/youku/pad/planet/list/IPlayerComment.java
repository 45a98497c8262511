/*
 * Paging view contract that adds a tag id, a visibility query, a scroll hook and a comment-count
 * update.
 */
package com.youku.pad.planet.list;

import com.youku.pad.framework.fragment.PagingDataLoadView;

public interface IPlayerComment extends PagingDataLoadView {

    void setTagId(int tagId);

    boolean isFragmentVisible();

    void scrollToFandomBottom();

    void updateCommentCunt(int count);
}
