/*
 * Runs a short demonstration against an in-process DHT client, awaiting each call before the next,
 * then round-trips a lookup response through the message codec and prints the decoded fields.
 */
package org.dorlarix.dht.example;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import org.dorlarix.consensus.NodeId;
import org.dorlarix.dht.DHTMessage;
import org.dorlarix.dht.DHTMessageCodecs;
import org.dorlarix.dht.LocalDHTClient;
import org.dorlarix.serialization.SliceCodec;

/// Stores, reads, checks and removes a few String keys through `LocalDHTClient`, then sends the
/// value of one of them through the wire codec and back.
public final class DHTExample {
    public static void main(String[] args) {
        var client = new LocalDHTClient();
        // Each call is awaited, so both puts finish before the reads in the loop begin.
        client.put("alpha", text("first value")).await();
        client.put("beta", text("second value")).await();

        for (var key : new String[] {"alpha", "beta", "gamma"}) {
            // Only "alpha" and "beta" were stored, so "gamma" prints "(absent)"; or(null) runs
            // only when a value is present.
            var value = client.get(key).await();
            System.out.println("get " + key + " -> " + (value.isEmpty()
                                                        ? "(absent)"
                                                        : new String(value.or(null), StandardCharsets.UTF_8)));
        }
        System.out.println("exists beta -> " + client.exists("beta").await());
        System.out.println("remove beta -> " + client.remove("beta").await());
        // Runs after remove, so it shows the state left by the removal.
        System.out.println("exists beta -> " + client.exists("beta").await());
        System.out.println("partition of alpha -> " + client.partitionFor("alpha").id());

        var codec = new SliceCodec(DHTMessageCodecs.CODECS);
        var response = new DHTMessage.GetResponse("request-1", new NodeId("node-1"), client.get("alpha").await());
        var buf = Unpooled.buffer();
        try {
            codec.write(buf, response);
            // Reads from the same buffer that write just filled; the cast expects back the message
            // type that was written.
            var decoded = (DHTMessage.GetResponse) codec.read(buf);
            System.out.println("GetResponse over the wire (" + decoded.requestId() + " from " + decoded.sender().id()
                               + ") -> " + new String(decoded.value().or(new byte[0]), StandardCharsets.UTF_8));
        } finally {
            // In finally, so the buffer is freed even when encoding or decoding throws.
            buf.release();
        }
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
