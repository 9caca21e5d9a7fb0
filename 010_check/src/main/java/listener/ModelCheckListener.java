package listener;

import network.DownloadListener;

/**
 * DownloadListener under the name some check screens' model download queues use.
 */
public interface ModelCheckListener extends DownloadListener {
}
