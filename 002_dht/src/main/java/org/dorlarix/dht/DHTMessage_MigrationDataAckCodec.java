/*
 * Converts a MigrationDataAck to and from bytes for SliceCodec. The message has no payload beyond
 * the shared header: a marker byte, requestId, NodeId tag and sender body. readBody consumes those
 * bytes in the same order and discards the marker and tag values, so the ack is identified on the
 * wire only by TAG together with the requestId it echoes.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_MigrationDataAckCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.MigrationDataAck");

    SliceCodec.TypeCodec<DHTMessage.MigrationDataAck> CODEC = new SliceCodec.TypeCodec<DHTMessage.MigrationDataAck>(DHTMessage.MigrationDataAck.class,
                                                                                                         TAG,
                                                                                                         value -> tagOf(value),
                                                                                                         (codec,
                                                                                                          buf,
                                                                                                          value) -> writeBody(codec,
                                                                                                                              buf,
                                                                                                                              value),
                                                                                                         DHTMessage_MigrationDataAckCodec::readBody);

    /**
     * Every MigrationDataAck maps to the single TAG.
     */
    private static int tagOf(DHTMessage.MigrationDataAck ack) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.MigrationDataAck value) {
        // Marker byte written before requestId; readBody reads and drops it without checking.
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        // The NodeId tag comes before the sender body. readBody skips it and always decodes the
        // sender as a NodeId.
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        NodeIdCodec.writeBody(codec, buf, value.sender());
    }

    static DHTMessage.MigrationDataAck readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        // Nothing follows the sender, so decoding ends here. Any extra bytes left for this value
        // would misalign the next read from the buffer.
        var sender = NodeIdCodec.readBody(codec, buf);
        return new DHTMessage.MigrationDataAck(requestId, sender);
    }
}
