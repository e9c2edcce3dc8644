package org.dorlarix.dht.storage;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dorlarix.lang.Option;
import org.dorlarix.lang.Promise;
import org.dorlarix.lang.Unit;

/// Storage engine that keeps its entries in memory.
///
/// Keys are compared by content, and arrays are copied in and out, so no caller's array is shared
/// with the stored entries.
public final class MemoryStorageEngine implements StorageEngine {
    /**
     * ByteBuffer keys hash and compare by their remaining bytes, so equal contents find one entry.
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
        // Cloned because wrap shares the array; a later change by the caller would alter a stored
        // key's hash.
        entries.put(ByteBuffer.wrap(key.clone()), value.clone());
        return Promise.resolved(Unit.UNIT);
    }

    @Override
    public Promise<Boolean> remove(byte[] key) {
        return Promise.resolved(entries.remove(ByteBuffer.wrap(key)) != null);
    }

    @Override
    public Promise<Boolean> exists(byte[] key) {
        return Promise.resolved(entries.containsKey(ByteBuffer.wrap(key)));
    }

    @Override
    public long size() {
        // ConcurrentHashMap's size is an estimate while other threads update the map.
        return entries.size();
    }

    @Override
    public Promise<Unit> clear() {
        entries.clear();
        return Promise.resolved(Unit.UNIT);
    }

    @Override
    public Promise<Unit> shutdown() {
        // Leaves entries in place.
        return Promise.resolved(Unit.UNIT);
    }
}
