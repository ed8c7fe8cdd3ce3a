package me.selravo.xdsocial.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import me.selravo.xdsocial.XDSocial;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class FoliaTaskSchedulerTest {

    @Test
    void runsOnTheRegionSchedulersAndCancels(@TempDir Path root) throws Exception {
        StandInServer server = new StandInServer(root.toFile(), true, new PrintStream(OutputStream.nullOutputStream()));
        XDSocial plugin = (XDSocial) server.load(getClass().getClassLoader());
        assertInstanceOf(FoliaTaskScheduler.class, plugin.scheduler());
        server.line("join Alex");
        Player alex = server.getOnlinePlayers().iterator().next();
        TaskScheduler scheduler = new FoliaTaskScheduler(plugin);
        AtomicInteger delayed = new AtomicInteger();
        AtomicInteger timer = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();

        scheduler.runForPlayerLater(alex, 3, delayed::incrementAndGet);
        TaskHandle handle = scheduler.runGlobalTimer(1, 2, timer::incrementAndGet);
        server.tick();
        server.tick();
        assertEquals(0, delayed.get());
        server.tick();
        assertEquals(1, delayed.get());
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
