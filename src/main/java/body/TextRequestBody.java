/*
 * OkHttp request body that encodes a string once in setBody and writes the stored bytes on each
 * writeTo call. setBody must run before writeTo, since content starts null. contentType stays null
 * until setBody runs, or if it was given a null type.
 */
package body;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;

/**
 * 自定义文本请求主体
 */
public class TextRequestBody extends RequestBody {

    private MediaType mediaType;//媒体类型
    private byte[] content;//请求表单的字节码内容
    private long contentLength;//内容的长度

    /**
     * 向请求信息主体成员变量赋值
     */
    public void setBody(MediaType contentType, String body) {
        Charset charset = StandardCharsets.UTF_8;//字符编码集

        if (contentType != null) {
            charset = contentType.charset();//获取媒体类型中的字符编码
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                // When the media type has no charset, it gets an explicit one. For example,
                // "text/plain" becomes "text/plain; charset=utf-8", so the header matches the
                // UTF-8 bytes.
                contentType = MediaType.parse(contentType + "; charset=utf-8");

            }

        }
        // A null body keeps only the media type and stores empty content.
        if (body == null) {//判断请求主体是否为空
            mediaType = contentType;//媒体类型
            contentLength = 0L;//请求表单的内容长度
            content = new byte[0];//请求表单的字节码内容
        } else {
            byte[] data = body.getBytes(charset);//请求主体的字节码

            //校验偏移量与长度是否越界
            Util.checkOffsetAndCount(data.length, 0L, data.length);

            mediaType = contentType;
            contentLength = data.length;
            content = body.getBytes(charset);
        }
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Writes exactly contentLength bytes from offset 0 of the stored array.
        sink.write(content, 0, (int) contentLength);
    }
}
