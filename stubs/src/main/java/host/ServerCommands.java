/** Stand-in host part: the server's command dispatcher, filled through CommandRegistrationCallback, and running a command line. */
package host;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public final class ServerCommands {
    private static Commands commands;

    private ServerCommands() {}

    /** A new dispatcher for the server: every registration callback adds to it (single player: integrated). */
    static void create(Host host) {
        commands = new Commands();
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), CommandBuildContext.simple(),
                Commands.CommandSelection.INTEGRATED);
        host.log("commands: " + commands.getDispatcher().getRoot().getChildren().size() + " root command(s) registered");
    }

    public static Commands commands() {
        return commands;
    }

    /** Runs the command line as the source (a leading '/' is allowed); returns the command's result, 0 on failure. */
    public static int run(CommandSourceStack source, String command) {
        return commands.performPrefixedCommand(source, command);
    }
}
