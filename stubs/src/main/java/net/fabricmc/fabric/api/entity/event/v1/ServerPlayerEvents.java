/** Stand-in for Fabric API's ServerPlayerEvents. */
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public final class ServerPlayerEvents {
    private ServerPlayerEvents() {}

    public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class,
            listeners -> player -> { for (Join l : listeners) l.onJoin(player); });
    public static final Event<Leave> LEAVE = EventFactory.createArrayBacked(Leave.class,
            listeners -> player -> { for (Leave l : listeners) l.onLeave(player); });
    public static final Event<CopyFrom> COPY_FROM = EventFactory.createArrayBacked(CopyFrom.class,
            listeners -> (oldPlayer, newPlayer, alive) -> { for (CopyFrom l : listeners) l.copyFromPlayer(oldPlayer, newPlayer, alive); });
    public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class,
            listeners -> (oldPlayer, newPlayer, alive) -> { for (AfterRespawn l : listeners) l.afterRespawn(oldPlayer, newPlayer, alive); });
    public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class,
            listeners -> (player, source, amount) -> {
                for (AllowDeath l : listeners) if (!l.allowDeath(player, source, amount)) return false;
                return true;
            });

    @FunctionalInterface
    public interface Join {
        void onJoin(ServerPlayer player);
    }

    @FunctionalInterface
    public interface Leave {
        void onLeave(ServerPlayer player);
    }

    @FunctionalInterface
    public interface CopyFrom {
        void copyFromPlayer(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(ServerPlayer player, DamageSource source, float amount);
    }
}
