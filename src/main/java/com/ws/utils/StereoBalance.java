package com.ws.utils;

/**
 * 立体声平衡器, 调节立体声左右声道. <br/>
 * Every balance data:<br/>
 * double         balance;<br/>
 * double         level;<br/>
 * <br/>
 * int[0]         left gain<br/>
 * int[1]         right gain<br/>
 */
public final class StereoBalance
{
    public double balance;
    public double level;
    public int[]  gains = new int[2];

    public StereoBalance(double _balance, double _level)
    {
        this.balance = _balance;
        this.level = _level;
        
        // Example at level 1: balance 0 gives gains[1] = 255 and gains[0] = 0. Balance 0.25 gives
        // gains[1] = 210 and gains[0] = 61; balance 0.5 gives 166 to both.
        double drop1 = (this.balance < 0.5 ? 1.0D : (1.0D - this.balance) / 0.5D);
        double drop0 = (this.balance > 0.5 ? 1.0D : this.balance / 0.5D);
        
        // From coeff 78 to 255
        gains[1] = (int) (drop1 * (78D + 177D * (1 - this.balance)) * _level);
        // Gains scale linearly with level and are truncated to int.
        gains[0] = (int) (drop0 * (78D + 177D * this.balance) * _level);
    }
    
    public StereoBalance(int vData0, int vData1)
    {
        this.gains[0] = 0;
        this.gains[1] = 0;
    }
}
