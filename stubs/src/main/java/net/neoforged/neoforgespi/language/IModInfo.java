// Stand-in for NeoForge: a mod's metadata from its mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getDisplayName();
}
