package app.http.response;

import app.crypto2.StringUtils;

import app.config.AppContext;

import error.ErrorHandler;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import tracking.ContextTracker;

/**
 * Sends both normal replies and errors to onResponse as a code, a message and a reply object.
 */
public abstract class PkResponseCallback implements Observer<PkResponseData> {
	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onNext(PkResponseData bodyData) {
		// A reply without a status is reported as code -1, so onResponse never sees a null status.
		if (bodyData.status == null) {
			bodyData.status = new ResponseStatus();
			bodyData.status.code = -1;
			bodyData.status.message = AppContext.getInstance().getSessionId();
		}
		String msg = bodyData.status.message;
		// The session id replaces an empty message only for non-zero codes; code 0 keeps its empty
		// message.
		if (StringUtils.isEmpty(msg)) {
			if (bodyData.status.code != 0) {
				msg = AppContext.getInstance().getSessionId();
			}
		}
		ContextTracker.track(bodyData.errorMessage);
		onResponse(bodyData.status.code, msg, bodyData);
	}

	public abstract void onResponse(int code, String message, PkResponseData data);

	/**
	 * The reply built here holds the same code and message that are passed to onResponse.
	 */
	@Override
	public void onError(Throwable throwable) {
		ApiException apiException = ErrorHandler.handleException(throwable);
		PkResponseData bodyData = new PkResponseData();
		try {
			bodyData.status = new ResponseStatus();
			bodyData.status.code = apiException.code;
			bodyData.status.message = apiException.message;
		}catch (Exception e){
			e.printStackTrace();
		}
		onResponse(apiException.code,apiException.message,bodyData);

	}

	@Override
	public void onComplete() {

	}
}
