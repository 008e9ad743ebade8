/*
 * Subclasses supply only getBestItem and can use the helpers here to filter items: seen ids,
 * installed packages and the customization types. After a successful fetch the chosen item is
 * shown, recorded as seen, and the next alarm is scheduled. scheduleNextAlarm stores each alarm's
 * fire time, so restartCurrentAlarm can arm it again from that stored value.
 */
package com.evrivio.clockwithhearts.hyperpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.NetService;
import com.evrivio.clockwithhearts.api.request.SettingsRequest;
import com.evrivio.clockwithhearts.api.response.HyperpushResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.themes.ThemesActivity;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the hyperpush list when the alarm fires, shows the best item as a notification and
 * schedules the next alarm. Seen ids and the next alarm time live in the SHAREDPREFS_NAME prefs.
 */
public abstract class BaseHyperpushHandler {
	private Context mContext;

	public BaseHyperpushHandler(Context context) {
		// The application context is kept, so a handler built from an activity does not hold on to
		// that activity.
		mContext = context.getApplicationContext();
	}

	public abstract HyperpushItem getBestItem(HyperpushResponse data);

	protected Context getContext() {
		return mContext;
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(HyperpushConsts.SHAREDPREFS_NAME, Context.MODE_PRIVATE);
	}

	protected List<String> getStoredSeenItems() {
		// Returns a copy, since the set returned by getStringSet must not be changed in place.
		return new ArrayList<String>(getPrefs().getStringSet(HyperpushConsts.KEY_SEEN, new HashSet<String>()));
	}

	protected void storeSeenItem(String id) {
		// Adds to a copy and writes back a new set; an id already stored leaves the set unchanged.
		HashSet<String> seen = new HashSet<String>(getStoredSeenItems());
		seen.add(id);
		getPrefs().edit().putStringSet(HyperpushConsts.KEY_SEEN, seen).commit();
	}

	protected boolean arePackagesInstalled(HyperpushItem item, Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		// An empty check_packages list passes; the first package not found returns false.
		for (String pkg : item.check_packages) {
			try {
				pm.getPackageInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		return true;
	}

	protected boolean isCustomizationPush(HyperpushItem item) {
		return HyperpushConsts.TYPE_GO_FONT.equals(item.type)
				|| HyperpushConsts.TYPE_GO_SOUND.equals(item.type)
				|| HyperpushConsts.TYPE_GO_BACKGROUND.equals(item.type);
	}

	public void handleAlarmTriggered() {
		SettingsRequest sr = Global.buildSettingsRequest(mContext);
		// Positional: the "tv" key carries the theme and "t" the template version here.
		NetService.getRestApi("cdn", mContext).getHyperpush(sr.t, sr.tv, sr.l, sr.c, sr.cr, sr.e, sr.ds, sr.dst, sr.s, sr.bv,
				new Callback<HyperpushResponse>() {
					@Override
					public void success(HyperpushResponse hyperpushResponse, Response response) {
						HyperpushItem item = getBestItem(hyperpushResponse);
						// The response frequency applies unless the chosen item has its own delay.
						// Example: frequency 100 and item delay 20 give 20; item delay -1 gives
						// 100; no item gives 100.
						long delay = hyperpushResponse.frequency;
						if (item != null) {
							showNotification(item);
							// Recorded only after the notification is shown, so subclasses can
							// skip it next time through getStoredSeenItems.
							storeSeenItem(item.id);
							if (item.delay != -1) delay = item.delay;
						}
						scheduleNextAlarm(delay);
					}

					@Override
					public void failure(RetrofitError error) {
						// Tried again after the interval of the kept settings, so one failed fetch
						// does not end the alarms.
						ServerResponse cached = Utils.readServerResponseFromSharedPref(mContext);
						// With no cached settings, no next alarm is scheduled.
						if (cached != null) scheduleNextAlarm(cached.hyperpush_frequency);
					}
				});
	}

	public void scheduleNextAlarm(long delay) {
		// setDelayNotification returns the fire time as a Calendar; storing it is what lets
		// restartCurrentAlarm arm the same time again.
		long time = DateUtils.setDelayNotification(null, delay, mContext).getTimeInMillis();
		getPrefs().edit().putLong(HyperpushConsts.KEY_ALARM, time).commit();
	}

	public void restartCurrentAlarm() {
		// 0 means no alarm time has been stored yet, and then nothing is armed.
		long time = getPrefs().getLong(HyperpushConsts.KEY_ALARM, 0L);
		if (time != 0L) {
			// A time already passed gives a negative delay, so the alarm fires at once.
			DateUtils.setDelayNotification(null, DateUtils.diffInSeconds(new Date(), new Date(time)), mContext);
		}
	}

	private void showNotification(HyperpushItem item) {
		Intent intent;
		// Themes and wallpapers open in ThemesActivity with the whole item as JSON; any other type
		// opens the Play Store page for package_name.
		if (HyperpushConsts.TYPE_THEMES.equals(item.type) || HyperpushConsts.TYPE_WALLPAPERS.equals(item.type)) {
			intent = new Intent(mContext, ThemesActivity.class);
			intent.putExtra(ThemesActivity.EXTRA_ITEM, new Gson().toJson(item));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.package_name));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// One id serves as both request code and notification id, so showing the same item again
		// replaces its notification, and FLAG_UPDATE_CURRENT refreshes the intent's extras.
		int id = item.id.hashCode();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Starts at 0, so the notification is silent and still unless the item sets sound or
		// vibrate.
		int defaults = 0;
		if (item.sound) defaults |= Notification.DEFAULT_SOUND;
		if (item.vibrate) defaults |= Notification.DEFAULT_VIBRATE;

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(mContext)
						.setSmallIcon(R.drawable.icon)
						.setContentTitle(item.title)
						.setContentText(item.text)
						.setContentIntent(contentIntent)
						.setDefaults(defaults)
						.setAutoCancel(true);

		NotificationManager mNotificationManager =
				(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, mBuilder.build());
	}
}
