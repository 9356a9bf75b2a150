/*
 * Runs the plugin on one in-process console whose players print every line they receive into a
 * shared buffer, while a local HTTP server answers its update checks from the versions queue.
 * start enables the plugin and joins admin, whose check must finish before any test queues
 * answers. run feeds console lines and returns what they printed, and restart replays lines in a
 * second JVM on the same plugins folder. As the console, plugin and folder persist across tests,
 * each test picks its own channel and player names, and the listing test goes first because it
 * expects no channels.
 */
package me.wouter.ChatChannels;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import me.wouter.ChatChannels.channels.ChannelHandler;
import server.Console;

/** The plugin at one console, shared as the plugin's state is static; a restart is a new JVM. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatChannelsTest {

    /**
     * Shared by all tests: it holds the plugins folder and is the working directory of restart's
     * JVM, where Console.main looks for a relative plugins folder.
     */
    @TempDir
    static Path root;
    /**
     * Every player's messages land here as "NAME> line". run resets it, while scheduled
     * announcements may be written into it after run returns.
     */
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /** What the local update server answers next; "1.0", the plugin's own version, when empty. */
    static final Queue<String> versions = new ConcurrentLinkedQueue<>();
    /**
     * Counts answered update requests. It moves only after the body has been sent, so tests wait
     * on it to know that the asynchronous checks have been served.
     */
    static final AtomicInteger requests = new AtomicInteger();
    static Console console;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built below.
        HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/", exchange -> {
            String version = versions.isEmpty() ? "1.0" : versions.poll();
            // A queued "fail" gives status 500 with the body "fail". A length of 0 sends the body
            // chunked, ending when the stream closes.
            exchange.sendResponseHeaders(version.equals("fail") ? 500 : 200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(version.getBytes(UTF_8));
            }
            requests.incrementAndGet();
        });
        updates.start();
        System.setProperty("chatchannels.updateUrl", "http://127.0.0.1:" + updates.getAddress().getPort() + "/");
        // The plugin's folder becomes plugins/ChatChannels, named from plugin.yml, and that is the
        // folder file reads from.
        console = new Console(root.resolve("plugins").toFile(), new PrintStream(output, true, UTF_8));
        console.enable();
        // admin holds chatchannel.command, which the /chatchannel tests rely on; a player without
        // it is refused, as ivan shows.
        run("join admin chatchannel.command");
        // admin's update check runs first, so that the tests' queued answers go to their own joins.
        while (requests.get() == 0) {
            Thread.sleep(50);
        }
    }

    /**
     * Lines run one after another on the calling thread. Only their output is returned, because
     * the buffer is cleared first.
     */
    static String run(String... lines) {
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(UTF_8);
    }

    /** Starts the README's console in a new JVM on the same plugins folder and feeds it lines. */
    static String restart(String... lines) throws Exception {
        // Uses the same java binary and classpath as the tests. The working directory is root, so
        // the child's relative plugins folder is this one, and stderr is dropped so stack traces
        // stay out of the result.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfile.encoding=UTF-8",
                "-Dchatchannels.updateUrl=" + System.getProperty("chatchannels.updateUrl"), "server.Console")
                .directory(root.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Closing stdin ends Console.main's read loop, after which it waits for scheduled tasks,
        // disables the plugin and exits.
        try (OutputStream in = server.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(UTF_8));
        }
        // Blocks until the child closes its stdout, so the result holds everything the replayed
        // lines printed.
        return new String(server.getInputStream().readAllBytes(), UTF_8);
    }

    /**
     * Loads from disk on each call, so it shows what the plugin saved rather than its in-memory
     * config.
     */
    static FileConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(root.resolve("plugins/ChatChannels/" + name).toFile());
    }

    @Test
    void enableWritesEveryDefaultMessage() throws Exception {
        String messages = Files.readString(root.resolve("plugins/ChatChannels/Message.yml"));
        // Counts the values that open with a quoted colour code: a file with two such lines splits
        // into three parts, giving 2. The file is shown on failure.
        assertEquals(12, messages.split(": '&").length - 1, messages);
    }

    @Test
    void helpShowsTheLinesWithTheLabel() {
        String help = run("admin /chatchannel");
        assertTrue(help.contains("\nadmin> §7/chatchannel create <Name> <Permission> §8-"), help);
        // An unknown subcommand falls back to the same help text.
        assertEquals(help, run("admin /chatchannel foo"));
    }

    @Test
    @Order(1)
    void listSaysThereIsNoneThenGivesALineAChannel() {
        // The § codes are what the plugin's & codes become. This must run before any channel
        // exists, hence Order(1).
        assertEquals("admin> §7There are no ChatChannels. Create one using §8/chatchannel §7create <Name> <Permission>.\n",
                run("admin /chatchannel list"));
        run("admin /chatchannel create listed chat.listed");
        assertEquals("admin> §8listed §7- Commands: /listed (§8Perm: chat.listed§7)\n", run("admin /chatchannel list"));
    }

    @Test
    void createStoresTheChannelAndItsCommandWorksAtOnce() {
        // dave joins before the channel exists, so the new command must work without a rejoin.
        run("join dave chat.created");
        assertEquals("admin> §7ChatChannel §8created §7created!\nadmin> §7Command: §8/created §7(§8Perm: chat.created§7)\n",
                run("admin /chatchannel create created chat.created"));
        // config.yml keeps each channel under its name, with its permission and a list of
        // commands.
        assertEquals("{Permission=chat.created, Commands=[/created]}", String.valueOf(file("config.yml").get("created")));
        // Command messages end with a space after the text, while chat routed to a channel, as in
        // nora's test, has none.
        assertEquals("dave> §8[§7created§8] dave: §7hi \n", run("dave /created hi"));
    }

    @Test
    void deleteRemovesTheChannelAndItsTalkersChatPubliclyAgain() {
        // "erin /gone" makes erin talk in gone, so the deletion must also end that.
        run("admin /chatchannel create gone chat.gone", "join erin chat.gone", "erin /gone");
        assertEquals("admin> §7ChatChannel §8gone §7removed.\n", run("admin /chatchannel delete gone"));
        assertNull(file("config.yml").get("gone"));
        // The unregistered command is no longer dispatched; erin gets the unknown-command reply,
        // which does not contain the text.
        assertFalse(run("erin /gone still here").contains("still here"));
        // erin's chat is no longer held back and reaches admin in the console's public format.
        assertTrue(run("erin hi").contains("admin> <erin> hi\n"));
    }

    @Test
    void setPermissionChangesWhoGetsTheChannel() {
        // frank holds only the old permission and gina only the new one.
        run("admin /chatchannel create moved chat.old", "join frank chat.old", "join gina chat.new");
        assertEquals("admin> §7The permission of §8moved §7has been changed to §8chat.new§7.\n",
                run("admin /chatchannel setpermission moved chat.new"));
        assertEquals("gina> §8[§7moved§8] gina: §7hey \n", run("gina /moved hey"));
        assertEquals("admin> §cThere is §4no channel §cwith this name.\n", run("admin /chatchannel setpermission nothere chat.x"));
    }

    @Test
    void withoutThePermissionACommandSaysSoAndSendsNothing() {
        run("admin /chatchannel create secret chat.secret", "join henry chat.secret", "join ivan");
        assertEquals("ivan> §cYou don't have permission.\n", run("ivan /chatchannel list"));
        assertEquals("ivan> §cYou don't have permission.\n", run("ivan /secret psst"));
    }

    @Test
    void channelMessageReachesEveryHolderAndNobodyElse() {
        run("admin /chatchannel create talk chat.talk", "join jack chat.talk", "join kim chat.talk", "join leo");
        // Only the two holders receive it, in join order. The test expects $1 to come through as
        // typed, so the text must not be read as a replacement pattern.
        assertEquals("jack> §8[§7talk§8] jack: §7hello $1 \nkim> §8[§7talk§8] jack: §7hello $1 \n", run("jack /talk hello $1"));
    }

    @Test
    void channelCommandTogglesTalkingAndAnotherOneMovesThere() {
        run("admin /chatchannel create red chat.color", "admin /chatchannel create blue chat.color", "join mia chat.color");
        assertEquals("mia> §7You are now talking in §8red§7.\n", run("mia /red"));
        assertEquals("mia> §7You are no longer talking in §8red§7.\n", run("mia /red"));
        // While mia talks in red again, /blue moves her straight to blue with no separate leaving
        // message for red.
        run("mia /red");
        assertEquals("mia> §7You are now talking in §8blue§7.\n", run("mia /blue"));
        assertEquals("mia> §7You are no longer talking in §8blue§7.\n", run("mia /blue"));
        // The console holds every permission but is no player.
        CommandSender server = (CommandSender) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CommandSender.class}, (proxy, method, arguments) -> true);
        // The proxy answers every call with true: that grants hasPermission and is ignored for the
        // void sendMessage, while getName would fail with a ClassCastException. execute must
        // return true for this non-player.
        assertTrue(new ChannelHandler("red", "red").execute(server, "red", new String[0]));
    }

    @Test
    void chatOfAChannelTalkerReachesOnlyItsHolders() {
        run("admin /chatchannel create quiet chat.quiet", "join nora chat.quiet", "nora /quiet");
        // nora talks in quiet, so her chat goes out in channel format to quiet's holders only.
        assertEquals("nora> §8[§7quiet§8] nora: §7hi\n", run("nora hi"));
        // Public chat from others still reaches a channel talker.
        assertTrue(run("admin hello").contains("nora> <admin> hello\n"));
    }

    @Test
    void joinAnnouncesOnlyANewerVersionToAManagerAfterTheDelay() throws Exception {
        int asked = requests.get();
        // Answers go to the checks in join order: mod gets the newer 9.9, equal gets the same 1.0
        // and broken gets a 500. guest lacks the permission and makes no request, hence three.
        versions.addAll(List.of("9.9", "1.0", "fail"));
        // This is empty because the announcement is scheduled after a delay.
        assertEquals("", run("join mod chatchannel.command", "join guest", "join equal chatchannel.command", "join broken chatchannel.command"));
        // The checks run in turn, so the failed one, asked last, is answered after the others ended.
        while (requests.get() < asked + 3) {
            Thread.sleep(50);
        }
        // Read straight from the buffer, which run left in place, so it holds the scheduled
        // output: only mod's announcement.
        assertEquals("mod> §7There is an §8update §7availible for §8ChatChannels§7!\nmod> Download it now! https://www.spigotmc.org/resources/53400/\n",
                output.toString(UTF_8));
    }

    @Test
    void updateComparesThePartsInTurn() {
        JavaPlugin plugin = (JavaPlugin) Main.getPlugin();
        // Each row is own version, answered version, expected result. For example, 1.1.9 against
        // 1.2.5 is older at the second part despite 9 over 5, 1.2.1 against 1.2 is newer by its
        // extra part, and an empty answer gives false.
        String[][] cases = {{"1.2.5", "2.0", "true"}, {"1.2.5", "0.9", "false"}, {"1.2.5", "1.3", "true"}, {"1.2.5", "1.1.9", "false"},
                {"1.2.5", "1.2.6", "true"}, {"1.2.5", "1.2.5", "false"}, {"1.2.5", "", "false"}, {"1.2", "1.2.1", "true"}};
        for (String[] c : cases) {
            // init swaps the description, and so the version the plugin calls its own, while
            // keeping the data folder.
            plugin.init(plugin.getDataFolder(), new PluginDescriptionFile(c[0]));
            versions.add(c[1]);
            // The check runs on the test thread and takes the answer queued just before it.
            assertEquals(Boolean.valueOf(c[2]), UpdateChecker.isUpdateAvailible(), c[1] + " against " + c[0]);
        }
        // Restores the version 1.0 that later join checks compare against.
        plugin.init(plugin.getDataFolder(), new PluginDescriptionFile("1.0"));
    }

    @Test
    void editedMessageIsUsedAfterARestartAndTheOtherDefaultsStay() throws Exception {
        run("admin /chatchannel create edited chat.edited");
        Path messages = root.resolve("plugins/ChatChannels/Message.yml");
        // The edited message puts the channel name in through <Channel> and is split into two
        // lines at %new%, each with its own colour.
        Files.writeString(messages, Files.readString(messages)
                .replace("'&7You are now talking in &8<Channel>&7.'", "'&aIn <Channel>%new%&bhave fun'"));
        // The second JVM reads the edited file, and the channel comes back from config.yml.
        assertEquals("pat> §aIn edited\npat> §bhave fun\n", restart("join pat chat.edited", "pat /edited"));
        // After the restart the file keeps the edit, and an untouched default is still there.
        assertEquals("&aIn <Channel>%new%&bhave fun", file("Message.yml").getString("ChatChannel.NowTalkingIn"));
        assertTrue(file("Message.yml").getString("ChatChannel.NoLongerTalkingIn").startsWith("&7You are no longer"));
    }

    @Test
    void channelsAreRegisteredAgainAfterARestart() throws Exception {
        run("admin /chatchannel create kept chat.kept");
        // A channel created in this JVM is registered again when the next one starts.
        assertEquals("olga> §8[§7kept§8] olga: §7back \n", restart("join olga chat.kept", "olga /kept back"));
    }
}
