/*
 * Round-trips each DHT message type through a SliceCodec built from DHTMessageCodecs.CODECS and
 * compares the fields. It also checks that a codec without those registrations rejects them both
 * ways. Fields are compared by structure because record equals compares array components by
 * reference.
 */
package org.dorlarix.dht;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.List;

import org.dorlarix.consensus.NodeId;
import org.dorlarix.lang.Option;
import org.dorlarix.serialization.SliceCodec;
import org.junit.jupiter.api.Test;

class DHTMessageCodecsTest {
    /**
     * ä is two UTF-8 bytes, so the length prefix is 7 while the char count is 6, which shows that
     * writeString counts bytes.
     */
    private static final NodeId NODE = new NodeId("node-ä");
    private static final byte[] KEY = {1, 2, 3};
    private static final byte[] VALUE = {4, 5};

    private final SliceCodec codec = new SliceCodec(DHTMessageCodecs.CODECS);

    @Test
    void everyMessageReadsBackWithTheSameFields() {
        var entry = new DHTMessage.KeyValue(KEY, VALUE, 7, 2, 3);
        // Covers both Option cases, and both orders of the two PutResponse flags so that a swapped
        // pair shows. It uses negative and Long.MAX_VALUE longs to test all eight bytes, an empty
        // list, and a 300-byte array whose length needs two varint bytes, 0xAC 0x02.
        var messages = List.<Object>of(new DHTMessage.GetRequest("r-é", NODE, KEY),
                                       new DHTMessage.GetResponse("r", NODE, Option.some(VALUE)),
                                       new DHTMessage.GetResponse("r", NODE, Option.none()),
                                       new DHTMessage.PutRequest("r", NODE, KEY, VALUE, 7, -2, Long.MAX_VALUE),
                                       new DHTMessage.PutResponse("r", NODE, true, false),
                                       new DHTMessage.PutResponse("r", NODE, false, true),
                                       new DHTMessage.RemoveRequest("r", NODE, KEY),
                                       new DHTMessage.RemoveResponse("r", NODE, true),
                                       new DHTMessage.ExistsRequest("r", NODE, KEY),
                                       new DHTMessage.ExistsResponse("r", NODE, true),
                                       new DHTMessage.MigrationDataRequest("r", NODE, 3, -1),
                                       new DHTMessage.MigrationDataResponse("r", NODE, List.of(entry, entry), true),
                                       new DHTMessage.MigrationDataResponse("r", NODE, List.of(), false),
                                       new DHTMessage.MigrationDataAck("r", NODE),
                                       new DHTMessage.DigestRequest("r", NODE, 0, 255),
                                       new DHTMessage.DigestResponse("r", NODE, new byte[300]));

        for (var message : messages) {
            var buf = Unpooled.buffer();
            codec.write(buf, message);
            var read = codec.read(buf);

            assertSameFields(message, read);
            // No bytes left means read consumed exactly what write produced, so no field was
            // skipped or added.
            assertEquals(0, buf.readableBytes(), () -> "bytes left after " + message);
        }
    }

    @Test
    void unregisteredTypesFailBothWays() {
        var buf = Unpooled.buffer();
        // The message is written with the full codec and then read by one that registers nothing,
        // so its leading varint is an unknown tag.
        codec.write(buf, new DHTMessage.MigrationDataAck("r", NODE));
        var withoutDHT = new SliceCodec(List.of());

        var error = assertThrows(IllegalArgumentException.class, () -> withoutDHT.read(buf));
        // The error message carries the tag number that was read, which equals MigrationDataAck's
        // TAG.
        assertTrue(error.getMessage().contains(String.valueOf(DHTMessage_MigrationDataAckCodec.TAG)));
        // withoutDHT has no codec for NodeId, so write throws before writing anything.
        assertThrows(IllegalArgumentException.class, () -> withoutDHT.write(Unpooled.buffer(), NODE));
    }

    /// Compares records field by field, arrays by content, options and lists element by element.
    private static void assertSameFields(Object expected, Object actual) {
        if (expected instanceof byte[] bytes) {
            assertArrayEquals(bytes, (byte[]) actual);
        } else if (expected instanceof Option.Some<?> some) {
            // If actual is not Some, the cast ends the test with ClassCastException instead of an
            // assertion message.
            assertSameFields(some.value(), ((Option.Some<?>) actual).value());
        } else if (expected instanceof List<?> list) {
            assertEquals(list.size(), ((List<?>) actual).size());
            for (var i = 0; i < list.size(); i++) {
                assertSameFields(list.get(i), ((List<?>) actual).get(i));
            }
        } else if (expected instanceof Record) {
            // None also reaches this branch; it is a record with no components, so equal classes
            // suffice. The class check also keeps invoke from calling an accessor on an object of
            // another type.
            assertEquals(expected.getClass(), actual.getClass());
            for (var component : expected.getClass().getRecordComponents()) {
                try {
                    var accessor = component.getAccessor();
                    assertSameFields(accessor.invoke(expected), accessor.invoke(actual));
                } catch (ReflectiveOperationException e) {
                    // Wrapping the reflection error lets it fail the test without a throws clause
                    // on the method.
                    throw new AssertionError(e);
                }
            }
        } else {
            assertEquals(expected, actual);
        }
    }
}
