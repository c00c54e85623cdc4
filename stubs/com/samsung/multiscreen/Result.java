// Stand-in for the TV cast SDK's async result callback (not served).
package com.samsung.multiscreen;

public interface Result<T> {
    void onSuccess(T result);

    void onError(Error error);
}
