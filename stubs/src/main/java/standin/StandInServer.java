// Stand-in server (not a Minecraft server): loads the built plug-in jar as Paper, or with --folia as
// Folia, would, ticks 20 times a second and reads console lines; it prints what players and the
// console receive and the log.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInServer implements Server, PluginManager, CommandMap, BukkitScheduler,
        GlobalRegionScheduler, AsyncScheduler, ConsoleCommandSender {

    private static final String FOLIA_MARKER = "io.papermc.paper.threadedregions.RegionizedServer";
    private static final String HELP = "Console lines: join NAME, quit NAME, op NAME, perm NAME NODE, "
        + "NAME: /command args, /command args, stop";

    private final File root;
    private final boolean folia;
    private final PrintStream out;
    private final Logger logger;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Command> knownCommands = new HashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "async");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;
    private JavaPlugin plugin;

    /** The plug-in's data folder will be root/plugins/NAME. */
    public StandInServer(File root, boolean folia, PrintStream out) {
        this.root = root;
        this.folia = folia;
        this.out = out;
        logger = logger("");
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar SERVER.jar PLUGIN.jar [--folia]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), Arrays.asList(args).contains("--folia"), System.out);
        server.load(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // end of input stops the server as well
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!server.line(line)) {
                    return;
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }

    /** Loads and enables the plug-in from its jar (or classes folders), apart from the server's classes. */
    public JavaPlugin load(File... classpath) throws Exception {
        URL[] urls = new URL[classpath.length];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = classpath[i].toURI().toURL();
        }
        return load(new PluginLoader(urls, folia));
    }

    /** Reads plugin.yml through the loader, creates the main class, registers its commands and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        YamlConfiguration yml;
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            yml = YamlConfiguration.loadConfiguration(reader);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(
            yml.getString("name"), yml.getString("version"), yml.getString("main"));
        JavaPlugin loaded = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        loaded.init(this, description, new File(root, "plugins/" + description.getName()),
            logger("[" + description.getName() + "] "));
        // Only commands are read from plugin.yml. Its permissions are not added, unlike Bukkit,
        // which registers them on load.
        ConfigurationSection commands = yml.getConfigurationSection("commands");
        for (String name : commands == null ? List.<String>of() : commands.getKeys(false)) {
            ConfigurationSection command = commands.getConfigurationSection(name);
            String usage = command.getString("usage", "/" + name);
            register(description.getName().toLowerCase(Locale.ROOT), new Command(
                    name, command.getString("description", ""), usage, command.getStringList("aliases")) {
                @Override
                public boolean execute(CommandSender sender, String label, String[] args) {
                    // No permission or enabled check comes first here, and the usage is sent
                    // without <command> replaced, unlike Bukkit's PluginCommand.
                    if (!loaded.onCommand(sender, this, label, args)) {
                        sender.sendMessage(usage);
                    }
                    return true;
                }
            });
        }
        plugin = loaded;
        logger.info("Enabling " + description.getName() + " v" + description.getVersion()
            + (folia ? " on Folia" : ""));
        loaded.setEnabled(true);
        return loaded;
    }

    /** Handles one console line; false once the server has stopped. */
    public boolean line(String input) {
        String text = input.trim();
        int colon = text.indexOf(": /");
        String[] words = text.split("\\s+");
        if (text.startsWith("/")) {
            dispatch(this, text.substring(1));
        } else if (colon > 0) {
            StandInPlayer player = players.get(text.substring(0, colon));
            if (player == null || !player.online) {
                logger.info(text.substring(0, colon) + " is not online");
            } else {
                dispatch(player, text.substring(colon + 3));
            }
        } else if (words[0].equals("stop")) {
            stop();
            return false;
        } else if (words.length == 2 && words[0].matches("join|quit|op") || words.length == 3 && words[0].equals("perm")) {
            StandInPlayer player = players.computeIfAbsent(words[1], name -> new StandInPlayer(this, name));
            switch (words[0]) {
                case "join" -> connect(player, true);
                case "quit" -> connect(player, false);
                case "op" -> player.op = true;
                default -> player.granted.add(words[2]);
            }
        } else if (!text.isEmpty()) {
            logger.info(HELP);
        }
        return true;
    }

    private void connect(StandInPlayer player, boolean join) {
        if (player.online == join) {
            return;
        }
        player.online = join;
        logger.info(player.getName() + (join ? " joined the game" : " left the game"));
        if (join) {
            player.playedBefore = player.joined;
            player.joined = true;
            callEvent(new PlayerJoinEvent(player));
        } else {
            callEvent(new PlayerQuitEvent(player));
        }
    }

    /** Runs a command line as the sender would type it, without the slash. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split("\\s+");
        Command command = knownCommands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** One server tick: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.cancelled) {
                tasks.remove(task);
            } else if (task.due <= currentTick) {
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
                task.run();
            }
        }
    }

    /** Disables the plug-in. */
    public void stop() {
        if (plugin != null) {
            logger.info("Disabling " + plugin.getName());
            // Disabling here leaves tasks and listeners registered. Bukkit's disablePlugin cancels
            // the plugin's tasks and unregisters its handlers.
            plugin.setEnabled(false);
        }
        async.shutdown();
    }

    void print(String name, String message) {
        for (String line : message.replaceAll("\u00a7.", "").split("\n", -1)) {
            out.println("[" + name + "] " + line);
        }
    }

    private Logger logger(String prefix) {
        Logger created = Logger.getAnonymousLogger();
        created.setUseParentHandlers(false);
        created.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + prefix + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return created;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public CommandMap getCommandMap() {
        return this;
    }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return this;
    }

    @Override
    public AsyncScheduler getAsyncScheduler() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        print("CONSOLE", message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        // The console passes every node here, even one that defaults to FALSE, which Bukkit's op
        // console would fail.
        return true;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are scanned, and a non-event parameter throws ClassCastException.
        // Bukkit also registers declared non-public handlers and logs bad ones.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, handler.priority(),
                    (target, event) -> {
                        try {
                            method.invoke(target, event);
                        } catch (ReflectiveOperationException exception) {
                            throw new IllegalStateException(exception);
                        }
                    }, owner, false);
            }
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin owner, boolean ignoreCancelled) {
        // ignoreCancelled and the owner are not kept.
        registrations.add(new Registration(event, listener, priority, executor));
    }

    @Override
    public void callEvent(Event event) {
        registrations.stream()
            .filter(registration -> registration.event().isInstance(event))
            .sorted(Comparator.comparing(Registration::priority))
            .forEach(registration -> registration.executor().execute(registration.listener(), event));
    }

    /** PlaceholderAPI counts as installed. */
    @Override
    public boolean isPluginEnabled(String name) {
        return name.equals("PlaceholderAPI")
            || plugin != null && plugin.isEnabled() && plugin.getName().equals(name);
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name);
    }

    @Override
    public void addPermission(Permission permission) {
        if (permissions.putIfAbsent(permission.getName(), permission) != null) {
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined!");
        }
    }

    @Override
    public void removePermission(Permission permission) {
        permissions.remove(permission.getName());
    }

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        // Names and aliases are stored as given, not lower-cased as Bukkit's SimpleCommandMap
        // does. A name never displaces an alias that already holds its label, unlike in Bukkit.
        boolean registered = knownCommands.putIfAbsent(command.getName(), command) == null;
        knownCommands.put(fallbackPrefix + ":" + command.getName(), command);
        for (String alias : command.getAliases()) {
            knownCommands.putIfAbsent(alias, command);
            knownCommands.put(fallbackPrefix + ":" + alias, command);
        }
        return registered;
    }

    @Override
    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }

    // Schedulers: the Bukkit one and Folia's global region and async ones share one task list.

    Task schedule(Plugin owner, Consumer<? super Task> body, long delay, long period) {
        Task task = new Task(owner, body, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private Task runAsync(Plugin owner, Consumer<? super Task> body) {
        Task task = new Task(owner, body, 0, 0);
        async.execute(task::run);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        return schedule(owner, scheduled -> task.run(), 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        return schedule(owner, scheduled -> task.run(), delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        return schedule(owner, scheduled -> task.run(), delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        // Starts at once on the pool, while Bukkit's scheduler hands an async task to its pool at
        // the next tick.
        return runAsync(owner, scheduled -> task.run());
    }

    @Override
    public ScheduledTask run(Plugin owner, Consumer<ScheduledTask> task) {
        return schedule(owner, task, 0, 0);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin owner, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        // Folia rejects an initial delay or period below 1 with IllegalArgumentException; here
        // both are raised to 1.
        return schedule(owner, task, initialDelayTicks, Math.max(1, periodTicks));
    }

    @Override
    public ScheduledTask runNow(Plugin owner, Consumer<ScheduledTask> task) {
        return runAsync(owner, task);
    }

    @Override
    public void cancelTasks(Plugin owner) {
        // Entity tasks are cancelled too, since all tasks share one list, but tasks handed to the
        // async pool are not. Folia's global and async cancelTasks each reach only their own
        // scheduler's tasks.
        tasks.stream().filter(task -> task.owner == owner).forEach(Task::cancel);
    }

    private record Registration(Class<? extends Event> event, Listener listener, EventPriority priority,
        EventExecutor executor) {}

    final class Task implements BukkitTask, ScheduledTask {

        private final Plugin owner;
        private final Consumer<? super Task> body;
        private final long period;
        private long due;
        private volatile boolean cancelled;

        Task(Plugin owner, Consumer<? super Task> body, long due, long period) {
            this.owner = owner;
            this.body = body;
            this.due = due;
            this.period = period;
        }

        void run() {
            if (cancelled) {
                return;
            }
            try {
                body.accept(this);
            } catch (RuntimeException | LinkageError exception) {
                logger.log(Level.WARNING, "A task of " + owner.getName() + " failed", exception);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** Loads the plug-in's own classes first, and hides Folia's marker class unless the server runs as Folia. */
    private static final class PluginLoader extends URLClassLoader {

        private final boolean folia;

        PluginLoader(URL[] urls, boolean folia) {
            super(urls, StandInServer.class.getClassLoader());
            this.folia = folia;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!folia && name.equals(FOLIA_MARKER)) {
                throw new ClassNotFoundException(name);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                try {
                    return findClass(name);
                } catch (ClassNotFoundException notInPlugin) {
                    return super.loadClass(name, resolve);
                }
            }
        }
    }
}
