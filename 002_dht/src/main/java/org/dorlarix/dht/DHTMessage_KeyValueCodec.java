/*
 * Converts a KeyValue entry to and from bytes for SliceCodec. KeyValue is not a DHTMessage, so no
 * marker, requestId or sender header is written. The key and value arrays go through the generic
 * codec, and three longs follow, each with its own prefix byte. readBody reads the arrays and then
 * the longs in exactly this order.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_KeyValueCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.KeyValue");

    SliceCodec.TypeCodec<DHTMessage.KeyValue> CODEC = new SliceCodec.TypeCodec<DHTMessage.KeyValue>(DHTMessage.KeyValue.class,
                                                                                         TAG,
                                                                                         value -> tagOf(value),
                                                                                         (codec, buf, value) -> writeBody(codec,
                                                                                                                          buf,
                                                                                                                          value),
                                                                                         DHTMessage_KeyValueCodec::readBody);

    /**
     * Every KeyValue maps to the single TAG.
     */
    private static int tagOf(DHTMessage.KeyValue keyValue) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.KeyValue value) {
        // Key is written before value, and readBody relies on this order to assign the two arrays
        // correctly.
        codec.write(buf, value.key());
        codec.write(buf, value.value());
        // Each long is a marker byte 14 followed by eight bytes. The version, epochTerm and
        // epochCounter together add 27 bytes after the two arrays.
        buf.writeByte(14);
        buf.writeLong(value.version());
        buf.writeByte(14);
        buf.writeLong(value.epochTerm());
        buf.writeByte(14);
        buf.writeLong(value.epochCounter());
    }

    static DHTMessage.KeyValue readBody(SliceCodec codec, ByteBuf buf) {
        var key = (byte[]) codec.read(buf);
        var value = (byte[]) codec.read(buf);
        // Discards the marker before version without checking its value.
        buf.readByte();
        var version = buf.readLong();
        buf.readByte();
        var epochTerm = buf.readLong();
        buf.readByte();
        var epochCounter = buf.readLong();
        // The constructor clones both decoded arrays.
        return new DHTMessage.KeyValue(key, value, version, epochTerm, epochCounter);
    }
}
