/*
 * Saves and restores game progress through the MIDP record store: save serialises
 * GameBoard.bestScore and MyCanvas.starsPerLevel and writes them at a given record id, and load
 * reads that record back into the same static fields. Only the record name "htpop2sms" has a byte
 * layout; for other names nothing is serialised or parsed. Each store access opens the store and
 * closes it in a finally block.
 */
package com.miratec.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.rms.RecordStore;

public class SaveData {
    public static boolean[] flags = new boolean[2];

    public static boolean save(String recordName, int recordId) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // serialize runs first because it is an argument, so the bytes are complete before the
            // store is opened; any exception makes save return false.
            boolean written = writeRecord(recordName, recordId, serialize(recordName, recordId, byteStream, new DataOutputStream(byteStream)));
            byteStream.close();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean readData(String recordName, int recordId, DataInputStream dataInputStream) throws IOException {
        if (!recordName.equals("htpop2sms")) {
            return true;
        }
        // Layout: best score, level count, then that many star counts, all ints; starsPerLevel is
        // replaced by a fresh array of the stored length.
        GameBoard.bestScore = dataInputStream.readInt();
        int levelCount = dataInputStream.readInt();
        MyCanvas.starsPerLevel = new int[levelCount];
        for (int i = 0; i < levelCount; i++) {
            MyCanvas.starsPerLevel[i] = dataInputStream.readInt();
        }
        return true;
    }

    private static boolean writeRecord(String recordName, int recordId, byte[] data) {
        RecordStore record = null;
        try {
            record = RecordStore.openRecordStore(recordName, true);
            if (record != null) {
                // Pad the store with one-byte records until the target id exists
                while (record.getNumRecords() < recordId) {
                    record.addRecord(new byte[1], 0, 1);
                }
                // Record ids start at 1, so for id 1 in an empty store the loop adds one padding
                // record and setRecord then overwrites it.
                record.setRecord(recordId, data, 0, data.length);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (record != null) {
                record.closeRecordStore();
            }
        }
    }

    private static byte[] serialize(String recordName, int recordId, ByteArrayOutputStream byteStream, DataOutputStream dataOutput) throws IOException {
        if (!recordName.equals("htpop2sms")) {
            return null;
        }
        dataOutput.writeInt(GameBoard.bestScore);
        dataOutput.writeInt(MyCanvas.starsPerLevel.length);
        for (int i = 0; i < MyCanvas.starsPerLevel.length; i++) {
            dataOutput.writeInt(MyCanvas.starsPerLevel[i]);
        }
        return byteStream.toByteArray();
    }

    public static boolean load(String recordName, int recordId) {
        try {
            byte[] data = readRecord(recordName, recordId);
            if (data != null) {
                DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(data));
                // The result of readData is ignored; a one-byte padding record ends the stream
                // early, the exception is caught, and load returns false.
                readData(recordName, recordId, dataInput);
                dataInput.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] readRecord(String recordName, int recordId) {
        byte[] data;
        RecordStore record = null;
        try {
            record = RecordStore.openRecordStore(recordName, true);
            // A store with fewer records than recordId gives null, which load reports as false;
            // passing true also creates an empty store on a first read.
            if (record != null && record.getNumRecords() >= recordId) {
                data = record.getRecord(recordId);
            } else {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (record != null) {
                record.closeRecordStore();
            }
        }
        return data;
    }
}
