/** Stand-in for Fabric API's AttachmentType: id, persistence codec, death copy, initializer, sync codec. */
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Unlike Fabric API, where AttachmentType is an interface, this stub makes it a final class built
 * only through a package-private constructor, so its instances come from this package.
 */
public final class AttachmentType<A> {
    private final Identifier identifier;
    private final @Nullable Codec<A> persistenceCodec;
    private final boolean copyOnDeath;
    private final @Nullable Supplier<A> initializer;
    private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
    private final @Nullable AttachmentSyncPredicate syncPredicate;

    AttachmentType(Identifier identifier, @Nullable Codec<A> persistenceCodec, boolean copyOnDeath,
            @Nullable Supplier<A> initializer, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec,
            @Nullable AttachmentSyncPredicate syncPredicate) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
        this.copyOnDeath = copyOnDeath;
        this.initializer = initializer;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
    }

    public Identifier identifier() {
        return identifier;
    }

    public @Nullable Codec<A> persistenceCodec() {
        return persistenceCodec;
    }

    public boolean isPersistent() {
        return persistenceCodec != null;
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public @Nullable Supplier<A> initializer() {
        return initializer;
    }

    public @Nullable StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec() {
        return syncCodec;
    }

    public @Nullable AttachmentSyncPredicate syncPredicate() {
        return syncPredicate;
    }

    @Override
    public String toString() {
        return "AttachmentType[" + identifier + "]";
    }
}
