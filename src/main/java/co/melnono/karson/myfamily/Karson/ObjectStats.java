/*
 * Realm-persisted record of five usage counters: security access recovery, backup, restore,
 * Bluetooth send and Bluetooth receive, each with a plain getter and setter.
 */
package co.melnono.karson.myfamily.Karson;

import io.realm.RealmObject;

public class ObjectStats extends RealmObject {

    private int securityAccessRecoveryCount;
    private int backupCount;
    private int restoreCount;
    private int bluetoothSendCount;
    private int bluetoothReceiveCount;

    /**
     * Realm needs a public no-argument constructor to create managed instances; the counters start
     * at 0.
     */
    public ObjectStats() { }

    /**
     * Sets all five counters to the same starting value; new ObjectStats(0) gives a record of
     * zeros.
     */
    public ObjectStats(int number) {
        this.securityAccessRecoveryCount = number;
        this.backupCount = number;
        this.restoreCount = number;
        this.bluetoothSendCount = number;
        this.bluetoothReceiveCount = number;
    }

    public int getSecurityAccessRecoveryCount() {
        return securityAccessRecoveryCount;
    }

    public void setSecurityAccessRecoveryCount(int securityAccessRecoveryCount) {
        this.securityAccessRecoveryCount = securityAccessRecoveryCount;
    }

    public int getBackupCount() {
        return backupCount;
    }

    public void setBackupCount(int backupCount) {
        this.backupCount = backupCount;
    }

    public int getRestoreCount() {
        return restoreCount;
    }

    public void setRestoreCount(int restoreCount) {
        this.restoreCount = restoreCount;
    }

    public int getBluetoothSendCount() {
        return bluetoothSendCount;
    }

    public void setBluetoothSendCount(int bluetoothSendCount) {
        this.bluetoothSendCount = bluetoothSendCount;
    }

    public int getBluetoothReceiveCount() {
        return bluetoothReceiveCount;
    }

    public void setBluetoothReceiveCount(int bluetoothReceiveCount) {
        this.bluetoothReceiveCount = bluetoothReceiveCount;
    }
}
