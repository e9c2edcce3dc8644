/*
 * Checks that a PutRequest keeps copies of its key and value, so writing into the caller's arrays
 * after construction leaves the request's bytes unchanged.
 */
package org.dorlarix.dht;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class DHTMessageTest {
    @Test
    void requestsKeepTheirOwnCopyOfTheArrays() {
        var key = new byte[] {1};
        var value = new byte[] {2};
        var request = new DHTMessage.PutRequest("r1", key, value);
        key[0] = 9;
        value[0] = 9;

        assertArrayEquals(new byte[] {1}, request.key());
        assertArrayEquals(new byte[] {2}, request.value());
    }
}
