// Stand-in for net.minecraft.world.entity.Entity (Minecraft): position, motion, rotation, ids, persistent data, NBT, simple physics.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    protected final EntityType<?> type;
    protected Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = Vec3.f_82478_;
    protected float width = 0.6f, height = 1.8f;
    private boolean onGround, noGravity, removed, sprinting, shiftKeyDown, swimming, invisible;
    private int airSupply = 300, fireTicks, ticksFrozen, portalCooldown;
    private Pose pose = Pose.STANDING;
    private CompoundTag persistentData;
    private final RandomSource random = RandomSource.m_216327_();

    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19812_;
    public boolean f_19864_;
    public int f_19802_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    /** Host: puts the entity in another level (the levels keep their own lists). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel sl ? sl.m_7654_() : null;
    }

    public DamageSources m_269291_() {
        return new DamageSources();
    }

    /**
     * Gives the id after the colon as plain text, so "minecraft:pig" gives indexOf 9 and then
     * "pig". With no type it gives "entity". Minecraft gives the custom name or the type's
     * translated name.
     */
    public Component m_7755_() {
        String id = type == null ? "entity" : type.getId();
        return Component.m_237113_(id.substring(id.indexOf(':') + 1));
    }

    public RandomSource m_217043_() {
        return random;
    }

    /**
     * The body is empty, so no sound plays, whereas Minecraft plays the sound at the entity unless
     * it is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * Always false here, while Minecraft reads the entity's Silent flag, which NBT can set.
     */
    public boolean m_20067_() {
        return false;
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // position and rotation

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20188_() {
        return y + height * 0.85;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        setOldPosAndRot();
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_20359_(Entity other) {
        m_7678_(other.x, other.y, other.z, other.yRot, other.xRot);
    }

    /** Sets the portal cooldown to the entity's portal wait time (the stand-in has no portals to hold it back from). */
    public void m_20091_() {
        portalCooldown = 300;
    }

    /** Host: sets the previous position and rotation to the current ones. */
    public void setOldPosAndRot() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Returns the body yaw, whereas Minecraft's base Entity returns 0 and only living entities
     * keep a head rotation.
     */
    public float m_6080_() {
        return yRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, -Math.sin(pitch), Math.cos(yaw) * cos);
    }

    public Direction m_6350_() {
        return Direction.fromYaw(yRot);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public float m_20206_() {
        return height;
    }

    // motion

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20256_(Vec3 motion) {
        this.motion = motion;
    }

    public void m_20334_(double x, double y, double z) {
        motion = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        motion = motion.m_82520_(x, y, z);
        f_19812_ = true;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    // state flags

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public void m_6074_() {
        m_146870_();
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public boolean m_6069_() {
        return swimming;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    public int m_20146_() {
        return airSupply;
    }

    public void m_20301_(int airSupply) {
        this.airSupply = airSupply;
    }

    public int m_20094_() {
        return fireTicks;
    }

    public void m_7311_(int ticks) {
        fireTicks = ticks;
    }

    public void m_20254_(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public void m_20095_() {
        fireTicks = 0;
    }

    public boolean m_6060_() {
        return fireTicks > 0;
    }

    public void m_146917_(int ticks) {
        ticksFrozen = ticks;
    }

    /**
     * Only the water block at the feet counts. Minecraft tracks fluid contact over the whole
     * bounding box, so waterlogged blocks and partial overlaps count there.
     */
    public boolean m_20069_() {
        return blockAt(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    public boolean m_20077_() {
        return blockAt(m_20183_()).m_60713_(Blocks.f_49991_);
    }

    public boolean m_5842_() {
        return blockAt(BlockPos.m_274561_(x, m_20188_(), z)).m_60713_(Blocks.f_49990_);
    }

    private BlockState blockAt(BlockPos pos) {
        return level.m_8055_(pos);
    }

    // damage and falling

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Spawns on a client level too and sets no pickup delay, while Minecraft returns null on the
     * client and gives the item its default pickup delay.
     */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    /** The first solid block along the look vector within distance (a miss at the end point otherwise). */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        // Steps of 0.05 blocks treat any block passing isSolid as a full cube. Minecraft
        // ray-traces the real block shapes, so slabs, stairs and thin blocks can give different
        // hits.
        Vec3 eye = m_146892_(), look = m_20154_();
        BlockPos last = BlockPos.m_274446_(eye);
        for (double d = 0; d <= distance; d += 0.05) {
            Vec3 p = eye.m_82549_(look.m_82490_(d));
            BlockPos pos = BlockPos.m_274446_(p);
            if (!pos.equals(last) && isSolid(blockAt(pos), fluids)) {
                return new BlockHitResult(p, faceBetween(pos, last), pos, false);
            }
            last = pos;
        }
        Vec3 end = eye.m_82549_(look.m_82490_(distance));
        // A miss always reports the up face here, while Minecraft reports the face nearest to the
        // ray's direction.
        return new BlockHitResult(end, Direction.UP, BlockPos.m_274446_(end), true);
    }

    private static Direction faceBetween(BlockPos hit, BlockPos from) {
        int dx = from.m_123341_() - hit.m_123341_(), dy = from.m_123342_() - hit.m_123342_(), dz = from.m_123343_() - hit.m_123343_();
        if (dy > 0) return Direction.UP;
        if (dy < 0) return Direction.DOWN;
        if (dx > 0) return Direction.EAST;
        if (dx < 0) return Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static boolean isSolid(BlockState state, boolean fluids) {
        boolean fluid = state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_);
        return !state.m_60795_() && !state.m_60713_(Blocks.f_50083_) && (fluids || !fluid);
    }

    // ticking

    public void m_8119_() {
        m_6075_();
    }

    /**
     * Only counts timers down, so burning here deals no damage, unlike Minecraft, where burning
     * hurts the entity every 20 ticks outside lava.
     */
    public void m_6075_() {
        setOldPosAndRot();
        f_19797_++;
        if (fireTicks > 0) fireTicks--;
        if (f_19802_ > 0) f_19802_--;
        if (ticksFrozen > 0) ticksFrozen--;
    }

    /** Moves by the motion with gravity; lands on solid blocks (calling the fall damage hook) and is stopped by walls. */
    protected void applyMotion() {
        if (!noGravity && !onGround) motion = motion.m_82520_(0, -0.08, 0);
        double nx = x + motion.f_82479_, ny = y + motion.f_82480_, nz = z + motion.f_82481_;
        if (solidAt(nx, y, z)) nx = x;
        if (solidAt(nx, y, nz)) nz = z;
        boolean landed = false;
        if (motion.f_82480_ <= 0) {
            for (int by = (int) Math.floor(y - 0.001); by >= (int) Math.floor(ny - 0.001) && !landed; by--) {
                if (solidAt(nx, by, nz)) {
                    ny = by + 1;
                    landed = true;
                }
            }
        }
        if (ny < y) f_19789_ += (float) (y - ny);
        m_6034_(nx, ny, nz);
        onGround = landed;
        if (m_20069_() || m_20077_()) f_19789_ = 0;
        if (landed) {
            if (f_19789_ > 0) m_142535_(f_19789_, 1.0f, m_269291_().fall());
            f_19789_ = 0;
            motion = new Vec3(motion.f_82479_ * 0.546, 0, motion.f_82481_ * 0.546);
        } else {
            motion = new Vec3(motion.f_82479_ * 0.91, motion.f_82480_ * 0.98, motion.f_82481_ * 0.91);
        }
    }

    private boolean solidAt(double x, double y, double z) {
        return level != null && isSolid(blockAt(BlockPos.m_274561_(x, y, z)), false);
    }

    // NBT

    protected String getEncodeId() {
        return type == null ? null : type.getId();
    }

    public boolean m_20223_(CompoundTag tag) {
        String id = getEncodeId();
        if (removed || id == null) return false;
        tag.m_128359_("id", id);
        m_20240_(tag);
        return true;
    }

    /**
     * Writes only some of Minecraft's keys: PortalCooldown, TicksFrozen, Invulnerable, CustomName
     * and others are neither written nor read back.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", numbers(Tag.TAG_DOUBLE, x, y, z));
        tag.m_128365_("Motion", numbers(Tag.TAG_DOUBLE, motion.f_82479_, motion.f_82480_, motion.f_82481_));
        tag.m_128365_("Rotation", numbers(Tag.TAG_FLOAT, yRot, xRot));
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", fireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) {
            ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
            m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
            setOldPosAndRot();
        }
        if (tag.m_128441_("Motion")) {
            ListTag m = tag.getList("Motion", Tag.TAG_DOUBLE);
            motion = new Vec3(m.m_128772_(0), m.m_128772_(1), m.m_128772_(2));
        }
        if (tag.m_128441_("Rotation")) {
            ListTag r = tag.getList("Rotation", Tag.TAG_FLOAT);
            yRot = (float) r.m_128772_(0);
            xRot = (float) r.m_128772_(1);
        }
        f_19789_ = tag.m_128457_("FallDistance");
        fireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : null;
        m_7378_(tag);
    }

    /** Subclass hook: writes the subclass's own state. */
    protected void m_7380_(CompoundTag tag) {
    }

    /** Subclass hook: reads the subclass's own state. */
    protected void m_7378_(CompoundTag tag) {
    }

    private static ListTag numbers(int type, double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(new NumericTag(type, type == Tag.TAG_FLOAT ? (Number) (float) v : (Number) v));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + " #" + id + " " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
