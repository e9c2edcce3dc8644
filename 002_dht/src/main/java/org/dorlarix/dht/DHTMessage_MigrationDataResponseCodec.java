/*
 * Converts a MigrationDataResponse to and from bytes for SliceCodec. After the shared header
 * (marker byte, requestId, NodeId tag and sender), the list of migrated entries is handed whole to
 * the generic codec, and the ackRequested flag follows as one byte. readBody reads in exactly this
 * order. The flag sits after the list, so the list must be fully consumed before the flag can be
 * read.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import java.util.List;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_MigrationDataResponseCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.MigrationDataResponse");

    SliceCodec.TypeCodec<DHTMessage.MigrationDataResponse> CODEC = new SliceCodec.TypeCodec<DHTMessage.MigrationDataResponse>(DHTMessage.MigrationDataResponse.class,
                                                                                                                   TAG,
                                                                                                                   value -> tagOf(value),
                                                                                                                   (codec,
                                                                                                                    buf,
                                                                                                                    value) -> writeBody(codec,
                                                                                                                                        buf,
                                                                                                                                        value),
                                                                                                                   DHTMessage_MigrationDataResponseCodec::readBody);

    /**
     * Every MigrationDataResponse maps to the single TAG.
     */
    private static int tagOf(DHTMessage.MigrationDataResponse response) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.MigrationDataResponse value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // The entries list goes through SliceCodec's generic write. Framing the list and each
        // KeyValue element is left to the codecs registered there, so the number of bytes written
        // depends on the entry count.
        codec.write(buf, value.entries());
        // The flag is written as one byte: 5 for true and 6 for false.
        buf.writeByte(value.ackRequested()
                      ? 5
                      : 6);
    }

    @SuppressWarnings("unchecked")
    static DHTMessage.MigrationDataResponse readBody(SliceCodec codec, ByteBuf buf) {
        // Discards the leading marker byte without checking its value.
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // The cast is unchecked because of erasure. A list holding other element types is not
        // caught here and fails only when an element is used as a KeyValue.
        var entries = (List<DHTMessage.KeyValue>) codec.read(buf);
        // Only the byte 5 decodes as true; any other value, including 6, reads as false.
        var ackRequested = buf.readByte() == 5;
        return new DHTMessage.MigrationDataResponse(requestId, sender, entries, ackRequested);
    }
}
