/*
 * Carries the player's owned protections, the active Z and X selections and an isSubaru flag from
 * server to client. The first constructor turns enum values into their names, encode writes them,
 * the buffer constructor reads them back in the same order, and handle runs on the client. handle
 * turns the names back into DivineProtection values and stores them in ClientProtectionData. When
 * isSubaru is set, handle also acts on an open ActiveProtectionWheelScreen.
 */
package pelbetor.returnbydeath.network;

import pelbetor.returnbydeath.client.ActiveProtectionWheelScreen;
import pelbetor.returnbydeath.client.ClientProtectionData;
import pelbetor.returnbydeath.protection.DivineProtection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: syncs the owned protections list AND the currently active
 * Z/X selections to the client.
 *
 * Uses String names rather than enum ordinals.
 * selectedZ / selectedX are empty strings when nothing is active.
 */
public class ClientboundSyncProtectionsPacket {

    /**
     * Kept in the same order as the source list. A name can stand for a constant the receiving
     * side lacks, which handle tolerates.
     */
    private final List<String> protectionNames;
    private final String selectedZ;
    private final String selectedX;
    private final boolean isSubaru;

    public ClientboundSyncProtectionsPacket(List<DivineProtection> protections, DivineProtection selectedZ, DivineProtection selectedX, boolean isSubaru) {
        this.protectionNames = new ArrayList<>();
        if (protections != null) {
            for (DivineProtection dp : protections) {
                this.protectionNames.add(dp.name());
            }
        }
        // A null selection becomes an empty string, so a string is always written and the receiver
        // reads it back as "nothing active".
        this.selectedZ = selectedZ != null ? selectedZ.name() : "";
        this.selectedX = selectedX != null ? selectedX.name() : "";
        this.isSubaru = isSubaru;
    }

    /**
     * Must read fields in exactly the order encode writes them. Any mismatch shifts every later
     * read onto the wrong bytes.
     */
    public ClientboundSyncProtectionsPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        this.protectionNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.protectionNames.add(buf.m_130277_());
        }
        this.selectedZ = buf.m_130277_();
        this.selectedX = buf.m_130277_();
        this.isSubaru = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        // The count goes first so the reader knows how many names follow before the two selection
        // strings.
        buf.m_130130_(this.protectionNames.size());
        for (String name : this.protectionNames) {
            buf.m_130070_(name);
        }
        buf.m_130070_(this.selectedZ);
        buf.m_130070_(this.selectedX);
        buf.writeBoolean(this.isSubaru);
    }

    public static void handle(ClientboundSyncProtectionsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued rather than run inside the network callback, and the client-only body
        // runs only on the client dist.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    List<DivineProtection> protections = new ArrayList<>();
                    for (String name : packet.protectionNames) {
                        // A name with no matching constant makes valueOf throw and is skipped, so
                        // one unknown entry drops only itself. For example, three names with one
                        // unknown yield two protections.
                        try { protections.add(DivineProtection.valueOf(name)); }
                        catch (Exception ignored) {}
                    }

                    DivineProtection selectedZ = null;
                    // An empty string leaves the selection null and skips valueOf. An unknown
                    // non-empty name also ends as null.
                    if (!packet.selectedZ.isEmpty()) {
                        try { selectedZ = DivineProtection.valueOf(packet.selectedZ); }
                        catch (Exception ignored) {}
                    }
                    DivineProtection selectedX = null;
                    if (!packet.selectedX.isEmpty()) {
                        try { selectedX = DivineProtection.valueOf(packet.selectedX); }
                        catch (Exception ignored) {}
                    }

                    // Stored before the screen check, so client data is updated even when the
                    // screen is then dealt with.
                    ClientProtectionData.setProtections(protections, selectedZ, selectedX, packet.isSubaru);

                    // With isSubaru set, null is passed to m_91152_ only while an
                    // ActiveProtectionWheelScreen is found. The translated message is sent only if
                    // f_91074_ is non-null.
                    if (packet.isSubaru && Minecraft.m_91087_().f_91080_ instanceof ActiveProtectionWheelScreen) {
                        Minecraft.m_91087_().m_91152_(null);
                        if (Minecraft.m_91087_().f_91074_ != null) {
                            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("message.returnbydeath.subaru_restricted"), true);
                        }
                    }

                })
        );
        // Marked handled immediately, even though the queued work runs later.
        context.setPacketHandled(true);
    }
}
