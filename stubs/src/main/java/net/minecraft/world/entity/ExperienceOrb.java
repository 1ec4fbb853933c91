/** Stand-in for Minecraft's ExperienceOrb: only what Blacksmithcraft calls. */
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Spawns orbs worth the amount in total, split into the usual orb sizes. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int orb = getExperienceValue(amount);
            amount -= orb;
            // Always spawns a new orb; Minecraft first tries merging the value into a nearby orb.
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, orb));
        }
    }

    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int size : sizes) {
            if (amount >= size) {
                return size;
            }
        }
        return 1;
    }

    @Override
    public void tick() {
        super.tick();
        if (++age >= 6000) {
            discard();
        }
    }

    /**
     * Minecraft adds a pickup delay and mending repair here; this stub does neither.
     */
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) {
            return;
        }
        player.giveExperiencePoints(value);
        discard();
    }
}
