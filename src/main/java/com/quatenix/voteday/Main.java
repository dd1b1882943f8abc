/*
 * Runs majority votes that let online players switch the world to day or night and turn rain on or
 * off, with all chat text read from messages.yml. On enable it registers listeners, writes any
 * missing default message into messages.yml, then loads every top-level key into the shared static
 * messages map that all chat output reads from. A vote adds the player's UUID to one of four voter
 * lists, moving it out of the opposing list first. Once a list reaches half the online players,
 * rounded down, the change is applied to the voter's world, broadcast, and that list is cleared. A
 * second command shows the current counts in a chest menu, and a quit handler drops the leaving
 * player's votes and rechecks each threshold.
 */
package com.quatenix.voteday;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
    /**
     * Each list holds player UUIDs, at most once per list because of the contains checks. Day and
     * night are opposing lists, as are rain on and rain off. A UUID is never in both lists of a
     * pair at once, because switching sides removes it from the other list first. A list is
     * cleared only when its own threshold is met, so the opposing list keeps its votes across
     * rounds.
     */
    private ArrayList dayVoters = new ArrayList();
    private ArrayList nightVoters = new ArrayList();
    private ArrayList rainOnVoters = new ArrayList();
    private ArrayList rainOffVoters = new ArrayList();
    private static Main instance;

    /**
     * Maps a message key to raw text with '&' colour codes. Only onEnable fills it, so edits to
     * messages.yml take effect when the plugin is enabled again.
     */
    private static HashMap messages = new HashMap();

    public void onEnable(){
        Bukkit.getServer().getPluginManager().registerEvents(new VoteMenuListener(), this);
        // Registering this class lets onPlayerQuit receive quit events and withdraw votes.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        // Creates an empty messages.yml if it is absent. A failure is only printed, and
        // setDefaultMessage still tries to save to the same path.
        File f = new File(this.getDataFolder() + File.separator + "messages.yml");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Defaults are saved before the file is loaded below, so every key read by onCommand and
        // onPlayerQuit is present in the map. A key the file already has keeps its text.
        setDefaultMessage("Prefix", "&7[&5HVVote&7] &8&l > &f");
        setDefaultMessage("Time-Set-Day", "&5The time has been set to Day");
        setDefaultMessage("Already-Voted-Day", "&5You already voted for day");
        setDefaultMessage("Voted-For-Day", "&5You voted for day");
        setDefaultMessage("Changed-Night-To-Day-Vote", "&5You changed your nightvote into a dayvote");
        setDefaultMessage("Time-Set-Night", "&5The time has been set to Night");
        setDefaultMessage("Already-Voted-Night", "&5You already voted for Night");
        setDefaultMessage("Voted-For-Night", "&5You voted for Night");
        setDefaultMessage("Changed-Day-To-Night-Vote", "&5You changed your dayvote into a nightvote");
        setDefaultMessage("Rain-Cleared", "&5The rain has been turned off");
        setDefaultMessage("Already-Voted-Rain-Off", "&5You already voted for rain off");
        setDefaultMessage("Voted-For-Rain-Off", "&5You voted for Rain off");
        setDefaultMessage("Rain-Set", "&5The rain has been turned on");
        setDefaultMessage("Already-Voted-Rain-On", "&5You already voted for rain on");
        setDefaultMessage("Voted-For-Rain-On", "&5You voted for Rain on");
        setDefaultMessage("Changed-Rain-Off-To-Rain-ON", "&5You changed your rain off vote into a rain on vote");
        setDefaultMessage("Changed-Rain-On-To-Rain-Off", "&5You changed your rain on vote into a rain off vote");
        // The file is loaded after all defaults were saved, so it holds every default key plus any
        // extra top-level keys the user added.
        FileConfiguration config = YamlConfiguration.loadConfiguration(f);
        // The empty path gives the root section, and getKeys(false) returns only top-level keys,
        // so each message must be a top-level entry.
        Set<String> keys = config.getConfigurationSection("").getKeys(false);
        for (String key : keys) {
            messages.put(key, config.getString(key));
        }
        // messages.yml was already written by setDefaultMessage. saveConfig writes the plugin's
        // separate main configuration file.
        saveConfig();
    }

    // Writes the default text for a message key unless messages.yml already has one
    private void setDefaultMessage(String key, String value) {
        // The file is reloaded on every call, so each call sees what earlier calls saved. It is
        // written only when the key is missing.
        File f = new File(this.getDataFolder() + File.separator + "messages.yml");
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);
        if (!c.isSet(key)) {
            c.set(key, value);
            try {
                c.save(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void onDisable(){
    }

    /**
     * Handles /hvvote (menu, day, night, info, rain off, rain on) and /getvotes. Every path
     * returns true, so Bukkit never shows the command's usage text, even for unknown arguments or
     * a missing permission.
     */
    public boolean onCommand(CommandSender sender, final Command cmd, String label, final String[] args){
        final Player p = (Player)sender;
        // half of the online players, rounded down
        final int minimumvotes = Bukkit.getServer().getOnlinePlayers().size() / 2;
        // These counts are taken before this call changes any list. They are read only by the
        // getvotes menu, which shows the state as it stood when the command began.
        final int dayvotescount = this.dayVoters.size();
        final int nightvotescount = this.nightVoters.size();
        final int rainonvotescount = this.rainOnVoters.size();
        final int rainoffvotescount = this.rainOffVoters.size();
        // Several argument checks follow in turn rather than as else branches. Only one can match,
        // because each needs a different argument count or first argument.
        if (cmd.getName().equalsIgnoreCase("hvvote")) {
            Inventory HVVote;
            ItemStack sun;
            ItemMeta sunmeta;
            ArrayList<String> sunlore;
            ItemStack night;
            ItemMeta nightmeta;
            ArrayList<String> nightlore;
            ItemStack Bucket;
            ItemMeta bucketmeta;
            ArrayList<String> bucketlore;
            ItemStack WaterBucket;
            ItemMeta waterbucketmeta;
            ArrayList<String> waterbucketlore;
            ItemStack exit;
            ItemMeta exitmeta;
            ArrayList<String> exitlore;
            // The vote menu opens only with no arguments and the hvvote.main permission. Without
            // that permission the bare command does nothing and sends no message.
            if (p.hasPermission("hvvote.main") && args.length == 0) {
                // 27 slots are three rows of nine. Slots 10, 12, 14 and 16 are columns 1, 3, 5 and
                // 7 of the middle row, and 26 is the bottom-right slot. The getvotes menu uses the
                // same layout.
                HVVote = Bukkit.getServer().createInventory(null, 27, "HVVote");
                // The short is the wool damage value that picks its variant. The getvotes menu
                // uses the same two values for its day and night items.
                sun = new ItemStack(Material.WOOL, 1, (short)4);
                sunmeta = sun.getItemMeta();
                sunlore = new ArrayList<>();
                sunlore.add("You can vote the time to day");
                sunmeta.setDisplayName("Sun");
                sunmeta.setLore(sunlore);
                sun.setItemMeta(sunmeta);
                HVVote.setItem(10, sun);
                night = new ItemStack(Material.WOOL, 1, (short)15);
                nightmeta = night.getItemMeta();
                nightlore = new ArrayList<>();
                nightlore.add("You can vote the time to night");
                nightmeta.setDisplayName("Night");
                nightmeta.setLore(nightlore);
                night.setItemMeta(nightmeta);
                HVVote.setItem(12, night);
                Bucket = new ItemStack(Material.BUCKET, 1);
                bucketmeta = Bucket.getItemMeta();
                bucketlore = new ArrayList<>();
                bucketlore.add("You can vote the rain off");
                bucketmeta.setDisplayName("Rain_OFF");
                bucketmeta.setLore(bucketlore);
                Bucket.setItemMeta(bucketmeta);
                HVVote.setItem(14, Bucket);
                WaterBucket = new ItemStack(Material.WATER_BUCKET, 1);
                waterbucketmeta = WaterBucket.getItemMeta();
                waterbucketlore = new ArrayList<>();
                waterbucketlore.add("You can vote the rain on");
                waterbucketmeta.setDisplayName("Rain_ON");
                waterbucketmeta.setLore(waterbucketlore);
                WaterBucket.setItemMeta(waterbucketmeta);
                HVVote.setItem(16, WaterBucket);
                exit = new ItemStack(Material.BARRIER, 1);
                exitmeta = exit.getItemMeta();
                exitlore = new ArrayList<>();
                exitlore.add("You can close the menu while clicking on the barrier.");
                exitmeta.setDisplayName("Close");
                exitmeta.setLore(exitlore);
                exit.setItemMeta(exitmeta);
                HVVote.setItem(26, exit);
                p.openInventory(HVVote);
            }
            // Subcommands are matched ignoring case. One whose permission the player lacks falls
            // through silently.
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("day") &&
                        p.hasPermission("hvvote.day")) {
                    if (this.dayVoters.contains(p.getUniqueId())) {
                        // Each reply is the Prefix text followed by the key's text, with '&' codes
                        // turned into colour codes.
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Already-Voted-Day")));
                        return true;
                    }
                    // Switching sides moves the UUID out of nightVoters, so the night count drops
                    // by one as the day count rises.
                    if (this.nightVoters.contains(p.getUniqueId())) {
                        this.nightVoters.remove(p.getUniqueId());
                        this.dayVoters.add(p.getUniqueId());
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Changed-Night-To-Day-Vote")));
                        // With 7 players online the threshold is 7 / 2 = 3, so the third day vote
                        // sets the time. With one player online it is 0, and the first vote passes
                        // at once.
                        if (this.dayVoters.size() >= minimumvotes) {
                            // Only the voting player's world changes. Other worlds keep their
                            // time.
                            p.getWorld().setTime(0L);
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Time-Set-Day")));
                            // Clearing starts a new day round. Votes in nightVoters are kept.
                            this.dayVoters.clear();
                        }
                        return true;
                    }
                    this.dayVoters.add(p.getUniqueId());
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Voted-For-Day")));
                    if (this.dayVoters.size() >= minimumvotes) {
                        p.getWorld().setTime(0L);
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Time-Set-Day")));
                        this.dayVoters.clear();
                    }
                    return true;
                }
                // This mirrors the day branch with the lists swapped, and time 13000 is set for
                // night.
                if (args[0].equalsIgnoreCase("night") &&
                        p.hasPermission("hvvote.night")) {
                    if (this.nightVoters.contains(p.getUniqueId())) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Already-Voted-Night")));
                        return true;
                    }
                    if (this.dayVoters.contains(p.getUniqueId())) {
                        this.dayVoters.remove(p.getUniqueId());
                        this.nightVoters.add(p.getUniqueId());
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Changed-Day-To-Night-Vote")));
                        if (this.nightVoters.size() >= minimumvotes) {
                            p.getWorld().setTime(13000L);
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Time-Set-Night")));
                            this.nightVoters.clear();
                        }
                        return true;
                    }
                    // Unlike the day branch there is no return here. The info check below cannot
                    // match 'night', so control reaches the final return true.
                    this.nightVoters.add(p.getUniqueId());
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Voted-For-Night")));
                    if (this.nightVoters.size() >= minimumvotes) {
                        p.getWorld().setTime(13000L);
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Time-Set-Night")));
                        this.nightVoters.clear();
                    }
                }
                // Prints fixed credit lines to the sender. No permission is checked.
                if (args[0].equalsIgnoreCase("info")) {
                    p.sendMessage(ChatColor.LIGHT_PURPLE + "######################################################");
                    p.sendMessage(ChatColor.LIGHT_PURPLE + "# HVVote v1.3.1 is made by Robin Vale                                  #");
                    p.sendMessage(ChatColor.LIGHT_PURPLE + "# HVVote v1.3.1 is supported by hosting.example                   #");
                    p.sendMessage(ChatColor.LIGHT_PURPLE + "######################################################");
                }
            }
            // Rain votes need exactly two arguments: 'rain', then 'off' or 'on'.
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("rain") &&
                        args[1].equalsIgnoreCase("off") &&
                        p.hasPermission("hvvote.rain.off")) {
                    if (this.rainOffVoters.contains(p.getUniqueId())) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Already-Voted-Rain-Off")));
                        return true;
                    }
                    // A rain-on voter switching to off is moved across just as with day and night.
                    // This branch and the new-vote branch do not return early and end at the final
                    // return true.
                    if (this.rainOnVoters.contains(p.getUniqueId())) {
                        this.rainOnVoters.remove(p.getUniqueId());
                        this.rainOffVoters.add(p.getUniqueId());
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Changed-Rain-On-To-Rain-Off")));
                        if (this.rainOffVoters.size() >= minimumvotes) {
                            // setStorm(false) clears rain in the voter's world only.
                            p.getWorld().setStorm(false);
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Rain-Cleared")));
                            this.rainOffVoters.clear();
                        }
                    } else {
                        // The confirmation is sent before the UUID is added. That order does not
                        // affect the threshold check that follows.
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Voted-For-Rain-Off")));
                        this.rainOffVoters.add(p.getUniqueId());
                        if (this.rainOffVoters.size() >= minimumvotes) {
                            p.getWorld().setStorm(false);
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Rain-Cleared")));
                            this.rainOffVoters.clear();
                        }
                    }
                }

                // This mirrors the rain-off branch with the lists swapped, and setStorm(true)
                // turns rain on.
                if (args[0].equalsIgnoreCase("rain") &&
                        args[1].equalsIgnoreCase("on") &&
                        p.hasPermission("hvvote.rain.on")) {
                    if (this.rainOnVoters.contains(p.getUniqueId())) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Already-Voted-Rain-On")));
                        return true;
                    }
                    if (this.rainOffVoters.contains(p.getUniqueId())) {
                        this.rainOffVoters.remove(p.getUniqueId());
                        this.rainOnVoters.add(p.getUniqueId());
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Changed-Rain-Off-To-Rain-ON")));
                        if (this.rainOnVoters.size() >= minimumvotes) {
                            p.getWorld().setStorm(true);
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Rain-Set")));
                            this.rainOnVoters.clear();
                        }
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Voted-For-Rain-On")));
                        this.rainOnVoters.add(p.getUniqueId());
                        if (this.rainOnVoters.size() >= minimumvotes) {
                            p.getWorld().setStorm(true);
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Rain-Set")));
                            this.rainOnVoters.clear();
                        }
                    }
                }
            }
        }
        // /getvotes only reads the counts taken at the top and changes no list. Without
        // hvvote.getvotes nothing happens.
        if (cmd.getName().equalsIgnoreCase("getvotes") &&
                p.hasPermission("hvvote.getvotes")) {
            final Inventory HVVote = Bukkit.getServer().createInventory(null, 27, "HVVote  ||  GetVotes");
            ItemStack votes = new ItemStack(Material.WOOL, 1, (short)4);
            ItemMeta votesmeta = votes.getItemMeta();
            ArrayList lore2 = new ArrayList();
            // The lore reads count/threshold. For example, two day votes with six or seven players
            // online show '2/3 voted for Day', since 6 / 2 and 7 / 2 both give 3.
            lore2.add(String.valueOf(dayvotescount) + "/" + minimumvotes + " voted for Day");
            votesmeta.setDisplayName("Sun_Votes");
            votesmeta.setLore(lore2);
            votes.setItemMeta(votesmeta);
            HVVote.setItem(10, votes);
            ItemStack votes2 = new ItemStack(Material.WOOL, 1, (short)15);
            ItemMeta votesmeta2 = votes2.getItemMeta();
            ArrayList lore3 = new ArrayList();
            lore3.add(String.valueOf(nightvotescount) + "/" + minimumvotes + " voted for Night");
            votesmeta2.setDisplayName("Night_Votes");
            votesmeta2.setLore(lore3);
            votes2.setItemMeta(votesmeta2);
            HVVote.setItem(12, votes2);
            ItemStack votes3 = new ItemStack(Material.BUCKET, 1);
            ItemMeta votesmeta3 = votes3.getItemMeta();
            ArrayList lore4 = new ArrayList();
            lore4.add(String.valueOf(rainoffvotescount) + "/" + minimumvotes + " voted for Rain-OFF");
            votesmeta3.setDisplayName("Rain_OFF_Votes");
            votesmeta3.setLore(lore4);
            votes3.setItemMeta(votesmeta3);
            HVVote.setItem(14, votes3);
            ItemStack votes4 = new ItemStack(Material.WATER_BUCKET, 1);
            ItemMeta votesmeta4 = votes4.getItemMeta();
            ArrayList lore5 = new ArrayList();
            lore5.add(String.valueOf(rainonvotescount) + "/" + minimumvotes + " voted for Rain-ON");
            votesmeta4.setDisplayName("Rain_ON_Votes");
            votesmeta4.setLore(lore5);
            votes4.setItemMeta(votesmeta4);
            HVVote.setItem(16, votes4);
            ItemStack exit = new ItemStack(Material.BARRIER, 1);
            ItemMeta exitmeta = exit.getItemMeta();
            ArrayList exitlore = new ArrayList();
            exitlore.add("You can close the menu while clicking on the barrier.");
            exitmeta.setDisplayName("Close");
            exitmeta.setLore(exitlore);
            exit.setItemMeta(exitmeta);
            HVVote.setItem(26, exit);
            p.openInventory(HVVote);
        }
        return true;
    }

    /**
     * Withdraws the leaving player's UUID from each list it is in. Each such list is then checked
     * against a threshold recomputed from the online count at quit time. If the remaining voters
     * reach it, the outcome is applied to the leaving player's world, broadcast, and that list is
     * cleared.
     */
    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        int minimumvotes = Bukkit.getServer().getOnlinePlayers().size() / 2;
        if (this.dayVoters.contains(p.getUniqueId())) {
            this.dayVoters.remove(p.getUniqueId());
            // Removing a UUID only shrinks the list, so this passes only when the recomputed
            // threshold is at or below the remaining count. When the online count is 0 or 1 the
            // threshold is 0, and even an empty list meets it.
            if (this.dayVoters.size() >= minimumvotes) {
                p.getWorld().setTime(0L);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Time-Set-Day")));
                this.dayVoters.clear();
            }
        }
        if (this.nightVoters.contains(p.getUniqueId())) {
            this.nightVoters.remove(p.getUniqueId());
            if (this.nightVoters.size() >= minimumvotes) {
                p.getWorld().setTime(13000L);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Time-Set-Night")));
                this.nightVoters.clear();
            }
        }
        // Rain lists are checked independently of the time lists. A player can be in one time list
        // and one rain list, so a single quit may change both time and weather.
        if (this.rainOffVoters.contains(p.getUniqueId())) {
            this.rainOffVoters.remove(p.getUniqueId());
            if (this.rainOffVoters.size() >= minimumvotes) {
                p.getWorld().setStorm(false);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Rain-Cleared")));
                this.rainOffVoters.clear();
            }
        }
        // Same as the rain-off case, with setStorm(true) applied when the remaining rain-on voters
        // still reach the threshold.
        if (this.rainOnVoters.contains(p.getUniqueId())) {
            this.rainOnVoters.remove(p.getUniqueId());
            if (this.rainOnVoters.size() >= minimumvotes) {
                p.getWorld().setStorm(true);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', (String)messages.get("Prefix") + (String)messages.get("Rain-Set")));
                this.rainOnVoters.clear();
            }
        }
    }
}
