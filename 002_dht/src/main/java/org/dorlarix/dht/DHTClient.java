package org.dorlarix.dht;

import java.nio.charset.StandardCharsets;

import org.dorlarix.lang.Option;
import org.dorlarix.lang.Promise;
import org.dorlarix.lang.Unit;

/// Client-side facade for DHT operations.
///
/// Provides a clean async API for get, put, remove, and exists operations
/// across the distributed hash table.
public interface DHTClient {
    /// Get a value by key.
    ///
    /// @param key the key to look up
    /// @return promise resolving to optional value (empty if not found)
    Promise<Option<byte[]>> get(byte[] key);

    /// Get a value by key (String convenience).
    default Promise<Option<byte[]>> get(String key) {
        // The key is encoded as UTF-8 bytes, so the same text always maps to the same byte key on
        // every node; changing the charset would make existing keys unreachable.
        return get(key.getBytes(StandardCharsets.UTF_8));
    }

    /// Store a key-value pair.
    ///
    /// @param key   the key
    /// @param value the value
    /// @return promise resolving to Unit on success
    Promise<Unit> put(byte[] key, byte[] value);

    /// Store a key-value pair (String key convenience).
    default Promise<Unit> put(String key, byte[] value) {
        // Uses the same UTF-8 encoding as get(String), so a key written here is found by get with
        // the same string.
        return put(key.getBytes(StandardCharsets.UTF_8), value);
    }

    /// Remove a key-value pair.
    ///
    /// @param key the key to remove
    /// @return promise resolving to true if key was found and removed
    Promise<Boolean> remove(byte[] key);

    /// Remove a key-value pair (String convenience).
    default Promise<Boolean> remove(String key) {
        // Must encode exactly as put(String) does, or the remove would target a different byte
        // key.
        return remove(key.getBytes(StandardCharsets.UTF_8));
    }

    /// Check if a key exists.
    ///
    /// @param key the key to check
    /// @return promise resolving to true if key exists
    Promise<Boolean> exists(byte[] key);

    /// Check if a key exists (String convenience).
    default Promise<Boolean> exists(String key) {
        // UTF-8 keeps the byte key identical to the one put(String) stored.
        return exists(key.getBytes(StandardCharsets.UTF_8));
    }

    /// Get the partition a key maps to.
    ///
    /// @param key the key
    /// @return the partition
    Partition partitionFor(byte[] key);

    /// Get the partition a key maps to (String convenience).
    default Partition partitionFor(String key) {
        // Routing depends on the raw bytes, so the string and byte overloads agree only because
        // both use UTF-8.
        return partitionFor(key.getBytes(StandardCharsets.UTF_8));
    }

    /// Create a scoped view of this client. No-op for simple implementations.
    default DHTClient scoped(DHTConfig config) {return this;}

    /// The configuration for this client. Returns default for simple implementations.
    default DHTConfig config() {return DHTConfig.DEFAULT;}
}
