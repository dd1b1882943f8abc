// Stand-in for the Bukkit API's World: the server's one world, its time and storm
package org.bukkit;

public class World {
    private final Server server;
    private long time;
    private boolean storm;

    public World(Server server) {
        this.server = server;
    }

    public void setTime(long time) {
        this.time = time;
        server.print("[world] time set to " + time);
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
        server.print("[world] storm " + (storm ? "on" : "off"));
    }
}
