package com.ws.up.base.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.ws.up.config.SysConfig;
import com.ws.up.frame.CoreData;
import com.ws.utils.TaskScheduler;

import java.util.concurrent.atomic.AtomicBoolean;

//callback for GATT communication events.
final class LeGattCallback extends BluetoothGattCallback
{
    final LeConn conn;
    private int errorCount = 0;
    private final int maxErrors = 6;
    private final int[] xorKey = new int[72];                               //key for decoding body (placeholder values)

    //constructor.
    LeGattCallback(LeConn conn)
    {
        this.conn = conn;
        this.notifyReady = false;                                           //if notify ready
        this.readCutCount = 0;                                              //count of read cut
    }
    private boolean notifyReady;
    private int readCutCount;

    //handling for error.
    private boolean handleError(int status)
    {
        //check error limits for auto reset
        ++errorCount;
        if (0 == errorCount % 10)
        {
            //check error restart option
            if (SysConfig.enableAutoClearReconnLe)
            {
                //check error status
                switch (status)
                {
                    //status 257 -> GATT failure
                    case BluetoothGatt.GATT_FAILURE:
                        //restart blue tooth
                        BluetoothAdapter adapter = ((BluetoothManager) CoreData.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                        Log.w(LeConn.TAG, "Start to restart Bluetooth! About 3 seconds.");
                        adapter.disable();
                        TaskScheduler.getInstance().schedule(new BleAdapterEnabler(this, adapter), 3000L);
                        break;
                }
            }
            //log event
            Log.w(LeConn.TAG, "LEConn errors for 10 times, clear and reset.");
            //clear and reset
            this.conn.resetConnection();
            this.conn.setState(2);
            this.conn.resetConnection();
        }
        return true;
    }

    //callback when data changed.
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        //check characteristic
        if (this.conn.isNotifyCharacteristic(characteristic))               //notify characteristic
            this.conn.notifyFlag = true;                                    //set notify flag
        else if (this.conn.isReadCharacteristic(characteristic))            //IO characteristic
            this.conn.readFlag = true;                                      //set read flag
    }

