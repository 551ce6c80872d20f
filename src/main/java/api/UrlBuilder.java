package api;

import java.net.URISyntaxException;

import media.UrlRequest;

/**
 * Turns a media URL or alias into the URL to load, for one kind of address (see UrlRouter, which
 * picks the builder by the type of the alias).
 */
public interface UrlBuilder {

    String build(String url, UrlRequest request) throws URISyntaxException;
}
