// Stand-in for net.minecraft.world.level.storage.ServerLevelData (Minecraft): a server level's settable time and weather.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {
    void m_6253_(long gameTime);

    void setDayTime(long dayTime);

    void m_5565_(boolean raining);

    void m_5557_(boolean thundering);

    int m_6537_();

    void m_6393_(int clearWeatherTime);

    int m_6531_();

    void m_6399_(int rainTime);

    int m_6558_();

    void m_6398_(int thunderTime);
}
