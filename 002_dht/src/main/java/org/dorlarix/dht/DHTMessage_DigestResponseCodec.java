/*
 * Converts a DigestResponse to and from bytes for SliceCodec. Both methods handle a shared header
 * (marker byte, requestId, NodeId tag and body) followed by the digest bytes, written and read in
 * matching order. Because readBody skips each marker without checking it, any change to the field
 * order must be made in both methods.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_DigestResponseCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.DigestResponse");

    SliceCodec.TypeCodec<DHTMessage.DigestResponse> CODEC = new SliceCodec.TypeCodec<DHTMessage.DigestResponse>(DHTMessage.DigestResponse.class,
                                                                                                     TAG,
                                                                                                     value -> tagOf(value),
                                                                                                     (codec, buf, value) -> writeBody(codec,
                                                                                                                                      buf,
                                                                                                                                      value),
                                                                                                     DHTMessage_DigestResponseCodec::readBody);

    /**
     * Every DigestResponse maps to the single TAG.
     */
    private static int tagOf(DHTMessage.DigestResponse response) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.DigestResponse value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // The digest goes through the generic codec.write, so SliceCodec supplies its type and
        // length framing rather than this method.
        codec.write(buf, value.digest());
    }

    static DHTMessage.DigestResponse readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        // Skips the NodeId tag and decodes the sender directly as a NodeId.
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // The cast throws ClassCastException if the next value in the stream is not a byte array.
        // The DigestResponse constructor then clones the decoded array.
        var digest = (byte[]) codec.read(buf);
        return new DHTMessage.DigestResponse(requestId, sender, digest);
    }
}
