// Stand-in for net.minecraft.client.Minecraft (Minecraft): the client of the console, joined to the integrated server.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    public static final int SCREEN_WIDTH = 427;
    public static final int SCREEN_HEIGHT = 240;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int RELEASE = 0;
    private static final int PRESS = 1;
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_;
    public final GameRenderer f_91063_ = new GameRenderer();

    private final Font font = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private ServerPlayer serverPlayer;
    private double mouseX;
    private double mouseY;
    private List<String> lastFrame = List.of();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            // Only hands over font and size; Minecraft's setScreen also calls removed() on the
            // screen it replaces and initialises the new one with the client itself.
            screen.init(font, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    public boolean m_91104_() {
        // Pauses for any pausing screen; Minecraft pauses only in single player with a server not
        // opened to LAN.
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** Joins the client to the integrated server as this player. */
    public void connect(ServerPlayer player) {
        serverPlayer = player;
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        f_91072_ = new MultiPlayerGameMode();
        followPlayer();
    }

    public void disconnect() {
        serverPlayer = null;
        f_91074_ = null;
        f_91073_ = null;
        f_91072_ = null;
        f_91080_ = null;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** One client tick: mirror the player, post the client tick events, draw a frame. */
    public void tick() {
        if (f_91074_ != null) {
            followPlayer();
        }
        // Both phases are posted back to back with no client logic between them, unlike
        // Minecraft's tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        lastFrame = renderFrame();
        renderScreen();
    }

    /** What the last tick drew of the world: entities, name tags, effect vertices, particles, overlays. */
    public List<String> lastFrame() {
        return lastFrame;
    }

    private void followPlayer() {
        if (serverPlayer.m_284548_() != f_91073_.serverLevel()) {
            f_91073_ = new ClientLevel(serverPlayer.m_284548_());
            f_91074_ = new LocalPlayer(f_91073_, serverPlayer);
        }
        f_91074_.mirror();
        f_91063_.m_109153_().setPosition(f_91074_.m_146892_());
    }

    private List<String> renderFrame() {
        List<String> frame = new ArrayList<>();
        if (f_91074_ == null) {
            return frame;
        }
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        for (ServerPlayer other : f_91073_.serverLevel().m_6907_()) {
            if (other.m_20148_().equals(f_91074_.m_20148_())) {
                continue;
            }
            if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other, 1.0f, poseStack, buffers, FULL_BRIGHT))) {
                entityRenderDispatcher.m_114382_(other).m_7392_(other, other.m_146908_(), 1.0f, poseStack, buffers, FULL_BRIGHT);
            }
        }
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack));
        }
        frame.addAll(entityRenderDispatcher.takeRendered());
        int vertices = buffers.takeDrawnVertices();
        if (vertices > 0) {
            frame.add("effect vertices " + vertices);
        }
        int particles = f_91073_.takeParticles();
        if (particles > 0) {
            frame.add("particles " + particles);
        }
        if (f_91074_.m_6060_() && !MinecraftForge.EVENT_BUS.post(
                new RenderBlockScreenEffectEvent(f_91074_, RenderBlockScreenEffectEvent.OverlayType.FIRE))) {
            frame.add("overlay fire");
        }
        return frame;
    }

    /** Draws the current screen at the mouse position; returns the recorded lines (none without a screen). */
    public List<String> renderScreen() {
        if (f_91080_ == null) {
            return List.of();
        }
        GuiGraphics graphics = new GuiGraphics();
        f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 1.0f);
        List<String> lines = new ArrayList<>();
        lines.add("title " + f_91080_.getTitle().getString() + " (" + SCREEN_WIDTH + "x" + SCREEN_HEIGHT + ")");
        lines.addAll(graphics.lines());
        return lines;
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** Moves the mouse to (x, y), draws the screen there and clicks the left button. */
    public boolean click(double x, double y) {
        moveMouse(x, y);
        if (f_91080_ == null) {
            return false;
        }
        renderScreen();
        return f_91080_.m_6375_(x, y, 0);
    }

    public void pressKey(String key) {
        holdKey(key);
        releaseKey(key);
    }

    public void holdKey(String key) {
        int code = keyCode(key);
        if (f_91080_ != null) {
            f_91080_.m_7920_(code, 0, 0);
        } else {
            setMappings(code, true);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, PRESS));
    }

    public void releaseKey(String key) {
        int code = keyCode(key);
        setMappings(code, false);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, RELEASE));
    }

    private static void setMappings(int code, boolean down) {
        for (KeyMapping mapping : RegisterKeyMappingsEvent.registered()) {
            if (mapping.m_90832_(code, 0)) {
                mapping.setDown(down);
            }
        }
    }

    private static int keyCode(String key) {
        if (key.length() != 1 || !Character.isLetterOrDigit(key.charAt(0))) {
            throw new IllegalArgumentException("unknown key: " + key);
        }
        // Letters and digits become their upper-case character, the same codes GLFW gives those
        // keys; other keys are refused rather than mapped.
        return Character.toUpperCase(key.charAt(0));
    }
}
