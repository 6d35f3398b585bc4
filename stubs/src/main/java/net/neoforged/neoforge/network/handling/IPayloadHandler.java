// Stand-in for NeoForge's payload handler.
package net.neoforged.neoforge.network.handling;

/** Handles one received payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
