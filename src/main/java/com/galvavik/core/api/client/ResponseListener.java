package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

/**
 * Receives the outcome of an asynchronous request: the decoded data, a status other than "0" from the
 * server, or an error raised while sending or decoding.
 */
public interface ResponseListener<T extends ResultData> {

    void onResponse(T data);

    void onFailure(ResultStatus error);

    void onFailure(Error error);
}
