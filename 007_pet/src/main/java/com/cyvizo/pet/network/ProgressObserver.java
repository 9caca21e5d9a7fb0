package com.cyvizo.pet.network;

/**
 * Marker interface implemented by download progress reporters.
 */
public interface ProgressObserver {
}
