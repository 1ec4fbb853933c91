/** Stand-in host part: the in-process client (single player): it shows the server's level and plays as the server player. */
package host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;

final class ClientSide {
    private ClientSide() {}

    static void join(Host host, ServerPlayer player) {
        link(player);
        buildCreativeTabs(host);
    }

    /** The client shows this server player (on join, and again after a respawn). */
    static void link(ServerPlayer player) {
        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel(player.level());
        client.level.setFuelValues(player.level().fuelValues());
        client.player = new LocalPlayer(client, client.level, player);
    }

    /** As the client does on joining: every creative tab builds its contents (then MODIFY_OUTPUT_ALL runs). */
    static void buildCreativeTabs(Host host) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlags.VANILLA_SET, true);
        int tabs = 0;
        int items = 0;
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            try {
                tab.buildContents(parameters);
                tabs++;
                items += tab.getDisplayItems().size();
            } catch (RuntimeException e) {
                host.log("creative tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " failed: " + Entrypoints.describe(e));
            }
        }
        host.log("creative tabs: " + tabs + " built, " + items + " stacks shown");
    }

    static void leave(Host host) {
        Minecraft client = Minecraft.getInstance();
        client.setScreen(null);
        client.player = null;
        client.level = null;
    }

    /** The client shows the server's state (the synced player data) and then runs its own tick. */
    static void tick(Host host) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) client.player.syncFromServer();
        client.tick();
    }
}
