/** Stand-in host part: the stand-in start (`host.Launcher.main [ticks]`): Fabric's start, data packs, a server, one player, a few ticks. */
package host;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        Host host = Host.start();
        try {
            host.joinPlayer();
            host.tick(ticks);
        } finally {
            host.stop();
            System.out.println("---- stand-in host report ----");
            host.report().forEach(System.out::println);
        }
        if (!host.entrypoints().allRan()) System.exit(1);
    }
}
