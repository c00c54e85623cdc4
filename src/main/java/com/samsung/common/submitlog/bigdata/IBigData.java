/*
 * Contract for analytics events: add parameters first, then send them through a BigDataSender.
 */
package com.samsung.common.submitlog.bigdata;

import com.samsung.common.submitlog.bigdata.send.BigDataSender;

import java.util.HashMap;

public interface IBigData
{
	public void send(BigDataSender sender);
	public void addParams(HashMap<String, String> params);
}
