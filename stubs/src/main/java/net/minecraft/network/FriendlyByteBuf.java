// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (own growable byte buffer with real reads and writes; no netty).
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    @FunctionalInterface public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {}
    @FunctionalInterface public interface Reader<T> extends Function<FriendlyByteBuf, T> {}

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    /** Empty, growable buffer. */
    public FriendlyByteBuf() { this(new byte[64], 0); }

    private FriendlyByteBuf(byte[] data, int writerIndex) { this.data = data; this.writerIndex = writerIndex; }

    // --- raw bytes ---------------------------------------------------------------------------------
    private void ensure(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void need(int n) {
        if (readerIndex + n > writerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
    }

    public FriendlyByteBuf writeByte(int v) { ensure(1); data[writerIndex++] = (byte) v; return this; }
    public byte readByte() { need(1); return data[readerIndex++]; }
    public FriendlyByteBuf writeBytes(byte[] b) { ensure(b.length); System.arraycopy(b, 0, data, writerIndex, b.length); writerIndex += b.length; return this; }
    public FriendlyByteBuf readBytes(byte[] b) { need(b.length); System.arraycopy(data, readerIndex, b, 0, b.length); readerIndex += b.length; return this; }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeShort(int v) { writeByte(v >> 8); return writeByte(v); }
    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF); }
    public FriendlyByteBuf writeInt(int v) { writeShort(v >> 16); return writeShort(v); }
    public int readInt() { return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF; }
    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); return writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    // --- Minecraft forms ---------------------------------------------------------------------------
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }

    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Plain RuntimeException here and in readUtf, where the game throws netty's
        // EncoderException and DecoderException.
        if (s.length() > maxLength)
            throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3)
            throw new RuntimeException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n > maxLength * 3)
            throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        if (n < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[n];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength)
            throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    /** A compound in NBT binary form (a lone 0 byte for null). */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.write(tag, new DataOutputStream(bytes));
            return writeBytes(bytes.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("Failed to write NBT", e);
        }
    }

    /**
     * No byte quota applies here, unlike the game's readNbt, which caps a compound at 2 MiB
     * through an NbtAccounter. On a failure the reader index is left where it was, while the
     * game's stream read has already consumed bytes.
     */
    public CompoundTag readNbt() {
        need(1);
        if (data[readerIndex] == 0) { readerIndex++; return null; }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex);
            int before = in.available();
            Tag t = NbtIo.readUnnamedTag(new DataInputStream(in));
            readerIndex += before - in.available();
            if (t instanceof CompoundTag c) return c;
            throw new RuntimeException("Root tag must be a compound tag");
        } catch (IOException e) {
            throw new RuntimeException("Failed to read NBT", e);
        }
    }

    public <T> void writeCollection(Collection<T> items, Writer<T> writer) {
        writeVarInt(items.size());
        for (T t : items) writer.accept(this, t);
    }

    public <T> List<T> readList(Reader<T> reader) {
        int n = readVarInt();
        List<T> list = new ArrayList<>(Math.min(n, 65536));
        for (int i = 0; i < n; i++) list.add(reader.apply(this));
        return list;
    }

    // --- SRG names the mod calls -------------------------------------------------------------------
    public FriendlyByteBuf m_130070_(String s) { return writeUtf(s); }
    public FriendlyByteBuf m_130072_(String s, int maxLength) { return writeUtf(s, maxLength); }
    public FriendlyByteBuf m_130077_(UUID id) { return writeUUID(id); }
    public FriendlyByteBuf m_130079_(CompoundTag tag) { return writeNbt(tag); }
    public FriendlyByteBuf m_130130_(int v) { return writeVarInt(v); }
    public String m_130136_(int maxLength) { return readUtf(maxLength); }
    public int m_130242_() { return readVarInt(); }
    public UUID m_130259_() { return readUUID(); }
    public CompoundTag m_130260_() { return readNbt(); }
    public String m_130277_() { return readUtf(); }
    public <T> void m_236828_(Collection<T> items, Writer<T> writer) { writeCollection(items, writer); }
    public <T> List<T> m_236845_(Reader<T> reader) { return readList(reader); }
}
