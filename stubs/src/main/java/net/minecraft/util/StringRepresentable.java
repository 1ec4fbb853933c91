/** Stand-in for Minecraft's StringRepresentable: only what Blacksmithcraft calls. */
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** A codec of the enum by exact serialized name; any other string is an error. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(name -> {
            for (E e : all) {
                if (e.getSerializedName().equals(name)) {
                    return DataResult.success(e);
                }
            }
            return DataResult.error(() -> "Unknown element name: " + name + " (expected one of "
                    + Arrays.stream(all).map(StringRepresentable::getSerializedName).toList() + ")");
        }, StringRepresentable::getSerializedName);
    }
}
