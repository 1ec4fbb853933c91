/** Mixin's log for the stand-in host: WARN and worse to stderr, the rest dropped (stdout stays clean). */
package host.mixin;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

class StderrLogger extends LoggerAdapterAbstract {
    StderrLogger(String name) {
        super(name);
    }

    private static boolean shown(Level level) {
        // Levels below WARN are dropped here, whereas Fabric Loader's mixin logger hands every
        // level on to its own log.
        return level == Level.WARN || level == Level.ERROR || level == Level.FATAL;
    }

    @Override
    public String getType() {
        return "stderr";
    }

    @Override
    public void catching(Level level, Throwable t) {
        if (shown(level)) {
            System.err.println("[mixin/" + level + "] " + getId() + ": caught " + t);
            t.printStackTrace(System.err);
        }
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (!shown(level)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int arg = 0;
        int from = 0;
        int at;
        while ((at = message.indexOf("{}", from)) >= 0) {
            sb.append(message, from, at);
            sb.append(params != null && arg < params.length ? String.valueOf(params[arg++]) : "{}");
            from = at + 2;
        }
        sb.append(message.substring(from));
        System.err.println("[mixin/" + level + "] " + getId() + ": " + sb);
        if (params != null && params.length > arg && params[params.length - 1] instanceof Throwable t) {
            t.printStackTrace(System.err);
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (shown(level)) {
            System.err.println("[mixin/" + level + "] " + getId() + ": " + message);
            if (t != null) {
                t.printStackTrace(System.err);
            }
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        return t;
    }
}
