/*
 * Wraps StandInServer for tests: it writes an optional config.yml before the server starts, loads
 * the plug-in, and drives it by console lines and ticks. All server output goes into one buffer,
 * and mark remembers how much the caller has already seen, so output comes back in slices.
 */
package me.selravo.xdsocial;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.selravo.xdsocial.libs.kyori.adventure.text.Component;
import standin.StandInServer;

/** The stand-in server with the plug-in loaded from target/classes and the libs jar, as from its jar. */
final class StandIn implements AutoCloseable {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final StandInServer server;
    private int mark;

    StandIn(Path root, boolean folia, String config) throws Exception {
        // With null, no file is written and the plug-in writes its defaults on enable.
        if (config != null) {
            Files.createDirectories(root.resolve("plugins/XDSocial"));
            Files.writeString(root.resolve("plugins/XDSocial/config.yml"), config);
        }
        server = new StandInServer(root.toFile(), folia, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    StandIn start() throws Exception {
        // The second file is the jar or directory that holds the relocated Adventure classes.
        server.load(new File("target/classes"),
            new File(Component.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        return this;
    }

    /** Types console lines; returns the output since the last call. */
    String type(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        return fresh();
    }

    String ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return fresh();
    }

    /** Ticks until the output holds the text (async work included), for at most five seconds. */
    String await(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Reload reads on another thread, so ticks alone are not enough. On timeout the fresh
        // output is returned anyway and the caller's assertion fails.
        while (!out.toString(StandardCharsets.UTF_8).substring(mark).contains(text) && System.currentTimeMillis() < end) {
            server.tick();
            Thread.sleep(2);
        }
        return fresh();
    }

    private String fresh() {
        String all = out.toString(StandardCharsets.UTF_8);
        String result = all.substring(mark);
        // Marks everything printed so far as seen, so each call returns only new output.
        mark = all.length();
        return result;
    }

    @Override
    public void close() {
        // Shuts the server down as the last step of try-with-resources.
        server.line("stop");
    }
}
