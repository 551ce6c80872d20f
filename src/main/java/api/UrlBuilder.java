package api;

import java.net.URISyntaxException;

import media.UrlRequest;

/** Turns a media id or path into the URL it is fetched from; a malformed path may throw. */
public interface UrlBuilder {

    String build(String id, UrlRequest request) throws URISyntaxException;
}
