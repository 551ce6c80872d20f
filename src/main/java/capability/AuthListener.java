package capability;

/**
 * Told the result code of a capability client's authorization when it is not a success (1001).
 */
public interface AuthListener {
    void onAuthResult(int resultCode);
}
