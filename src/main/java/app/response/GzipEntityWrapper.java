/*
 * Decompresses a gzip-encoded HTTP entity body while it is read, using the parent wrapper's stream
 * handling.
 */
package app.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GzipEntityWrapper extends DecodingEntityWrapper {
	
	public GzipEntityWrapper(HttpEntity entity) {
		super(entity);
	}
	
	@Override
	InputStream decodeStream(InputStream input) throws IOException {
		return new GZIPInputStream(input);
	}

	/**
	 * Reports no encoding and an unknown length (-1), because callers read decompressed bytes
	 * whose size differs from the compressed length.
	 */
	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public long getContentLength() {
		return -1;
	}
}
