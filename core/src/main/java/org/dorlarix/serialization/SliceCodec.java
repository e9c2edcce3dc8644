package org.dorlarix.serialization;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import org.dorlarix.lang.Option;

/// Writes values into a `ByteBuf` and reads them back.
///
/// Every value starts with a tag written by `writeCompact`. Byte arrays, options and lists are
/// described by tags of their own; every other type is written by the `TypeCodec` registered for
/// it, as its tag followed by that codec's body.
public final class SliceCodec {
    /**
     * Built-in tags stay below 128, so deterministicTag results, always 128 or more, never collide
     * with them.
     */
    private static final int BYTES_TAG = 20;
    private static final int NONE_TAG = 21;
    private static final int SOME_TAG = 22;
    private static final int LIST_TAG = 23;

    private final Map<Class<?>, TypeCodec<?>> byType = new HashMap<>();
    private final Map<Integer, TypeCodec<?>> byTag = new HashMap<>();

    /// A codec that writes and reads the given types besides its built-in ones.
    public SliceCodec(List<? extends TypeCodec<?>> codecs) {
        for (var codec : codecs) {
            // A repeated type or tag replaces the earlier codec in that map.
            byType.put(codec.type(), codec);
            byTag.put(codec.tag(), codec);
        }
    }

    /**
     * The tag is derived from the name alone, so it is the same in every JVM and run; it is never
     * below 128, where the built-in tags are.
     */
    public static int deterministicTag(String name) {
        // Clearing the sign bit and setting bit 7 keeps it at least 128; a hash of 5 gives 133, -1
        // gives 2147483647.
        return (name.hashCode() & 0x7FFF_FFFF) | 0x80;
    }

    /// Writes the value as an unsigned varint: seven bits a byte, low bits first, the high bit set
    /// while more bytes follow.
    public static void writeCompact(ByteBuf buf, int value) {
        // 300 is written as 0xAC, 0x02; values under 128 take one byte.
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            // Unsigned shift, so a negative value ends after five bytes instead of looping.
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readCompact(ByteBuf buf) {
        var value = 0;
        for (var shift = 0; ; shift += 7) {
            var b = buf.readByte();
            // At shift 28 the low four bits of the byte fill the top of the int, so a five-byte
            // negative value reads back.
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /// Writes the UTF-8 byte count by `writeCompact`, then the bytes.
    public static void writeString(ByteBuf buf, String value) {
        var bytes = value.getBytes(StandardCharsets.UTF_8);
        writeCompact(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readString(ByteBuf buf) {
        // The prefix counts UTF-8 bytes, not chars; "é" has length 2.
        return buf.readCharSequence(readCompact(buf), StandardCharsets.UTF_8).toString();
    }

    /// Writes the value with its tag, so that `read` can tell its type.
    public void write(ByteBuf buf, Object value) {
        // Built-in shapes are checked before the registry, so byte arrays, options and lists never
        // need a codec.
        if (value instanceof byte[] bytes) {
            writeCompact(buf, BYTES_TAG);
            writeCompact(buf, bytes.length);
            buf.writeBytes(bytes);
        } else if (value instanceof Option.None<?>) {
            writeCompact(buf, NONE_TAG);
        } else if (value instanceof Option.Some<?> some) {
            writeCompact(buf, SOME_TAG);
            write(buf, some.value());
        } else if (value instanceof List<?> list) {
            writeCompact(buf, LIST_TAG);
            writeCompact(buf, list.size());
            for (var element : list) {
                write(buf, element);
            }
        } else {
            // Lookup uses the exact runtime class, so a subclass of a registered type needs its
            // own entry.
            var codec = byType.get(value.getClass());
            if (codec == null) {
                throw new IllegalArgumentException("No codec registered for " + value.getClass().getName());
            }
            writeWith(codec, buf, value);
        }
    }

    private <T> void writeWith(TypeCodec<T> codec, ByteBuf buf, Object value) {
        var typed = codec.type().cast(value);
        // The written tag comes from tagOf; read finds the codec only if that value is registered
        // in byTag.
        writeCompact(buf, codec.tagOf().applyAsInt(typed));
        codec.writer().write(this, buf, typed);
    }

    /// Reads one value written by `write`; a tag that nothing registered fails.
    public Object read(ByteBuf buf) {
        var tag = readCompact(buf);
        switch (tag) {
            case BYTES_TAG -> {
                var bytes = new byte[readCompact(buf)];
                buf.readBytes(bytes);
                return bytes;
            }
            case NONE_TAG -> {
                return Option.none();
            }
            case SOME_TAG -> {
                return Option.some(read(buf));
            }
            case LIST_TAG -> {
                var size = readCompact(buf);
                var list = new ArrayList<>(size);
                for (var i = 0; i < size; i++) {
                    list.add(read(buf));
                }
                return list;
            }
            default -> {
                var codec = byTag.get(tag);
                if (codec == null) {
                    throw new IllegalArgumentException("Unknown type tag " + tag);
                }
                return codec.reader().read(this, buf);
            }
        }
    }

    /// Writes the body of a value, after its tag.
    @FunctionalInterface
    public interface Writer<T> {
        void write(SliceCodec codec, ByteBuf buf, T value);
    }

    /// Reads the body of a value, after its tag.
    @FunctionalInterface
    public interface Reader<T> {
        T read(SliceCodec codec, ByteBuf buf);
    }

    /// How one type is written and read: the tag it is registered under, the tag written for a
    /// value, and the writer and reader of its body.
    public record TypeCodec<T>(Class<T> type, int tag, ToIntFunction<T> tagOf, Writer<T> writer, Reader<T> reader) {}
}
