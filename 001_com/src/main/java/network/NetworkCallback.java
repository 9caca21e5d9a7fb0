package network;

/**
 * DownloadCallback under the name some check screens use, where a status outside 2xx is called
 * onCancel.
 */
public interface NetworkCallback extends DownloadCallback {
    void onCancel();

    @Override
    default void onError() {
        onCancel();
    }
}
