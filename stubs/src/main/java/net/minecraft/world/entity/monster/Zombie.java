/** Stand-in for Minecraft's Zombie: a plain hostile mob for the host's world. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.ZOMBIE, level);
    }

    /**
     * Minecraft's zombie also sets follow range and a reinforcement-spawn chance.
     */
    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 3.0);
        setBaseAttribute(Attributes.ARMOR, 2.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.23);
    }
}
