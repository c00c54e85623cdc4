// Stand-in for the TV cast SDK's channel to a device (not served): holds the listeners; no device ever connects.
package com.samsung.multiscreen;

public class Channel {
    public interface OnConnectListener {
        void onConnect(Client client);
    }

    public interface OnDisconnectListener {
        void onDisconnect(Client client);
    }

    public interface OnErrorListener {
        void onError(Error error);
    }

    public interface OnClientConnectListener {
        void onClientConnect(Client client);
    }

    protected OnConnectListener onConnectListener;
    protected OnDisconnectListener onDisconnectListener;
    protected OnErrorListener onErrorListener;
    protected OnClientConnectListener onClientConnectListener;

    public void setOnConnectListener(OnConnectListener listener) {
        onConnectListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        onDisconnectListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnClientConnectListener(OnClientConnectListener listener) {
        onClientConnectListener = listener;
    }

    /**
     * Always reports onError (code -1) and never onSuccess, since nothing connects here; the SDK's
     * Channel closes its live connection instead.
     */
    public void disconnect(Result<Client> result) {
        if (result != null) {
            result.onError(new Error(-1, "not connected", "no device"));
        }
    }
}
