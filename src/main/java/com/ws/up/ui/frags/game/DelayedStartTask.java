package com.ws.up.ui.frags.game;

/**
 * 延迟启动任务
 */
final class DelayedStartTask implements Runnable {

    DelayedStartTask(final PinchBombFragment parent) {
        this.owner = parent;
    }

    /**
     * Only forwards to allowStart(); any delay comes from whoever posts this task.
     */
    @Override
    public final void run() {
        owner.allowStart();
    }

    /** 引用宿主 */
    private final PinchBombFragment owner;
}
