// Stand-in for the TV cast SDK's found device (not served): a device with an id, name, type and address; the search here finds none.
package com.samsung.multiscreen;

import android.content.Context;
import android.net.Uri;

public class Service {
    private final String id;
    private final String name;
    private final String type;
    private final Uri uri;

    Service(String id, String name, String type, Uri uri) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.uri = uri;
    }

    /**
     * Ignores the context; unlike the SDK's, this Search never finds a device.
     */
    public static Search search(Context context) {
        return new Search();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public AudioPlayer createAudioPlayer(String appName) {
        return new AudioPlayer(this, appName);
    }
}
