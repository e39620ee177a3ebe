/*
 * Turns a response body into whatever type argument a subclass gives T, found by reflection and
 * parsed with the shared Gson instance.
 */
package tv.yixia.component.third.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.yixia.component.third.net.utils.GsonWrapper;

/**
 * 用 Gson 把响应解析成子类声明的类型 T，如 new JavaBeanCallback&lt;ServerResult&lt;X&gt;&gt;() {}
 */
public abstract class JavaBeanCallback<T> extends AbsCallback<T> {

    @Override
    public T convert(String body) throws Exception {
        // The direct superclass must be this class with a concrete argument; otherwise the cast or
        // lookup throws, and the request code reports that as a parse error.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return GsonWrapper.buildGson().fromJson(body, type);
    }
}
