/*
 * Handler-thread step after a scene count that picks the gray bulb icon when bulbCount is 0, and
 * the normal icon otherwise.
 */
package com.ws.up.ui.frags.settings;

final class SceneBulbImageTask implements Runnable
{
    final SceneBulbCountTask countTask;

    SceneBulbImageTask(SceneBulbCountTask countTask)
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
