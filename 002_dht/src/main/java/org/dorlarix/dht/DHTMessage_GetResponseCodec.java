/*
 * Converts a GetResponse to and from bytes for SliceCodec. After the shared header (marker byte,
 * requestId, NodeId tag and sender), the Option holding the value is passed as a whole to the
 * generic codec. readBody reads the fields back in that order, so the header must stay in step
 * with writeBody.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.lang.Option;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_GetResponseCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.GetResponse");

    SliceCodec.TypeCodec<DHTMessage.GetResponse> CODEC = new SliceCodec.TypeCodec<DHTMessage.GetResponse>(DHTMessage.GetResponse.class,
                                                                                               TAG,
                                                                                               value -> tagOf(value),
                                                                                               (codec, buf, value) -> writeBody(codec,
                                                                                                                                buf,
                                                                                                                                value),
                                                                                               DHTMessage_GetResponseCodec::readBody);

    /**
     * Every GetResponse maps to the single TAG.
     */
    private static int tagOf(DHTMessage.GetResponse response) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.GetResponse value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // The whole Option goes through codec.write, so SliceCodec's registered handling decides
        // how an empty Option and a present one are distinguished on the wire.
        codec.write(buf, value.value());
    }

    @SuppressWarnings("unchecked")
    static DHTMessage.GetResponse readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // The cast is unchecked because of erasure. A wrong element type is not caught here and
        // only fails later, when the contents are used as byte[].
        var value = (Option<byte[]>) codec.read(buf);
        return new DHTMessage.GetResponse(requestId, sender, value);
    }
}
