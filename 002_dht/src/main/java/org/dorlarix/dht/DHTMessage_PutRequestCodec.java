/*
 * Turns a PutRequest into bytes and back for SliceCodec. writeBody emits the fields in a fixed
 * order, and readBody must consume them in that same order, since nothing in the body names a
 * field. SliceCodec writes the tag before it calls writeBody.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

/**
 * Wire codec for PutRequest; key and value go through the generic codec, then the version and
 * epoch as longs, each after a marker byte.
 */
public interface DHTMessage_PutRequestCodec {
    /**
     * The tag is derived from the class name alone, so it is at least 128 and takes at least two
     * varint bytes; for example, 128 is written as 0x80 0x01.
     */
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.PutRequest");

    SliceCodec.TypeCodec<DHTMessage.PutRequest> CODEC = new SliceCodec.TypeCodec<DHTMessage.PutRequest>(DHTMessage.PutRequest.class,
                                                                                             TAG,
                                                                                             value -> tagOf(value),
                                                                                             (codec, buf, value) -> writeBody(codec,
                                                                                                                              buf,
                                                                                                                              value),
                                                                                             DHTMessage_PutRequestCodec::readBody);

    /**
     * This returns TAG for every request, and it must equal TAG, the key read uses to find this
     * codec.
     */
    private static int tagOf(DHTMessage.PutRequest request) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.PutRequest value) {
        // A marker byte; readBody reads past it without looking at its value.
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        // The sender goes out as NodeId's tag followed by its body, written directly, since NodeId
        // has no entry in the codec list.
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // Each array goes out as the byte-array tag, its length and its bytes, so the reader
        // learns its size.
        codec.write(buf, value.key());
        codec.write(buf, value.value());
        buf.writeByte(14);
        buf.writeLong(value.version());
        buf.writeByte(14);
        buf.writeLong(value.epochTerm());
        buf.writeByte(14);
        buf.writeLong(value.epochCounter());
    }

    static DHTMessage.PutRequest readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        var key = (byte[]) codec.read(buf);
        var value = (byte[]) codec.read(buf);
        // Each long is preceded by one marker byte, so a skipped marker would shift all eight
        // bytes of the long.
        buf.readByte();
        var version = buf.readLong();
        buf.readByte();
        var epochTerm = buf.readLong();
        buf.readByte();
        var epochCounter = buf.readLong();
        return new DHTMessage.PutRequest(requestId, sender, key, value, version, epochTerm, epochCounter);
    }
}
