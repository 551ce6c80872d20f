package com.galvavik.core.api.request;

/**
 * A request sent to the API; HashRequest holds its values in a map.
 */
public interface Request {
}
