// Stand-in for Forge's FMLPaths (plain host for the mod): game and config dirs, set by the host.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public Path get() {
        if (path != null) return path;
        Path game = GAMEDIR.path != null ? GAMEDIR.path : Paths.get("").toAbsolutePath();
        return this == GAMEDIR ? game : game.resolve("config");
    }

    /** Host: points the dir somewhere else (CONFIGDIR follows GAMEDIR/config unless set itself). */
    public void set(Path dir) {
        path = dir == null ? null : dir.toAbsolutePath();
    }
}
