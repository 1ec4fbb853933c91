/** Stand-in for Minecraft's AttributeMap: the attribute instances of one living entity. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
    }

    /** Every attribute is present on every living entity here, created at its default value when first asked. */
    public @Nullable AttributeInstance getInstance(Holder<Attribute> attribute) {
        for (Map.Entry<Holder<Attribute>, AttributeInstance> e : instances.entrySet()) {
            if (e.getKey() == attribute || e.getKey().value() == attribute.value()) {
                return e.getValue();
            }
        }
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instances.put(attribute, instance);
        return instance;
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getBaseValue();
    }

    public Collection<AttributeInstance> getAttributes() {
        return instances.values();
    }
}
