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
        LeConn.retryConnect(this.owner.manager);                               //retry to connect
    }
}
