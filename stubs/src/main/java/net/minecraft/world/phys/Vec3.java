// Stand-in for Minecraft's Vec3 (not the real class).
package net.minecraft.world.phys;

public final class Vec3 {
	public static final Vec3 ZERO = new Vec3(0, 0, 0);

	public final double x, y, z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }

	public Vec3 add(Vec3 v) { return add(v.x, v.y, v.z); }

	public Vec3 subtract(Vec3 v) { return add(-v.x, -v.y, -v.z); }

	public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }

	public double length() { return Math.sqrt(x * x + y * y + z * z); }

	public double distanceTo(Vec3 v) { return subtract(v).length(); }

	public Vec3 normalize() {
		double l = length();
		return l < 1.0E-4 ? ZERO : scale(1 / l);
	}

	public double x() { return x; }
	public double y() { return y; }
	public double z() { return z; }

	@Override
	public boolean equals(Object o) {
		return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
	}

	@Override
	public int hashCode() { return java.util.Objects.hash(x, y, z); }

	/**
	 * Prints as Vec3[x=…, y=…, z=…], unlike Minecraft's Vec3, which prints (x, y, z), so text
	 * checked against real output differs.
	 */
	@Override
	public String toString() { return "Vec3[x=" + x + ", y=" + y + ", z=" + z + "]"; }
}
