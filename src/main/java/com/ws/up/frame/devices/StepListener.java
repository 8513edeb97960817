package com.ws.up.frame.devices;

/*监听器：这里分别代表了状态机包含的不同状态：初始化，加入，认证，运行状态*/
public class StepListener
{


    
    /**
     * Receives steps 0 to 3 from InitStepNotifier to RunStepNotifier; the default does nothing.
     */
    public void onStep(int step)
    {
    }

}
