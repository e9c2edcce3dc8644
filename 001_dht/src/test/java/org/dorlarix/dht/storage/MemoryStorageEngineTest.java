/*
 * Checks the in-memory engine's entry count, clear and shutdown, and that arrays are copied on put
 * and on get.
 */
package org.dorlarix.dht.storage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.dorlarix.lang.Unit;
import org.junit.jupiter.api.Test;

class MemoryStorageEngineTest {
    private final StorageEngine storage = new MemoryStorageEngine();

    @Test
    void sizeCountsEntriesAndClearEmptiesIt() {
        storage.put(new byte[] {1}, new byte[] {10}).await();
        storage.put(new byte[] {2}, new byte[] {20}).await();
        // Key {1} again replaces the earlier value rather than adding an entry, because keys match
        // by content, so the count stays 2.
        storage.put(new byte[] {1}, new byte[] {11}).await();
        assertEquals(2, storage.size());

        storage.clear().await();

        assertEquals(0, storage.size());
        assertTrue(storage.get(new byte[] {2}).await().isEmpty());
        assertEquals(Unit.UNIT, storage.shutdown().await());
    }

    @Test
    void arraysAreCopiedInAndOut() {
        var key = new byte[] {1};
        var value = new byte[] {10};
        storage.put(key, value).await();
        key[0] = 2;
        value[0] = 20;
        // Writing 30 into the returned clone must not reach the stored value.
        storage.get(new byte[] {1}).await().or(null)[0] = 30;

        assertArrayEquals(new byte[] {10}, storage.get(new byte[] {1}).await().or(null));
    }
}
