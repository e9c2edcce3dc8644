/*
 * Encodes a RemoveResponse as a marker byte, the request id, the sender as NodeId's tag and body,
 * and the found flag as one byte, then reads the same sequence back.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

/**
 * Wire codec for RemoveResponse; the boolean is sent as one byte, 5 for true and 6 for false.
 */
public interface DHTMessage_RemoveResponseCodec {
    /**
     * deterministicTag ORs in 0x80, so this tag is at least 128 and never equals the built-in tags
     * 20 to 23.
     */
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.RemoveResponse");

    SliceCodec.TypeCodec<DHTMessage.RemoveResponse> CODEC = new SliceCodec.TypeCodec<DHTMessage.RemoveResponse>(DHTMessage.RemoveResponse.class,
                                                                                                     TAG,
                                                                                                     value -> tagOf(value),
                                                                                                     (codec, buf, value) -> writeBody(codec,
                                                                                                                                      buf,
                                                                                                                                      value),
                                                                                                     DHTMessage_RemoveResponseCodec::readBody);

    /**
     * Returns TAG for every value; writeWith in SliceCodec writes this result as the leading
     * varint.
     */
    private static int tagOf(DHTMessage.RemoveResponse response) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.RemoveResponse value) {
        // readBody skips this byte, so the fields after it stay aligned only if it is always
        // written.
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        buf.writeByte(value.found()
                      ? 5
                      : 6);
    }

    /**
     * Reads the fields in the order writeBody wrote them; any other order would misparse
     * everything that follows.
     */
    static DHTMessage.RemoveResponse readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // found is true only for 5; a 6 or any other byte gives false.
        var found = buf.readByte() == 5;
        return new DHTMessage.RemoveResponse(requestId, sender, found);
    }
}
