/*
 * Gathers the codec of each DHT message type, plus KeyValue, into one list that a SliceCodec is
 * built from.
 */
package org.dorlarix.dht;

import java.util.List;

import org.dorlarix.serialization.SliceCodec;

/**
 * The codecs of every DHT message and of KeyValue; a SliceCodec built from this list writes and
 * reads all of them.
 */
public interface DHTMessageCodecs {
    /**
     * SliceCodec indexes each entry by class for write and by tag for read. A type left out makes
     * write throw "No codec registered", and reading its tag throws "Unknown type tag". KeyValue
     * is listed so that a KeyValue passed to write or met by read has a codec.
     */
    List<SliceCodec.TypeCodec<?>> CODECS = List.of(DHTMessage_GetRequestCodec.CODEC,
                                                   DHTMessage_GetResponseCodec.CODEC,
                                                   DHTMessage_PutRequestCodec.CODEC,
                                                   DHTMessage_PutResponseCodec.CODEC,
                                                   DHTMessage_RemoveRequestCodec.CODEC,
                                                   DHTMessage_RemoveResponseCodec.CODEC,
                                                   DHTMessage_ExistsRequestCodec.CODEC,
                                                   DHTMessage_ExistsResponseCodec.CODEC,
                                                   DHTMessage_KeyValueCodec.CODEC,
                                                   DHTMessage_MigrationDataRequestCodec.CODEC,
                                                   DHTMessage_MigrationDataResponseCodec.CODEC,
                                                   DHTMessage_MigrationDataAckCodec.CODEC,
                                                   DHTMessage_DigestRequestCodec.CODEC,
                                                   DHTMessage_DigestResponseCodec.CODEC);
}
