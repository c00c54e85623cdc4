package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * JSON 응답 파서 공통 기능
 *
 */
public abstract class ParserNTCommon {
	
	/**
	 * Reads the whole stream one byte at a time and always closes it. An IOException is logged,
	 * not thrown, so the bytes read up to that point are returned.
	 */
	protected static String readStream(InputStream in) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int i;
		try {
			i = in.read();
			while (i != -1) {
				bos.write(i);
				i = in.read();
			}  
		} catch (IOException ioException){
			MzLog.logMessage(ioException.getMessage());
		}
		finally
		{
			try {
				in.close();
			} catch (IOException closeException) {
				MzLog.logMessage(closeException.getMessage());
			}
		}
		// Decodes with the platform default charset. Multi-byte text is correct only when that
		// charset matches the server encoding.
		return bos.toString();
	}
	


    /**
     * has key
     * @param jsonObj json object
     * @param keyName key name
     * @return  find ?  key exits : no key exits
     */
	protected boolean hasKey(JSONObject jsonObj, String keyName) {
		boolean isResult = false;
		
		if(jsonObj.has(keyName)) 
		{
			isResult = true;
		}
		else	
		{
			MzLog.logMessage(keyName + " : don't has");
		}
		
		return isResult;
	}
	
	/**
	 * value of key is not null
	 * @param jsonObj json object
     * @param keyName key name
	 * @return null check 
	 */
	protected boolean hasNonNull(JSONObject jsonObj, String keyName) {
		boolean isResult = false;
		
		if(!jsonObj.isNull(keyName))
		{
			isResult = true;
		}
		else	
		{
			MzLog.logMessage(keyName + " : is null");
		}
		
		return isResult;
		
	}
	
	/**
	 * key mach string return
	 * @param jsonObj json object
     * @param keyName key name
	 * @return String
	 * @throws JSONException exception
	 */
	protected String getStringOrEmpty(JSONObject jsonObj, String keyName) throws JSONException 
	{
		// Missing and JSON-null values both become "". Non-string values such as numbers are
		// converted to their string form.
		return ( hasKey(jsonObj, keyName) && hasNonNull(jsonObj, keyName)) ? jsonObj.getString(keyName) : "";
	}
	
	/**
	 * key mach json array return
	 * @param jsonObj json object
     * @param keyName key name
	 * @return JSONArray
	 * @throws JSONException exception
	 */
	protected JSONArray getArrayOrNull(JSONObject jsonObj, String keyName) throws JSONException 
	{
		// Returns null when the key is missing or null. It throws when the value is present but is
		// not an array.
		return (hasKey(jsonObj, keyName) && hasNonNull(jsonObj, keyName)) ? jsonObj.getJSONArray(keyName) : null;
	}
	
	/**
	 * key mach json object return
	 * @param jsonObj json object
     * @param keyName key name
	 * @return JSONObject
	 * @throws JSONException exception
	 */
	protected JSONObject getObjectOrNull(JSONObject jsonObj, String keyName) throws JSONException 
	{

		return (hasKey(jsonObj, keyName) && hasNonNull(jsonObj, keyName)) ? jsonObj.getJSONObject(keyName) : null;
	}
	
	/**
	 * json object at array index
	 * @param jsonArray jsonArray data
     * @param index	  index
	 * @return JSONObject jsonObject
	 * @throws JSONException exception
	 */
	protected JSONObject getObjectAt(JSONArray jsonArray, int index) throws JSONException 
	{
		JSONObject jsonObject = null;
		
		if(jsonArray != null)
		{
			if(jsonArray.length() > index)
			{
				jsonObject = jsonArray.getJSONObject(index);
			}
			else
			{
				MzLog.logMessage("item : don't has.");
			}
		}
		else
		{
			MzLog.logMessage("item : is null");
		}
		
	
		return jsonObject;
	}
	
	// abstract method
	public abstract boolean parse(Context context, InputStream inputStream) throws Exception;
	public abstract Object getData();

}