    //callback when data read from remote.
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        //synchronized on the connection's read/write state
        synchronized (this.conn.stateLock)
        {
            //check status
            if (this.conn.isReading())                                      //check reading mark
                if (status == BluetoothGatt.GATT_SUCCESS)                   //read in success
                {
                    //get stream keeper
                    SyncWaiter stream = this.conn.readStream; //fetch data stream keeper
                    //check data stream keeper
                    if (null == stream)                                     //no data stream keeper?
                        return;                                             //abandon, do nothing
                    //check io char
                    if (this.conn.isReadCharacteristic(characteristic))     //got data from IOChar?
                    {
                        //decode data
                        byte[] bs = characteristic.getValue().clone();
                        if (bs.length < 6)                                  //package head incomplete
                        {
                            Log.w(LeConn.TAG, "IO Read head too short: " + bs.length);
                            return;
                        }
                        for (int i = 0; i < bs.length && i < this.xorKey.length; i++) //loop for each byte
                            bs[i] ^= this.xorKey[i];                        //decoding with key
                        //refresh stream
                        stream.length = (((bs[4] & 0xff) << 8) | (bs[5] & 0xff)) + 6; //data body length in package head
                        int state = ((bs[0] << 8) | bs[1]);                 //get notify state from head
                        //prepare for multiple read
                        int pcount = LeConn.getPUCnt(stream.length);
                        if (pcount > 4)
                        {
                            Log.w(LeConn.TAG, "read cuts is too many(" + pcount + "), set to IOCHAR_READ_CNT: 4");
                            pcount = 4;                                     //set to max cuts
                        }
                        if (pcount < 1)
                        {
                            Log.w(LeConn.TAG, "read cuts is invalid(" + pcount + "), set to 1");
                            pcount = 1;                                     //set to min cuts
                        }
                        //refresh read cut count
                        this.readCutCount = pcount;                         //remember cut count
                        //re-mark to waiting last data cut
                        if (!this.conn.restartReadIfReading(this.conn.packedMask(this.readCutCount)))
                            return;                                         //waiting last data cut
                        //set notify ready by state
                        this.notifyReady = (0 != state);                    //set notify ready
                        //check if notify is ready
                        if (!this.notifyReady)                              //if not ready, read retry
                        {
                            Log.w(LeConn.TAG, "IO Read is not ready: " + state + ". Retry to read.");
                            gatt.readCharacteristic(characteristic);        //read again
                        }
                    }
                    //check notify ready flag
                    if (this.notifyReady)                                   //if notify ready, could be decode
                    {
                        //refresh last cut index
                        int cutIndex = this.conn.indexOfCharacteristic(characteristic) - 4;
                        byte[] value = characteristic.getValue();
                        if (cutIndex < 0 || null == value || null == stream.data
                                || value.length > stream.data.length - cutIndex * 18)
                        {
                            Log.w(LeConn.TAG, "Read cut " + cutIndex + " does not fit stream, abandon.");
                            return;
                        }
                        this.conn.markReadDone(cutIndex);                   //remark data cut is done
                        //store read data
                        System.arraycopy(value, 0, stream.data, cutIndex * 18, value.length);
                        stream.signalResult();                              //signal result
                        //check read is completed
                        if (this.conn.isReadDone())                         //if done, decode
                        {
                            //decode data body
                            for (int i = 0; i < stream.data.length && i < this.xorKey.length; i++) //loop for decoding data body
                                stream.data[i] = (byte) (stream.data[i] ^ this.xorKey[i]); //decoding with key
                            //clear read state
                            this.conn.clearReadState();                     //clear read state for next
                            this.conn.onReadComplete(BluetoothGatt.GATT_SUCCESS); //call done callback with succ status
                        }
                        //get next cut
                        int index = cutIndex + 1;                           //calculate next cut index
                        if (index < this.readCutCount)                      //check if need more read to complete
                        {
                            //read next cut
                            if (!gatt.readCharacteristic(this.conn.characteristics[index + 4])) //try read next cut
                                Log.w(LeConn.TAG, "Read IOChar " + index + " failed, just abort!"); //log error
                        }
                    }
                }
                else                                                        //read in error
                {
                    this.handleError(status);
                    gatt.readCharacteristic(characteristic);                //retry
                }
        }
    }

    //callback when data written.
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        //synchronized on the connection's read/write state
        synchronized (this.conn.stateLock)
        {
            //check status
            if (this.conn.isWriting())                                      //check writing mark
                if (status == BluetoothGatt.GATT_SUCCESS)                   //write in success
                {
                    //record index of write completed IOChar
                    int index = this.conn.indexOfCharacteristic(characteristic); //get index
                    if (index == 8)                                         //char 8 is skipped
                        return;
                    this.conn.markWriteDone(index);                         //remember index in bit mask
                    //signal write result
                    this.conn.writeStream.signalResult();
                    //check signed writing result
                    if (this.conn.isWriteDone())                            //check if writing done
                    {
                        this.conn.clearWriteState();                        //clear write state for next
                        this.conn.onWriteComplete(BluetoothGatt.GATT_SUCCESS); //call done callback with succ status
                    }
                }
                else                                                        //write in error
                {
                    this.handleError(status);
                    gatt.writeCharacteristic(characteristic);               //rewrite
                }
        }
    }

    //callback when connection state changed.
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        //check status
        if (status == BluetoothGatt.GATT_SUCCESS)                           //status is success
        {
            //check gatt conn state
            if ((this.conn.getState() == 1 || this.conn.getState() == 2) && newState == BluetoothProfile.STATE_CONNECTED) //connected while connecting or failed
            {
                //discovery after connected
                gatt.discoverServices();                                    //discovery gatt server
                //continued in onServicesDiscovered
            }
            else                                                            //new state is other status
                switch (newState)                                     //check new state
                {
                    case BluetoothProfile.STATE_DISCONNECTED:             //disconnected
                        this.conn.setState(6);                              //change connection phase
                        this.conn.resetConnection();                        //reset connection
                        break;
                    case BluetoothProfile.STATE_CONNECTING:               //connecting
                        this.conn.setState(3);                              //change connection phase
                        break;
                    case BluetoothProfile.STATE_CONNECTED:                //connected
                        //change phase
                        this.conn.setState(4);                              //change connection phase
                        //release resource
                        this.conn.releaseResources();                       //force release resource
                        //schedule connection retry
                        TaskScheduler.getInstance().schedule(new ConnRetryTask(this));
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:            //disconnecting
                        this.conn.setState(5);                              //change connection phase
                        break;
                }
        }
        else                                                                //status is error
            this.handleError(status);
    }

    //callback when after remote services discovered.
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        //check status
        if (status == BluetoothGatt.GATT_SUCCESS)                           //discovery success
        {
            if (this.conn.getState() == 2 || this.conn.getState() == 1) //check client gatt phase
            {
                final AtomicBoolean initOk = new AtomicBoolean(false);                         //init phase flag
                //create a task to be schedule
                Runnable task = new ServiceInitTask(this, gatt, initOk);
                Runnable applyResult = new InitResultTask(this, initOk, gatt);
                //run directly
                task.run();                                                 //immediately run
                //check re-try needing
                if (!initOk.get())                                          //need re-try
                    TaskScheduler.getInstance().schedule(new GattInitTask(this, initOk, task, applyResult)); //schedule re-try
                else                                                        //no re-try
                    applyResult.run();                                      //apply init result
            }
        }
        else                                                                //discovery failed
        {
            this.conn.setState(2);                                          //change connection state
            this.handleError(status);
        }
    }
}
