/** Stand-in for Minecraft's ProfilerFiller: only what Blacksmithcraft calls. */
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };

    default void push(String name) {
    }

    default void pop() {
    }

}
