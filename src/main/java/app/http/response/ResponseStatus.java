/*
 * Holds the code and message of a server reply's status.
 */
package app.http.response;

import java.io.Serializable;

public class ResponseStatus implements Serializable {

	public String message;
	public int code;

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}
}
