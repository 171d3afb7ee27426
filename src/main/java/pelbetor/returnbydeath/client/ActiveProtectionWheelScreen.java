/*
 * Draws a two-sided picker of divine protections: Z abilities in a column at 26% of the screen
 * width and X abilities at 74%, with an info panel along the bottom edge. Both lists are read once
 * from ClientProtectionData when the screen is built, so the layout stays fixed while it is open.
 * Each draw pass recomputes hoveredAbility from the mouse position, and the click and key handlers
 * later read that field. Choosing an entry stores it as the local Z or X selection, sends its enum
 * name to the server in a SelectActiveProtectionPacket, and then closes the screen.
 */
package pelbetor.returnbydeath.client;

import pelbetor.returnbydeath.network.PacketHandler;
import pelbetor.returnbydeath.network.SelectActiveProtectionPacket;
import pelbetor.returnbydeath.protection.DivineProtection;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ActiveProtectionWheelScreen extends Screen {

    private final List<DivineProtection> zAbilities;
    private final List<DivineProtection> xAbilities;

    /**
     * Written only by renderSection during a draw pass and read by the input handlers, so a
     * selection acts on whatever lay under the mouse at the last draw.
     */
    private DivineProtection hoveredAbility = null;

    public ActiveProtectionWheelScreen() {
        super(Component.m_237115_("screen.returnbydeath.protection_wheel.title"));
        this.zAbilities = ClientProtectionData.getZAbilities();
        this.xAbilities = ClientProtectionData.getXAbilities();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Strips one known title prefix and then caps the result at 14 characters. The "of the "
     * prefix is tested before "of " so that "the " is not left behind. For example, "Divine
     * Protection of Foresight and Fate" becomes "Foresight and Fate" (18 characters), which is
     * then cut to its first 13 characters plus a dot: "Foresight and.".
     */
    private String getShortName(String localized) {
        String shortStr = localized;
        if (shortStr.startsWith("Божественная Защита ")) {
            shortStr = shortStr.substring("Божественная Защита ".length());
        } else if (shortStr.startsWith("Божественная защита ")) {
            shortStr = shortStr.substring("Божественная защита ".length());
        } else if (shortStr.startsWith("Divine Protection of the ")) {
            shortStr = shortStr.substring("Divine Protection of the ".length());
        } else if (shortStr.startsWith("Divine Protection of ")) {
            shortStr = shortStr.substring("Divine Protection of ".length());
        }
        if (shortStr.length() > 14) {
            shortStr = shortStr.substring(0, 13) + ".";
        }
        return shortStr;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;

        // With both lists empty, only the message is drawn. hoveredAbility is never set in this
        // case, so clicks and keys select nothing.
        if (zAbilities.isEmpty() && xAbilities.isEmpty()) {
            Component emptyMsg = Component.m_237115_("screen.returnbydeath.protection_wheel.empty");
            guiGraphics.m_280653_(this.f_96547_, emptyMsg, centerX, this.f_96544_ / 2, 0xFFAAAAAA);
            super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }

        // Cleared before the sections are drawn, so a stale hover is dropped once the mouse leaves
        // every box. If boxes overlapped, the X section would win because it is drawn last.
        hoveredAbility = null;

        // Draw clear 'Z' or 'X' separators indicating the layout
        guiGraphics.m_280653_(this.f_96547_, Component.m_237113_("Z"), (int)(this.f_96543_ * 0.26), 10, 0xFF9932CC);
        guiGraphics.m_280653_(this.f_96547_, Component.m_237113_("X"), (int)(this.f_96543_ * 0.74), 10, 0xFFDA70D6);

        renderSection(guiGraphics, mouseX, mouseY, zAbilities, (int)(this.f_96543_ * 0.26), true);
        renderSection(guiGraphics, mouseX, mouseY, xAbilities, (int)(this.f_96543_ * 0.74), false);

        // Draw info panel at the bottom
        guiGraphics.m_280509_(0, this.f_96544_ - 28, this.f_96543_, this.f_96544_, 0xDD111111);
        guiGraphics.m_280509_(0, this.f_96544_ - 29, this.f_96543_, this.f_96544_ - 28, 0xFF444444); // Top border for panel

        // A hovered entry shows its full name and description. Otherwise the panel lists the
        // current Z and X selections, with "---" for a side that has none.
        if (hoveredAbility != null) {
            boolean isZ = ClientProtectionData.isZAbility(hoveredAbility);
            String prefix = isZ ? "[Z] " : "[X] ";

            // Translation keys come from the lowercased enum constant name. Locale.ROOT keeps the
            // lowercasing the same whatever the system locale is.
            Component displayName = Component.m_237113_(prefix).m_7220_(Component.m_237115_("protection.returnbydeath." + hoveredAbility.name().toLowerCase(Locale.ROOT) + ".name"));
            Component description = Component.m_237115_("protection.returnbydeath." + hoveredAbility.name().toLowerCase(Locale.ROOT) + ".desc");

            guiGraphics.m_280653_(this.f_96547_, displayName, centerX, this.f_96544_ - 24, 0xFFFFD700);
            guiGraphics.m_280653_(this.f_96547_, description, centerX, this.f_96544_ - 12, 0xFFDDDDDD);
        } else {
            DivineProtection curZ = ClientProtectionData.getSelectedZAbility();
            DivineProtection curX = ClientProtectionData.getSelectedXAbility();

            String zStr = curZ != null ? getShortName(Component.m_237115_("protection.returnbydeath." + curZ.name().toLowerCase(Locale.ROOT) + ".name").getString()) : "---";
            String xStr = curX != null ? getShortName(Component.m_237115_("protection.returnbydeath." + curX.name().toLowerCase(Locale.ROOT) + ".name").getString()) : "---";

            Component status = Component.m_237110_("screen.returnbydeath.protection_wheel.current", "[Z] " + zStr + "   |   [X] " + xStr);
            guiGraphics.m_280653_(this.f_96547_, status, centerX, this.f_96544_ - 18, 0xFFCCCCCC);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Lays the list out top to bottom, filling the first column before moving to the second. The
     * row step is clamped between 16 and 24 pixels. For example, with 10 entries and a screen 240
     * high: cols=2, itemsPerCol=5, availH=180, stepY=min(24,36)=24. Entry 7 then falls in column
     * 1, row 2, at x=center+41 and y=25+48+7=80.
     */
    private void renderSection(GuiGraphics guiGraphics, int mouseX, int mouseY, List<DivineProtection> list, int sectionCenterX, boolean isZ) {
        int count = list.size();
        if (count == 0) return;

        // Use two narrower columns when there are many entries
        int cols = count > 8 ? 2 : 1;
        int boxHalfW = cols > 1 ? 38 : 50;
        int boxHalfH = 7;

        int topY = 25;
        int bottomY = this.f_96544_ - 35;
        // The height is floored at 80, so on very short screens entries can run past bottomY into
        // the info panel.
        int availH = Math.max(80, bottomY - topY);

        int itemsPerCol = (count + cols - 1) / cols;
        int stepY = Math.max(16, Math.min(24, availH / Math.max(1, itemsPerCol)));

        for (int i = 0; i < count; i++) {
            DivineProtection dp = list.get(i);

            int col = i / itemsPerCol;
            int row = i % itemsPerCol;

            int itemX = sectionCenterX;
            if (cols == 2) {
                // Place the item in the left or right column of a 2-col layout
                itemX = (col == 0) ? (sectionCenterX - boxHalfW - 3) : (sectionCenterX + boxHalfW + 3);
            }

            int itemY = topY + row * stepY + boxHalfH;

            // The hover bounds are inclusive on every edge and match the filled box exactly.
            boolean isHovered = mouseX >= itemX - boxHalfW && mouseX <= itemX + boxHalfW &&
                               mouseY >= itemY - boxHalfH && mouseY <= itemY + boxHalfH;

            if (isHovered) {
                hoveredAbility = dp;
            }

            // Compared by reference, which works for enum constants.
            boolean isSelected = isZ ?
                    (dp == ClientProtectionData.getSelectedZAbility()) :
                    (dp == ClientProtectionData.getSelectedXAbility());

            // Draw backdrop slightly translucent
            int boxColor = isHovered ? 0xDDFFD700 : (isSelected ? 0xDD9932CC : 0xAA222222);
            int borderColor = isHovered ? 0xFFFFFFFF : (isSelected ? 0xFFDA70D6 : 0xFF555555);

            guiGraphics.m_280509_(itemX - boxHalfW, itemY - boxHalfH, itemX + boxHalfW, itemY + boxHalfH, boxColor);
            guiGraphics.m_280637_(itemX - boxHalfW, itemY - boxHalfH, boxHalfW * 2, boxHalfH * 2, borderColor);

            int textColor = isHovered ? 0xFF000000 : 0xFFFFFFFF;

            // Format the text: Short Name
            String prefix = isZ ? "[Z] " : "[X] ";
            String localized = Component.m_237115_("protection.returnbydeath." + dp.name().toLowerCase(Locale.ROOT) + ".name").getString();
            String shortName = prefix + getShortName(localized);

            guiGraphics.m_280137_(this.f_96547_, shortName, itemX, itemY - 4, textColor);
        }
    }

    /**
     * The side is decided by isZAbility, not by which column the entry was drawn in. The local
     * selection is updated before the packet is sent, so the client shows the choice straight
     * away.
     */
    private void selectHovered() {
        if (hoveredAbility != null) {
            if (ClientProtectionData.isZAbility(hoveredAbility)) {
                ClientProtectionData.setSelectedZAbility(hoveredAbility);
            } else {
                ClientProtectionData.setSelectedXAbility(hoveredAbility);
            }
            PacketHandler.INSTANCE.sendToServer(new SelectActiveProtectionPacket(hoveredAbility.name()));
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 with a hovered entry is consumed. All other clicks go to the base Screen
        // handling.
        if (button == 0 && hoveredAbility != null) {
            selectHovered();
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Pressing the wheel's own key both selects and closes. If nothing is hovered, it just
        // closes without sending anything.
        if (UnseenHandKeybinds.KEY_PROTECTION_WHEEL.m_90832_(keyCode, scanCode)) {
            selectHovered();
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }
}
