/** Stand-in for Minecraft's CommandBuildContext: only what Blacksmithcraft calls (handed to command registration, unused by the mod). */
package net.minecraft.commands;

public interface CommandBuildContext {
    static CommandBuildContext simple() {
        return new CommandBuildContext() { };
    }
}
