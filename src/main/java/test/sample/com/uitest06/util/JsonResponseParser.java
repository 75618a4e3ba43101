/*
 * xUtils passes in the raw response text, and this parser returns what Gson builds for the
 * requested result type.
 */
package test.sample.com.uitest06.util;

import com.google.gson.Gson;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * xUtils用它把后台返回的JSON转成带@HttpResponse注解的实体类
 */
public class JsonResponseParser implements ResponseParser<String> {
    /**
     * One shared Gson; it keeps no per-call state, so every parse can reuse it.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void beforeRequest(UriRequest request) {
    }

    @Override
    public void afterRequest(UriRequest request) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        // Uses resultType, not resultClass, so generic targets such as a List keep their element
        // type.
        return GSON.fromJson(result, resultType);
    }
}
