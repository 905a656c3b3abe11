/*
 * Resolves a path to either a plain local file or an entry inside a zip archive whose name ends in
 * ".dio", then answers File-like queries for it. The constructor finds the archive once and keeps
 * only the archive file and entry name. Every query on an entry reopens the zip, so results follow
 * the archive's current contents. Plain paths go to java.io.File, and entries that would need
 * writing are refused. childNames turns the flat zip entry list into one directory level for
 * isDirectory and listFiles.
 */
package com.meituan.dio.easy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file that is either a plain local file or an entry inside a ".dio" archive. A dio archive is a
 * zip file whose name ends with ".dio"; a path such as "/x/a.dio/b/c.js" names the entry "b/c.js"
 * of the archive "/x/a.dio". Entries are read only; plain files behave like {@link File}.
 */
public class DioFile {

    private static final String DIO_SUFFIX = ".dio";

    private final String path;
    /** The archive file when the path points inside one, else null. */
    private final File archive;
    /** The entry name inside {@link #archive}, "" for the archive root. */
    private final String entry;

    public DioFile(String path) {
        // Null becomes "" and other paths go through File.getPath, which drops doubled and
        // trailing separators, so "/x/a.dio/" and "/x/a.dio" resolve alike.
        this.path = path == null ? "" : new File(path).getPath();
        File found = null;
        String name = null;
        int from = 0;
        while (true) {
            // Scans each ".dio" occurrence from left to right; the first that ends a path segment,
            // names an existing file and has more path after it is taken as the archive.
            int index = this.path.indexOf(DIO_SUFFIX, from);
            if (index < 0) {
                break;
            }
            int end = index + DIO_SUFFIX.length();
            // A match only counts at a segment end: in "/x/a.diox/b" the suffix is followed by 'x'
            // and is passed over.
            if (end == this.path.length() || this.path.charAt(end) == File.separatorChar) {
                File candidate = new File(this.path.substring(0, end));
                // The archive path alone leaves archive null, so "/x/a.dio" stays a plain file
                // that isDioFile recognises; for "/x/a.dio/b/c.js" end is 8 and the entry becomes
                // "b/c.js".
                if (candidate.isFile() && end < this.path.length()) {
                    found = candidate;
                    name = this.path.substring(end + 1);
                    break;
                }
            }
            // Resuming after this match lets a later segment still be tried, as in
            // "/x/p.dio/q.dio/r" when "/x/p.dio" is a directory.
            from = end;
        }
        this.archive = found;
        this.entry = name;
    }

    public DioFile(String parent, String child) {
        this(parent == null ? child : new File(parent, child).getPath());
    }

    public DioFile(DioFile parent, String child) {
        this(parent == null ? null : parent.getPath(), child);
    }

    public String getPath() {
        return path;
    }

    /** The file itself: for an archive entry, the path as a {@link File} (not on disk). */
    public File getFile() {
        return new File(path);
    }

    public String getName() {
        return getFile().getName();
    }

    public File toFile() {
        return getFile();
    }

    /** The local file, or null when this names an entry inside a dio archive. */
    public File getLocalFile() {
        return archive == null ? new File(path) : null;
    }

    /** Whether this path is itself a dio archive. */
    public boolean isDioFile() {
        File file = new File(path);
        // All four must hold: not inside an archive, a ".dio" name, a regular file, and a zip
        // signature at its start.
        return archive == null && path.endsWith(DIO_SUFFIX) && file.isFile() && isZip(file);
    }

    public boolean exists() {
        return archive == null ? new File(path).exists() : isFile() || isDirectory();
    }

