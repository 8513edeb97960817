/*
 * Stand-in for the home screen's widget host: what the system does with
 * AppWidgetManager.updateAppWidget(ComponentName, RemoteViews) (Robolectric's AppWidgetManager
 * shadow leaves it out, codemap region-4 G3): the views become the latest views of every widget of
 * that provider, applied on the host's (main) thread. And what the system does with a widget
 * button's broadcast to the app's manifest receiver (Robolectric does not deliver those): a new
 * receiver object takes each broadcast.
 */
package com.ws.up.home;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, final RemoteViews views) {
		for (final int id : getAppWidgetIds(provider)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override public void run() {
					updateAppWidget(id, views);
				}
			});
		}
	}

	/** Hands each broadcast sent to a named receiver class to a new object of that class. */
	public static void deliverBroadcasts(Application app) throws ReflectiveOperationException {
		List<Intent> sent = new ArrayList<Intent>(shadowOf(app).getBroadcastIntents());
		shadowOf(app).clearBroadcastIntents();
		for (Intent intent : sent) {
			if (intent.getComponent() == null)
				continue;
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
					.getDeclaredConstructor().newInstance();
			receiver.onReceive(app, intent);
		}
	}
}
