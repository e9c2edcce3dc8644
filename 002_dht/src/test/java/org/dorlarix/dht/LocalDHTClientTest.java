/*
 * Checks LocalDHTClient with its own in-memory map: String and UTF-8 byte keys reach the same
 * entry and partition, stored values are copies, a missing key is empty, and scoped and config
 * return the interface defaults.
 */
package org.dorlarix.dht;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LocalDHTClientTest {
    /**
     * JUnit creates a new test instance for each method by default, so each test starts with an
     * empty client.
     */
    private final DHTClient client = new LocalDHTClient();

    @Test
    void stringKeyAndItsUtf8BytesReachTheSameEntry() {
        var key = "clé";
        var bytes = key.getBytes(StandardCharsets.UTF_8);
        var value = new byte[] {1, 2, 3};

        client.put(key, value).await();
        // Changing the caller's array after put must not change the stored value, which put
        // cloned.
        value[0] = 9;

        assertArrayEquals(new byte[] {1, 2, 3}, client.get(bytes).await().or(null));
        assertTrue(client.exists(bytes).await());
        assertTrue(client.remove(key).await());
        assertFalse(client.exists(key).await());
    }

    @Test
    void missingKeyIsEmptyAndRemoveAnswersFalse() {
        assertTrue(client.get("missing").await().isEmpty());
        assertFalse(client.remove("missing").await());
    }

    @Test
    void partitionForStringMatchesItsUtf8Bytes() {
        var partition = client.partitionFor("clé");

        assertEquals(partition, client.partitionFor("clé".getBytes(StandardCharsets.UTF_8)));
        assertTrue(partition.id() >= 0 && partition.id() < LocalDHTClient.PARTITION_COUNT);
    }

    @Test
    void scopedAndConfigKeepTheDefaults() {
        // Scoping to DEFAULT is expected to return this very client, not a wrapper around it.
        assertSame(client, client.scoped(DHTConfig.DEFAULT));
        assertSame(DHTConfig.DEFAULT, client.config());
    }
}
