/*
 * Callbacks for an HTTP call's outcome: transport failure, success body or error status code.
 */
package app.download;

import java.io.IOException;

public interface ResponseListener {
  void onError(IOException e);

  void onSuccess(String resBody);

  void onHttpError(int code);
}
