// Stand-in of a Minecraft server, not the real one: loads one plugin the way a server does and lets typed lines act as players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;
import org.yaml.snakeyaml.Yaml;

/** Prints what a player or the console is sent as "[player] message"; also the protection plugin's listener. */
public class StandInServer implements Server, PluginManager, BukkitScheduler, Listener {
    private final Consumer<String> out;
    private final CommandSender console = message -> print("console", message);
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, StandInBlock> world = new HashMap<>();
    private final Set<StandInBlock> protectedBlocks = new HashSet<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long tick;
    private JavaPlugin plugin;

    public StandInServer(Consumer<String> out) {
        this.out = out;
        registerEvents(this, null);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out::println);
        URL[] jar = {new File(args[0]).toURI().toURL()};
        server.load(new URLClassLoader(jar, StandInServer.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.type(line);
        }
    }

    /** Reads plugin.yml, creates the main class and enables it with the data folder <pluginsFolder>/<name>/. */
    public void load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, name));
        plugin.getLogger().setUseParentHandlers(false);
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.accept("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // Enables at once: a Bukkit server calls onLoad first, and this one never does.
        plugin.onEnable();
    }

    /** Carries out one typed line; a line it can't carry out gets one line saying so. */
    public void type(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].isEmpty()) {
                return;
            }
            if (words[0].startsWith("/")) {
                command(console, words, 0);
                return;
            }
            switch (words[0]) {
                case "join":
                    StandInPlayer joined = players.computeIfAbsent(words[1], name -> new StandInPlayer(m -> print(name, m)));
                    // Only this event is fired, whereas a server also fires its login and join
                    // events. Joining again reuses the same player and its stored data.
                    callEvent(new PlayerSpawnLocationEvent(joined));
                    return;
                case "set":
                    block(words, 3).set(Material.valueOf(words[1]), Axis.valueOf(words[2]));
                    return;
                case "show":
                    out.accept(String.join(" ", Arrays.copyOfRange(words, 1, 4)) + ": " + block(words, 1));
                    return;
                case "protect":
                    protectedBlocks.add(block(words, 1));
                    return;
                case "wait":
                    // Time moves only on a wait line, whereas a server ticks on its own about
                    // twenty times a second.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        tick();
                    }
                    return;
                default:
                    act(words[0], words);
            }
        } catch (RuntimeException e) {
            out.accept("cannot do \"" + line.trim() + "\": " + e);
        }
    }

    private void act(String name, String[] words) {
        StandInPlayer player = players.get(name);
        if (words[1].startsWith("/")) {
            command(player, words, 1);
            return;
        }
        switch (words[1]) {
            case "hold":
                player.hand = new ItemStack(Material.valueOf(words[2]));
                break;
            case "sneak":
            case "unsneak":
                player.sneaking = words[1].equals("sneak");
                break;
            case "right":
                StandInBlock clicked = block(words, 2);
                callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, clicked, EquipmentSlot.HAND));
                callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, clicked, EquipmentSlot.OFF_HAND));
                break;
            case "left":
                PlayerInteractEvent click = new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, block(words, 2), EquipmentSlot.HAND);
                callEvent(click);
                if (!click.isCancelled()) {
                    out.accept(name + " hits the " + click.getClickedBlock());
                }
                break;
            case "place":
                StandInBlock placed = block(words, 4);
                BlockState before = placed.getState();
                placed.set(Material.valueOf(words[2]), Axis.valueOf(words[3]));
                BlockPlaceEvent event = new BlockPlaceEvent(placed, player);
                callEvent(event);
                if (event.isCancelled()) {
                    before.update(true);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action " + words[1]);
        }
    }

    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        // An undeclared command gives null here. The NullPointerException ends in the "cannot do"
        // line rather than in a server's unknown-command reply.
        plugin.getCommand(label).execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
    }

    /** The block at the three numbers from words[at] on; an empty place holds AIR. */
    private StandInBlock block(String[] words, int at) {
        return block(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
    }

    public StandInBlock block(int x, int y, int z) {
        return world.computeIfAbsent(x + " " + y + " " + z, position -> new StandInBlock());
    }

    public StandInPlayer player(String name) {
        return players.get(name);
    }

    private void print(String who, String message) {
        // Strips every § code, even from what players are sent, which a client would show as
        // colour.
        out.accept("[" + who + "] " + message.replaceAll("\u00A7.", ""));
    }

    private void tick() {
        tick++;
        List<Runnable> due = new ArrayList<>();
        tasks.entrySet().removeIf(task -> task.getValue() <= tick && due.add(task.getKey()));
        due.forEach(Runnable::run);
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        // Tasks are keyed by the Runnable, so scheduling the same one again moves its time instead
        // of adding a second task as Bukkit does.
        tasks.put(task, tick + delay);
        return new BukkitTask() {
        };
    }

    @Override
    public int broadcastMessage(String message) {
        console.sendMessage(message);
        players.values().forEach(player -> player.sendMessage(message));
        return players.size();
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
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found, whereas Bukkit also registers a listener's own non-public
        // handler methods. The owner is ignored, while Bukkit refuses a plugin that is not
        // enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    /** Calls each handler that takes the event, by priority, skipping ignoreCancelled ones once it is cancelled. */
    @Override
    public void callEvent(Event event) {
        List<Method> methods = new ArrayList<>(handlers.keySet());
        methods.sort(Comparator.comparing(method -> method.getAnnotation(EventHandler.class).priority()));
        for (Method method : methods) {
            boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (method.getParameterTypes()[0].isInstance(event)
                    && !(cancelled && method.getAnnotation(EventHandler.class).ignoreCancelled())) {
                try {
                    method.invoke(handlers.get(method), event);
                } catch (ReflectiveOperationException e) {
                    // A handler's exception reaches the caller here, whereas Bukkit logs it and
                    // goes on with the remaining handlers.
                    throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
                }
            }
        }
    }

    /** The protection plugin. */
    @EventHandler
    public void protectBreak(BlockBreakEvent event) {
        event.setCancelled(protectedBlocks.contains(event.getBlock()) || event.isCancelled());
    }

    @EventHandler
    public void protectPlace(BlockPlaceEvent event) {
        event.setCancelled(protectedBlocks.contains(event.getBlockPlaced()) || event.isCancelled());
    }
}
