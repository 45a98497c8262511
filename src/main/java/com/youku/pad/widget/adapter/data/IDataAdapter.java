/*
 * Declares the contract for an ordered list of IAdapterData items. Items can be added at either
 * end or at an index, removed, swapped, moved, looked up by position or by item, and the whole
 * list can be replaced. Most mutators report their outcome as a boolean, and each implementation
 * decides what counts as success.
 */
package com.youku.pad.widget.adapter.data;

import com.youku.pad.widget.adapter.IAdapterData;

import java.util.List;

/**
 * 数据适配器
 */
public interface IDataAdapter<D extends IAdapterData>
{
    boolean addData(D... data);

    boolean addDataToFirst(D data);

    boolean addDataToLast(D data);

    boolean addDataToPosition(int position, D data);

    boolean addDataListToFirst(List<D> datas);

    boolean addDataListToLast(List<D> datas);

    boolean removeData(int position);

    boolean removeData(D data);

    boolean removeDatas(List<D> datas);

    boolean clearDataList();

    boolean swapData(int position1, int position2);

    boolean moveData(int fromPosition, int toPosition);

    List<D> getDataList();

    List<D> getDataListClone();

    D getData(int position);

    D getDataClone(int position);

    int getDataPosition(D data);

    boolean contains(D data);

    int getCount();

    void setDataList(List<D> datas);
}
