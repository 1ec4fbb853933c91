/** Stand-in for Minecraft's HolderSet: only what Blacksmithcraft calls. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    Optional<TagKey<T>> unwrapKey();

    /**
     * Past the end this throws NoSuchElementException, and a negative index throws
     * IllegalArgumentException from skip; Minecraft's sets read a list and throw
     * IndexOutOfBoundsException.
     */
    default Holder<T> get(int index) {
        return stream().skip(index).findFirst().orElseThrow();
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return stream().iterator();
    }

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(new ArrayList<>(holders));
    }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override
        public Stream<Holder<T>> stream() {
            return contents.stream();
        }

        @Override
        public int size() {
            return contents.size();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return contents.contains(holder);
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Direct<?> other && other.contents.equals(contents);
        }

        @Override
        public int hashCode() {
            return contents.hashCode();
        }
    }

    /** A tag's contents, read live from the owning registry so a later tag bind is seen. */
    final class Named<T> implements HolderSet<T> {
        private final MappedRegistry<T> owner;
        private final TagKey<T> key;

        Named(MappedRegistry<T> owner, TagKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public Stream<Holder<T>> stream() {
            // An unbound tag reads as empty here; Minecraft throws IllegalStateException when an
            // unbound tag's contents are read.
            return owner.tagContents(key).stream();
        }

        @Override
        public int size() {
            return owner.tagContents(key).size();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Named<?> other && other.owner == owner && other.key.equals(key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
