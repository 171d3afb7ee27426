// Stand-in for net.minecraft.world.level.storage.PrimaryLevelData (Minecraft): the world's time, weather and End dragon fight data.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.dimension.end.EndDragonFight;

public class PrimaryLevelData implements ServerLevelData {
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private EndDragonFight.Data endDragonFightData = EndDragonFight.Data.f_289709_;

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public long getDayTime() {
        return dayTime;
    }

    @Override
    public boolean isRaining() {
        return raining;
    }

    @Override
    public boolean isThundering() {
        return thundering;
    }

    @Override
    public void m_6253_(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public void m_5565_(boolean raining) {
        this.raining = raining;
    }

    @Override
    public void m_5557_(boolean thundering) {
        this.thundering = thundering;
    }

    @Override
    public int m_6537_() {
        return clearWeatherTime;
    }

    @Override
    public void m_6393_(int clearWeatherTime) {
        this.clearWeatherTime = clearWeatherTime;
    }

    @Override
    public int m_6531_() {
        return rainTime;
    }

    @Override
    public void m_6399_(int rainTime) {
        this.rainTime = rainTime;
    }

    @Override
    public int m_6558_() {
        return thunderTime;
    }

    @Override
    public void m_6398_(int thunderTime) {
        this.thunderTime = thunderTime;
    }

    /** Host: the time and weather as saved in level.dat. */
    public CompoundTag save() {
        // Only time and weather are written; the End dragon fight data held in this class is left
        // out, while Minecraft's level.dat also keeps it under DragonFight.
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        tag.m_128379_("raining", raining);
        tag.m_128379_("thundering", thundering);
        tag.m_128405_("clearWeatherTime", clearWeatherTime);
        tag.m_128405_("rainTime", rainTime);
        tag.m_128405_("thunderTime", thunderTime);
        return tag;
    }

    public void load(CompoundTag tag) {
        gameTime = tag.m_128454_("Time");
        dayTime = tag.m_128454_("DayTime");
        raining = tag.m_128471_("raining");
        thundering = tag.m_128471_("thundering");
        clearWeatherTime = tag.m_128451_("clearWeatherTime");
        rainTime = tag.m_128451_("rainTime");
        thunderTime = tag.m_128451_("thunderTime");
    }

    public EndDragonFight.Data m_6564_() {
        return endDragonFightData;
    }

    public void m_5915_(EndDragonFight.Data data) {
        this.endDragonFightData = data;
    }
}
