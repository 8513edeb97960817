package com.ws.up.base.comm;

import android.bluetooth.BluetoothAdapter;

//BLE adapter enabler.
final class BleAdapterEnabler implements Runnable
{
    private final BluetoothAdapter adapter;                                 //adapter to enable
    final LeGattCallback owner;

    //constructor.
    BleAdapterEnabler(LeGattCallback owner, BluetoothAdapter adapter) //adapter to be enabled
    {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void run()
    {
        this.adapter.enable();
    }
}
