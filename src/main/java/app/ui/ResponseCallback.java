package app.ui;

/**
 * Receives the normalised subscription status that PalEmailManager.sendRequest looks up.
 */
public interface ResponseCallback {
    /**
     * Gets the looked-up status string. There is no failure callback.
     */
    void onSuccess(String response);
}
