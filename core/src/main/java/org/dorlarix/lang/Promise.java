package org.dorlarix.lang;

import java.util.concurrent.CompletableFuture;

/// The result of an operation that may finish later; a caller awaits it.
public final class Promise<T> {
    private final CompletableFuture<T> future;

    private Promise(CompletableFuture<T> future) {
        this.future = future;
    }

    /// A promise that is already resolved with the given value.
    public static <T> Promise<T> resolved(T value) {
        return new Promise<>(CompletableFuture.completedFuture(value));
    }

    /// Blocks until the promise is resolved and returns its value.
    public T await() {
        // join throws no checked exception; a failed future would surface as CompletionException.
        return future.join();
    }
}
