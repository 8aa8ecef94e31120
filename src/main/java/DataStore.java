/*
 * Keeps a fixed array of ints in memory and stores it as one record of an RMS record store, each
 * value as four big-endian bytes. get and set touch only the array. set marks it changed when a
 * value really differs, and write goes to storage only after such a change. read fills the array
 * from the first record the enumeration returns.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class DataStore {
    private int[] values;
    private boolean changed;
    private RecordStore store;

    /**
     * values is assigned only after the store opens, so if opening fails it stays null; get then
     * returns 0 and set returns false.
     */
    public DataStore(int[] values, String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
            this.values = values;
        } catch (Exception e) {
            System.out.println("DataStore create failed");
        }
    }

    public int get(int i) {
        return values == null || i < 0 || i >= values.length ? 0 : values[i];
    }

    public boolean set(int i, int value) {
        // Writing an equal value returns false and leaves changed untouched, so write does not
        // touch storage when nothing new was set.
        if (values == null || i < 0 || i >= values.length || values[i] == value) {
            return false;
        }
        values[i] = value;
        changed = true;
        return true;
    }

    public boolean read()
    {
        int recordId;
        try {
            // With no records nextRecordId throws and read returns false. A record shorter than
            // values.length*4 bytes throws partway, after the earlier slots have already been
            // replaced.
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            try {
                recordId = enumeration.nextRecordId();
            } finally {
                enumeration.destroy();
            }
            ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(recordId));
            DataInputStream dataStream = new DataInputStream(byteStream);
            for (int k = 0; k < values.length; k++)
                values[k] = dataStream.readInt();

        } catch (Exception e) {
            System.out.println("Record read failed");
            return false;
        }
        return true;
    }

    public boolean write() {
        if (!changed)
        {
            return true;
        }
        try {
            ByteArrayOutputStream byteStream;
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            int recordId;
            try {
                recordId = enumeration.nextRecordId();
            } catch (RecordStoreException e) {
                recordId = -1;
            }
            enumeration.destroy();
            byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            for (int k = 0; k < values.length; k++) {
                dataStream.writeInt(values[k]);
            }
            // The first existing record is overwritten in place, and a new one is added only when
            // none exists; for example, three values give a 12-byte record.
            if (recordId >= 0) {
                store.setRecord(recordId, byteStream.toByteArray(), 0, byteStream.size());
            } else {
                store.addRecord(byteStream.toByteArray(), 0, byteStream.size());
            }
        } catch (Exception e) {
            System.out.println("Record write failed");
            return false;
        }
        return true;
    }
}
