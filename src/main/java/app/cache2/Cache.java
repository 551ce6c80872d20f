/*
 * Defines a string-keyed store of network Response values, with put and get.
 */
package app.cache2;

import network.Response;

public interface Cache {
    void put(String k, Response v);
    Response get(String k);
}
