package com.ws.up.base.comm;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

//service initiation task.
final class ServiceInitTask implements Runnable
{
    private final BluetoothGatt gatt;
    private final AtomicBoolean initOk;
    final LeGattCallback owner;

    //constructor.
    ServiceInitTask(LeGattCallback owner, BluetoothGatt gatt, AtomicBoolean initOk) //state flag of the initiation result
    {
        this.owner = owner;
        this.gatt = gatt;
        this.initOk = initOk;
    }

    //run task.
    @Override
    public final void run()
    {
        //get gatt service by service uuid
        this.owner.conn.gattService = this.gatt.getService(LeConn.serviceUuids[0]);
        //check gatt service
        if (this.owner.conn.gattService != null)
        {
            //get and refresh IOChars' instances
            boolean reinit = false;                                         //for re-init
            for (int i = 0; i < this.owner.conn.characteristics.length; i++)
            {
                this.owner.conn.characteristics[i] = this.owner.conn.gattService.getCharacteristic(LeConn.ioCharUuid(i)); //fetch char from gatt and refresh local instance of IOChars
                if (this.owner.conn.characteristics[i] == null)             //if not fetched, set flag
                {
                    Log.e(LeConn.TAG, "IOChar init failed: " + i);
                    reinit = true;
                }
            }
            //get and refresh Notify characteristic
            this.owner.conn.notifyCharacteristic = this.owner.conn.gattService.getCharacteristic(LeConn.writeCharUuid);
            if (this.owner.conn.notifyCharacteristic == null)
            {
                Log.e(LeConn.TAG, "NotifyChar init failed!");
                reinit = true;
            }
            if (!reinit)                                                    //if IOChars are all inited succ, enable notifications
            {
                this.gatt.setCharacteristicNotification(this.owner.conn.characteristics[4], true); //enable read notification
                this.gatt.setCharacteristicNotification(this.owner.conn.notifyCharacteristic, true); //enable write notification
            }
            //store init result
            this.initOk.set(!reinit);
        }
        else                                                                //init failed
            Log.e(LeConn.TAG, "LEConn getService failed, returns null!");
        //init result message
        String message = "Init LE conn " + (this.initOk.get() ? "succ:" : "failed:") + this.owner.conn.getAddr();
    }
}
