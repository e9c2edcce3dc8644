/*
 * Encodes a RemoveRequest as a marker byte, the request id, the sender as NodeId's tag and body,
 * and the key as a tagged byte array, then reads them back in that order.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

/**
 * Wire codec for RemoveRequest; the field layout matches GetRequest and ExistsRequest, which
 * differ only by tag.
 */
public interface DHTMessage_RemoveRequestCodec {
    /**
     * The name string feeds deterministicTag, so renaming it changes the wire tag, and bytes
     * written under the old tag then fail with "Unknown type tag".
     */
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.RemoveRequest");

    SliceCodec.TypeCodec<DHTMessage.RemoveRequest> CODEC = new SliceCodec.TypeCodec<DHTMessage.RemoveRequest>(DHTMessage.RemoveRequest.class,
                                                                                                   TAG,
                                                                                                   value -> tagOf(value),
                                                                                                   (codec, buf, value) -> writeBody(codec,
                                                                                                                                    buf,
                                                                                                                                    value),
                                                                                                   DHTMessage_RemoveRequestCodec::readBody);

    private static int tagOf(DHTMessage.RemoveRequest request) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.RemoveRequest value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // For the key {1, 2, 3}, this writes 20, 3, 1, 2, 3: the byte-array tag, the length and
        // the bytes.
        codec.write(buf, value.key());
    }

    static DHTMessage.RemoveRequest readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // The cast holds while the writer emits a byte array at this point; read returns whatever
        // type the next tag names.
        var key = (byte[]) codec.read(buf);
        return new DHTMessage.RemoveRequest(requestId, sender, key);
    }
}
