// Stand-in for FML's ModList.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

/** The ids of the installed mods, filled by the host before any mod is constructed. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> ids = new HashSet<>();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    /** Whether a mod with this id is installed. */
    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /** Host: records an installed mod. */
    public static void standinAdd(String modId) { INSTANCE.ids.add(modId); }
}
