/*
 * Loads game resources by numeric id and caches them in a shared Hashtable. init reads a table of
 * redirects and per-language file ids, getBytes and getString serve cached entries or read them
 * through openStream, and remove or releaseAll drop them. openStream resolves an id to one of
 * three sources: the cache, an entry inside an aggregate file, or a separate resource file named
 * by the hex of its low 15 bits. Aggregates are read forward through one open stream, with
 * currentIndex and position tracking where it is, so entries read in offset order avoid reopening.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ResourceLoader {

    /**
     * Set by openStream: lastLength to the cached array's size or -1, lastBytes to an aggregate
     * entry's bytes or null; getBytes reads them right after the call.
     */
    public static int lastLength;
    public static boolean rawIds, discard;
    /**
     * Progress of loadAll: index entries done out of total.
     */
    public static int index, total;
    public static boolean paused;
    public static byte[] lastBytes;
    /**
     * The aggregate file now open and the byte offset reached in it.
     */
    public static int currentIndex, position;
    public static Hashtable cache;
    /**
     * Table of contents of the open aggregate: full ids and start offsets, with one extra offset
     * ending the last entry.
     */
    public static int[] ids, offsets;
    public static DataInputStream aggregateStream;
    public static String[] keys, values;
    public static int languageIndex;
    public static int[] fileIds;
    private static byte[] buffer = new byte[128];
    public static int[] indexMap; // maps redirect indexes to real resource ids
    /**
     * The entries that loadAll read last; DataLoader joins them by index.
     */
    public static byte[][] resourceTable;


    static {
        cache = new Hashtable();
    }

    public static void init() {
        try {
            DataInputStream dis = openStream(539951373);
            indexMap = new int[dis.readInt()];
            for (int i = 0; i < indexMap.length; i++) {
                indexMap[i] = dis.readInt();
            }

            int len = dis.readUnsignedByte();
            // One entry per language: the key setLanguage matches, a value, and the file id used
            // for language-dependent resources; len is a single byte, so there are at most 255.
            keys = new String[len];
            values = new String[len];
            fileIds = new int[len];

            for (int i = 0; i < len; i++) {
                keys[i] = dis.readUTF();
                values[i] = dis.readUTF();
                fileIds[i] = dis.readInt();
            }
            closeStream(dis);
        } catch (IOException ex) {
            logError(ex, "Cannot read INIT_DATA", 539951373);
        }
    }


    // ------------------------------------ OBTAINMENT

    public static void setLanguage(String lng) {
        // A name that matches no key also falls back to index 0.
        languageIndex = 0;
        if (!"multi".equals(lng)) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(lng)) {
                    languageIndex = i;
                    break;
                }
            }
        } else {
            languageIndex = 0; // no specific language: the first one's files
        }
        // Entries read from the old language's file would still answer under the same ids, so the
        // cache is emptied.
        cache.clear();
    }

    public static byte[] getBytes(int id) {
        if ((id & 0x1f000000) == 100663296) {
            // Redirects use their low 15 bits as an index into indexMap, so the cache key is the
            // real id.
            id = indexMap[id & 0x7fff]; // get actual id from redirect
        }
        byte[] bytes = null;
        Integer key = new Integer(id);
        Object ob = cache.get(key);
        if (ob instanceof byte[]) {
            bytes = (byte[]) ob;
        }

        if (bytes == null) {
            DataInputStream dis = openStream(id);
            if (dis != null) {
                try {
                    // The aggregate path hands back the bytes it already read, so the stream needs
                    // no further reading.
                    if (lastBytes != null) { // bytes are returned directly
                        bytes = lastBytes;
                        closeStream(dis);
                    } else if (lastLength >= 0) {
                        // lastLength is set only when openStream served cached bytes, whose size
                        // is known.
                        bytes = StreamUtils.readBytes(dis, lastLength);
                    } else {
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        // A plain resource stream has no known length, so it is read in 128-byte
                        // chunks until end of stream.
                        for (int r = 0; (r = dis.read(buffer)) != -1;) {
                            bo.write(buffer, 0, r);
                        }
                        bytes = bo.toByteArray();
                        bo.close();
                        closeStream(dis);
                    }
                    if (bytes != null) {
                        cache.put(key, bytes);
                    }
                } catch (IOException ex) {
                    logError(ex, "Cannot get resource", id);
                }
            }
        }
        // With discard set, the entry leaves the cache after being returned, even if it was cached
        // before.
        if (discard) {
            cache.remove(key);
        }
        return bytes;
    }

    public static DataInputStream openStream(int id) {

        if ((id & 0x1f000000) == 100663296) {
            id = indexMap[id & 0x7fff]; // get actual id from redirect
        }
        lastLength = -1;
        lastBytes = null;
        try {
            Integer key = new Integer(id);
            byte[] bytes = null;

            // Ids in this class always skip the cache.
            if ((id & 0x1f000000) != 16777216) {
                bytes = (byte[]) cache.get(key);
            }
            if (discard) {
                cache.remove(key);
            }

            if (bytes != null) {
                lastLength = bytes.length;
                return new DataInputStream(new ByteArrayInputStream(bytes));
            } else if ((id & 0x20000000) != 0) {
                // e.g. id 0x20030007 names file 3, entry 7.
                int file = (id & 0xff0000) >>> 16, idx = (id & 0x7fff);
                // run with correct language-dependent file index
                if (file == 255) {
                    // File 255 means the file of the current language.
                    file = (fileIds[languageIndex] & 0x7fff);
                }
                // try to skip reopening aggregate file
                if (file != currentIndex) {
                    loadAggregate(file);
                }

                int pos = 0;
                while (pos < ids.length && (ids[pos] & 0x7fff) != idx) {
                    ++pos;
                }

                int start = offsets[pos], length = offsets[pos + 1] - start;

                // reopen whole aggregate if passed idx
                if (start < position) {
                    loadAggregate(file);
                }
                int toSkip = start - position;
                if (toSkip > 0) {
                    aggregateStream.skip(toSkip);
                }
                if (length == 0) {
                    // An empty entry becomes one zero byte, which getString turns into "".
                    lastBytes = new byte[1];
                } else {
                    lastBytes = StreamUtils.readBytes(aggregateStream, length);
                }

                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(lastBytes));
                // position advances by the bytes skipped and read, tracking the stream's offset
                // from the file start.
                position += toSkip + length;
                return dis;

            } else {// read stream
                String path = '/' + Integer.toHexString(id & 0x7fff);
                // Any Class object serves for getResourceAsStream with an absolute path.
                InputStream is = path.getClass().getResourceAsStream(path);
                if (is == null) {
                    return null;
                }
                DataInputStream dis = new DataInputStream(is);
                return dis;
            }
        } catch (IOException ex) {
            return null;
        }
    }

    public static void closeStream(DataInputStream stream) throws IOException {
        stream.close();
    }


    // ---------------------------- AGGREGATES
    public static void loadAggregate(int id) {
        try {
            if (aggregateStream != null) {
                aggregateStream.close();
            }
            // The aggregate file itself is opened through openStream by these low bits, without
            // the aggregate flag.
            currentIndex = (id & 0x7fff);

            aggregateStream = openStream(currentIndex);

            int fl = aggregateStream.readUnsignedShort();

            // Bit 15 says ids run consecutively from a stored first id; bit 14 says offsets take 4
            // bytes instead of 2.
            boolean consec = (fl & 0x8000) != 0;
            boolean size4 = (fl & 0x4000) != 0;

            int count = aggregateStream.readUnsignedShort();
            ids = new int[count];
            offsets = new int[count + 1];

            // position counts the table bytes read: 2 for flags, 2 for count, 2 or 4 per offset, 4
            // for the end offset, plus ids added below; e.g. 3 listed ids with 2-byte offsets give
            // 4+6+4+6 = 20.
            position = 4 + count * 2 + 4; // sync up to beginnings of offsets
            if (size4) {
                position += count * 2;
            }

            int prev = 0;
            if (consec) {
                prev = aggregateStream.readUnsignedShort();
                position += 2;
            }

            for (int i = 0; i < count; i++) {
                if (consec) {
                    ids[i] = prev + i;
                } else {
                    ids[i] = aggregateStream.readUnsignedShort();
                    position += 2;
                }
                // Adding the file number and aggregate bit turns stored ids into full ids, as
                // getIntArray returns them.
                ids[i] |= (currentIndex << 16) | 0x20000000;
                offsets[i] = size4 ? aggregateStream.readInt() : aggregateStream.readUnsignedShort();
            }
            offsets[count] = aggregateStream.readInt();
        } catch (IOException ex) {
            logError(ex, "Aggregate TOC seems corrupt", id);
        }
    }


    // ---------------------------- STRING
    public static String getString(int id) {
        // With rawIds set, language-dependent strings come back as their id in decimal.
        if (rawIds && (id & 0x20000000) != 0 && ((id & 0xff0000) >> 16) == 255) {
            return String.valueOf(id);
        }

        // Ids 0 and 32767 give no string.
        if (id == 0 || id == 32767) {
            return null;
        }
        try {
            byte[] b = null;
            Integer key = new Integer(id);
            Object ob = cache.get(key);
            // The cache may hold either the decoded String or the raw bytes under one key; a
            // decoded String then replaces the bytes.
            if (ob instanceof String) {
                return (String) ob;
            } else {
                b = (byte[]) ob;
            }
            if (b == null) {
                b = getBytes(id);
            }
            String cs;
            if (b.length == 1 && b[0] == 0) {
                cs = "";
            } else {
                cs = new String(b, "UTF-8");
            }
            if (discard) {
                cache.remove(key);
            } else {
                cache.put(key, cs);
            }
            return cs;
        } catch (Exception ex) {
            logError(ex, "Cannot read String", id);
            return null;
        }
    }

    // ---------------------------- INT ARRAY
    public static int[] getIntArray(int id) {
        // A keyset is read as a short count and that many ints; if reading fails the method falls
        // through and returns the id alone.
        if ((id & 0x1f000000) == 83886080) {
            try {
                DataInputStream dis = openStream(id);
                int[] temp = StreamUtils.readIntArray(dis);
                closeStream(dis);
                return temp;
            } catch (Exception ex) {
                logError(ex, "Cannot load keyset", id);
            }
        }
        if ((id & 0x1f000000) == 134217728) {
            // Returns the ids array itself, not a copy.
            loadAggregate(id);
            return ids;
        } else {
            return new int[] { id };
        }
    }


    // --------------------------- AUTO LOADING
    public static byte[][] loadAll(int[] ids) {
        byte[][] result = resourceTable = new byte[ids.length][];
        total = ids.length;
        index = 0;

        while (index < ids.length) {
            // Polls every 100 ms while paused, checked before each entry.
            while (ResourceLoader.paused) {
                ArrayUtils.sleepMillis(100L);
            }
            result[index] = getBytes(ids[index]);
            // Yields on entries 0, 5, 10 and so on, so other threads run during long loads.
            if (index % 5 == 0) {
                Thread.yield();
            }
            ++index;
        }
        return result;
    }

    public static void releaseAll(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            // entries flagged with 0x40000000 stay cached
            if ((ids[i] & 0x40000000) == 0) {
                remove(ids[i]);
            }
        }
    }


    // -------------------------- RELEASING
    public static void remove(int id) {
        // The key is the id as given, not resolved through redirects.
        cache.remove(new Integer(id));
    }


    // ************************ ERROR LOGGING
    private static void logError(Exception ex, String message, int id) {
    }
}
