// Stand-in for net.minecraft.world.entity.player.Player (Minecraft): name, inventory, food, experience; ticks post PlayerTickEvent START and END.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public int f_36078_;
    public float f_36080_;
    public int f_36079_;

    protected Player(Level level, String name) {
        super(null, level);
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    protected String getEncodeId() {
        return "minecraft:player";
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public boolean m_7500_() {
        return false;
    }

    /** Shows a message to this player (chat or action bar); the server player prints it. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** Plays a sound to this player only (sounds do nothing here). */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.OFF_HAND ? Inventory.OFFHAND_SLOT : inventory.f_35977_);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.OFF_HAND ? Inventory.OFFHAND_SLOT : inventory.f_35977_, stack);
    }

    /** Creative and spectator players take only damage that bypasses invulnerability. */
    @Override
    public boolean m_6673_(DamageSource source) {
        String id = source.m_269415_().id();
        boolean bypass = id.equals("minecraft:generic_kill") || id.equals("minecraft:out_of_world");
        return super.m_6673_(source) || (m_7500_() || m_5833_()) && !bypass;
    }

    /** Eats one of the stack: its food and saturation go to the food data. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        if (stack.m_41614_()) {
            foodData.eat(stack.m_41720_().getNutrition(), stack.m_41720_().getSaturation());
            stack.shrink(1);
        }
        return stack;
    }

    /** Throws the stack in front of the player. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(item);
        return item;
    }

    /** Adds experience points, raising the level each time the progress fills. */
    public void m_6756_(int points) {
        f_36079_ += points;
        f_36080_ += (float) points / pointsForNextLevel();
        while (f_36080_ >= 1.0f) {
            float rest = (f_36080_ - 1.0f) * pointsForNextLevel();
            f_36078_++;
            f_36080_ = rest / pointsForNextLevel();
        }
    }

    private int pointsForNextLevel() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** Posts PlayerTickEvent START, ticks as a living entity, then posts PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        foodData.m_38719_(tag);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpTotal", f_36079_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Inventory")) inventory.m_36035_(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        foodData.m_38715_(tag);
        f_36078_ = tag.m_128451_("XpLevel");
        f_36080_ = tag.m_128457_("XpP");
        f_36079_ = tag.m_128451_("XpTotal");
    }

    /** Host: how fast this player breaks the block (posts PlayerEvent.BreakSpeed from a base speed of 1). */
    public float digSpeed(BlockState state) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, 1.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }
}
