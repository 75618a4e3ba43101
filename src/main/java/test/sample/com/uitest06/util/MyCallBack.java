/*
 * Every method is empty except onError, which logs the exception and its stack trace under the tag
 * MyCallBack. A subclass that does not override onError gives the user no visible sign of failure.
 */
package test.sample.com.uitest06.util;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * 请求回调的默认实现，各界面只重写自己关心的方法
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {
    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("MyCallBack", "请求失败", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
