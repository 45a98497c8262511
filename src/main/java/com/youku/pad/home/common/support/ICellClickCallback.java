/*
 * Implemented by cell views that handle their own clicks via CellClickSupport.
 */
package com.youku.pad.home.common.support;

import com.tmall.wireless.tangram.structure.BaseCell;

/**
 * 控件被点击时回调.
 *
 */

public interface ICellClickCallback {

    void onCellClick(BaseCell baseCell);

}
