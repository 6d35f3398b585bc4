// Stand-in for FML's FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Facts about the running game. */
public final class FMLEnvironment {
    /** The host runs a client with an integrated server, so client code runs too. */
    public static final Dist dist = Dist.CLIENT;
}
