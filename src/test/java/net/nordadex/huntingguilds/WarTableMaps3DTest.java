package net.nordadex.huntingguilds;

import static org.junit.jupiter.api.Assertions.*;

import com.maps3d.client.config.Map3DClientConfig;
import com.maps3d.client.map.Map3DClientCache;
import com.maps3d.client.map.Map3DMesh;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.MapItem;
import net.minecraftforge.fml.host.Host;
import net.nordadex.huntingguilds.wartable.WarTableBlockEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** W4 with Maps3D present: claims, labels and heads follow the relief of the map's mesh. */
class WarTableMaps3DTest extends GameTest {
    @BeforeAll
    static void maps3d() {
        Host.load(dir, "maps3d");
    }

    @Test
    void claimsDrapeOverTheReliefAndLieFlatWhenReliefIsOff() {
        ServerPlayer gil = host.login("Gil");
        gil.m_150110_().f_35937_ = true;
        Guilds.get(server).create(gil, "Rooks");
        assertTrue(Guilds.get(server).claim(gil, 0, 0));
        BlockPos pos = new BlockPos(2, 65, 2);
        WarTableBlockEntity table = WarTableTest.table(gil, pos, 0, 0, 0);
        int id = MapItem.m_151131_(table.map());
        // One flat quad over the whole map at depth -3 (over the whole volume, so no clipping).
        Map3DClientCache.put(id, new Map3DMesh(60, 1, new float[] {0, 0, -3, 128, 0, -3, 128, 128, -3, 0, 128, -3}, null));
        host.tick(20);

        WarTableTest.Frame frame = WarTableTest.render(gil, pos);
        assertFalse(Map3DClientCache.isSuppressingVanillaTexture());
        assertTrue(frame.at("text_background", -0.05f).isEmpty());
        assertEquals(16 * 16 * 4, frame.at("text_background", -3.12f).size()); // one fill per map pixel of chunk 0,0
        assertEquals(4, frame.at("text_background", -3.3f).size()); // the badge 0.2 over the relief
        assertEquals(4, frame.at("text", -15.2f).size()); // Gil's face, raised the same

        Map3DClientConfig.setRenderingEnabled(false);
        frame = WarTableTest.render(gil, pos);
        assertEquals(4, frame.at("text_background", -0.05f).size());
        Map3DClientConfig.setRenderingEnabled(true);
    }
}
