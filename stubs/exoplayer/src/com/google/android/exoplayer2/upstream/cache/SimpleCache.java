// Stand-in for ExoPlayer 2.7/2.8's SimpleCache (not the real library): a folder with one file per
// key (the SHA-1 of the key, ".exo"), holding whole contents only; a file's modification time marks
// its last use. Files being written are "*.tmp" until committed.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public final class SimpleCache implements Cache {
    private static final String SUFFIX = ".exo";

    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    /** Nothing to write back or unlock here: the files are the whole state. */
    public void release() throws CacheException {
    }

    @Override
    public synchronized File getCachedFile(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public File startFile(String key) throws CacheException {
        try {
            cacheDir.mkdirs();
            return File.createTempFile("part", ".tmp", cacheDir);
        } catch (IOException e) {
            throw new CacheException(e);
        }
    }

    @Override
    public synchronized void commitFile(String key, File file) throws CacheException {
        File target = fileFor(key);
        try {
            Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            file.delete();
            throw new CacheException(e);
        }
        target.setLastModified(System.currentTimeMillis());
        if (evictor != null) {
            File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
            if (files != null) {
                Arrays.sort(files, Comparator.comparingLong(File::lastModified));
                evictor.onFileAdded(files, target);
            }
        }
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name + SUFFIX);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
