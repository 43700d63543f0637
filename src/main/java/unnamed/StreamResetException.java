package unnamed;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;

public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    /**
     * The error code is kept in errorCode and is also part of the message text.
     */
    public StreamResetException(ErrorCode error) {
        super("stream was reset: " + error);
        this.errorCode = error;
    }
}
