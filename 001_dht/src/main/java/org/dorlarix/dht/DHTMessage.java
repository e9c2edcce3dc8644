/*
 * Defines the sealed set of DHT wire messages, a request record and a response record for each of
 * get, put, remove and exists, all carrying a requestId. Since no permits clause is given, only
 * the records here may implement it, so switches over it can be exhaustive.
 */
package org.dorlarix.dht;

import org.dorlarix.lang.Option;
import org.dorlarix.messaging.Message;

/// Request/response messages for DHT network communication.
public sealed interface DHTMessage extends Message.Wired {
    record GetRequest(String requestId, byte[] key) implements DHTMessage {
        /**
         * Cloning the key means later changes to the caller's array don't alter the message; a
         * null key throws NullPointerException.
         */
        public GetRequest {
            key = key.clone();
        }
    }

    record GetResponse(String requestId, Option<byte[]> value) implements DHTMessage {}

    record PutRequest(String requestId, byte[] key, byte[] value) implements DHTMessage {
        /**
         * Key and value are both copied; the implicit accessors still return these stored arrays
         * directly.
         */
        public PutRequest {
            key = key.clone();
            value = value.clone();
        }
    }

    record PutResponse(String requestId, boolean success) implements DHTMessage {}

    record RemoveRequest(String requestId, byte[] key) implements DHTMessage {
        public RemoveRequest {
            key = key.clone();
        }
    }

    record RemoveResponse(String requestId, boolean found) implements DHTMessage {}

    record ExistsRequest(String requestId, byte[] key) implements DHTMessage {
        public ExistsRequest {
            key = key.clone();
        }
    }

    record ExistsResponse(String requestId, boolean exists) implements DHTMessage {}
}
