package network;

/**
 * DownloadListener under the name the check screens' download queues use.
 */
public interface StepListener extends DownloadListener {
}
