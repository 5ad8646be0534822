/*
 * Runs one write-then-read exchange over a GATT connection. init splits the payload into 20-byte
 * packets and must be called before connecting, because service discovery reads those packets.
 * After discovery, the last service is chosen and one packet is sent per write acknowledgement.
 * Once every packet is acknowledged, the service's first characteristic is read, the value is
 * stored and the link is dropped. The disconnect callback then reports either the bytes read or
 * state code 7. Between steps, a one-shot timer disconnects if the next callback is late.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;

import com.talvelio.api.lling.utils.BleLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LLingBLEGattCallback extends BluetoothGattCallback {

    /**
     * Packets not yet sent; the head is removed after each send attempt.
     */
    private List<byte[]> writePacks = null;
    private BluetoothGattService gattService = null;
    private BluetoothGattCharacteristic writeGattCharacteristic = null;
    private BluetoothGattCharacteristic readGattCharacteristic = null;
    /**
     * Set only by a read callback; on disconnect it decides between onResult and onStateChange.
     */
    private byte[] readData = null;

    private Timer readOverTimer = null;
    private TimerTask readOverTask = null;
    /**
     * Set from outside via setConnTimeOut; when true, a later connection skips service discovery.
     */
    private boolean isConnTimeOut = false;
    private boolean isConnected = false;

    private OnBLEStateListener stateListener = null;

    /**
     * Packets not yet acknowledged, decremented once per write callback; reaching 0 with no
     * packets left starts the read.
     */
    private int packSize = 0;

    // Splits data into packets of at most sub bytes each
    private List<byte[]> getPackages(byte[] data, int sub) {
        // Returns null rather than an empty list; empty data with a positive sub gives an empty
        // list.
        if (data == null || sub <= 0) {
            return null;
        }
        List<byte[]> list = new ArrayList<byte[]>();
        int length = data.length;
        byte[] temp;
        int i = 0;
        // Each pass copies up to sub bytes; for 45 bytes and sub 20 the packets are 20, 20 and 5
        // bytes.
        while (i < length) {
            if ((i + sub) <= length) {
                temp = new byte[sub];
            } else {
                temp = new byte[length - i];
            }
            for (int j = 0, len = temp.length; j < len; j++) {
                temp[j] = data[i];
                i++;
            }
            list.add(temp);
        }
        return list;
    }

    /**
     * The first characteristic of the chosen service is used for reading; null when no service is
     * chosen or it has no characteristics.
     */
    private BluetoothGattCharacteristic getReadCharacteristic() {
        BluetoothGattCharacteristic gattCharacteristic = null;
        if (gattService == null) {
            return gattCharacteristic;
        }
        List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
        if (characteristics == null || characteristics.size() == 0) {
            return gattCharacteristic;
        }
        gattCharacteristic = characteristics.get(0);
        return gattCharacteristic;
    }

    private BluetoothGattCharacteristic getWriteCharacteristic() {
        BluetoothGattCharacteristic gattCharacteristic = null;
        if (gattService == null) {
            return gattCharacteristic;
        }
        List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
        if (characteristics == null || characteristics.size() == 0) {
            return gattCharacteristic;
        }

        for (BluetoothGattCharacteristic s : characteristics) {
            BleLogger.logInfo("getWriteCharacteristic s.uuid1=:" + s.getUuid());
        }
        // The second characteristic when there is more than one, otherwise the same one used for
        // reading.
        if (characteristics.size() > 1) {
            gattCharacteristic = characteristics.get(1);
        } else {
            gattCharacteristic = characteristics.get(0);
        }

        // Default write type asks for an acknowledged write, so onCharacteristicWrite fires for
        // each packet and drives the next send.
        gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        BleLogger.logInfo("使用的写的UUID为" + gattCharacteristic.getUuid());

        return gattCharacteristic;
    }

    /**
     * Replaces any pending timer so at most one disconnect task is scheduled; delay is in
     * milliseconds.
     */
    private void startReadOverTimer(BluetoothGatt gatt, long delay) {
        stopReadOverTimer();
        readOverTimer = new Timer("TIMER_BLE_READ_TIMEOUT");
        readOverTask = new ReadOverTask(gatt);
        readOverTimer.schedule(readOverTask, delay);
    }

    /**
     * Timer and task are created together in startReadOverTimer, so both are cleared together
     * here.
     */
    private void stopReadOverTimer() {
        if (readOverTimer != null) {
            readOverTimer.purge();
            readOverTimer.cancel();
            readOverTimer = null;
            readOverTask.cancel();
            readOverTask = null;
        }
    }

    /**
     * Returns false when no write characteristic was found or the platform refuses to queue the
     * write.
     */
    private boolean writeByteData(BluetoothGatt gatt, final byte[] info) {
        BleLogger.logInfo("writeByteData size:" + info.length);
        boolean isSucceed = false;
        if (writeGattCharacteristic != null) {
            gatt.setCharacteristicNotification(writeGattCharacteristic, true);
            writeGattCharacteristic.setValue(info);
            isSucceed = gatt.writeCharacteristic(writeGattCharacteristic);
        }
        return isSucceed;
    }

    /**
     * Sends only the head packet; the rest go out one per write callback. The 50 ms sleep blocks
     * the calling thread, and the packet is dropped even if the write was refused.
     */
    private void writePacks(BluetoothGatt gatt) {
        BleLogger.logInfo("writePacks");
        if (writePacks.size() > 0) {
            SystemClock.sleep(50);
            if (writeByteData(gatt, writePacks.get(0))) {
                BleLogger.logInfo("writeByteData success");
            } else {
                BleLogger.logInfo("writeByteData faild");
            }
            writePacks.remove(0);
        }
    }

    public void init(byte[] data, OnBLEStateListener listener) {
        // 20 bytes fits the default ATT payload (MTU 23 minus 3 header bytes).
        this.writePacks = getPackages(data, 20);
        this.stateListener = listener;
        packSize = writePacks.size();
        readData = null;
    }

    public boolean isConnTimeOut() {
        return isConnTimeOut;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        BleLogger.logInfo("onCharacteristicRead");
        stopReadOverTimer();
        readData = characteristic.getValue();
        BleLogger.logInfo("onCharacteristicRead.返回读出的值:" + readData.length);

        for (byte value : readData) {
            BleLogger.logInfo("recv:" + Integer.toHexString(0xff & value));
        }
        gatt.disconnect();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        BleLogger.logInfo("onCharacteristicWrite.status=" + status);

        byte[] values = characteristic.getValue();

        for (byte value : values) {
            BleLogger.logInfo("Write:" + Integer.toHexString(0xff & value));
        }

        // With 3 packets, discovery sends #1; the callbacks then send #2 and #3 (packSize 2, then
        // 1), and the third callback finds packSize 0 and no packets left, so it starts the read.
        stopReadOverTimer();
        packSize--;

        if (writePacks.size() > 0) {
            writePacks(gatt);

            // Each further packet gets 2 seconds for its acknowledgement before the link is
            // dropped.
            startReadOverTimer(gatt, 2000);
        } else if (packSize == 0) {
            BleLogger.logInfo("开始读");
            readGattCharacteristic = getReadCharacteristic();
            gatt.readCharacteristic(readGattCharacteristic);
            gatt.setCharacteristicNotification(readGattCharacteristic, true);

            // The read gets 6 seconds; a timely read callback stops this timer.
            startReadOverTimer(gatt, 6000);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        BleLogger.logInfo("onConnectionStateChange.status=" + newState);
        // If the connection timeout has already been flagged, the link stays up without discovery
        // and nothing further is sent.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            BleLogger.logInfo("Connected to GATT server.");
            isConnected = true;
            // Attempts to discover services after successful connection.
            if (!isConnTimeOut) {
                gatt.discoverServices();
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BleLogger.logInfo("Disconnected from GATT server.");

            // A completed read counts as success; any other disconnect, including one from a
            // timer, reports code 7.
            if (readData != null) {
                BleLogger.logInfo("开门结束：长度为" + readData.length);

                stateListener.onResult(null, readData);
            } else {
                stateListener.onStateChange(null, 7);

                stopReadOverTimer();

            }

        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        BleLogger.logInfo("onServicesDiscovered");
        // With nothing to send, the disconnect leads to a code 7 report, because readData is still
        // null.
        if (writePacks == null || writePacks.size() == 0) {
            gatt.disconnect();
            return;
        }
        List<BluetoothGattService> gattServices = gatt.getServices();
        if (status != BluetoothGatt.GATT_SUCCESS || gattServices == null || gattServices.size() == 0) {
            gatt.disconnect();
            return;
        }
        // The last service in discovery order is the one used for both writing and reading.
        gattService = gattServices.get(gattServices.size() - 1);
        writeGattCharacteristic = getWriteCharacteristic();
        writePacks(gatt);

        // The first packet gets 4 seconds for its acknowledgement.
        startReadOverTimer(gatt, 4000);
    }

    public void setConnTimeOut(boolean isConnTimeOut) {
        this.isConnTimeOut = isConnTimeOut;
    }

    /**
     * Disconnects the connection captured when the timer was started, which triggers the
     * disconnect report in the outer callback.
     */
    private class ReadOverTask extends TimerTask {

        BluetoothGatt bluetoothGatt = null;

        ReadOverTask(BluetoothGatt gatt) {
            this.bluetoothGatt = gatt;
        }

        @Override
        public void run() {
            if (bluetoothGatt != null) {
                BleLogger.logInfo("主动断开");
                bluetoothGatt.disconnect();
            }

        }
    }

}
