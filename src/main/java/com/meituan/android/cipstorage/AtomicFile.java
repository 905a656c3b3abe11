/*
 * Keeps a file together with a ".bak" sibling so that a write starts by moving the current
 * contents aside. startWrite sets up the backup and opens an output stream; commit or rollback
 * later syncs and closes that stream and settles the backup; openRead restores any leftover backup
 * before it reads. Whether the backup file exists is the only state the methods share, so each
 * write should pair startWrite with commit or rollback on the stream it returned.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class AtomicFile {
    private final File file;

    /**
     * The base path with ".bak" appended, so "prefs.xml" gives "prefs.xml.bak".
     */
    private final File backupFile;

    AtomicFile(File base) {
        file = base;
        backupFile = new File(file.getPath() + ".bak");
    }

    /**
     * Removes both the file and its backup without checking the results of File.delete, so a file
     * that is already missing is not an error.
     */
    final void delete() {
        file.delete();
        backupFile.delete();
    }

    final void commit(FileOutputStream str) {
        // A null stream makes commit do nothing at all.
        if (str == null) {
            return;
        }

        // Flush output
        try {
            // sync forces the written bytes to storage before the close; a failure here is ignored
            // and the close still runs.
            str.getFD().sync();
        } catch (IOException ignored) {
        }

        // Close stream, then put the backup back in place of the file
        try {
            str.close();
            file.delete();
            backupFile.renameTo(file);
        } catch (IOException ignored) {
        }
    }

    final void rollback(FileOutputStream str) {
        // Flush output
        try {
            str.getFD().sync();
        } catch (IOException ignored) {
        }

        // Close stream and drop the backup
        try {
            str.close();
            backupFile.delete();
        } catch (IOException ignored) {
        }
    }

    final FileInputStream openRead() throws FileNotFoundException {
        // While a backup exists it takes priority: the file is deleted and the backup renamed into
        // its place, so a read sees the contents saved by the last startWrite.
        if (backupFile.exists()) {
            file.delete();
            backupFile.renameTo(file);
        }
        return new FileInputStream(file);
    }

    final FileOutputStream startWrite() throws IOException {
        // Move the current file aside as the backup.
        if (file.exists()) {
            // Only the first startWrite keeps the old contents; if a backup is already there, it
            // is kept and the newer file is thrown away.
            if (!backupFile.exists()) {
                file.renameTo(backupFile);
            } else {
                // A backup already exists; delete the current file.
                file.delete();
            }
        }

        FileOutputStream str;
        try {
            str = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // Opening fails when the parent directory is missing, so the directories are created
            // and the open is retried once; a failure at either step becomes an IOException that
            // names the file.
            File parent = file.getParentFile();
            if (!parent.mkdirs()) {
                throw new IOException("Couldn't create directory " + file);
            }
            try {
                str = new FileOutputStream(file);
            } catch (FileNotFoundException e2) {
                throw new IOException("Couldn't create " + file);
            }
        }
        return str;
    }
}
