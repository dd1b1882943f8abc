/*
 * Each test loads the plugin into a new Server that prints into an in-memory buffer, feeds it
 * input lines, and compares the captured text with what players should see. play and click clear
 * the buffer before they run, so each assertion sees only its own output; tests that use click
 * read out straight afterwards. A command line joins its player first, so the number online, and
 * with it the vote threshold of half of them, follows the join, quit and command lines in order.
 * Every player is an operator until a deop line names them.
 */
package com.quatenix.voteday;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives HVVote as the stand-in server loads it, with the server's input lines, and reads what players see
class HVVoteTest {
    /**
     * JUnit gives each test its own empty folder, so every test starts without a messages file.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The constructor also hands this server to Bukkit's static accessor, so each test's plugin
     * talks to its own server.
     */
    private final Server server = new Server(new PrintStream(out, true));

    @BeforeEach
    void enable() throws Exception {
        // the data folder of an earlier start
        new File(plugins, "HVVote").mkdirs();
        // Reads plugin.yml from the classpath, creates the main class with plugins/HVVote as its
        // data folder, maps its commands, then calls onEnable.
        server.loadPlugin(plugins);
    }

    // Plays the server's input lines and returns what they printed
    private String play(String... lines) {
        // Clearing first keeps output from earlier lines, such as join messages, out of the
        // returned text.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString();
    }

    // Clicks as the server's click line does; returns whether the click was cancelled
    private boolean click(String name, int slot) {
        out.reset();
        // Server.click gives null when the player has no open inventory, which would throw here,
        // so every caller opens a menu first.
        return server.click(name, slot).isCancelled();
    }

    // A message from messages.yml as the player sees it
    private static String message(String name, String text) {
        // Server.print strips colour codes, so message("a", "You voted for Night") expects "[a]
        // [HVVote]  > You voted for Night" and a newline.
        return "[" + name + "] [HVVote]  > " + text + "\n";
    }

    @Test
    void enableWritesTheDefaultMessagesAndKeepsTheOwnersOnes() throws Exception {
        File messages = new File(plugins, "HVVote/messages.yml");
        // The first load, with no messages file present, wrote all 17 default keys.
        assertEquals(17, YamlConfiguration.loadConfiguration(messages).getKeys(false).size());
        // This leaves one key with a changed text; the reload must restore the 16 missing keys and
        // keep this one.
        Files.write(messages.toPath(), "Voted-For-Day: '&aDay it is'\n".getBytes(StandardCharsets.UTF_8));
        server.loadPlugin(plugins);
        FileConfiguration config = YamlConfiguration.loadConfiguration(messages);
        assertEquals(17, config.getKeys(false).size());
        assertEquals("&aDay it is", config.getString("Voted-For-Day"));
        // With four online, a's single day vote is below half, so only the custom message prints,
        // its &a colour code stripped.
        play("join a", "join b", "join c", "join d");
        assertEquals(message("a", "Day it is"), play("a /hvvote day"));
    }

    @Test
    void hvvoteOpensTheVoteMenu() {
        // Only slots 10, 12, 14, 16 and 26 hold items; each printed line shows amount, material
        // with data value, display name and lore.
        assertEquals("a joined the game\n"
                + "[a] opened HVVote\n"
                + "[a]   10: 1 WOOL:4 Sun [You can vote the time to day]\n"
                + "[a]   12: 1 WOOL:15 Night [You can vote the time to night]\n"
                + "[a]   14: 1 BUCKET Rain_OFF [You can vote the rain off]\n"
                + "[a]   16: 1 WATER_BUCKET Rain_ON [You can vote the rain on]\n"
                + "[a]   26: 1 BARRIER Close [You can close the menu while clicking on the barrier.]\n", play("a /hvvote"));
    }

    @Test
    void dayAndNightVotesSetTheTimeWhenTheyReachHalfOfThePlayers() {
        // With four online, two votes are half and change the world.
        play("join a", "join b", "join c", "join d");
        assertEquals(message("a", "You voted for Night"), play("a /hvvote night"));
        assertEquals(message("a", "You already voted for Night"), play("a /hvvote night"));
        // a's vote moves from night to day, so night is empty again.
        assertEquals(message("a", "You changed your nightvote into a dayvote"), play("a /hvvote day"));
        // b's is the second of four day votes: time 0, then the broadcast.
        assertEquals(message("b", "You voted for day") + "[world] time set to 0\n[broadcast] [HVVote]  > The time has been set to Day\n",
                play("b /hvvote day"));
        // the day votes were cleared
        assertEquals(message("c", "You voted for day"), play("c /hvvote day"));
        // Night now holds only b; c's switch from day makes two of four, time 13000.
        play("b /hvvote night");
        assertEquals(message("c", "You changed your dayvote into a nightvote") + "[world] time set to 13000\n[broadcast] [HVVote]  > The time has been set to Night\n",
                play("c /hvvote night"));
    }

    @Test
    void rainVotesSetTheStormWhenTheyReachHalfOfThePlayers() {
        play("join a", "join b", "join c", "join d");
        assertEquals(message("a", "You voted for Rain on"), play("a /hvvote rain on"));
        assertEquals(message("a", "You already voted for rain on"), play("a /hvvote rain on"));
        // a's one vote moves to rain off; a is not counted twice.
        assertEquals(message("a", "You changed your rain on vote into a rain off vote"), play("a /hvvote rain off"));
        assertEquals(message("a", "You already voted for rain off"), play("a /hvvote rain off"));
        // Two of four rain-off votes turn the storm off.
        assertEquals(message("b", "You voted for Rain off") + "[world] storm off\n[broadcast] [HVVote]  > The rain has been turned off\n",
                play("b /hvvote rain off"));
        play("c /hvvote rain on", "d /hvvote rain off");
        // c's vote and d's switch give two of four rain-on votes.
        assertEquals(message("d", "You changed your rain off vote into a rain on vote") + "[world] storm on\n[broadcast] [HVVote]  > The rain has been turned on\n",
                play("d /hvvote rain on"));
    }

