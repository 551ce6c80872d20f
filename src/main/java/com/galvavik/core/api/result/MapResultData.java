package com.galvavik.core.api.result;

import java.util.HashMap;

/**
 * Result data given as plain key/value pairs, as the PHP endpoints answer.
 */
public class MapResultData extends HashMap<String, Object> implements ResultData {
}
