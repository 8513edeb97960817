package com.ws.utils;

/**
 * Draws slot indexes in random order, each slot once per round.
 * 
 * <br/>
 * Init Example(18 slots): 
 * <pre>
 * RandomSlots    rs = new RandomSlots(18);
 * </pre>
 * <br/>
 * Iter Example: 
 * <pre>
 * int    d = rs.next();
 * </pre>
 * <br/>
 */
public final class RandomSlots
{
    boolean[]   slots;     // taken: true, vacant: false
    int         count;
    final int   slotCount; // total  of slots
    /**
     * last starts at 0, so the very first draw never returns 0.
     */
    int         last;

    /**
     * Init RandomSlots with a size of at least 2.
     * @param size
     */
    public RandomSlots(int size)
    {
        // Consecutive draws must differ, and a single slot could never satisfy that.
        if (size < 2)
        {
            throw new IllegalArgumentException("RandSlots must init with a size >= 2!");
        }
        this.slotCount = size;
        this.slots = new boolean[size];
    }

    /**
     * 开标
     * 
     * @return RandSlots k = 随机整数, [0, size);
     */
    public final int next()
    {
        /* 每轮抽尽自动洗牌 */
        if (this.count == this.slotCount)
        {
            // Once every slot has been drawn a new round starts. last is kept, so the round's
            // first draw differs from the previous one.
            this.count = 0;
            this.slots = new boolean[this.slotCount];
        }
        
        // Gives 0 to 65534, reduced modulo the size. Example: 0.5 * 65535 = 32767, and 32767 % 18
        // = 7.
        int index = (int) (Math.random() * 65535) % this.slotCount;
        while (this.slots[index] || index == this.last)
        {
            index = (int) (Math.random() * 65535) % this.slotCount;
        }
        this.slots[index] = true;
        this.last = index;
        ++this.count;

        return index;
    }

    /**
     * 随机槽位数
     * 
     * @return slotCount
     */
    public final int getSlotCount()
    {
        return slotCount;
    }
}
