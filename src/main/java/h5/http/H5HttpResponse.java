/*
 * Carries an HTTP response for the H5 transport. The base type gets the context, status and body
 * text, with null as its last argument. The raw stream is kept here and set at construction, while
 * the Apache HttpResponse and StatusLine stay null until their setters run.
 */
package h5.http;

import transport.H5BaseResponse;
import transport.H5Context;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class H5HttpResponse extends H5BaseResponse
{
  protected HttpResponse httpResponse;
  private StatusLine statusLine;
  private InputStream inputStream;

  public H5HttpResponse(H5Context h5Context, int status, String responseString, InputStream inputStream)
  {
    super(h5Context, status, responseString, null);
    this.inputStream = inputStream;
  }

  public HttpResponse getHttpResponse() {
    return this.httpResponse;
  }

  public InputStream getInputStream() {
    return this.inputStream;
  }

  public StatusLine getStatusLine() {
    return this.statusLine;
  }

  public void setHttpResponse(HttpResponse httpResponse)
  {
    this.httpResponse = httpResponse;
  }

  public void setStatusLine(StatusLine statusLine)
  {
    this.statusLine = statusLine;
  }
}
