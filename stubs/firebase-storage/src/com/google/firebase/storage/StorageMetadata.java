// Stand-in for firebase-storage (not the real library): object metadata, sent as HTTP headers with the upload.
package com.google.firebase.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class StorageMetadata {
    /**
     * Metadata is only sent as upload request headers; unlike Firebase, nothing reads it back
     * through getters.
     */
    final Map<String, String> headers = new LinkedHashMap<>();

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.headers.put("Content-Type", contentType);
            return this;
        }

        public Builder setCacheControl(String cacheControl) {
            metadata.headers.put("Cache-Control", cacheControl);
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            metadata.headers.put("x-goog-meta-" + key, value);
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
