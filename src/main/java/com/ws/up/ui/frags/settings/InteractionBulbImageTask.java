/*
 * UI-handler step that shows the gray bulb icon when the last count found zero connected bulbs,
 * and the normal icon otherwise.
 */
package com.ws.up.ui.frags.settings;

final class InteractionBulbImageTask implements Runnable
{
    final InteractionBulbCountTask countTask;

    InteractionBulbImageTask(InteractionBulbCountTask countTask)
    {
        this.countTask = countTask;
    }

    @Override
    public void run()
    {
        countTask.fragment.bulbView.setImageResource(
                (countTask.fragment.bulbCount == 0) ? com.ws.up.dishi.R.drawable.icon_bulb_selection_gray : com.ws.up.dishi.R.drawable.icon_bulb_selection);
    }
}
