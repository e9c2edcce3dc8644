package org.dorlarix.messaging;

/// A message exchanged between parts of the system.
public interface Message {
    /// A message that travels over the wire between nodes.
    interface Wired extends Message {}
}
