package org.dorlarix.lang;

/// The one value of an operation that has no result of its own.
public enum Unit {
    /**
     * An enum constant, so UNIT is one instance compared by identity.
     */
    UNIT
}
