/*
 * Receives an HTTP outcome: a transport error, a success body, or a non-2xx status code.
 */
package com.cyvizo.pet.network;

import java.io.IOException;

public interface ResponseListener {

    void onFailure(IOException e);
    void onSuccess(String result);
    void onFailure(int code);

}
