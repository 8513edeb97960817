/*
 * Opens ContainerActivity for a group on click. It passes fragment_id 16 and the item's groupId as
 * extras and uses CoreData.activity to start it.
 */
package com.ws.up.ui.frags.scene;

import android.content.Intent;
import android.view.View;

import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.config.AnimationUtil;

/**
 * 打开分组点击监听器
 */
final class OpenGroupClickListener implements View.OnClickListener {
    private GroupItem item;

    public OpenGroupClickListener(GroupItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        AnimationUtil.playDefault(view).start();
        Intent intent = new Intent(CoreData.activity, ContainerActivity.class);
        intent.putExtra("fragment_id", 16);
        // groupId is read at click time from the item given to the constructor.
        intent.putExtra("groupId", item.groupId);
        CoreData.activity.startActivity(intent);
    }
}
