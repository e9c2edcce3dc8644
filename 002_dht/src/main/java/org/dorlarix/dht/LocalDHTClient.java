package org.dorlarix.dht;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import org.dorlarix.lang.Option;
import org.dorlarix.lang.Promise;
import org.dorlarix.lang.Unit;

/// Simple DHT client that keeps every entry in local memory.
///
/// Keys are compared by content, and arrays are copied in and out, so no caller's array is shared
/// with the stored entries. `scoped` and `config` keep the interface's defaults.
public final class LocalDHTClient implements DHTClient {
    /// The fixed number of partitions that keys are mapped to.
    public static final int PARTITION_COUNT = 256;

    /**
     * Each client owns its map, so two instances never see each other's entries.
     */
    private final Map<ByteBuffer, byte[]> entries = new ConcurrentHashMap<>();

    @Override
    public Promise<Option<byte[]>> get(byte[] key) {
        var value = entries.get(ByteBuffer.wrap(key));
        return Promise.resolved(value == null
                                ? Option.none()
                                : Option.some(value.clone()));
    }

    @Override
    public Promise<Unit> put(byte[] key, byte[] value) {
        // Cloned before wrapping; wrap shares the array, so a later change would alter a stored
        // key's hash.
        entries.put(ByteBuffer.wrap(key.clone()), value.clone());
        return Promise.resolved(Unit.UNIT);
    }

    @Override
    public Promise<Boolean> remove(byte[] key) {
        // True only when an entry was there to remove.
        return Promise.resolved(entries.remove(ByteBuffer.wrap(key)) != null);
    }

    @Override
    public Promise<Boolean> exists(byte[] key) {
        return Promise.resolved(entries.containsKey(ByteBuffer.wrap(key)));
    }

    /**
     * CRC32 of the key bytes, so the same bytes map to the same partition on every JVM.
     */
    @Override
    public Partition partitionFor(byte[] key) {
        // A new CRC32 per call keeps concurrent calls from sharing its state.
        var crc = new CRC32();
        crc.update(key);
        return new Partition((int) (crc.getValue() % PARTITION_COUNT));
    }
}
