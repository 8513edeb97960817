/*
 * Carries out one LE button action, chosen by view id. set_spec and set_last dispatch an
 * RgbcwLight value to the default group. send_le_msg writes the text box contents into a protocol
 * buffer on a new session for each group member and sends it, and each result is shown as a toast
 * through SendResultCallback. Any other id, including read_spec_last, which SettingsFragment also
 * wires up, does nothing.
 */
package com.ws.up.ui.frags.settings;

import android.widget.EditText;

import com.ws.up.base.conn.ConnSession;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.RgbcwLight;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.HexUtil;
import com.ws.utils.Util;

import java.util.ArrayList;

/**
 * LE消息任务
 */
final class LeMessageTask implements Runnable {

    LeMessageTask(final LeMessageClickListener parent, final int viewId, final EditText input) {
        this.outer = parent;
        this.viewId = viewId;
        this.input = input;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        switch (viewId) {
            case R.id.set_spec: {
                CoreData.getDefaultGroup().dispatchOther(new RgbcwLight(new Util.UIColor(0.0, 1.0, 1.0)), null);
            }
            break;
            case R.id.set_last: {
                CoreData.getDefaultGroup().dispatchOther(new RgbcwLight(), null);
            }
            break;
            case R.id.send_le_msg: {
                // The text is read when the task runs, not when the button was clicked.
                String text = input.getText().toString();
                ArrayList<GroupCtrlItem> items = (ArrayList<GroupCtrlItem>) CoreData.getDefaultGroup().getItems();
                for (GroupCtrlItem item : items) {
                    StandardSlave slave = item.getSlave();
                    // Each member gets its own session aimed at its current address; bufferSize
                    // then holds the protocol's write position after the bytes are put.
                    ConnSession session = new ConnSession(slave.getCurrentAddr());
                    // 写入文本数据并记录数据长度
                    session.bufferSize = session.createProtocol().putBytes(HexUtil.toBytes(text.toCharArray())).getWritePos();
                    // One callback per member, so a group of three members produces three toasts.
                    slave.sendSync(session, new SendResultCallback(this));
                }
            }
            break;
            default:
                break;
        }
    }

    /** 所在监听器 */
    final LeMessageClickListener outer;

    /** 输入框 */
    private final EditText input;

    /** 点击的视图 */
    private final int viewId;
}
