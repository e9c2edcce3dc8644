/*
 * Declares asynchronous DHT operations on byte-array keys, each returning a Promise. Each String
 * overload encodes its key as UTF-8 and delegates to the byte-array form, so implementers supply
 * only the byte-array methods.
 */
package org.dorlarix.dht;

import java.nio.charset.StandardCharsets;

import org.dorlarix.lang.Option;
import org.dorlarix.lang.Promise;
import org.dorlarix.lang.Unit;

/// Application-facing interface for DHT key-value operations.
public interface DHTClient {
    Promise<Option<byte[]>> get(byte[] key);

    /**
     * A String key and its UTF-8 bytes reach the same entry; a null String throws
     * NullPointerException in getBytes before delegation.
     */
    default Promise<Option<byte[]>> get(String key) {
        return get(key.getBytes(StandardCharsets.UTF_8));
    }

    Promise<Unit> put(byte[] key, byte[] value);

    default Promise<Unit> put(String key, byte[] value) {
        return put(key.getBytes(StandardCharsets.UTF_8), value);
    }

    Promise<Boolean> remove(byte[] key);

    default Promise<Boolean> remove(String key) {
        return remove(key.getBytes(StandardCharsets.UTF_8));
    }

    Promise<Boolean> exists(byte[] key);

    default Promise<Boolean> exists(String key) {
        return exists(key.getBytes(StandardCharsets.UTF_8));
    }

    /// Returns the partition responsible for the given key.
    Partition partitionFor(byte[] key);

    /**
     * A String key maps to the same partition as its UTF-8 bytes.
     */
    default Partition partitionFor(String key) {
        return partitionFor(key.getBytes(StandardCharsets.UTF_8));
    }
}