    public boolean isFile() {
        if (archive == null) {
            return new File(path).isFile();
        }
        // Each call opens and closes the archive; an archive that cannot be opened reads as no
        // file.
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry e = zip.getEntry(entry);
            return e != null && !e.isDirectory();
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isDirectory() {
        if (archive == null) {
            return new File(path).isDirectory();
        }
        // A directory needs no record of its own: any entry under "entry/" makes this a directory,
        // so a zip holding only "b/c.js" still reports "b" as one.
        return !isFile() && !childNames(archive, entry).isEmpty();
    }

    public boolean canRead() {
        return archive == null ? new File(path).canRead() : isFile();
    }

    public boolean isReadable() {
        return canRead();
    }

    public long length() {
        if (archive == null) {
            return new File(path).length();
        }
        try (ZipFile zip = new ZipFile(archive)) {
            ZipEntry e = zip.getEntry(entry);
            // A missing entry gives 0; ZipEntry.getSize gives -1 when the archive does not record
            // the size.
            return e == null ? 0 : e.getSize();
        } catch (IOException e) {
            return 0;
        }
    }

    public DioFile getParentFile() {
        // The parent path is resolved afresh, so an entry's parent may be another entry or the
        // archive itself, which then resolves with a null archive.
        String parent = new File(path).getParent();
        return parent == null ? null : new DioFile(parent);
    }

    public DioFile[] listFiles() {
        if (archive == null && !isDioFile()) {
            String[] names = new File(path).list();
            if (names == null) {
                return null;
            }
            DioFile[] files = new DioFile[names.length];
            for (int i = 0; i < names.length; i++) {
                files[i] = new DioFile(path, names[i]);
            }
            return files;
        }
        // A dio archive itself lists the entries at its root.
        Set<String> names = archive == null ? childNames(new File(path), "") : childNames(archive, entry);
        // An archive or entry with nothing under it, a file entry included, lists as null rather
        // than an empty array.
        if (names.isEmpty()) {
            return null;
        }
        List<DioFile> files = new ArrayList<>();
        for (String name : names) {
            files.add(new DioFile(path, name));
        }
        return files.toArray(new DioFile[0]);
    }

    public InputStream getInputStream() throws IOException {
        if (archive == null) {
            return new FileInputStream(path);
        }
        // The zip stays open as long as the returned stream does; the caller must close the stream
        // to release it.
        final ZipFile zip = new ZipFile(archive);
        ZipEntry e = zip.getEntry(entry);
        if (e == null || e.isDirectory()) {
            zip.close();
            throw new IOException("no entry " + path);
        }
        return new java.io.FilterInputStream(zip.getInputStream(e)) {
            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }

    public byte[] readContent() throws IOException {
        try (InputStream in = getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public boolean createNewFile() throws IOException {
        if (archive != null) {
            throw new IOException("read-only dio entry " + path);
        }
        return new File(path).createNewFile();
    }

    public boolean mkdirs() {
        // Entries cannot be created or removed, so this and delete report false for them.
        return archive == null && new File(path).mkdirs();
    }

    public boolean delete() {
        return archive == null && new File(path).delete();
    }

    @Override
    public String toString() {
        return path;
    }

    private static Set<String> childNames(File archive, String entry) {
        Set<String> names = new LinkedHashSet<>();
        // With entry "b" the prefix is "b/"; names "b/c.js" and "b/d/e.js" yield "c.js" and "d",
        // each once, in archive order.
        String prefix = entry.isEmpty() ? "" : entry + "/";
        try (ZipFile zip = new ZipFile(archive)) {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix) && name.length() > prefix.length()) {
                    String rest = name.substring(prefix.length());
                    int slash = rest.indexOf('/');
                    names.add(slash < 0 ? rest : rest.substring(0, slash));
                }
            }
        } catch (IOException ignored) {
        }
        // An IOException ends the scan silently, so the set holds what was read before it,
        // possibly nothing.
        return names;
    }

    private static boolean isZip(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Checks only the first two bytes against the "PK" zip signature; a file shorter than
            // two bytes fails.
            return in.read() == 'P' && in.read() == 'K';
        } catch (IOException e) {
            return false;
        }
    }
}
