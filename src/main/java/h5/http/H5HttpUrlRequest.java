/*
 * Builds an H5 request from either a URL or an Apache HttpUriRequest. Both constructors run init
 * to apply fixed defaults: an operationType tag, cache and retry turned off, and persistence only
 * for non-secure requests. The private option fields have getters but no setters here.
 */
package h5.http;

import transport.H5BaseRequest;

import netutil.AppLog;

import org.apache.http.client.methods.HttpUriRequest;

public class H5HttpUrlRequest extends H5BaseRequest
{
  public int flags = 2;
  private String requestTag;
  private boolean retryEnabled = false;
  private boolean followRedirects = true;
  private boolean forceNoCache = false;
  private boolean gzipEnabled = false;
  public H5HttpUrlRequest(String url)
  {
    super(url);
    init();
  }

  protected void init() {
    addTag("operationType", "h5_http_request");
    setCacheEnabled(false);
    setRetryOnFailure(false);
    if (isSecure())
    {
      setPersistent(false);
    }
    else
    {
      setPersistent(true);
    }
    AppLog.debug("H5HttpUrlRequest", "init, url=" + getUrl());
  }

  public H5HttpUrlRequest(HttpUriRequest httpUriRequest) {
    super(httpUriRequest);
    init();
  }

  public String getRequestTag() {
    return this.requestTag;
  }

  public boolean isForceNoCache() {
    return this.forceNoCache;
  }

  public boolean isRetryEnabled() {
    return this.retryEnabled;
  }

  public boolean isGzipEnabled() {
    return this.gzipEnabled;
  }

  public boolean isBitTwoSet()
  {
    // With the default flags value of 2, isBitTwoSet returns true and isBitOneSet returns false;
    // flags is public, so callers may change this.
    return (this.flags & 0x2) == 2;
  }

  public boolean isBitOneSet() {
    return (this.flags & 0x1) == 1;
  }

  public boolean isFollowRedirects() {
    return this.followRedirects;
  }
}
