/*
 * Implemented by cell views that report their own exposure via CellExposureSupport.
 */
package com.youku.pad.home.common.support;

import com.tmall.wireless.tangram.structure.BaseCell;

/**
 * 控件曝光时回调.
 *
 */

public interface ICellExposureCallback {

    void onCellExposure(BaseCell baseCell);

}
