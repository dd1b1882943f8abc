/*
 * Handles clicks in the plugin's two chest menus, told apart from other inventories only by their
 * exact titles. Every click there is cancelled. Slot 26 closes either menu. In the vote menu,
 * slots 10, 12, 14 and 16 run the matching hvvote command as the clicking player, so that command
 * decides permission and counting.
 */
package com.quatenix.voteday;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class VoteMenuListener implements Listener {

    // Clicks in the menus of /hvvote and /getvotes: no item is taken, the HVVote items vote, the barrier closes
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        String title = e.getInventory().getTitle();
        // Any other title returns before cancelling, so clicks in ordinary chests are left as they
        // were.
        if (!title.equals("HVVote") && !title.equals("HVVote  ||  GetVotes")) {
            return;
        }
        e.setCancelled(true);
        Player p = (Player)e.getWhoClicked();
        // No vote slot is 26, so a click either closes the menu or votes, never both.
        if (e.getRawSlot() == 26) {
            p.closeInventory();
        }
        if (title.equals("HVVote")) {
            if (e.getRawSlot() == 10) {
                p.performCommand("hvvote day");
            }
            if (e.getRawSlot() == 12) {
                p.performCommand("hvvote night");
            }
            if (e.getRawSlot() == 14) {
                p.performCommand("hvvote rain off");
            }
            if (e.getRawSlot() == 16) {
                p.performCommand("hvvote rain on");
            }
        }
    }
}
