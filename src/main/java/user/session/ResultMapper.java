package user.session;

import com.quavetia.lib.app.bo.net.HttpResult;

import app.net.error.ApiResultException;
import io.reactivex.functions.Function;

/**
 * Maps an API result to its data; kind picks the mapping.
 */
public final class ResultMapper implements Function<Object, Object> {

    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            // 23: the user result of getUser; an API error code throws ApiResultException.
            case 23:
            default:
                return ApiResultException.unwrap((HttpResult) o);
        }
    }
}
