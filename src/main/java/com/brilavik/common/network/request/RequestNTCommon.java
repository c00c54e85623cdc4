package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.parser.ParserNTCommon;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * request common object.<BR>
 * <BR>
 * [implement & usage]<br>
 * <li>inherite this object.<BR> 
 * 해당 오브젝트를 상속받습니다.<BR>
 * <li>set url, context, message and parser in the constructor.<br>
 * 사용하고자 하는 서버의 url 및 각종 셋팅을 해 줍니다.<br>
 * <li>set listener {@link #setListener(OnConnectionListener)} to receive the result.<BR>
 * <BR>
 * [result] <BR>
 * <li>{@link #dispatchResponse(Context, InputStream, Handler, boolean)} parses the stream with the parser
 * and posts the result to the listener on the given handler.<BR>
 */
public class RequestNTCommon{
	
	/**
	 * network result. 네트웍 통신 결과
	 */
	public static enum CONNECTION{
		/**
		 * Success<br>
		 * <li>Success to parsing <br>
		 * <br>
		 */
		NETWORK_SUCCESS,
		/**
		 * network fail.<br>
		 * <li>an exception was thrown while handling the response<br><br>
		 */
		NETWORK_FAIL,
		
		/**
		 * server fail.<br>
		 * <li>no response stream<br><br>
		 */
		SERVER_FAIL,
		/**
		 * data is null
		 */
		NETWORK_DATA_NULL,
		
		/**
		 * code Error.<br>
		 * <li>parser == null<br><br>
		 */
		CODE_ERROR
	};

	/**
	 * default method.<br> 
	 * HTTP 통신 방식을 설정할 수 있습니다.<br>
	 * default : GET<br>
	 */
	public String getMethod() {
		return "GET";
	}
	
	/**
	 * default connection timeout.<br>
	 * default : 5000<br>
	 * http connect time out.<br>
	 * server no response time.
	 */
	public int getConnectTimeout() {
		return 5000;
	}
	
	/**
	 * default read timeout.<br>
	 * default : 5000<br>
	 * http read time out
	 * read response time.
	 */
	public int getReadTimeout() {
		return 5000;
	}
	
	/**callback listener <br>
	 * @see OnConnectionListener
	 */
	private OnConnectionListener listener;
	public OnConnectionListener getListener() {
		return listener;
	}

	public void setListener(OnConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * parsed result.<br> 
	 * set from the parser's data
	 */
	private Object tag;

	/**
	 * request body.<BR>
	 */
	private String body;
	public String getBody(){
		return body;
	}
	/**
	 * server url string.<br>
	 */
	private String url;
	public URL getUrl(){
		// Returns null when the stored url is malformed or null; callers must check.
		URL returnUrl = null;
		try{
			returnUrl =  new URL(url);
		}catch(MalformedURLException e) {
			e.printStackTrace();
		}
		return returnUrl;
	}
	public void setUrl(String url){
		MzLog.logTrace("request url : "+url);
		this.url =url;
	}
	
	private Context context;
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	private ParserNTCommon parser;

	public ParserNTCommon getParser() {
		return parser;
	}
	public void setParser(ParserNTCommon parser) {
		this.parser = parser;
	}

	private Message message;
	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
	
	
	/**
	 * parses the stream and posts the result to the listener<br>
	 * @param context
	 * @param stream data stream
	 * @param handler handler
	 * @param reportErr report
	 * @throws Exception when parsing fails
	 */
	private void handleResponse(Context context, InputStream stream, Handler handler, boolean reportErr) throws Exception {
		// Parsing runs on the caller's thread; only the listener callback is posted to the
		// handler.
		if(getParser() != null) {
			final boolean success = getParser().parse(context, stream);

			// The tag is set before posting, so the listener can read the parsed data through
			// getTag.
			setTag(getParser().getData());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the runnable runs, not when it is posted, so a
					// listener set or cleared in between decides the outcome.
					if(getListener() != null) {
						if(success){
							MzLog.logTrace("NETWORK_SUCCESS");
							getListener().onConnectionResult(context, CONNECTION.NETWORK_SUCCESS, RequestNTCommon.this, getMessage());
						}	else {
							MzLog.logTrace("NETWORK_SUCCESS but data is null");
							if(reportErr) {
								reportError("Parser Error");
							}
							getListener().onConnectionResult(context, CONNECTION.NETWORK_DATA_NULL, RequestNTCommon.this, getMessage());
						}
					}
				}
			});
		}else{
			if(reportErr) {
				reportError("code Error");
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Unlike the other paths, there is no null check on the listener here, so a
					// CODE_ERROR with no listener throws inside the handler.
					getListener().onConnectionResult(context, CONNECTION.CODE_ERROR, RequestNTCommon.this, getMessage());
				};
			});
		}
	}
	/**
	 * dispatches the response stream to the listener<br>
	 * @param context
	 * @param stream data stream
	 * @param handler handler
	 * @param reportErr report
	 */
	public void dispatchResponse(Context context, InputStream stream, Handler handler, boolean reportErr) {
		
		// A null stream is treated as a server failure without calling the parser.
		if (stream != null) {
			try {
				handleResponse(context, stream, handler, reportErr);
			} catch (Exception e) {
				// Any exception from parsing, including malformed JSON, ends up here. The listener
				// then receives NETWORK_FAIL.
				postFailure(handler, reportErr, "NETWORK_FAIL");
				e.printStackTrace();
			} 
		} else{
			postFailure(handler, reportErr, "SERVER_FAIL");
		}
	}
	
	/**
	 * The message string also chooses the result code: "NETWORK_FAIL" maps to NETWORK_FAIL and
	 * anything else maps to SERVER_FAIL.
	 */
	private void postFailure(Handler handler, final boolean reportErr, final String message) {
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				MzLog.logTrace(message);
				if (reportErr) {
					reportError(message);
				}
 				if (getListener() != null) {
					if ("NETWORK_FAIL".equals(message)) {
						getListener().onConnectionResult(getContext(), CONNECTION.NETWORK_FAIL, RequestNTCommon.this, getMessage());
					}else{
						getListener().onConnectionResult(getContext(), CONNECTION.SERVER_FAIL, RequestNTCommon.this, getMessage());
					}
				}
			}
		});
	}
	
	// error reporting does nothing
	private void reportError (String msg) {
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Request : [");
		sb.append("url: "+getUrl()+"\n");
		sb.append("Method: "+getMethod()+"\n");
		sb.append("TimeOut: "+5000+"\n");
		sb.append("Body: "+getBody()+"]\n");
		// The built string is discarded; the Object default is returned.
		return super.toString();
	}
	
	public void setTag(Object tag){
		this.tag = tag;
	}
	public Object getTag(){
		return tag;
	}
	
	/**
	 * This only notifies onRequestStart; nothing is sent from here.
	 */
	public void start(){
		if(getListener() != null) {
			getListener().onRequestStart(getContext(), this, getMessage());
		}
	}

}
