// Stand-in for Minecraft's FriendlyByteBuf (not the real class): a growable byte buffer with the
// var-int, string, UUID and array encodings that payload codecs use.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class FriendlyByteBuf {
	private byte[] data = new byte[64];
	private int writer;
	private int reader;

	public int readableBytes() { return writer - reader; }

	public FriendlyByteBuf writeByte(int b) {
		if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
		data[writer++] = (byte) b;
		return this;
	}

	public byte readByte() {
		if (reader >= writer) throw new IndexOutOfBoundsException("No bytes left to read");
		return data[reader++];
	}

	public FriendlyByteBuf writeBytes(byte[] bytes) {
		for (byte b : bytes) writeByte(b);
		return this;
	}

	public byte[] readBytes(int n) {
		if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("Wanted " + n + " bytes, have " + readableBytes());
		byte[] out = Arrays.copyOfRange(data, reader, reader + n);
		reader += n;
		return out;
	}

	public FriendlyByteBuf writeVarInt(int v) {
		while ((v & ~0x7F) != 0) {
			writeByte((v & 0x7F) | 0x80);
			v >>>= 7;
		}
		return writeByte(v);
	}

	public int readVarInt() {
		int v = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = readByte();
			v |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return v;
		}
		throw new IllegalStateException("VarInt too big");
	}

	public FriendlyByteBuf writeInt(int v) {
		for (int i = 3; i >= 0; i--) writeByte(v >>> (i * 8));
		return this;
	}

	public int readInt() {
		int v = 0;
		for (int i = 0; i < 4; i++) v = (v << 8) | (readByte() & 0xFF);
		return v;
	}

	public FriendlyByteBuf writeLong(long v) {
		writeInt((int) (v >>> 32));
		return writeInt((int) v);
	}

	public long readLong() { return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL); }

	public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }

	public boolean readBoolean() { return readByte() != 0; }

	public FriendlyByteBuf writeFloat(float f) { return writeInt(Float.floatToIntBits(f)); }

	public float readFloat() { return Float.intBitsToFloat(readInt()); }

	public FriendlyByteBuf writeDouble(double d) { return writeLong(Double.doubleToLongBits(d)); }

	public double readDouble() { return Double.longBitsToDouble(readLong()); }

	public FriendlyByteBuf writeUUID(UUID id) {
		writeLong(id.getMostSignificantBits());
		return writeLong(id.getLeastSignificantBits());
	}

	public UUID readUUID() { return new UUID(readLong(), readLong()); }

	/**
	 * Writes a string of any length; Minecraft's writeUtf throws an EncoderException above 32767
	 * characters.
	 */
	public FriendlyByteBuf writeUtf(String s) { return writeByteArray(s.getBytes(StandardCharsets.UTF_8)); }

	public String readUtf() { return readUtf(32767); }

	/**
	 * An over-long string raises IllegalStateException here, where Minecraft raises Netty's
	 * DecoderException.
	 */
	public String readUtf(int maxLength) {
		String s = new String(readByteArray(maxLength * 3), StandardCharsets.UTF_8);
		if (s.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength);
		return s;
	}

	public FriendlyByteBuf writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		return writeBytes(bytes);
	}

	public byte[] readByteArray() { return readByteArray(readableBytes()); }

	/**
	 * An over-limit size raises IllegalStateException here; Minecraft throws Netty's
	 * DecoderException.
	 */
	public byte[] readByteArray(int maxLength) {
		int n = readVarInt();
		if (n > maxLength) throw new IllegalStateException("Byte array of " + n + " over the limit " + maxLength);
		return readBytes(n);
	}

	public FriendlyByteBuf writeVarIntArray(int[] values) {
		writeVarInt(values.length);
		for (int v : values) writeVarInt(v);
		return this;
	}

	public int[] readVarIntArray() { return readVarIntArray(readableBytes()); }

	/**
	 * An over-limit count raises IllegalStateException here; Minecraft throws Netty's
	 * DecoderException.
	 */
	public int[] readVarIntArray(int maxLength) {
		int n = readVarInt();
		if (n > maxLength) throw new IllegalStateException("VarIntArray of " + n + " over the limit " + maxLength);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) out[i] = readVarInt();
		return out;
	}
}
