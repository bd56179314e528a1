package callbacks;

import io.body.ResponseCallback;
import okio.Buffer;

/**
 * The default ResponseCallback: it ignores every chunk.
 */
public final class DefaultHandler implements ResponseCallback {

    @Override
    public void onChunk(Buffer chunk) {
    }
}