    @Test
    void infoShowsItsFourLines() {
        assertEquals("a joined the game\n"
                + "[a] ######################################################\n"
                + "[a] # HVVote v1.3.1 is made by Robin Vale                                  #\n"
                + "[a] # HVVote v1.3.1 is supported by hosting.example                   #\n"
                + "[a] ######################################################\n", play("a /hvvote info"));
    }

    @Test
    void getvotesShowsTheVotesAgainstHalfOfThePlayers() {
        // Each count is shown against half of the four players, 2: a's day vote and b's rain-off
        // vote.
        play("join a", "join b", "join c", "join d", "a /hvvote day", "b /hvvote rain off");
        assertEquals("[a] opened HVVote  ||  GetVotes\n"
                + "[a]   10: 1 WOOL:4 Sun_Votes [1/2 voted for Day]\n"
                + "[a]   12: 1 WOOL:15 Night_Votes [0/2 voted for Night]\n"
                + "[a]   14: 1 BUCKET Rain_OFF_Votes [1/2 voted for Rain-OFF]\n"
                + "[a]   16: 1 WATER_BUCKET Rain_ON_Votes [0/2 voted for Rain-ON]\n"
                + "[a]   26: 1 BARRIER Close [You can close the menu while clicking on the barrier.]\n", play("a /getvotes"));
    }

    @Test
    void aPlayerWithoutThePermissionsGetsNothing() {
        // Player.hasPermission is true only for operators, so a, once deopped, loses every
        // permission.
        play("join a", "join b", "deop a");
        // Both commands stay silent for a: no menu, no vote, no refusal message.
        assertEquals("", play("a /hvvote", "a /hvvote day", "a /hvvote night", "a /hvvote rain off", "a /hvvote rain on", "a /getvotes"));
        String votes = play("b /getvotes");
        // Two online, a included, give a denominator of 1, and a's attempted votes did not count.
        assertTrue(votes.contains("0/1 voted for Day") && votes.contains("0/1 voted for Rain-ON"), votes);
    }

    @Test
    void aClickOnSunVotesForDay() {
        // a and b join through their commands and keep the vote menu open; c and d make four
        // online before any click.
        play("a /hvvote", "b /hvvote", "join c", "join d");
        // The listener cancels the click and runs hvvote day as a; one of four is below half.
        assertTrue(click("a", 10));
        assertEquals(message("a", "You voted for day"), out.toString());
        assertEquals(message("b", "You voted for day") + "[world] time set to 0\n[broadcast] [HVVote]  > The time has been set to Day\n",
                play("click b 10"));
    }

    @Test
    void aClickOnCloseClosesBothMenus() {
        play("a /hvvote");
        assertEquals("[a] closed HVVote\n", play("click a 26"));
        play("a /getvotes");
        // In the votes menu slot 10 is still cancelled but runs nothing, since only the vote menu
        // maps slots to commands.
        assertTrue(click("a", 10));
        assertEquals("", out.toString());
        assertEquals("[a] closed HVVote  ||  GetVotes\n", play("click a 26"));
    }

    @Test
    void clicksOnAnEmptySlotOrInAnotherInventoryChangeNothing() {
        play("a /hvvote");
        // An empty slot inside the vote menu is cancelled too, yet runs no command.
        assertTrue(click("a", 11));
        assertEquals("", out.toString());
        // The same wool item in slot 10 of a differently titled menu shows that the listener goes
        // by title, not by item.
        Inventory chest = server.createInventory(null, 27, "Chest");
        chest.setItem(10, new ItemStack(Material.WOOL, 1, (short)4));
        // join returns a's existing player, whose open inventory becomes the chest.
        server.join("a").openInventory(chest);
        assertFalse(click("a", 10));
        // The chest neither votes nor closes on slot 26, so nothing prints.
        assertEquals("", play("click a 10", "click a 26"));
    }

    @Test
    void aDayVoterWhoLeavesIsNoLongerCounted() {
        play("join a", "join b", "join c", "join d", "join e", "join f", "a /hvvote day", "b /hvvote day");
        // The three players who left had not voted, and their quits print only their leave lines.
        assertEquals("c left the game\nd left the game\ne left the game\n", play("quit c", "quit d", "quit e"));
        // a still counts as online while leaving: b's vote reaches half of three
        assertEquals("[world] time set to 0\n[broadcast] [HVVote]  > The time has been set to Day\na left the game\n", play("quit a"));
    }

    @Test
    void aRainOnVoterWhoLeavesIsNoLongerCounted() {
        // Three rain-on votes of eight; d, a non-voter, leaves, so seven remain.
        play("join a", "join b", "join c", "join d", "join e", "join f", "join g", "join h", "a /hvvote rain on", "b /hvvote rain on",
                "c /hvvote rain on", "quit d");
        // two votes left of seven online: below half
        assertEquals("a left the game\n", play("quit a"));
        // These three had not voted, so b, c and h remain online.
        play("quit e", "quit f", "quit g");
        // b's quit leaves c's vote alone, yet b still counts while leaving, so one vote of three
        // is enough; the storm line comes first because the quit event fires before the leave line
        // prints.
        assertEquals("[world] storm on\n[broadcast] [HVVote]  > The rain has been turned on\nb left the game\n", play("quit b"));
    }
}
