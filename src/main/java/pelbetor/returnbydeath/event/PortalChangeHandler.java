/*
 * An empty Forge event subscriber; it handles no events.
 */
package pelbetor.returnbydeath.event;

import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PortalChangeHandler {
}
