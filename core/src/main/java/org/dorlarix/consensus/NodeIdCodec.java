package org.dorlarix.consensus;

import io.netty.buffer.ByteBuf;

import org.dorlarix.serialization.SliceCodec;

/**
 * Wire codec for NodeId; message codecs write TAG and then this body for their sender.
 */
public interface NodeIdCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.consensus.NodeId");

    /**
     * No TypeCodec is built here; callers write TAG themselves and readBody skips the leading
     * marker byte.
     */
    static void writeBody(SliceCodec codec, ByteBuf buf, NodeId value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.id());
    }

    static NodeId readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var id = SliceCodec.readString(buf);
        return new NodeId(id);
    }
}
