// Stand-in for net.minecraft.world.entity.EntityType (Minecraft): the entity types by id, each with its factory.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final Map<String, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new);
    public static final EntityType<Husk> f_20458_ = register("husk", Husk::new);
    public static final EntityType<Skeleton> f_20524_ = register("skeleton", Skeleton::new);
    public static final EntityType<Creeper> f_20558_ = register("creeper", Creeper::new);
    public static final EntityType<Witch> WITCH = register("witch", Witch::new);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new);
    public static final EntityType<Wolf> f_20499_ = register("wolf", Wolf::new);
    public static final EntityType<Bee> f_20550_ = register("bee", Bee::new);
    public static final EntityType<EnderDragon> f_20565_ = register("ender_dragon", EnderDragon::new);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new);
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new);
    public static final EntityType<Painting> PAINTING = register("painting", Painting::new);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new);
    public static final EntityType<PrimedTnt> f_20515_ = register("tnt", PrimedTnt::new);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new);
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", LightningBolt::new);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", AreaEffectCloud::new);
    public static final EntityType<Marker> MARKER = register("marker", Marker::new);
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = register("block_display", Display.BlockDisplay::new);
    public static final EntityType<Snowball> f_20477_ = register("snowball", Snowball::new);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new);
    public static final EntityType<ThrownPotion> POTION = register("potion", ThrownPotion::new);
    public static final EntityType<LargeFireball> f_20463_ = register("fireball", LargeFireball::new);
    public static final EntityType<WitherSkull> f_20498_ = register("wither_skull", WitherSkull::new);
    public static final EntityType<DragonFireball> f_20561_ = register("dragon_fireball", DragonFireball::new);
    public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", EvokerFangs::new);
    public static final EntityType<EyeOfEnder> EYE_OF_ENDER = register("eye_of_ender", EyeOfEnder::new);
    public static final EntityType<Boat> BOAT = register("boat", Boat::new);
    public static final EntityType<AbstractMinecart> MINECART = register("minecart", AbstractMinecart::new);

    private final String id;
    private final Factory<T> factory;

    private EntityType(String id, Factory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, Factory<T> factory) {
        EntityType<T> type = new EntityType<>("minecraft:" + name, factory);
        BY_ID.put(type.id, type);
        return type;
    }

    /** The type's id, e.g. "minecraft:zombie". */
    public String getId() {
        return id;
    }

    /** The type by id ("minecraft:zombie" or "zombie"), or null. */
    public static EntityType<?> byId(String id) {
        // Only the types listed above are registered, so any other vanilla id gives null here.
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(byId(id));
    }

    public T m_20615_(Level level) {
        // Always creates an entity; Minecraft's create returns null when the type's feature flag
        // is off in the level.
        return factory.create(this, level);
    }

    /** Creates the entity its "id" names, loads it from the tag and hands it to after; null for an unknown id. */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> after) {
        EntityType<?> type = byId(tag.m_128461_("id"));
        if (type == null) return null;
        Entity entity = type.m_20615_(level);
        // Passengers in the tag are not loaded, unlike Minecraft, which loads and mounts them
        // recursively.
        entity.m_20258_(tag);
        return after.apply(entity);
    }

    @Override
    public String toString() {
        return id;
    }
}
