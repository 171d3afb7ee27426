/*
 * Plain snapshot of one player's state, with public fields that other code fills and reads
 * directly, plus save and load that map each field to a named tag key. save and load must stay in
 * step: a key renamed in one and not the other makes load take whatever the tag accessor returns
 * for a missing key. Nullable references (dimension, game mode, spawn dimension, full NBT) are
 * written only when set and read only when present, so a null value comes back as null.
 */
package pelbetor.returnbydeath.checkpoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PlayerData {

    // Position and movement
    public double posX;
    public double posY;
    public double posZ;
    public float yaw;
    public float pitch;
    public ResourceKey<Level> dimension;
    public double motionX;
    public double motionY;
    public double motionZ;
    public float fallDistance;

    // Vitals
    public String gameMode;
    /**
     * The 20.0 initializer holds only for instances built in code, because load always overwrites
     * it with the stored MaxHealth.
     */
    public double maxHealth = 20.0;
    public float health;
    public int hunger;
    public float saturation;
    public float exhaustion;
    public int fatigueLevel;
    public int oxygenLevel;
    public int experienceLevel;
    public float experienceProgress;
    public int fireTicks;

    // Respawn point
    public double spawnX;
    public double spawnY;
    public double spawnZ;
    public ResourceKey<Level> spawnDimension;
    public boolean spawnForced;

    /**
     * These are final lists that callers fill in place. Their order is kept through save and load,
     * and selectedSlot is stored apart from the stack list.
     */
    public final List<MobEffectInstance> potionEffects = new ArrayList<>();
    public int selectedSlot;
    public final List<ItemStack> inventory = new ArrayList<>();
    /**
     * Starts as an empty tag. save skips it only when it has been set to null, while load always
     * assigns it from the Advancements key.
     */
    public CompoundTag advancements = new CompoundTag();

    // The player's whole NBT (also the saved file of a player who was offline at the checkpoint)
    public CompoundTag fullNbt;

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("PosX", posX);
        tag.m_128347_("PosY", posY);
        tag.m_128347_("PosZ", posZ);
        tag.m_128350_("Yaw", yaw);
        tag.m_128350_("Pitch", pitch);
        // Dimension keys are stored as name strings through WorldData.dimensionName and turned
        // back into keys by WorldData.dimensionKey.
        if (dimension != null) tag.m_128359_("Dimension", WorldData.dimensionName(dimension));
        tag.m_128347_("MotionX", motionX);
        tag.m_128347_("MotionY", motionY);
        tag.m_128347_("MotionZ", motionZ);
        tag.m_128350_("FallDistance", fallDistance);

        if (gameMode != null) tag.m_128359_("GameMode", gameMode);
        tag.m_128347_("MaxHealth", maxHealth);
        tag.m_128350_("Health", health);
        tag.m_128405_("Hunger", hunger);
        tag.m_128350_("Saturation", saturation);
        tag.m_128350_("Exhaustion", exhaustion);
        tag.m_128405_("Fatigue", fatigueLevel);
        tag.m_128405_("Oxygen", oxygenLevel);
        tag.m_128405_("XpLevel", experienceLevel);
        tag.m_128350_("XpProgress", experienceProgress);
        tag.m_128405_("FireTicks", fireTicks);

        tag.m_128347_("SpawnX", spawnX);
        tag.m_128347_("SpawnY", spawnY);
        tag.m_128347_("SpawnZ", spawnZ);
        if (spawnDimension != null) tag.m_128359_("SpawnDimension", WorldData.dimensionName(spawnDimension));
        tag.m_128379_("SpawnForced", spawnForced);

        ListTag effectsTag = new ListTag();
        for (MobEffectInstance effect : potionEffects) {
            // Each effect writes itself into a fresh compound, giving one list element per effect.
            effectsTag.add(effect.m_19555_(new CompoundTag()));
        }
        tag.m_128365_("Effects", effectsTag);

        tag.m_128405_("SelectedSlot", selectedSlot);
        ListTag inventoryTag = new ListTag();
        for (ItemStack stack : inventory) {
            // Every stack in the list is written in order, so the list positions survive the round
            // trip.
            inventoryTag.add(stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Inventory", inventoryTag);

        if (advancements != null) tag.m_128365_("Advancements", advancements);
        if (fullNbt != null) tag.m_128365_("FullNbt", fullNbt);
        return tag;
    }

    public static PlayerData load(CompoundTag tag) {
        PlayerData data = new PlayerData();
        data.posX = tag.m_128459_("PosX");
        data.posY = tag.m_128459_("PosY");
        data.posZ = tag.m_128459_("PosZ");
        data.yaw = tag.m_128457_("Yaw");
        data.pitch = tag.m_128457_("Pitch");
        if (tag.m_128441_("Dimension")) data.dimension = WorldData.dimensionKey(tag.m_128461_("Dimension"));
        data.motionX = tag.m_128459_("MotionX");
        data.motionY = tag.m_128459_("MotionY");
        data.motionZ = tag.m_128459_("MotionZ");
        data.fallDistance = tag.m_128457_("FallDistance");

        if (tag.m_128441_("GameMode")) data.gameMode = tag.m_128461_("GameMode");
        data.maxHealth = tag.m_128459_("MaxHealth");
        data.health = tag.m_128457_("Health");
        data.hunger = tag.m_128451_("Hunger");
        data.saturation = tag.m_128457_("Saturation");
        data.exhaustion = tag.m_128457_("Exhaustion");
        data.fatigueLevel = tag.m_128451_("Fatigue");
        data.oxygenLevel = tag.m_128451_("Oxygen");
        data.experienceLevel = tag.m_128451_("XpLevel");
        data.experienceProgress = tag.m_128457_("XpProgress");
        data.fireTicks = tag.m_128451_("FireTicks");

        data.spawnX = tag.m_128459_("SpawnX");
        data.spawnY = tag.m_128459_("SpawnY");
        data.spawnZ = tag.m_128459_("SpawnZ");
        if (tag.m_128441_("SpawnDimension")) data.spawnDimension = WorldData.dimensionKey(tag.m_128461_("SpawnDimension"));
        data.spawnForced = tag.m_128471_("SpawnForced");

        ListTag effectsTag = tag.getList("Effects", Tag.TAG_COMPOUND);
        // getList was asked for compound elements only, which makes the cast below hold; any
        // effect the reader returns as null is skipped rather than added.
        for (int i = 0; i < effectsTag.size(); i++) {
            MobEffectInstance effect = MobEffectInstance.m_19560_((CompoundTag) effectsTag.get(i));
            if (effect != null) data.potionEffects.add(effect);
        }

        data.selectedSlot = tag.m_128451_("SelectedSlot");
        ListTag inventoryTag = tag.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < inventoryTag.size(); i++) {
            // Stacks are appended in stored order, so index i here matches index i at save time.
            data.inventory.add(ItemStack.m_41712_((CompoundTag) inventoryTag.get(i)));
        }

        data.advancements = tag.m_128469_("Advancements");
        // The tag is absent when fullNbt was null at save time, so the field stays null.
        if (tag.m_128441_("FullNbt")) data.fullNbt = tag.m_128469_("FullNbt");
        return data;
    }
}
