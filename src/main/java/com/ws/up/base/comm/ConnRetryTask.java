package com.ws.up.base.comm;

//Retry to connect.
final class ConnRetryTask implements Runnable
{
    final LeGattCallback owner;

    //constructor.
    ConnRetryTask(LeGattCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.conn.checkQueues();                                         //retry to connect
    }
}
