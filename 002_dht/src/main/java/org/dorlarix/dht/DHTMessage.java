package org.dorlarix.dht;

import java.util.List;

import org.dorlarix.consensus.NodeId;
import org.dorlarix.consensus.ProtocolMessage;
import org.dorlarix.lang.Option;
import org.dorlarix.messaging.StreamType;

/// Messages for DHT operations and partition migration.
///
/// StreamType: DHT
///
/// Handled messages:
/// - Data operations: GetRequest, GetResponse, PutRequest, PutResponse,
///   RemoveRequest, RemoveResponse, ExistsRequest, ExistsResponse
/// - Partition migration: MigrationDataRequest, MigrationDataResponse, MigrationDataAck
/// - Anti-entropy: DigestRequest, DigestResponse
public sealed interface DHTMessage extends ProtocolMessage {
    /// Stream type for DHT data operations
    default StreamType streamType() {
        // All DHT messages share one stream type, so data, migration and anti-entropy traffic
        // travel on the same stream.
        return StreamType.DHT;
    }

    // === Core Data Operations ===

    /// Request to get a value from DHT.
    record GetRequest(String requestId, NodeId sender, byte[] key) implements DHTMessage {
        /**
         * The key is cloned so later changes to the caller's array cannot alter the request after
         * it is built.
         */
        public GetRequest {
            key = key.clone();
        }
    }

    /// Response to get request with optional value.
    record GetResponse(String requestId, NodeId sender,
                       Option<byte[]> value) implements DHTMessage {}

    /// Request to put a key-value pair.
    ///
    /// Includes epoch for versioned writes.
    record PutRequest(String requestId, NodeId sender, byte[] key, byte[] value,
                      long version, long epochTerm, long epochCounter) implements DHTMessage {
        /**
         * Both arrays are cloned on construction; the record keeps its own copies, independent of
         * the caller's buffers.
         */
        public PutRequest {
            key = key.clone();
            value = value.clone();
        }
    }

    /// Response to put request.
    record PutResponse(String requestId, NodeId sender,
                       boolean success, boolean superseded) implements DHTMessage {}

    /// Request to remove a key.
    record RemoveRequest(String requestId, NodeId sender, byte[] key) implements DHTMessage {
        /**
         * Cloning isolates the stored key from the caller's array.
         */
        public RemoveRequest {
            key = key.clone();
        }
    }

    /// Response to remove request.
    record RemoveResponse(String requestId, NodeId sender,
                          boolean found) implements DHTMessage {}

    /// Request to check if key exists.
    record ExistsRequest(String requestId, NodeId sender, byte[] key) implements DHTMessage {
        /**
         * Cloning isolates the stored key from the caller's array.
         */
        public ExistsRequest {
            key = key.clone();
        }
    }

    /// Response to exists request.
    record ExistsResponse(String requestId, NodeId sender, boolean exists) implements DHTMessage {}

    // === Partition Migration ===

    /// A key-value pair with version and epoch for migration data transfer.
    record KeyValue(byte[] key, byte[] value, long version,
                    long epochTerm, long epochCounter) {
        /**
         * Key and value are cloned so a migrated entry cannot change if the source arrays are
         * reused.
         */
        public KeyValue {
            key = key.clone();
            value = value.clone();
        }
    }

    /// Request data for partitions being migrated to this node.
    record MigrationDataRequest(String requestId, NodeId sender,
                                int partitionStart, int partitionEnd) implements DHTMessage {}

    /// Response containing migration data for requested partitions.
    ///
    /// The ackRequested flag indicates whether the source node expects a MigrationDataAck.
    record MigrationDataResponse(String requestId, NodeId sender,
                                 List<KeyValue> entries,
                                 boolean ackRequested) implements DHTMessage {}

    /// Acknowledgment that migration data has been received and applied.
    record MigrationDataAck(String requestId, NodeId sender) implements DHTMessage {}

    // === Anti-Entropy Protocol ===

    /// Request a digest from a peer for a partition range.
    ///
    /// @param requestId     Correlation ID for request/response matching
    /// @param sender        The node requesting the digest
    /// @param partitionStart Start of partition range
    /// @param partitionEnd   End of partition range
    record DigestRequest(String requestId, NodeId sender,
                         int partitionStart, int partitionEnd) implements DHTMessage {}

    /// Response containing a digest for a partition range.
    ///
    /// @param requestId Correlation ID matching the request
    /// @param sender    The node that computed this digest
    /// @param digest    The digest bytes
    record DigestResponse(String requestId, NodeId sender, byte[] digest) implements DHTMessage {
        /**
         * The digest is cloned so peers comparing digests see the bytes as they were when the
         * response was built.
         */
        public DigestResponse {
            digest = digest.clone();
        }
    }
}
