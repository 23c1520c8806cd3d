package app.ui;

/**
 * Callbacks a screen implements so cloud-save sync code can drive its loading state and messages.
 */
public interface CloudSyncCallback {

    void showLoading();
    /**
     * hideProgress only dismisses the indicator; showMessage can also do that in the same call.
     */
    void hideProgress();
    /**
     * hideProgress says whether the loading indicator should also be dismissed when the message is
     * shown.
     */
    void showMessage(String message, String title, boolean hideProgress);
    void refresh();
}
