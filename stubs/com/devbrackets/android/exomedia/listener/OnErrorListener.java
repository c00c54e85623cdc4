// Stand-in for exomedia 3's error listener (not served; the served 5.x renamed it).
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError();
}
