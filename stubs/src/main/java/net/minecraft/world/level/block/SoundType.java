/** Stand-in for Minecraft's SoundType: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType EMPTY = new SoundType("empty", 1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType METAL = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType GLASS = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType("wool", 1.0F, 1.0F);
    public static final SoundType SAND = new SoundType("sand", 1.0F, 1.0F);
    public static final SoundType SNOW = new SoundType("snow", 1.0F, 1.0F);
    public static final SoundType ANVIL = new SoundType("anvil", 0.3F, 1.0F);
    public static final SoundType CALCITE = new SoundType("calcite", 1.0F, 1.0F);
    public static final SoundType COPPER = new SoundType("copper", 1.0F, 1.0F);
    public static final SoundType IRON = new SoundType("iron", 1.0F, 1.0F);
    public static final SoundType MUD_BRICKS = new SoundType("mud_bricks", 1.0F, 1.0F);
    public static final SoundType DECORATED_POT = new SoundType("decorated_pot", 1.0F, 1.0F);
    public static final SoundType CROP = new SoundType("crop", 1.0F, 1.0F);
    public static final SoundType AMETHYST_CLUSTER = new SoundType("amethyst_cluster", 1.0F, 1.0F);
    public static final SoundType DEEPSLATE = new SoundType("deepslate", 1.0F, 1.0F);
    public static final SoundType NETHERRACK = new SoundType("netherrack", 1.0F, 1.0F);
    public static final SoundType ANCIENT_DEBRIS = new SoundType("ancient_debris", 1.0F, 1.0F);
    public static final SoundType ROOTED_DIRT = new SoundType("rooted_dirt", 1.0F, 1.0F);
    public static final SoundType NETHER_ORE = new SoundType("nether_ore", 1.0F, 1.0F);
    public static final SoundType POWDER_SNOW = new SoundType("powder_snow", 1.0F, 1.0F);

    /**
     * Each sound type here holds only a name, a volume and a pitch, while Minecraft's SoundType
     * also carries break, step, place, hit and fall sound events.
     */
    private final String name;
    private final float volume;
    private final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
