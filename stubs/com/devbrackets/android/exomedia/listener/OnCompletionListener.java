// Stand-in for exomedia 3's completion listener (not served; the served 5.x renamed it).
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
