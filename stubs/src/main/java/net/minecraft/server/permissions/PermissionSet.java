// Stand-in for Minecraft's permission set (not the real type): the operator level, 0 to 4.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
}
