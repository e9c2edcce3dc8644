package org.dorlarix.dht;

/// Configuration of a DHT client.
public record DHTConfig() {
    /// The configuration of a simple client.
    public static final DHTConfig DEFAULT = new DHTConfig();
}
