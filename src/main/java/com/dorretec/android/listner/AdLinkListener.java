/*
 * Callback that receives the title and URL of a clicked ad link.
 */
package com.dorretec.android.listner;

public interface AdLinkListener {
	public void onLinkClick(String title, String url);
}
