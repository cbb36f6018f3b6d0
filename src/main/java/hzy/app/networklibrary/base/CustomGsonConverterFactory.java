/*
 * A Retrofit converter factory that parses each response body with Gson's adapter for the declared
 * return type, after first removing the data member when the JSON object reports a failure status.
 * create requires a non-null Gson; responseBodyConverter gives every endpoint a ResponseConverter,
 * which reads the whole body as a string, parses it into a tree, edits the tree and converts it.
 */
package hzy.app.networklibrary.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应解析：失败的响应(status 不是 0 或 200)常把 data 写成 "" 或别的类型，
 * 这里先去掉 data 再解析，HttpObserver 就能拿到 status 和 msg，而不是一个解析异常
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new CustomGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Used for every response type, not only BaseResponse; a body without a numeric status is
        // converted unchanged.
        return new ResponseConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    private static final class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final TypeAdapter<T> adapter;

        ResponseConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                JsonElement json = new JsonParser().parse(value.string());
                if (json.isJsonObject()) {
                    JsonObject obj = json.getAsJsonObject();
                    JsonElement status = obj.get("status");
                    // status must be a JSON number: "status":"500" written as a string leaves data
                    // in place.
                    if (status != null && status.isJsonPrimitive() && status.getAsJsonPrimitive().isNumber()) {
                        int code = status.getAsInt();
                        // Example: {"status":401,"msg":"...","data":""} becomes
                        // {"status":401,"msg":"..."}, so getData returns null after conversion.
                        if (code != 0 && code != 200) obj.remove("data");
                    }
                }
                return adapter.fromJsonTree(json);
            } finally {
                // Closing in finally releases the body even when parsing throws; malformed JSON
                // surfaces as Gson's exception.
                value.close();
            }
        }
    }
}
