// Stand-in for NeoForge transfer API: an immutable kind of transferable thing (item or fluid variant).
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
