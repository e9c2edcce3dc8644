/*
 * Converts an ExistsRequest to and from bytes for SliceCodec. The header (marker byte, requestId,
 * NodeId tag and sender body) is followed by the key, which is written through the generic codec.
 * readBody mirrors writeBody step by step and discards the marker and tag bytes without validating
 * them, so the two methods must keep the same order.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_ExistsRequestCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.ExistsRequest");

    SliceCodec.TypeCodec<DHTMessage.ExistsRequest> CODEC = new SliceCodec.TypeCodec<DHTMessage.ExistsRequest>(DHTMessage.ExistsRequest.class,
                                                                                                   TAG,
                                                                                                   value -> tagOf(value),
                                                                                                   (codec, buf, value) -> writeBody(codec,
                                                                                                                                    buf,
                                                                                                                                    value),
                                                                                                   DHTMessage_ExistsRequestCodec::readBody);

    /**
     * Every ExistsRequest maps to the single TAG.
     */
    private static int tagOf(DHTMessage.ExistsRequest request) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.ExistsRequest value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        // The NodeId tag precedes the sender body; on read it is skipped, and the sender is always
        // decoded as a NodeId.
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // The key's length and type framing come from SliceCodec's generic write, not from this
        // method.
        codec.write(buf, value.key());
    }

    static DHTMessage.ExistsRequest readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // The cast fails with ClassCastException if the stream does not hold a byte array at this
        // point. The record constructor clones the key it receives.
        var key = (byte[]) codec.read(buf);
        return new DHTMessage.ExistsRequest(requestId, sender, key);
    }
}
