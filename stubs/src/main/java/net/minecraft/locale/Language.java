// Stand-in for Minecraft 1.20.1's Language (English translations from every assets/*/lang/en_us.json on the classpath).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Language {
    private static final Pattern VANILLA = Pattern.compile("^[a-z_]+\\.minecraft\\.(.+)$");
    private static volatile Language instance;
    private final Map<String, String> table;

    protected Language(Map<String, String> table) { this.table = table; }

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadClasspath());
                l = instance;
            }
        }
        return l;
    }

    /**
     * A missing key gives the fallback() text below; Minecraft's returns the key itself.
     */
    public String getOrDefault(String key) { return getOrDefault(key, fallback(key)); }

    public String getOrDefault(String key, String fallback) {
        String v = table.get(key);
        return v != null ? v : fallback;
    }

    /** Unknown vanilla keys (item.minecraft.diamond_sword) read as their last part in Title Case; other keys as themselves. */
    private static String fallback(String key) {
        Matcher m = VANILLA.matcher(key);
        if (!m.matches()) return key;
        String rest = m.group(1);
        // For block.minecraft.banner.base.black the last part is black, read as Black; for
        // item.minecraft._ the split leaves no words, so the key itself comes back.
        String last = rest.substring(rest.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : last.split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.length() == 0 ? key : sb.toString();
    }

    private static Map<String, String> loadClasspath() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        try {
            // Every root that has an assets/ folder: directories and jars.
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) scan(roots.nextElement(), map);
            // Jars without directory entries: look for pack.mcmeta / META-INF as anchors.
            for (String anchor : new String[]{"pack.mcmeta", "META-INF/mods.toml"}) {
                Enumeration<URL> more = cl.getResources(anchor);
                while (more.hasMoreElements()) {
                    URL u = more.nextElement();
                    if ("jar".equals(u.getProtocol())) scan(u, map);
                }
            }
        } catch (IOException e) {
            // Keep what was read.
        }
        return map;
    }

    private static void scan(URL url, Map<String, String> map) throws IOException {
        if ("file".equals(url.getProtocol())) {
            Path assets;
            try { assets = Paths.get(url.toURI()); } catch (Exception e) { return; }
            if (!Files.isDirectory(assets)) return;
            try (DirectoryStream<Path> spaces = Files.newDirectoryStream(assets)) {
                for (Path ns : spaces) {
                    Path lang = ns.resolve("lang").resolve("en_us.json");
                    if (Files.isRegularFile(lang)) try (InputStream in = Files.newInputStream(lang)) { read(in, map); }
                }
            }
        } else if ("jar".equals(url.getProtocol())) {
            JarURLConnection conn = (JarURLConnection) url.openConnection();
            conn.setUseCaches(false);
            try (JarFile jar = new JarFile(Paths.get(URI.create(conn.getJarFileURL().toString())).toFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry e = entries.nextElement();
                    String n = e.getName();
                    if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json") && n.split("/").length == 4)
                        try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                }
            } catch (IllegalArgumentException | java.nio.file.FileSystemNotFoundException e) {
                // Not a local jar.
            }
        }
    }

    private static void read(InputStream in, Map<String, String> map) {
        try {
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!root.isJsonObject()) return;
            JsonObject o = root.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (e.getValue().isJsonPrimitive()) map.putIfAbsent(e.getKey(), e.getValue().getAsString());
        } catch (RuntimeException e) {
            // A broken lang file is skipped.
        }
    }

    @Override public String toString() { return "Language[" + table.size() + " keys, " + Locale.ROOT + "]"; }
}
