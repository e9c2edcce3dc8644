package org.dorlarix.messaging;

/// The stream a message travels on.
public enum StreamType {
    /**
     * The only constant, so an exhaustive switch needs just this case.
     */
    DHT
}
