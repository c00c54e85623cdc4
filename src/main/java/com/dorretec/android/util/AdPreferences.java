/*
 * Wraps one private SharedPreferences file opened in the constructor: hasKey checks for a key,
 * getString falls back to an empty string, and putString commits each value synchronously.
 */
package com.dorretec.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes string values in the "Mezzo_Preference" shared preferences.
 */

public class AdPreferences {

	private SharedPreferences prefs = null;
	
	public AdPreferences(Context ctx){
        prefs = ctx.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE);
    }
    
	public boolean hasKey(String sName){
    	if(prefs!=null){
    		return prefs.contains(sName);
    	}
    	return false;
    }
    
	/**
	 * An absent key and a stored empty string both return "", so use hasKey when the two must be
	 * told apart.
	 */
	public String getString(String sName){
    	if(prefs!=null){
    		return prefs.getString(sName, "");
    	}
    	return "";
    }
    
	public void putString(String sName, String sContent){
    	if(prefs!=null){
    		SharedPreferences.Editor editor = prefs.edit();
    		if(editor!=null){
    			editor.putString(sName, sContent);
    			editor.commit();
    		}
    	}
    } 
}
