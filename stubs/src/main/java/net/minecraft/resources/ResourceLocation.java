// Stand-in for Minecraft 1.20.1's ResourceLocation (namespace:path id; plain host for the mod).
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // An invalid namespace or path throws IllegalArgumentException here, while the game's
        // ResourceLocation throws its own ResourceLocationException.
        if (!validNamespace(namespace) || !validPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(split(id)[0], split(id)[1]);
    }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        if (i < 0) return new String[]{"minecraft", id};
        return new String[]{i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)};
    }

    public static ResourceLocation tryParse(String id) {
        if (id == null) return null;
        String[] p = split(id);
        return validNamespace(p[0]) && validPath(p[1]) ? new ResourceLocation(p[0], p[1]) : null;
    }

    public static ResourceLocation m_135820_(String id) { return tryParse(id); }

    private static boolean validNamespace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    public String getPath() { return path; }
    public String getNamespace() { return namespace; }
    public String m_135815_() { return path; }
    public String m_135827_() { return namespace; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
