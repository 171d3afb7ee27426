/*
 * Round-trips the level's End dragon fight data through its codec and NBT, then installs the
 * decoded copy as both the stored data and a new fight object on the level. It acts only when the
 * object from m_6106_ is a PrimaryLevelData. When there is no data, null is passed to both setters
 * instead.
 */
package pelbetor.returnbydeath;

import com.mojang.serialization.DataResult;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.PrimaryLevelData;

public class CodecScratch {

    public void test(ServerLevel level) {
        Object worldData = level.m_6106_();
        if (worldData instanceof PrimaryLevelData pld) {
            EndDragonFight.Data data = pld.m_6564_();
            if (data != null) {
                DataResult<Tag> encodeResult = EndDragonFight.Data.f_289707_
                        .encodeStart(NbtOps.f_128958_, data);

                // If encoding fails, an empty CompoundTag is parsed in its place.
                CompoundTag tag = (CompoundTag) encodeResult.result().orElse(new CompoundTag());
                DataResult<EndDragonFight.Data> decodeResult = EndDragonFight.Data.f_289707_
                        .parse(NbtOps.f_128958_, tag);
                // A failed parse yields null, and then nothing on the level changes.
                EndDragonFight.Data loadedData = decodeResult.result().orElse(null);

                if (loadedData != null) {
                    pld.m_5915_(loadedData);
                    EndDragonFight fight = new EndDragonFight(level, level.m_7328_(), loadedData);
                    level.m_287200_(fight);
                }
            }
            else{
                pld.m_5915_(null);
                level.m_287200_(null);
            }
        }
    }
}
