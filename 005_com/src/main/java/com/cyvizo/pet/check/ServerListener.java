package com.cyvizo.pet.check;

import app.download.ResponseListener;

/**
 * ResponseListener under the name the token answer uses.
 */
public interface ServerListener extends ResponseListener {
}
