// Stand-in for the TV cast SDK's connected client (not served): an id and whether it is this device.
package com.samsung.multiscreen;

public class Client {
    private final String id;
    private final boolean host;

    Client(String id, boolean host) {
        this.id = id;
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public boolean isHost() {
        return host;
    }
}
