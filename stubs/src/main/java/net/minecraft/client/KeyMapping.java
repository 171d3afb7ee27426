// Stand-in for net.minecraft.client.KeyMapping (Minecraft): a named key with down state and pending clicks.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean m_90857_() {
        return down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        // scanCode is ignored here; Minecraft compares it instead when the key code is unknown.
        return this.keyCode == keyCode;
    }

    /** Host: the key goes down (one click) or up. */
    public void setDown(boolean down) {
        if (down) {
            clickCount++;
        }
        this.down = down;
    }

    @Override
    public String toString() {
        return name + " (" + category + ")";
    }
}
