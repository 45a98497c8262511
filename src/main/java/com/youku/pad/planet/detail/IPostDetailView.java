/*
 * Names the post detail screen's view; adds nothing to the paging data-load view.
 */
package com.youku.pad.planet.detail;

import com.youku.pad.framework.fragment.PagingDataLoadView;

public interface IPostDetailView extends PagingDataLoadView {
}
