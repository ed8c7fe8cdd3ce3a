package me.selravo.xdsocial.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import me.selravo.xdsocial.XDSocial;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class FoliaTaskSchedulerTest {

    @Test
    void timersAndPendingTasksAreCancelled(@TempDir Path root) throws Exception {
        // true runs the server as Folia, so the marker class is visible. Output is discarded.
        StandInServer server = new StandInServer(root.toFile(), true, new PrintStream(OutputStream.nullOutputStream()));
        XDSocial plugin = (XDSocial) server.load(getClass().getClassLoader());
        assertInstanceOf(FoliaTaskScheduler.class, plugin.scheduler());
        TaskScheduler scheduler = plugin.scheduler();
        AtomicInteger timer = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();

        // A 1-tick delay and a 2-tick period give runs on ticks 1 and 3, so there are two runs
        // within three ticks.
        TaskHandle handle = scheduler.runGlobalTimer(1, 2, timer::incrementAndGet);
        for (int i = 0; i < 3; i++) {
            server.tick();
        }
        assertEquals(2, timer.get());
        handle.cancel();
        scheduler.runGlobal(cancelled::incrementAndGet);
        scheduler.cancelAll();
        for (int i = 0; i < 4; i++) {
            server.tick();
        }
        assertEquals(2, timer.get());
        assertEquals(0, cancelled.get());
        server.stop();
    }
}
