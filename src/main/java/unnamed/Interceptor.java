/*
 * Hook placed around a request: an implementation reads the request from its Chain and calls
 * proceed to pass it on and get the Response.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;

        int a();

        int d();

        int e();
    }
}
