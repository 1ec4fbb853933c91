/** Stand-in for Minecraft's Creeper: a plain hostile mob for the host's world (it does not explode). */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public Creeper(Level level) {
        this(EntityType.CREEPER, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.25);
    }
}
