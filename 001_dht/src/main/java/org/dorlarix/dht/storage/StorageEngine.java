/*
 * Declares the local key-value store contract: data operations, clear and shutdown return
 * Promises, while size answers synchronously.
 */
package org.dorlarix.dht.storage;

import org.dorlarix.lang.Option;
import org.dorlarix.lang.Promise;
import org.dorlarix.lang.Unit;

/// Storage engine SPI for key-value data.
public interface StorageEngine {
    Promise<Option<byte[]>> get(byte[] key);

    Promise<Unit> put(byte[] key, byte[] value);

    Promise<Boolean> remove(byte[] key);

    Promise<Boolean> exists(byte[] key);

    long size();

    Promise<Unit> clear();

    Promise<Unit> shutdown();
}
