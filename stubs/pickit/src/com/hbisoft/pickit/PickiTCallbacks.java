// Stand-in for PickiT 0.1 (not the real library): the four callbacks AddContentVideo implements; the stand-in
// calls only PickiTonCompleteListener, on the main thread.
package com.hbisoft.pickit;

public interface PickiTCallbacks {
    // The Uri gives no readable local file, so it will be copied to the cache dir.
    void PickiTonUriReturned();

    // Copying starts.
    void PickiTonStartListener();

    // Copy progress in percent.
    void PickiTonProgressUpdate(int progress);

    void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason);
}
