/*
 * Sends a form post through xUtils and returns the handle a caller can use to cancel it.
 */
package test.sample.com.uitest06.util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 网络请求工具
 */
public class XUtil {
    /**
     * 以表单形式post，map的每一项是一个参数，结果按callback的泛型类型交回主线程
     */
    public static <T> Callback.Cancelable Post(String url, Map<String, Object> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each entry becomes a form body parameter, in the map's own iteration order.
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        return x.http().post(params, callback);
    }
}
