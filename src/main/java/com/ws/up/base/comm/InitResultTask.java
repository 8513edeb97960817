package com.ws.up.base.comm;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import java.util.concurrent.atomic.AtomicBoolean;

//applies the initiation result.
final class InitResultTask implements Runnable
{
    private final AtomicBoolean initOk;
    private final BluetoothGatt gatt;
    final LeGattCallback owner;

    //constructor.
    InitResultTask(LeGattCallback owner, AtomicBoolean initOk, BluetoothGatt gatt)
    {
        this.owner = owner;
        this.initOk = initOk;
        this.gatt = gatt;
    }

    @Override
    public final void run()
    {
        if (this.initOk.get())                                              //init is succ
        {
            this.owner.conn.setState(4);                                    //refresh state flag
            this.owner.onConnectionStateChange(this.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED); //call from gatt
        }
        else                                                                //init is failed
        {
            this.owner.conn.setState(2);                                    //set connection failed state
            this.owner.conn.resetConnection();                              //reset connection
        }
    }
}
