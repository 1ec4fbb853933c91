/** Stand-in for Minecraft's Cow: a plain passive mob for the host's world. */
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public Cow(Level level) {
        this(EntityType.COW, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 10.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.2);
    }
}
