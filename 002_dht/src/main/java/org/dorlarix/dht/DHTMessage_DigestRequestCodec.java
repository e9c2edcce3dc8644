/*
 * Converts a DigestRequest to and from bytes for SliceCodec. writeBody writes requestId, the
 * sender node and the two partition bounds in a fixed order, and readBody reads them back in that
 * same order. Each field is preceded by a marker byte or tag that readBody consumes without
 * checking it, so the two methods must change together. If the fields are reordered on one side
 * only, every later read is misaligned.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_DigestRequestCodec {
    /**
     * SliceCodec derives this identifier from the fixed type-name string, so the writer and the
     * reader only agree on it if both use that same string.
     */
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.DigestRequest");

    SliceCodec.TypeCodec<DHTMessage.DigestRequest> CODEC = new SliceCodec.TypeCodec<DHTMessage.DigestRequest>(DHTMessage.DigestRequest.class,
                                                                                                   TAG,
                                                                                                   value -> tagOf(value),
                                                                                                   (codec, buf, value) -> writeBody(codec,
                                                                                                                                    buf,
                                                                                                                                    value),
                                                                                                   DHTMessage_DigestRequestCodec::readBody);

    /**
     * Every DigestRequest maps to the single TAG; there is no per-value subtype choice.
     */
    private static int tagOf(DHTMessage.DigestRequest request) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.DigestRequest value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        // The NodeId tag is written before its body. readBody skips it with readCompact and then
        // always decodes the sender as a NodeId, whatever the tag says.
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // Each bound is a one-byte marker 13 followed by a four-byte int. A range from 0 to 63
        // therefore adds 10 bytes: 13, 0, 13, 63.
        buf.writeByte(13);
        buf.writeInt(value.partitionStart());
        buf.writeByte(13);
        buf.writeInt(value.partitionEnd());
    }

    static DHTMessage.DigestRequest readBody(SliceCodec codec, ByteBuf buf) {
        // Discards the marker written before requestId; the value is not checked.
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        buf.readByte();
        var partitionStart = buf.readInt();
        buf.readByte();
        var partitionEnd = buf.readInt();
        return new DHTMessage.DigestRequest(requestId, sender, partitionStart, partitionEnd);
    }
}
