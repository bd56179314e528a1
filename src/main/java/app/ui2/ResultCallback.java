package app.ui2;

/**
 * 回调接口
 */
public interface ResultCallback {

    /**
     * 通知：
     * 取到了内容值
     *
     * @param value 内容值
     */
    void onValueReady(Long value);
}
