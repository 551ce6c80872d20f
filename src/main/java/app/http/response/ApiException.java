/*
 * Exception carrying a numeric code alongside the wrapped cause.
 */
package app.http.response;

public class ApiException extends Exception {
	public int code;
	public String message;

	public ApiException(Throwable throwable, int code) {
		super(throwable);
		this.code = code;
	}
}
