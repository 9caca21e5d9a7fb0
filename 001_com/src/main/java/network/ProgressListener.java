package network;

import com.cyvizo.pet.network.UploadProgressListener;

/**
 * UploadProgressListener under the name the tooth check uses.
 */
public interface ProgressListener extends UploadProgressListener {
}
