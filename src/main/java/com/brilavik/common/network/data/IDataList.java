package com.brilavik.common.network.data;

/**
 * 
 * 리스트 아이템 데이터
 * @see IData
 *
 */
public interface IDataList extends IData {
}
