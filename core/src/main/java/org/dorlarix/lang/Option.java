package org.dorlarix.lang;

/// A value that may be absent: either `Some` holding a value or `None`.
public sealed interface Option<T> {
    static <T> Option<T> some(T value) {
        return new Some<>(value);
    }

    static <T> Option<T> none() {
        // A new None each call; None has no components, so every None equals every other.
        return new None<>();
    }

    /// The value when present, else `other`.
    T or(T other);

    default boolean isEmpty() {
        return this instanceof None;
    }

    record Some<T>(T value) implements Option<T> {
        @Override
        public T or(T other) {
            // Returned even when null.
            return value;
        }
    }

    record None<T>() implements Option<T> {
        @Override
        public T or(T other) {
            return other;
        }
    }
}
