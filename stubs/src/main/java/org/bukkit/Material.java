// Stand-in for the Bukkit API's Material (1.12): the materials that HVVote's menus show
package org.bukkit;

public enum Material {
    WOOL, BUCKET, WATER_BUCKET, BARRIER
}
