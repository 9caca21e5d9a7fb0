package network;

/**
 * HttpCallback under the name the eye config answer uses.
 */
public interface ToothConfigCallback extends HttpCallback {
}
