/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

/**
 * A named store of records, numbered from 1, kept as a file in the app's private storage and
 * written on every change.
 */
public class RecordStore {
    private final File file;
    private final List<byte[]> records = new ArrayList<byte[]>();

    private RecordStore(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                for (int count = in.readInt(); count > 0; count--) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    records.add(record);
                }
            } finally {
                in.close();
            }
        } else {
            write();
        }
    }

    /** Gives null where there is no such store and create is false. */
    public static RecordStore openRecordStore(String name, boolean create) {
        File file = new File(MIDlet.getContext().getFilesDir(), "rms-" + name);
        if (!create && !file.exists()) {
            // MIDP throws RecordStoreNotFoundException here instead.
            return null;
        }
        try {
            return new RecordStore(file);
        } catch (IOException e) {
            // MIDP throws the checked RecordStoreException; this stub throws unchecked.
            throw new UncheckedIOException(e);
        }
    }

    private void write() {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(records.size());
                for (byte[] record : records) {
                    out.writeInt(record.length);
                    out.write(record);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds a record and gives its number. */
    public int addRecord(byte[] data, int offset, int length) {
        records.add(Arrays.copyOfRange(data, offset, offset + length));
        write();
        return records.size();
    }

    public void setRecord(int recordId, byte[] data, int offset, int length) {
        records.set(recordId - 1, Arrays.copyOfRange(data, offset, offset + length));
        write();
    }

    public byte[] getRecord(int recordId) {
        // A bad id throws IndexOutOfBoundsException, where MIDP throws InvalidRecordIDException.
        return records.get(recordId - 1).clone();
    }

    /** The number of records. */
    public int getNumRecords() {
        return records.size();
    }

    public void closeRecordStore() {
    }
}
