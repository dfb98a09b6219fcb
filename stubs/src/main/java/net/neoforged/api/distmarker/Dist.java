// Stand-in for NeoForge: the physical side a class is meant for; the stand-in runs both sides in one process.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT }
