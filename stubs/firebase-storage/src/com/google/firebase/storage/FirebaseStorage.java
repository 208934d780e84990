// Stand-in for firebase-storage (not the real library): the default bucket, handing out references by path.
// Objects go to the backend stand-in at https://uploads.example/media/firebase/<path>.
package com.google.firebase.storage;

public class FirebaseStorage {
    static final String BASE_URL = "https://uploads.example/media/firebase/";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }
}
