// Stand-in for Minecraft's StreamCodec (not the real interface): writes a value to a buffer and
// reads it back.
package net.minecraft.network.codec;

import java.util.function.Function;

/**
 * Unlike the game's StreamCodec, this stub does not extend StreamDecoder and StreamEncoder, so it
 * cannot be passed where those are expected.
 */
public interface StreamCodec<B, V> {
	V decode(B buf);

	void encode(B buf, V value);

	static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
		return new StreamCodec<>() {
			public V decode(B buf) { return decoder.decode(buf); }
			public void encode(B buf, V value) { encoder.encode(buf, value); }
		};
	}

	static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
		return of((buf, value) -> encoder.encode(value, buf), decoder);
	}

	static <B, V> StreamCodec<B, V> unit(V instance) {
		return of((buf, value) -> {
			if (!value.equals(instance)) throw new IllegalStateException("Can't encode " + value + ", expected " + instance);
		}, buf -> instance);
	}

	default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
		return of((buf, o) -> encode(buf, from.apply(o)), buf -> to.apply(decode(buf)));
	}

	@FunctionalInterface
	interface StreamEncoder<B, V> {
		void encode(B buf, V value);
	}

	@FunctionalInterface
	interface StreamDecoder<B, V> {
		V decode(B buf);
	}

	@FunctionalInterface
	interface StreamMemberEncoder<B, V> {
		void encode(V value, B buf);
	}
}
