package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

/**
 * connection result listener interface.<BR>
 * implement this interface if you need network result.<BR>
 * 네트웍 통신 결과를 확인해야 하는 경우 구현한다.<BR>
 * <BR>
 */
public interface OnConnectionListener {

	/**
	 * network result 네트웍 통신 결과 콜백<br>
	 * <br>
	 * @param context
	 * @param result {@link RequestNTCommon.CONNECTION}
	 * @param request {@link RequestNTCommon RequestNTCommon}
	 * <p>
	 * <li>{@link RequestNTCommon}형태로 밖에 받지 못하므로 네트웍 결과를 다시 받으면 형변환 후 사용하면됨.<br><br>
	 * @param msg {@link RequestNTCommon#setMessage(Message)}로 받은 {@link Message}객체가 인자로 넘어온다.<br>
	 */
	public void onConnectionResult(Context context, RequestNTCommon.CONNECTION result, RequestNTCommon request, Message msg);
	
	/**
	 * Network start 네트웍 통신 시작시 콜백<br>
	 * <br>
	 * @param context
	 * @param request {@link RequestNTCommon RequestNTCommon}<br>
	 * @param msg {@link RequestNTCommon#setMessage(Message)}로 받은 {@link Message}객체가 인자로 넘어온다.<br>
	 */
	public void onRequestStart(Context context, RequestNTCommon request, Message msg);
}
