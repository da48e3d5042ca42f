/*
 * Keeps save data in record stores, one per slot index, named from a fixed prefix and the index.
 * Each call opens the store, does one operation and closes it again. Failures other than a missing
 * store go to logError, so callers get null, false or nothing instead of an exception.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class SaveStore {
    private static int[] slots = new int[5];

    private static String storeName(int idx) {
        return "trans2" + "_" + idx;
    }

    public static void delete(int index) {
        try {
            RecordStore.deleteRecordStore(storeName(index));
        } catch (Exception ex) {
            if (!(ex instanceof RecordStoreNotFoundException)) {
                logError(ex, "deleteRecordStore", index, -1);
            }
        }
    }

    public static boolean hasSavedData(int index) {
        RecordStore rms = null;
        int records = 0;
        try {
            // Opening with false creates no store; a missing store leaves records at 0, so the
            // result is false.
            rms = RecordStore.openRecordStore(storeName(index), false);
            records = rms.getNumRecords();
        } catch (Exception ex) {
            if (!(ex instanceof RecordStoreNotFoundException)) {
                logError(ex, "hasSavedData", index, -1);
            }
        }
        closeStore(rms);
        return records != 0;
    }

    public static byte[] getData(int index, int id) {
        RecordStore rms = null;
        byte[] result = null;
        try {
            rms = RecordStore.openRecordStore(storeName(index), false);
            result = rms.getRecord(id);
        } catch (Exception ex) {
            if (!(ex instanceof RecordStoreNotFoundException)) {
                logError(ex, "getData", index, id);
            }
        }
        closeStore(rms);
        return result;
    }

    public static boolean putData(int index, int id, byte[] data) {
        boolean result = false;
        RecordStore rms = null;
        String sn = storeName(index);
        try {
            try {
                try {
                    // Opening without create first, then retrying with create on failure, makes
                    // the store on the first save.
                    rms = RecordStore.openRecordStore(sn, false);
                } catch (Exception ex) {
                    closeStore(rms);
                    rms = RecordStore.openRecordStore(sn, true); // also creates
                }
                rms.setRecord(id, data, 0, data.length);
                result = true;
            } catch (InvalidRecordIDException ex) {
                // A record id the store does not hold yet is appended as a new record instead.
                rms.addRecord(data, 0, data.length);
                result = true;
            }
        } catch (Exception ex) {
            logError(ex, "putData", index, id);
        }
        closeStore(rms);
        return result;
    }

    public static void closeStore(RecordStore rms) {
        // Accepts null, since the open may have failed before assigning rms.
        if (rms != null) {
            try {
                rms.closeRecordStore();
            } catch (Exception ex) {
                logError(ex, "closeRMS", 0, 0);
            }
        }
    }
    // *********************************** ERROR LOGGING
    private static void logError(Exception ex, String message, int index, int id) {
    }
}
