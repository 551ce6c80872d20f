/*
 * Wraps an HTTP entity so that reading its content gives a stream decoded by the subclass's
 * decodeStream. writeTo copies that decoded stream out in 2 KB chunks.
 */
package app.response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class DecodingEntityWrapper extends HttpEntityWrapper {
	
	/**
	 * Used only for streaming entities: every getContent caller receives this one decoded stream.
	 */
	private InputStream cachedContent;
	


	public DecodingEntityWrapper(HttpEntity entity) {
		super(entity);
	}
	
	
	abstract InputStream decodeStream(InputStream stream) throws IOException;

	
	/**
	 * If decoding fails, the raw stream is closed before the error is thrown again, so it isn't
	 * left open.
	 */
	private InputStream openDecodedContent() throws IOException {
		InputStream stream = super.getContent();
		try {
			return decodeStream(stream);
		} catch (IOException e) {
			stream.close();
			throw e;
		}
	}
	

	@Override
	public InputStream getContent() throws IOException {
		// the wrapped entity's getContent() decides about repeatability
		if (super.isStreaming()) {
			// A streaming source can be read only once, so repeated calls share one decoded stream
			// instead of opening another.
			if (cachedContent == null) {
				cachedContent = openDecodedContent();
			}
			
			return cachedContent;
		}
		else {
			return openDecodedContent();
		}
	}
	

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		
		final InputStream content = getContent();
		try {
			final byte[] buffer = new byte[2048];
			int l;
			while((l = content.read(buffer)) != -1){
				out.write(buffer, 0, l);
			}
		} finally {
			// Closing here also closes the cached stream, so a streaming entity can't be read
			// again after writeTo.
			content.close();
		}
		
	}
}
