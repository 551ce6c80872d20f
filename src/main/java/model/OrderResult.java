package model;

/**
 * The answer of a pay gateway call: code 200 with the decrypted result, or an error code with
 * the message to show.
 */
public class OrderResult {

    private final int code;
    private final String result;

    public OrderResult(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
