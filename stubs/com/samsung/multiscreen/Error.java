// Stand-in for the TV cast SDK's error (not served): a code, a name and a message.
package com.samsung.multiscreen;

public class Error {
    private final long code;
    private final String name;
    private final String message;

    Error(long code, String name, String message) {
        this.code = code;
        this.name = name;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", name=" + name + ", message=" + message + "}";
    }
}
