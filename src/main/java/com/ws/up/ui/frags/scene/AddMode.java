package com.ws.up.ui.frags.scene;

/**
 * Row layout of a TimerListAdapter: ADD_NORM lists the timers and countdowns (timer_list_item),
 * ADD_DAYNIGHT the per-bulb wake-up and sleep timers (timer_list_day_night).
 */
enum AddMode {
    ADD_NORM,
    ADD_DAYNIGHT
}
