/*
 * Shows a full-screen charging screen above the keyguard with the battery level, a clock and date,
 * a native ad and a two-page swipe pager. The boost service launches it with a battery percentage
 * extra and later refreshes it through a broadcast that this activity listens for while alive.
 * Each refresh also either places the already loaded ad or starts loading one. Swiping to the
 * blank first page, or leaving the app, finishes it with a slide-out animation, and onDestroy
 * tells the service it is gone so the service can reopen it on the next screen-on while charging.
 * Tapping the options area opens a dialog that switches the booster on or off through
 * BatteryBoosterStatus.
 */
package com.evrivio.clockwithhearts.batteryboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.model.BatteryBoosterStatus;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SmartBatteryBoostActivity extends AppCompatActivity {

    /**
     * Page 0 is an empty view and page 1 holds the swipe prompt; the pager opens on page 1, so
     * swiping to page 0 is what closes the screen.
     */
    private static final int PAGES_COUNT = 2;
    private static final int FIRST_PAGE = 0;
    private static final int SECOND_PAGE = 1;

    private SharedPreferences preferences;

    private BroadcastReceiver mBatteryBoostReceiver;

    /**
     * Created once by loadAd and reused for every later broadcast; onDestroy drops the reference.
     */
    private NativeAd nativeAd;
    /**
     * Besides holding the view, a non-null value marks that the ad has already been placed, which
     * keeps manageAd from inflating it twice.
     */
    private AdChoicesView adChoicesView;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adSubtitle;
    private MediaView mediaView;
    private LinearLayout adChoiceLayout;
    private Button nativeAdCallToAction;

    /**
     * Card holding all ad views; it is hidden when the ad fails to load, and the whole card is
     * registered for ad clicks.
     */
    private CardView adLayout;

    private TextView mBatteryPercentage;
    private NumberProgressBar numberProgressBar;
    private BatteryBoostPager batteryBoostPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide navigation bar
        // Only the hide-navigation flag is set, and the system clears this flag again on the next
        // user touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_booster);

        // initViews must run first, because the ad callbacks and the battery receiver write into
        // the views it looks up.
        initViews();

        loadAd();

        registerBoostReceiver();

        dismissKeyGuard();
    }

    private void initViews() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The options area opens the booster on/off dialog.
        LinearLayout moreOptionsLayout = findViewById(R.id.ll_more_options);
        moreOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBoosterStatus();
            }
        });

        adLayout = findViewById(R.id.cardViewAd);
        adIcon = findViewById(R.id.nativeAdIcon);
        adTitle = findViewById(R.id.adTitle);
        adSubtitle = findViewById(R.id.adSponsored);
        mediaView = findViewById(R.id.nativeAdMedia);
        adChoiceLayout = findViewById(R.id.ll_ad_choice);
        nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);

        numberProgressBar = findViewById(R.id.number_progress_bar);
        mBatteryPercentage = findViewById(R.id.tv_percentage);
        // The first level shown comes from the launch intent; later values arrive through the
        // registered broadcast.
        updateBattery(getIntent());

        batteryBoostPager = new BatteryBoostPager(this);
        ViewPager viewPager = findViewById(R.id.vp_slide);
        viewPager.setAdapter(batteryBoostPager);
        // Starting on page 1 leaves the blank page 0 to the left, so only a swipe in that
        // direction can select it.
        viewPager.setCurrentItem(SECOND_PAGE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The shimmer is cancelled before the activity finishes, so the animation does not
                // keep running on a view that is being torn down.
                if (position == FIRST_PAGE) {
                    batteryBoostPager.finishPager();
                    finishBoost();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // TextClock exists only from API 17, so older devices rely on the custom clock view under
        // the same id, and the date labels are filled only on the newer path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            CustomDigitalClock mClockDigital = findViewById(R.id.lockscreen_clock);
        } else {
            TextClock mTextClock = findViewById(R.id.lockscreen_clock);
            // Reapplies whichever format matches the device's current 12/24-hour setting.
            if (mTextClock.is24HourModeEnabled())
                mTextClock.setFormat24Hour(mTextClock.getFormat24Hour());
            else
                mTextClock.setFormat12Hour(mTextClock.getFormat12Hour());

            TextView mDateTextFull = findViewById(R.id.lockscreen_date_full);
            // Full date in the default date style and locale, computed once when the screen opens
            // and not refreshed afterwards.
            java.text.DateFormat dateFormat = DateFormat.getDateInstance();
            String date = dateFormat.format(java.util.Calendar.getInstance().getTime());
            mDateTextFull.setText(date);

            TextView mDateTextDay = findViewById(R.id.lockscreen_date_day);
            SimpleDateFormat simpleDateformat;
            // The weekday name follows the locale of the resources configuration; for an English
            // locale on a Monday, "EEEE" yields "Monday".
            java.util.Locale currentLocale = getResources().getConfiguration().locale;
            simpleDateformat=new SimpleDateFormat("EEEE", currentLocale); // the day of the week spelled out completely
            Calendar calendar = Calendar.getInstance();
            String day = simpleDateformat.format(calendar.getTime());
            mDateTextDay.setText(day);
        }


    }

    /**
     * Handle booster status <turn on | turn off>
     */
    private void handleBoosterStatus() {
        // Maps the stored status to a dialog row: on gives 0 and off gives 1, the same order the
        // selection callback uses below.
        boolean isBoosterTurnOn = BatteryBoosterStatus.getInstance(this).getBoosterStatus();
        int index;
        if (isBoosterTurnOn) {
            index = 0;
        } else {
            index = 1;
        }

        MaterialDialog boosterStatusDialog = new MaterialDialog.Builder(this)
                .title(R.string.battery_booster)
                .titleColorRes(R.color.primary_color)
                .items(R.array.boosterStatus)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                // Row 0 stores the booster as on and row 1 stores it as off; any
                                // other row leaves the status unchanged.
                                BatteryBoosterStatus.getInstance(SmartBatteryBoostActivity.this).setBoosterStatus(true);
                                break;
                            case 1:
                                BatteryBoosterStatus.getInstance(SmartBatteryBoostActivity.this).setBoosterStatus(false);
                                break;
                        }
                        return true;
                    }
                })
                .positiveText(R.string.button_ok)
                .positiveColorRes(R.color.primary_color)
                .widgetColorRes(R.color.or_color)
                .build();

        // Preselects the row matching the stored status, as computed above.
        boosterStatusDialog.setSelectedIndex(index);
        boosterStatusDialog.show();
    }

    /**
     * Register broadcast to receive battery level from {@link SmartBatteryBoostService101}.
     */
    private void registerBoostReceiver() {
        // Only the service's battery percentage action is accepted.
        IntentFilter batteryPercentageFilter = new IntentFilter();
        batteryPercentageFilter.addAction("com.jb.gokeyboard.theme.battery_percentage");

        mBatteryBoostReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case "com.jb.gokeyboard.theme.battery_percentage":
                            // Every update refreshes the level, then shows the ad if it has
                            // loaded; otherwise it calls loadAd, which does nothing while an ad
                            // object already exists.
                            updateBattery(intent);

                            if (nativeAd != null && nativeAd.isAdLoaded()) {
                                manageAd();
                            } else {
                                loadAd();
                            }

                            break;
                    }
                }
            }
        };
        // Stays registered until onDestroy unregisters it.
        registerReceiver(mBatteryBoostReceiver, batteryPercentageFilter);
    }

    /**
     * Dismiss the keyguard while this activity is shown
     */
    private void dismissKeyGuard() {
        Window window = getWindow();
        if (window != null) {
            // Lets the screen appear over the keyguard without the user unlocking first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * Finish activity
     */
    private void finishBoost() {
        // overridePendingTransition must follow finish directly to take effect; the outgoing
        // screen slides out while the underlying one uses the "nothing" animation.
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_out);
    }

    /**
     * Showing the battery level in progress bar
     */
    private void updateBattery(Intent intent) {
        // The service sends the level as a float, and the cast truncates it; 57.0 becomes 57 and
        // is shown as "57%", and a missing extra shows "0%".
        int batteryPercent = (int) intent.getFloatExtra("com.jb.gokeyboard.theme.battery_percentage", 0);
        numberProgressBar.setProgress(batteryPercent);
        mBatteryPercentage.setText(batteryPercent + "%");
    }

    /**
     * Add native ads to {@link SmartBatteryBoostActivity}.
     */
    private void manageAd() {
        // Both onAdLoaded and each battery broadcast call this method, so the null check ensures
        // the AdChoices view is added and the ad is inflated only once.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(SmartBatteryBoostActivity.this, nativeAd, true);
            // Index 0 puts the AdChoices view first inside its layout.
            adChoiceLayout.addView(adChoicesView, 0);
            inflateAd(nativeAd, adLayout);
        }
    }

    /**
     * Loading ads in {@link SmartBatteryBoostActivity}.
     */
    private void loadAd() {
        // Guards against creating a second ad; the listener either places the ad on success or
        // hides the card on error.
        if (nativeAd == null) {
            nativeAd = new NativeAd(this, BaseConstants.FACEBOOK_NATIVE_AD_BOOSTER);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (adLayout != null) {
                        adLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    manageAd();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            nativeAd.loadAd();
        }
    }

    /**
     * Inflating ads into the layout
     * @param nativeAd this variable has the Ad details i.e. Icon, title , description etc
     * @param adView this variable is the layout in which the data is to be filled
     */
    public void inflateAd(NativeAd nativeAd, View adView) {
        // Setting the Text.
        String titleForAd = nativeAd.getAdTitle();
        String subtitleForAd = nativeAd.getAdSubtitle();
        NativeAd.Image iconForAd = nativeAd.getAdIcon();
        // The icon image is fetched and set into adIcon by the ad library rather than here.
        NativeAd.downloadAndDisplayImage(iconForAd, adIcon);
        adTitle.setText(titleForAd);
        adSubtitle.setText(subtitleForAd);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // The media view takes its image or video directly from the ad object.
        mediaView.setNativeAd(nativeAd);

        // Registering the ad with the native ad view for listening the clicks
        nativeAd.registerViewForInteraction(adView);
    }

    @Override
    protected void onDestroy() {
        // Stop broadcast
        unregisterReceiver(mBatteryBoostReceiver);
        // Notify the service that the activity is destroyed
        sendBroadcast(new Intent("com.jb.gokeyboard.theme.activity_destroyed"));

        if (nativeAd != null) {
            nativeAd = null;
        }

        super.onDestroy();
    }

    /**
     * Close the activity when the user leaves it
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home or switching away closes the screen instead of leaving it in the
        // background; the shimmer is cancelled first, as on the swipe.
        batteryBoostPager.finishPager();
        finishBoost();
    }

    /**
     * Ignoring the back and recent apps keys in lockscreen activity
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event Description of the key event.
     * @return false for the ignored keys, otherwise the default handling result
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and app-switch return before reaching super.onKeyDown, so the activity's default
        // back handling never starts for them; all other keys keep their normal behaviour.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            case KeyEvent.KEYCODE_APP_SWITCH:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Class to configure the lockscreen page behaviour
     * <p>
     * 1) First page which is an empty page {@link View}
     * 2) Second page with the swipe text
     */
    private class BatteryBoostPager extends PagerAdapter {

        /**
         * ViewPager creates pages on demand; page 1 also starts a shimmer, and both the shimmer
         * and its view are kept so finishPager can stop them.
         */
        private Context context;
        private ShimmerTextView shimmerTextView;
        private Shimmer shimmer;

        public BatteryBoostPager(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGES_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // is enough.
            return view == item;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View layout;
            switch (position) {
                case SECOND_PAGE:
                    layout = LayoutInflater.from(context).inflate(R.layout.lockscreen_view_pager_item, collection, false);
                    shimmerTextView = layout.findViewById(R.id.lockscreen_swipe);

                    shimmer = new Shimmer();
                    // The sweep runs left to right, lasts 2500 ms and starts after a 300 ms delay.
                    shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setDuration(2500).setStartDelay(300);
                    shimmer.start(shimmerTextView);

                    break;
                case FIRST_PAGE:
                default:
                    // Any position other than 1, including 0, gets an empty placeholder view.
                    layout = new View(context);
                    break;
            }
            // The adapter must add the page to the container itself before returning it as the
            // key.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        void finishPager() {
            // Cancels the animation and clears both references; it does nothing if page 1 was
            // never created.
            if (shimmer != null) {
                shimmer.cancel();

                shimmer = null;
            }

            if (shimmerTextView != null) {
                shimmerTextView = null;
            }
        }
    }
}
