/** Stand-in for Minecraft's TicketType: only what Blacksmithcraft calls. */
package net.minecraft.server.level;

public final class TicketType {
    public static final TicketType FORCED = new TicketType("forced");
    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
