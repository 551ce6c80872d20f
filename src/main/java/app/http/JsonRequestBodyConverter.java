/*
 * Serializes a value into a UTF-8 JSON request body for Retrofit. The TypeAdapter writes through a
 * Gson JsonWriter over an OutputStreamWriter into an in-memory Okio Buffer, and the buffer's bytes
 * become a RequestBody typed as JSON with UTF-8. Closing the JsonWriter flushes the writer chain
 * into the buffer; reading the bytes before that close could miss text still held by the writers.
 */
package app.http;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

import retrofit2.Converter;

/**
 * JSON请求体转换器，用于将Java对象转换为JSON格式的HTTP请求体
 * 实现Converter接口，将对象转换为请求体
 */
public final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    // JSON媒体类型
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    // UTF-8字符集
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // Gson实例，用于JSON序列化
    private final Gson gson;
    // 类型适配器，用于特定类型的JSON序列化
    private final TypeAdapter<T> adapter;

    /**
     * 构造转换器
     *
     * @param gson     Gson实例
     * @param adapter 类型适配器
     */
    public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        // Gson is used only to create the JsonWriter, so its writer settings apply to the output.
        // The adapter does the actual writing and must handle type T.
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * 将对象转换为HTTP请求体
     *
     * @param value 要转换的对象
     * @return 转换后的请求体
     * @throws IOException 转换过程中可能抛出的IO异常
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        // 创建缓冲区用于存储JSON数据
        Buffer buffer = new Buffer();
        // 创建OutputStreamWriter，指定UTF-8字符集
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        // 创建JsonWriter用于JSON序列化
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // 将对象写入JSON格式
        adapter.write(jsonWriter, value);
        // 关闭JsonWriter
        jsonWriter.close();

        // 创建请求体，指定JSON媒体类型和缓冲区内容
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
