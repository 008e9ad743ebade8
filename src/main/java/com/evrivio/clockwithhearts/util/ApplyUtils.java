/*
 * Static helpers around one required companion app whose package name and store URL come from the
 * DynamicPackageName singleton. Installation checks ask PackageManager for that package. When it
 * is absent, checkIfRequiredApp can show a download dialog whose title is a resource string run
 * through decodeResource and String.format. The dialog's Download button calls
 * DynamicPackageName.save and then opens the store URL for result. A separate preference flag, set
 * by notifyIsApplied and read by isThemeActivated, records whether the theme was applied.
 */
package com.evrivio.clockwithhearts.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;

import java.util.HashMap;

public class ApplyUtils {
    /**
     * Request code passed to startActivityForResult by openStoreURL, so the calling activity's
     * onActivityResult can recognise the return from the store.
     */
    public static int DOWNLOAD_GO_REQUEST = 235;


    public static int getVersionCode(Context cxt, String pkgName) {
        // Stays -1 when the package is not installed, since NameNotFoundException is caught and
        // only printed.
        int versionNumber = -1;
        try {
            versionNumber = cxt.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionNumber;
    }

    public static String getPackageName() {
        return "";
    }

    public static String getNameForPackage(String pkg) {
        return pkg;
    }

    /**
     * Placeholder codes mapped to format specifiers; decodeResource swaps each key for its value
     * before showLauncherDownloadPopup passes the string to String.format.
     */
    private static final HashMap<String, String> codes = new HashMap<String, String>();

    static {
        codes.put("_10101_", "%s");
    }

    /**
     * Tries to load a {@link String} from the resources file, replacing
     * special placeholder codes with format specifiers if present.
     *
     * @param ctx context used to load the resource
     * @param id id of the {@link String} to load
     * @return the {@link String} from the resources with the codes replaced,
     * <code>null</code> if the context is not available.
     */
    public static String decodeResource(Context ctx, int id) {

        // We check if the context is actually available. If not, return null
        String string;
        // Without a context no resource can be read, so null is returned instead of a string.
        if (ctx == null) {
            string = null;
        } else {

            string = ctx.getString(id);

            // Every code is replaced everywhere it occurs; for example "Get _10101_ now" becomes
            // "Get %s now", ready for String.format.
            for (String code : codes.keySet()) {
                String s = codes.get(code);
                string = string.replace(code, s);
            }

        }

        return string;
    }


    public static void launcherRequired(Activity act) {
        showLauncherDownloadPopup(act);
    }


    public static void openStoreURL(Activity act, final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        act.startActivityForResult(intent, DOWNLOAD_GO_REQUEST);
    }

    public static String getMarketUrlForPkg() {
        return getPkgWithTracking();
    }

    public static String getStoreUrlForPkg(String pkg) {
        return ("https://play.google.com/store/apps/details?id=" + getPkgWithTracking());
    }

    public static void showLauncherDownloadPopup(final Activity act) {
        // Builds the dialog first so its custom view exists; the title, description and logo are
        // filled in before show() is called at the end.
        MaterialDialog dialog = new MaterialDialog.Builder(act)
                .customView(R.layout.download_required_app_dialog, false)
                .positiveText(R.string.dialogdownload)
                .positiveColorRes(R.color.green)
                .negativeText(R.string.dialognotnow)
                .negativeColorRes(R.color.secondary_text)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.hide();
                        // DynamicPackageName.save runs before the app leaves for the store, so it
                        // completes even if the user never comes back.
                        DynamicPackageName.getInstance().save();
                        openStoreURL(act, getMarketUrlForPkg());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.hide();
                    }
                }).build();

        final View dialogView = dialog.getCustomView();

        // Example: if R.string.dialog_title contains "Install _10101_" and the name is "X",
        // decodeResource gives "Install %s" and the title becomes "Install X".
        final String dialogTitle = String.format(decodeResource(act, R.string.dialog_title), DynamicPackageName.getInstance().getName());

        assert dialogView != null;
        TextView title = dialogView.findViewById(R.id.tv_title);
        title.setText(dialogTitle);

        TextView description = dialogView.findViewById(R.id.tv_description);
        description.setText(act.getResources().getString(R.string.dialog_description_sms));

        ImageView playStoreLogo = (ImageView) dialog.findViewById(R.id.iv_preview);
        playStoreLogo.setImageResource(R.drawable.play_store_logo);
        dialog.show();
    }

    /**
     * Checks whether the required app is installed. If not and dialogs are
     * allowed, shows a popup to download it.
     *
     * @param act        activity used to show the popup
     * @param showDialogs whether to show the download popup
     */
    public static boolean checkIfRequiredApp(Activity act, InputMethodManager imeManager, boolean showDialogs, Object o) {
        // Starts true and flips to false only when the package is missing; the popup appears only
        // if showDialogs is also true.
        boolean isRequiredAppsInstalled = true;
        if (!isPackageInstalled(
                act,
                DynamicPackageName.getInstance().getPackageName())) {
            if (showDialogs)
                launcherRequired(act);
            isRequiredAppsInstalled = false;
        }
        return isRequiredAppsInstalled;
    }

    public static boolean checkIfRequiredApp(Context ctx) {
        return isPackageInstalled(ctx,  DynamicPackageName.getInstance().getPackageName());
    }

    public static boolean checkCorrectApp(Context ctx) {
        return false;
    }

    public static boolean isRequiredAppInstalled(Context ctx) {
        return isPackageInstalled(ctx, DynamicPackageName.getInstance().getPackageName());
    }

    public static boolean isPackageInstalled(Context ctx, String packageName) {
        try {
            // A null package name short-circuits to false before PackageManager is asked, and a
            // missing package throws NameNotFoundException, which is also mapped to false.
            return packageName != null && ctx.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void notifyIsApplied(Activity act) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        // commit writes synchronously, so the flag is stored before rateNotification runs.
        prefs.edit().putBoolean("isThemeApplied", true).commit();
        MainActivity.rateNotification(act);
    }

    public static boolean isThemeActivated(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // False until notifyIsApplied has stored true under the same key.
        return prefs.getBoolean("isThemeApplied", false);
    }

    public static String getPkgWithTracking() {
        // Both getMarketUrlForPkg and getStoreUrlForPkg resolve through this call to
        // DynamicPackageName.getPackageUrl.
        return DynamicPackageName.getInstance().getPackageUrl();
    }
}
