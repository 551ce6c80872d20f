/*
 * Callback for network diagnosis log updates, completion and error counts.
 */
package async;

public interface DiagnosisListener {

    void OnNetDiagnoUpdated(String log);

    void OnNetDiagnoFinished(String log);

    void OnNetDialogProgrss(int total, int error);
}
