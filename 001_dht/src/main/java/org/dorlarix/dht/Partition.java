package org.dorlarix.dht;

/// One of the fixed number of partitions that the key space is divided into.
public record Partition(int id) {}
