/** Stand-in for Minecraft's UUIDUtil: only what Blacksmithcraft calls. */
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    /** A UUID as four ints (most significant first), as the game stores it. */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(
            ints -> ints.size() == 4
                    ? DataResult.success(uuidFromIntArray(new int[] {ints.get(0), ints.get(1), ints.get(2), ints.get(3)}))
                    : DataResult.error(() -> "UUID needs 4 integers, got " + ints.size()),
            uuid -> {
                int[] a = uuidToIntArray(uuid);
                return List.of(a[0], a[1], a[2], a[3]);
            });

    private UUIDUtil() {
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }
}
