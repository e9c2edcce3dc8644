/*
 * Encodes a PutResponse as a marker byte, the request id, the sender's tag and body, then one byte
 * each for success and superseded, and decodes the same sequence.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

/**
 * Wire codec for PutResponse; both booleans are sent as one byte each, 5 for true and 6 for false.
 */
public interface DHTMessage_PutResponseCodec {
    /**
     * The response is registered under this tag in DHTMessageCodecs; read dispatches here only
     * when the leading varint equals it.
     */
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.PutResponse");

    SliceCodec.TypeCodec<DHTMessage.PutResponse> CODEC = new SliceCodec.TypeCodec<DHTMessage.PutResponse>(DHTMessage.PutResponse.class,
                                                                                               TAG,
                                                                                               value -> tagOf(value),
                                                                                               (codec, buf, value) -> writeBody(codec,
                                                                                                                                buf,
                                                                                                                                value),
                                                                                               DHTMessage_PutResponseCodec::readBody);

    /**
     * Every PutResponse gets the same tag, which must equal TAG so that read finds this codec
     * again.
     */
    private static int tagOf(DHTMessage.PutResponse response) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.PutResponse value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // success must come before superseded, to match the order in which readBody fills them.
        buf.writeByte(value.success()
                      ? 5
                      : 6);
        buf.writeByte(value.superseded()
                      ? 5
                      : 6);
    }

    static DHTMessage.PutResponse readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        // The sender's tag is read and dropped, since readBody assumes a NodeId body follows.
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // Any byte other than 5 reads as false, not only 6.
        var success = buf.readByte() == 5;
        var superseded = buf.readByte() == 5;
        return new DHTMessage.PutResponse(requestId, sender, success, superseded);
    }
}
