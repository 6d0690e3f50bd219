// Stand-in for Fabric API's ParticleProviderRegistry (not the real class): the client's particle
// providers by type. Registering reads the type's definition,
// assets/<namespace>/particles/<path>.json ({"textures": ["ns:name", ...]}), and the sprites it
// names, assets/<ns>/textures/particle/<name>.png, from the classpath.
package net.fabricmc.fabric.api.client.particle.v1;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public final class ParticleProviderRegistry {
	private static final ParticleProviderRegistry INSTANCE = new ParticleProviderRegistry();
	private static final Identifier ATLAS = Identifier.withDefaultNamespace("textures/atlas/particles.png");

	private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	private final RandomSource random = RandomSource.create();

	private ParticleProviderRegistry() {}

	public static ParticleProviderRegistry getInstance() { return INSTANCE; }

	public <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleFactory<T> factory) {
		Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
		if (id == null) throw new IllegalArgumentException("Particle type is not registered");
		// Sprites load here, at once, from the classpath, and a missing file throws. Fabric API
		// instead makes the provider only after a resource reload has loaded the particle sprites.
		providers.put(type, factory.create(new SpriteSet(loadSprites(id))));
	}

	/** A particle from the provider of the options' type, or null when the type has none. */
	@SuppressWarnings("unchecked")
	public Particle create(ParticleOptions options, ClientLevel level, double x, double y, double z, double xd,
			double yd, double zd) {
		ParticleProvider<ParticleOptions> p = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
		return p == null ? null : p.createParticle(options, level, x, y, z, xd, yd, zd, random);
	}

	private static List<TextureAtlasSprite> loadSprites(Identifier type) {
		String def = "/assets/" + type.getNamespace() + "/particles/" + type.getPath() + ".json";
		List<TextureAtlasSprite> out = new ArrayList<>();
		try (InputStream in = open(def)) {
			for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonArray("textures")) {
				Identifier name = Identifier.parse(e.getAsString());
				try (InputStream png = open("/assets/" + name.getNamespace() + "/textures/particle/" + name.getPath() + ".png")) {
					out.add(new TextureAtlasSprite(ATLAS, new SpriteContents(name, NativeImage.read(png))));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot load the particle " + type, e);
		}
		if (out.isEmpty()) throw new IllegalStateException("The particle " + type + " names no textures");
		return out;
	}

	private static InputStream open(String path) throws IOException {
		InputStream in = ParticleProviderRegistry.class.getResourceAsStream(path);
		if (in == null) throw new IOException("Missing resource " + path);
		return in;
	}

	/** Makes a type's provider once its sprites are loaded. */
	@FunctionalInterface
	public interface PendingParticleFactory<T extends ParticleOptions> {
		ParticleProvider<T> create(FabricSpriteSet sprites);
	}

	private record SpriteSet(List<TextureAtlasSprite> sprites) implements FabricSpriteSet {
		@Override
		public TextureAtlasSprite get(int age, int maxAge) {
			// The lifetime is split into equal steps, one per sprite. With 4 sprites, maxAge 10
			// and age 5 this gives 5*4/10 = sprite 2, where Minecraft's age*(size-1)/maxAge gives
			// 1. A maxAge of 0 gives the first sprite here, where Minecraft divides by zero.
			return sprites.get(maxAge <= 0 ? 0 : Math.min(sprites.size() - 1, age * sprites.size() / maxAge));
		}

		@Override
		public TextureAtlasSprite get(RandomSource random) { return sprites.get(random.nextInt(sprites.size())); }

		@Override
		public List<TextureAtlasSprite> getSprites() { return sprites; }
	}
}
