/*
 * Converts a MigrationDataRequest to and from bytes for SliceCodec. writeBody emits the shared
 * header (marker byte, requestId, NodeId tag and sender) followed by the two int partition bounds,
 * and readBody reads them back in the same order without checking the marker values. Its body
 * layout is byte-for-byte the same as DigestRequest's, so only TAG tells the two messages apart on
 * the wire.
 */
package org.dorlarix.dht;

import io.netty.buffer.ByteBuf;

import org.dorlarix.consensus.NodeIdCodec;
import org.dorlarix.serialization.SliceCodec;

public interface DHTMessage_MigrationDataRequestCodec {
    int TAG = SliceCodec.deterministicTag("org.dorlarix.dht.DHTMessage.MigrationDataRequest");

    SliceCodec.TypeCodec<DHTMessage.MigrationDataRequest> CODEC = new SliceCodec.TypeCodec<DHTMessage.MigrationDataRequest>(DHTMessage.MigrationDataRequest.class,
                                                                                                                 TAG,
                                                                                                                 value -> tagOf(value),
                                                                                                                 (codec,
                                                                                                                  buf,
                                                                                                                  value) -> writeBody(codec,
                                                                                                                                      buf,
                                                                                                                                      value),
                                                                                                                 DHTMessage_MigrationDataRequestCodec::readBody);

    /**
     * Every MigrationDataRequest maps to the single TAG.
     */
    private static int tagOf(DHTMessage.MigrationDataRequest request) {
        return TAG;
    }

    static void writeBody(SliceCodec codec, ByteBuf buf, DHTMessage.MigrationDataRequest value) {
        buf.writeByte(17);
        SliceCodec.writeString(buf, value.requestId());
        SliceCodec.writeCompact(buf, NodeIdCodec.TAG);
        // The sender is encoded as its NodeId tag followed by its body; on read the tag is skipped
        // and a NodeId is decoded unconditionally.
        NodeIdCodec.writeBody(codec, buf, value.sender());
        // Each bound is written as marker 13 followed by a four-byte int. A request for partitions
        // 64 to 127 adds 10 bytes: 13, 64, 13, 127.
        buf.writeByte(13);
        buf.writeInt(value.partitionStart());
        buf.writeByte(13);
        buf.writeInt(value.partitionEnd());
    }

    static DHTMessage.MigrationDataRequest readBody(SliceCodec codec, ByteBuf buf) {
        buf.readByte();
        var requestId = SliceCodec.readString(buf);
        SliceCodec.readCompact(buf);
        var sender = NodeIdCodec.readBody(codec, buf);
        // Drops the marker before partitionStart without checking it. The ints are read in the
        // order start then end, matching writeBody.
        buf.readByte();
        var partitionStart = buf.readInt();
        buf.readByte();
        var partitionEnd = buf.readInt();
        // The bounds are passed through as decoded; nothing here checks that start is not greater
        // than end.
        return new DHTMessage.MigrationDataRequest(requestId, sender, partitionStart, partitionEnd);
    }
}
