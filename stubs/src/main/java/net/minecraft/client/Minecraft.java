// Stand-in for Minecraft 1.20.1's Minecraft client: one per connected player in the host's JVM; the current one answers m_91087_().
package net.minecraft.client;

import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    /** Size of the GUI in scaled pixels: a 1280x720 window at GUI scale 3. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    /** Host: told of every screen a client opens or closes (null screen), after its init. */
    @Nullable
    public static BiConsumer<Minecraft, Screen> screenListener;

    @Nullable
    private static Minecraft current;

    /** Host: the server player this client plays as. */
    public final ServerPlayer owner;
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_;
    /** player: the client's player while connected, else null. */
    @Nullable
    public LocalPlayer f_91074_;
    /** screen: the open screen, or null. */
    @Nullable
    public Screen f_91080_;
    /** level: the client's level, holding what the server has sent; null once disconnected. */
    @Nullable
    public ClientLevel f_91073_;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    @Nullable
    private ClientPacketListener connection;

    /** Host: the client of a player who has just connected. */
    public Minecraft(ServerPlayer owner) {
        this.owner = owner;
        this.f_91063_ = new GameRenderer(new Camera(this));
        this.connection = new ClientPacketListener(this);
        this.f_91074_ = new LocalPlayer(this, owner);
        this.f_91073_ = new ClientLevel(owner.m_9236_().m_46472_());
    }

    /**
     * Host: a game packet the server sent this client's player. Chunk data sets each block entity's
     * block and hands the entity made from it its update tag; a forgotten chunk is dropped; a block
     * update sets the block; block entity data goes to the block entity at its position, map data
     * into the level under the map's id.
     */
    public void handle(Packet<?> packet) {
        if (f_91073_ == null) return;
        if (f_91073_.m_46472_() != owner.m_9236_().m_46472_()) f_91073_ = new ClientLevel(owner.m_9236_().m_46472_());
        if (packet instanceof ClientboundLevelChunkWithLightPacket chunk) {
            for (ClientboundLevelChunkWithLightPacket.BlockEntityInfo info : chunk.blockEntities()) {
                f_91073_.setBlock(info.pos(), info.state(), 19);
                BlockEntity entity = f_91073_.m_7702_(info.pos());
                if (entity != null && entity.getType() == info.type()) entity.handleUpdateTag(info.tag());
            }
        } else if (packet instanceof ClientboundForgetLevelChunkPacket forget) {
            f_91073_.forget(forget.getX(), forget.getZ());
        } else if (packet instanceof ClientboundBlockUpdatePacket update) {
            f_91073_.setBlock(update.getPos(), update.getBlockState(), 19);
        } else if (packet instanceof ClientboundBlockEntityDataPacket data) {
            BlockEntity entity = f_91073_.m_7702_(data.getPos());
            if (entity != null && entity.getType() == data.getType()) entity.onDataPacket(null, data);
        } else if (packet instanceof ClientboundMapItemDataPacket map) {
            f_91073_.setMapData(MapItem.m_42848_(map.getMapId()), MapItemSavedData.load(map.getData()));
        }
    }

    /** getInstance: the client whose input or message is being handled. */
    public static Minecraft m_91087_() {
        return current;
    }

    /** Host: makes the client current (null for none). */
    public static void setCurrent(@Nullable Minecraft minecraft) {
        current = minecraft;
    }

    /** setScreen: opens the screen (running its init) or, with null, closes the open one. */
    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
        BiConsumer<Minecraft, Screen> listener = screenListener;
        if (listener != null && f_91080_ == screen) {
            listener.accept(this, screen);
        }
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getConnection: null once disconnected. */
    @Nullable
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** Host: one client tick between the START and END ClientTickEvents: ticks the open screen. */
    public void tick() {
        Minecraft previous = current;
        current = this;
        try {
            if (f_91080_ != null) {
                f_91080_.m_86600_();
            }
        } finally {
            current = previous;
        }
    }

    /** Host: the player logged out: closes the screen and drops the player and connection. */
    public void disconnect() {
        f_91080_ = null;
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
    }

    /** Host: the strings the open screen shows, the mouse away from every widget. */
    public List<String> screenText() {
        return screenText(-1, -1);
    }

    /**
     * Host: renders the open screen once, with the mouse at the given point, into a recording
     * GuiGraphics and returns the strings it drew (text, widget labels, tooltips); empty when no
     * screen is open.
     */
    public List<String> screenText(int mouseX, int mouseY) {
        Screen screen = f_91080_;
        if (screen == null) {
            return List.of();
        }
        Minecraft previous = current;
        current = this;
        try {
            GuiGraphics graphics = new GuiGraphics(this);
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY, 0f))) {
                screen.m_88315_(graphics, mouseX, mouseY, 0f);
            }
            return graphics.text();
        } finally {
            current = previous;
        }
    }
}
