// Stand-in for Minecraft's DamageSource (what caused damage).
package net.minecraft.world.damagesource;

/** A cause of damage, known by its message id (for example {@code generic}). */
public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
