package org.dorlarix.dht;

import java.util.zip.CRC32;

import org.dorlarix.dht.storage.StorageEngine;
import org.dorlarix.lang.Option;
import org.dorlarix.lang.Promise;
import org.dorlarix.lang.Unit;

/// DHT client that keeps every key in one local storage engine.
public final class LocalDHTClient implements DHTClient {
    /// The fixed number of partitions that keys are mapped to.
    public static final int PARTITION_COUNT = 256;

    /**
     * Reads and writes all go to this engine, which decides copying and key equality.
     */
    private final StorageEngine storage;

    public LocalDHTClient(StorageEngine storage) {
        this.storage = storage;
    }

    @Override
    public Promise<Option<byte[]>> get(byte[] key) {
        return storage.get(key);
    }

    @Override
    public Promise<Unit> put(byte[] key, byte[] value) {
        return storage.put(key, value);
    }

    @Override
    public Promise<Boolean> remove(byte[] key) {
        return storage.remove(key);
    }

    @Override
    public Promise<Boolean> exists(byte[] key) {
        return storage.exists(key);
    }

    /**
     * CRC32 of the key bytes, so the same bytes map to the same partition on every JVM.
     */
    @Override
    public Partition partitionFor(byte[] key) {
        // A new CRC32 per call, since the checksum object keeps state between updates.
        var crc = new CRC32();
        crc.update(key);
        // getValue is unsigned, so the remainder is 0 to 255 before the cast; 4294967295 gives
        // 255.
        return new Partition((int) (crc.getValue() % PARTITION_COUNT));
    }
}
