/*
 * Routes ResponseListener callbacks to two subclass hooks: successful data goes straight to
 * processResultData, an Error goes to processError, and a ResultStatus failure is first copied
 * into a new APIError holding its status code and message, then sent to processError as well.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

public abstract class AbstractResponseListener<T extends ResultData> implements ResponseListener<T> {

    @Override
    public void onFailure(ResultStatus error) {
        APIError e = new APIError();
        e.setErrorCode(error.getStatuscode());
        e.setMessage(error.getMessage());
        processError(e);
    }

    @Override
    public void onFailure(Error error) {
        processError(error);
    }

    @Override
    public void onResponse(T data) {
        processResultData(data);
    }

    protected abstract void processResultData(T data);

    protected abstract void processError(Error error);
}
