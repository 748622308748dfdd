// Stand-in of the host (ServerPlayer): only the members the mod calls, written from those calls.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import com.mojang.authlib.GameProfile;

/**
 * The server's player. A launcher or test makes one with new ServerPlayer(level, name): it stands on the
 * ground at (0.5, 64, 0.5), has an offline-mode UUID from the name and permission level 4 (the owner of a
 * single-player world with cheats on); then add it with level.m_7967_(player).
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** server */
    public final MinecraftServer f_8924_;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, new BlockPos(0, Level.GROUND_TOP + 1, 0), 0.0F,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.f_8924_ = level.m_7654_();
        this.setPermissionLevel(4);
    }
}
