/*
 * Retrofit converters built on one Gson instance. A response is read once as text and parsed into
 * the method's declared type, but the value passed on to the call adapter is always a ConvertBean
 * carrying the text and either the parsed object or an error message. Body parameters annotated
 * FieldBean or PartBean are serialised to a JSON tree, and each top-level field becomes form
 * fields or multipart parts, with texts() turning one field into zero or more strings.
 */
package com.quanovex.devframework.httpclient.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.FieldBean;
import retrofit2.http.PartBean;

/**
 * 响应体用Gson解析为接口声明的类型，放入ConvertBean；
 * 标注了FieldBean或PartBean的@Body参数，其字段作为表单字段或multipart的各部分提交。
 */
public class ConvertBeanConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit fall back to another converter, so a method declared to
        // return ResponseBody gets the raw body.
        if (type == ResponseBody.class) {
            return null;
        }
        return new Converter<ResponseBody, ConvertBean>() {
            @Override
            public ConvertBean convert(ResponseBody value) throws IOException {
                // string() reads the whole body at once and closes it, so the body cannot be read
                // again.
                String body = value.string();
                ConvertBean bean = new ConvertBean().setBodyStr(body).setRawBodyStr(body);
                try {
                    return bean.setResult(gson.fromJson(body, type));
                } catch (JsonParseException e) {
                    return bean.setError("数据解析错误");
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The first FieldBean or PartBean annotation found is used; with neither, returning null
        // lets other factories handle the parameter.
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof FieldBean) {
                return new Converter<Object, RequestBody>() {
                    @Override
                    public RequestBody convert(Object value) {
                        FormBody.Builder form = new FormBody.Builder();
                        // Gson leaves out null fields, and getAsJsonObject requires the bean to
                        // serialise to a JSON object; for {"ids":[1,2]} the form gets ids=1 and
                        // ids=2.
                        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(value).getAsJsonObject().entrySet()) {
                            for (String text : texts(field.getValue())) {
                                form.add(field.getKey(), text);
                            }
                        }
                        return form.build();
                    }
                };
            }
            if (annotation instanceof PartBean) {
                final String encoding = ((PartBean) annotation).encoding();
                return new Converter<Object, RequestBody>() {
                    @Override
                    public RequestBody convert(Object value) {
                        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(value).getAsJsonObject().entrySet()) {
                            for (String text : texts(field.getValue())) {
                                // Parts carry no content type; OkHttp's build() rejects a
                                // multipart body with no parts, which is what a bean whose fields
                                // are all null or empty arrays produces.
                                multipart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + field.getKey() + "\"",
                                        "Content-Transfer-Encoding", encoding), RequestBody.create(null, text));
                            }
                        }
                        return multipart.build();
                    }
                };
            }
        }
        return null;
    }

    /**
     * 一个字段的文本值：数组的每个元素各一个，对象为其JSON
     */
    private static List<String> texts(JsonElement element) {
        List<String> texts = new ArrayList<>();
        // Nested arrays are flattened recursively. An empty array or JSON null yields nothing,
        // primitives give their string form (1 becomes "1") and objects give their compact JSON.
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                texts.addAll(texts(item));
            }
        } else if (element.isJsonPrimitive()) {
            texts.add(element.getAsString());
        } else if (!element.isJsonNull()) {
            texts.add(element.toString());
        }
        return texts;
    }
}
