package org.dorlarix.consensus;

/// Identifies a node of the cluster.
public record NodeId(String id) {}
