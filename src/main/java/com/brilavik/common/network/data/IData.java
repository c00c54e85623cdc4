/*
 * A marker with no methods, implemented by the response data types.
 */
package com.brilavik.common.network.data;

public interface IData {
}
