package org.dorlarix.consensus;

/// A message of a protocol spoken between the nodes of the cluster.
public interface ProtocolMessage {}
