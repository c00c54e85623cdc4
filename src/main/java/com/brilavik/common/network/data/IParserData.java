package com.brilavik.common.network.data;

/**
 * 
 * parser를통해서 생성된 데이터
 *
 */
public interface IParserData extends IData {
}
