/*
 * Extracts zip archives into a directory and copies input streams into files, creating parent
 * directories as needed. Both methods close each stream they open once, whether the copy succeeds
 * or fails. They rethrow IO errors unchanged through sneakyThrow, so callers get checked
 * exceptions such as IOException without a throws clause. Buffers are 8 KB.
 */
package com.lanritro.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FilesKt {
    /* Kotlin's default buffer size for stream copies. */
    private static final int COPY_BUFFER_SIZE = 8 * 1024;

    /**
     * Walks the archive entry by entry and writes each file entry to targetDir/entryName,
     * overwriting files that already exist. An entry that resolves outside targetDir aborts the
     * whole extraction with IOException and leaves the entries already written in place.
     */
    public static final void unzip(File zipFile, File targetDir) {
        try {
            Intrinsics.checkParameterIsNotNull(zipFile, "$receiver");
            Intrinsics.checkParameterIsNotNull(targetDir, "targetDir");
            ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            boolean zipClosed = false;
            try {
                // Comparing canonical paths resolves "..", "." and symbolic links before the
                // containment check below.
                String targetPath = targetDir.getCanonicalPath();
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    File dest = new File(targetDir, entry.getName());
                    // The separator is appended before the prefix test, so with a target of
                    // /data/x a path /data/xy is rejected while /data/x/y passes. An entry named
                    // ../y resolves to /data/y and is rejected.
                    String destPath = dest.getCanonicalPath();
                    // Entries must not be extracted outside the target directory
                    if (!destPath.equals(targetPath) && !destPath.startsWith(targetPath + File.separator)) {
                        throw new IOException("Zip entry outside target directory: " + entry.getName());
                    }
                    // A directory entry creates its own path, and a file entry creates its parent,
                    // so entries whose directories are not listed earlier still extract.
                    File destinationParent = entry.isDirectory() ? dest : dest.getParentFile();
                    if (!destinationParent.isDirectory()) {
                        destinationParent.mkdirs();
                    }
                    if (!entry.isDirectory()) {
                        FileOutputStream fout = new FileOutputStream(dest);
                        boolean foutClosed = false;
                        try {
                            // ZipInputStream reports end of stream at the end of the current
                            // entry, so copyTo writes only this entry's bytes.
                            ByteStreamsKt.copyTo(zip, fout, COPY_BUFFER_SIZE);
                        } catch (Exception e) {
                            // Close quietly so the original failure is the one rethrown
                            foutClosed = true;
                            try {
                                fout.close();
                            } catch (Exception e2) {
                            }
                            throw e;
                        } finally {
                            if (!foutClosed) {
                                fout.close();
                            }
                        }
                    }
                }
            } catch (Exception e3) {
                // Same close-once pattern as for fout: the flag keeps the finally block from
                // closing zip a second time after a failure.
                zipClosed = true;
                try {
                    zip.close();
                } catch (Exception e4) {
                }
                throw e3;
            } finally {
                if (!zipClosed) {
                    zip.close();
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only satisfies the compiler's flow analysis.
            throw FilesKt.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Copies the whole input stream into the file at path and closes input afterwards. An existing
     * file is truncated and overwritten.
     */
    public static final void writeToFile(InputStream input, String path) {
        try {
            Intrinsics.checkParameterIsNotNull(input, "$receiver");
            Intrinsics.checkParameterIsNotNull(path, "path");
            boolean inputClosed = false;
            try {
                File file = new File(path);
                File destinationParent = file.getParentFile();
                // getParentFile is null for a bare name such as "a.pdf", which is resolved against
                // the working directory, so no directories are created in that case.
                if (destinationParent != null && !destinationParent.exists()) {
                    destinationParent.mkdirs();
                }
                FileOutputStream fout = new FileOutputStream(file);
                boolean foutClosed = false;
                try {
                    ByteStreamsKt.copyTo(input, fout, COPY_BUFFER_SIZE);
                } catch (Exception e) {
                    foutClosed = true;
                    try {
                        fout.close();
                    } catch (Exception e2) {
                    }
                    throw e;
                } finally {
                    if (!foutClosed) {
                        fout.close();
                    }
                }
            } catch (Exception e3) {
                // The input is closed quietly here so that the copy or open failure, not a close
                // failure, is the one rethrown.
                inputClosed = true;
                try {
                    input.close();
                } catch (Exception e4) {
                }
                throw e3;
            } finally {
                if (!inputClosed) {
                    input.close();
                }
            }
        } catch (Throwable thrown) {
            throw FilesKt.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /* Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T does nothing at runtime, so the original throwable is
        // thrown unchanged.
        throw (T) thrown;
    }
}
