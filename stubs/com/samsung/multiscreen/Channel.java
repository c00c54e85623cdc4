// Stand-in for the TV cast SDK's channel to a device (not served): holds the listeners; no device ever connects.
package com.samsung.multiscreen;

public class Channel {
    public interface OnConnectListener {
        void a(Client client);
    }

    public interface OnDisconnectListener {
        void a(Client client);
    }

    public interface OnErrorListener {
        void a(Error error);
    }

    public interface OnClientConnectListener {
        void a(Client client);
    }

    protected OnConnectListener onConnectListener;
    protected OnDisconnectListener onDisconnectListener;
    protected OnErrorListener onErrorListener;
    protected OnClientConnectListener onClientConnectListener;

    public void a(OnConnectListener listener) {
        onConnectListener = listener;
    }

    public void a(OnDisconnectListener listener) {
        onDisconnectListener = listener;
    }

    public void a(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void a(OnClientConnectListener listener) {
        onClientConnectListener = listener;
    }

    public void a(Result<Client> result) {
        if (result != null) {
            result.a(new Error(-1, "not connected", "no device"));
        }
    }
}
