/*
 * Moves a device through stages 0 to 5 and, while passing a stage, notifies the registered
 * StepListeners of the init, join, auth or run step when that step's flag is set. setState goes
 * from the current status up to the running stage one stage at a time, so no stage's notification
 * is passed over. The status and the three flags can be saved to a Map and read back from it under
 * fixed keys. Listeners that act on a notification may change the flags while setState is still
 * running.
 */
package com.ws.up.frame.devices;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.SynchronizedList;

import java.util.Map;

//状态机：把一个功能逻辑切分成多个步骤，逐步推进
public class IdStatMachine implements ISaveRestore
{
	private static final String TAG = IdStatMachine.class.getSimpleName();
	
    /**
     * Holds one of the STEP_ constants, 0 to 5; setState only ever raises it, and restore can
     * overwrite it with a saved value.
     */
    private int status = STEP_NONE;
    
    //状态值
    private static final int STEP_NONE = 0;							//0 开始状态
    private static final int STEP_VER = STEP_NONE + 1;				//1 获取版本
    private static final int STEP_INITED = STEP_VER + 1;			//2 可以被初始化
    private static final int STEP_JOINED = STEP_INITED + 1;			//3 可以加入
    private static final int STEP_AUTHED = STEP_JOINED + 1;			//4 可以认证
    private static final int STEP_RUNNING = STEP_AUTHED + 1;		//5 运行状态
    
    /**
     * Each flag gates one notification: inited gates InitStepNotifier and RunStepNotifier, joinReq
     * gates JoinStepNotifier, and authReq gates AuthStepNotifier.
     */
    private boolean inited = false;
    private boolean joinReq = false;
    private boolean authReq = false;
    
    //每个状态机都含有一组步骤监听器
	private SynchronizedList stepRunner = new SynchronizedList();
    
    /**
     * The listener passed here is the only one this class adds to stepRunner, so it receives every
     * step notification.
     */
    public IdStatMachine(StepListener initListener)
    {
    	stepRunner.add(initListener);
	}
    
    //强行进行激活
    public final boolean enterRunningState()
    {
        // Returns true once status reaches STEP_RUNNING, including when it is already there and no
        // notifications fire.
        return setState(STEP_RUNNING);
    }

    
    //进行状态变化的执行（目标状态固定为运行状态，参数未使用）
    public final boolean setState(int state)
    {
    	//状态的变化是逐步变化的

        for (int s = status + 1; (s == status + 1) && (STEP_RUNNING > status); ++s)
        {
            // Each case sets status to s, which keeps the loop condition s == status + 1 true for
            // the next stage. Example: from status 2 the loop runs s = 3, 4, 5, firing join, auth
            // and run notifications as their flags allow, and then stops because status is no
            // longer below 5.
            switch (s)
            {
            case STEP_NONE:
                status = STEP_NONE;
                break;
            case STEP_VER:
                status = STEP_VER;
                break;
            case STEP_INITED:
                if (inited)
                {
                	// If a listener clears inited while handling step 0, as DeviceStepHandler can,
                	// the inited check at the running stage is false and the run notification is
                	// skipped.
                	stepRunner.visitAll(new InitStepNotifier(this));
                }
                status = STEP_INITED;
                break;
            case STEP_JOINED:
                if (joinReq)
                {
                	stepRunner.visitAll(new JoinStepNotifier(this));
                }
                status = STEP_JOINED;
                break;
            case STEP_AUTHED:
                if (authReq)
                {
                	stepRunner.visitAll(new AuthStepNotifier(this));
                }
                status = STEP_AUTHED;
                break;
            case STEP_RUNNING:
                // inited is read again here, not cached, so a change made by an earlier
                // notification in the same call counts.
                if (inited)
                {
                	stepRunner.visitAll(new RunStepNotifier(this));
                }
                status = STEP_RUNNING;
                // Sets status to 5, so the loop ends at its next check because STEP_RUNNING >
                // status is false.
                continue;
            }
        }
        // False only if status was restored to a value that stops the loop before 5.
        return (STEP_RUNNING == status);
    }
    
    //进行初始化的设置
    public final boolean setInited(boolean inited)
    {
        this.inited = true;
        return this.inited;
    }
    
    //进行初始化的清除
    public final boolean clearInited(boolean callback)
    {
        inited = false;
        return inited;
    }

    public final boolean setJoinReq(boolean joinReq)
    {
        this.joinReq = true;
        return this.joinReq;
    }

    public final boolean isAuthReq()
    {
        return authReq;
    }

    public final boolean setAuthReq(boolean authReq)
    {
        // Unlike the other setters, this stores its argument, so it can turn the auth notification
        // off; the lock and role reply handlers call it.
        this.authReq = authReq;
        return this.authReq;
    }

    
    /**
     * These four keys pair each field in save with the same field in restore; renaming one stops
     * older saved maps from restoring that field.
     */
    private static final String NAME_FOR_STATUS = "status";
    private static final String NAME_FOR_IS_INITED = "isInited";
    private static final String NAME_FOR_IS_JOIN_REQ = "isJoinReq";
    private static final String NAME_FOR_IS_AUTH_REQ = "isAuthReq";
    
    @Override
    public final void save(Map to)
    {
        ISRUtil.saveInteger(Integer.valueOf(status), NAME_FOR_STATUS, to);
        ISRUtil.saveBoolean(Boolean.valueOf(inited), NAME_FOR_IS_INITED, to);
        ISRUtil.saveBoolean(Boolean.valueOf(joinReq), NAME_FOR_IS_JOIN_REQ, to);
        ISRUtil.saveBoolean(Boolean.valueOf(authReq), NAME_FOR_IS_AUTH_REQ, to);
    }

    @Override
    public final Object restore(Map from)
    {
    	// Fields are read back under the keys used in save, and the object itself is returned.
    	status = ISRUtil.readInteger(Integer.valueOf(status), NAME_FOR_STATUS, from);
    	inited = ISRUtil.readBoolean(Boolean.valueOf(inited), NAME_FOR_IS_INITED, from);
    	joinReq = ISRUtil.readBoolean(Boolean.valueOf(joinReq), NAME_FOR_IS_JOIN_REQ, from);
    	authReq = ISRUtil.readBoolean(Boolean.valueOf(authReq), NAME_FOR_IS_AUTH_REQ, from);
        return this;
    }
}
