/*
 * Keeps a static open-or-locked flag for each of 30 quick-race tracks and mirrors it to record 1
 * of the RecordStore "BestResults", one byte per track. unlockLevel opens a track and writes the
 * whole array when Application.progressStore exists. Load and save swallow every storage failure,
 * so a missing or unreadable store leaves the flags as they were. resetAndSave opens only track 0
 * and writes that at once.
 */
package Raldeno;

import javax.microedition.rms.RecordStore;

/** Tracks unlocked for the quick race, kept in the RecordStore "BestResults". */
public final class ProgressStore
{
    public static boolean[] unlocked = new boolean[30];

    /** Only the first track is open. */
    public static void resetUnlocks()
    {
        for (int i = 0; i < unlocked.length; i++) unlocked[i] = (i == 0);
    }

    public static void unlockLevel(int level)
    {
        // An out-of-range level is ignored and nothing is written.
        if (level < 0 || level >= unlocked.length) return;
        unlocked[level] = true;
        if (Application.progressStore != null) Application.progressStore.saveToStore();
    }

    public final void loadFromStore()
    {
        RecordStore store = null;
        try
        {
            // false: no store is created, so on a first start this throws and the flags keep their
            // current values.
            store = RecordStore.openRecordStore("BestResults", false);
            byte[] data = store.getRecord(1);
            // A shorter record leaves the remaining tracks unchanged, and extra bytes are ignored.
            // Any nonzero byte counts as open.
            for (int i = 0; i < unlocked.length && i < data.length; i++) unlocked[i] = data[i] != 0;
        }
        catch (Exception e)
        {
        }
        close(store);
    }

    public final void saveToStore()
    {
        byte[] data = new byte[unlocked.length];
        for (int i = 0; i < data.length; i++) data[i] = (byte)(unlocked[i] ? 1 : 0);
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore("BestResults", true);
            // Record 1 is overwritten when the store holds any record. Otherwise the single record
            // is added, and in a new store that becomes record 1.
            if (store.getNumRecords() != 0) store.setRecord(1, data, 0, data.length);
            else store.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
        }
        close(store);
    }

    /** Closes an opened store, also after a failed read or write. */
    private static void close(RecordStore store)
    {
        try
        {
            if (store != null) store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    public final void resetAndSave()
    {
        resetUnlocks();
        saveToStore();
    }
}
