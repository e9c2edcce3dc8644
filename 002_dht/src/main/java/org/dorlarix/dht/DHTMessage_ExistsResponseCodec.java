/*
 * Converts an ExistsResponse to and from bytes for SliceCodec. After the common header (marker
 * byte, requestId, NodeId tag and sender) it writes the exists flag as a single byte. readBody
 * consumes the same bytes in the same order, so the header layout must match writeBody exactly.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_ExistsResponseCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.ExistsResponse");

    SliceCodec.TypeCodec<DHTMessage.ExistsResponse> CODEC = new SliceCodec.TypeCodec<DHTMessage.ExistsResponse>(DHTMessage.ExistsResponse.class,
                                                                                                     TAG,
                                                                                                     value -> tagOf(value),
                                                                                                     (codec, buf, value) -> writeBody(codec,
                                                                                                                                      buf,
                                                                                                                                      value),
                                                                                                     DHTMessage_ExistsResponseCodec::readBody);

    /**
     * Every ExistsResponse maps to the single TAG.
     */
    private static int tagOf(DHTMessage.ExistsResponse response) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.ExistsResponse value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // The boolean is written as one byte: 5 for true and 6 for false.
        buf.writeByte(value.exists()
                      ? 5
                      : 6);
    }

    static DHTMessage.ExistsResponse readBody(SliceCodec codec, ByteBuf buf) {
        // The leading marker byte is discarded without being checked.
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // Only the byte 5 decodes as true. A 6, or any other value, reads as false rather than
        // raising an error.
        var exists = buf.readByte() == 5;
        return new DHTMessage.ExistsResponse(requestId, sender, exists);
    }
}
