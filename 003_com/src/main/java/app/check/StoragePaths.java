package app.check;

/**
 * Builds a folder path piece by piece: buildPath starts the builder with the given start, and the
 * caller appends the rest.
 */
public final class StoragePaths {
    public static StringBuilder buildPath(String start) {
        return new StringBuilder(start);
    }
}
