// Stand-in for the Bukkit API's JavaPlugin: the base of a plugin's main class
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private File dataFolder;

    // Called by the server before onEnable
    public final void init(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    // Writes the plugin's config.yml as it stands
    public void saveConfig() {
        File f = new File(dataFolder, "config.yml");
        try {
            // Rewrites the file as it is on disk, while Bukkit saves getConfig() instead.
            YamlConfiguration.loadConfiguration(f).save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
