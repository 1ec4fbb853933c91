/** Stand-in for Minecraft's CommandSourceStack: only what Blacksmithcraft calls. Who runs a command; keeps the feedback it was sent. */
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.jspecify.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final @Nullable ServerPlayer player;
    private final int permissionLevel;
    private final List<Component> successes;
    private final List<Component> failures;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable ServerPlayer player, int permissionLevel) {
        this(server, level, player, permissionLevel, new ArrayList<>(), new ArrayList<>());
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, @Nullable ServerPlayer player, int permissionLevel,
            List<Component> successes, List<Component> failures) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.successes = successes;
        this.failures = failures;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return level; }

    public @Nullable ServerPlayer getPlayer() { return player; }

    /**
     * broadcastToOps is ignored and the supplier is always called, its message kept in the list;
     * Minecraft sends it to the source's output and, when asked, to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        successes.add(message.get());
    }

    public void sendFailure(Component message) {
        failures.add(message);
    }

    public void sendSystemMessage(Component message) {
        successes.add(message);
    }

    /** Feedback sent with sendFailure, oldest first. */
    public List<Component> failureMessages() { return failures; }
}
