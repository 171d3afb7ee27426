/*
 * Reads a LivingDestroyBlockEvent's position and block state, discarding both.
 */
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;

public class scratch {

    public void test(LivingDestroyBlockEvent event) {
        event.getPos();
        event.getState();
    }
}
