package unnamed;

import java.io.IOException;

/**
 * Why reading a response failed, as handed to NetworkEventListener.responseFailed.
 */
public class Failure extends IOException {
}
