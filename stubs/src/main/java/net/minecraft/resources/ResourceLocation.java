// Stand-in for the game's namespaced id.
package net.minecraft.resources;

import javax.annotation.Nullable;

/**
 * An id {@code namespace:path}. The namespace may hold a-z, 0-9, '_', '-' and '.'; the path also
 * '/'. Without a namespace, {@code minecraft} is meant.
 */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        return id;
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    /** Parses {@code ns:path} or {@code path}; an invalid id is an error. */
    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) throw new IllegalArgumentException("Invalid id: " + id);
        return parsed;
    }

    /** Parses {@code ns:path} or {@code path}, or null when it is not a valid id. */
    @Nullable
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? tryBuild("minecraft", id) : tryBuild(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    @Nullable
    private static ResourceLocation tryBuild(String namespace, String path) {
        return valid(namespace, false) && valid(path, true) ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean valid(String s, boolean slash) {
        if (s.isEmpty() && !slash) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || slash && c == '/')) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
