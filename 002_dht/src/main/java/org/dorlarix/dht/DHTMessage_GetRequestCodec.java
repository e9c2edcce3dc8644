/*
 * Converts a GetRequest to and from bytes for SliceCodec. The header (marker byte, requestId,
 * NodeId tag and sender body) is followed by the lookup key, which is written through the generic
 * codec. readBody undoes writeBody in the same order and ignores the marker and tag values, so any
 * layout change must be made in both methods.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_GetRequestCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.GetRequest");

    SliceCodec.TypeCodec<DHTMessage.GetRequest> CODEC = new SliceCodec.TypeCodec<DHTMessage.GetRequest>(DHTMessage.GetRequest.class,
                                                                                             TAG,
                                                                                             value -> tagOf(value),
                                                                                             (codec, buf, value) -> writeBody(codec,
                                                                                                                              buf,
                                                                                                                              value),
                                                                                             DHTMessage_GetRequestCodec::readBody);

    /**
     * Every GetRequest maps to the single TAG.
     */
    private static int tagOf(DHTMessage.GetRequest request) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.GetRequest value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        // The sender is written with its NodeId tag first. readBody skips that tag and always
        // decodes a NodeId.
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // SliceCodec frames the key bytes with its own type and length, so no explicit length is
        // written here.
        codec.write(buf, value.key());
    }

    static DHTMessage.GetRequest readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // The cast throws ClassCastException if the next value is not a byte array. The GetRequest
        // constructor clones the key.
        var key = (byte[]) codec.read(buf);
        return new DHTMessage.GetRequest(requestId, sender, key);
    }
}
