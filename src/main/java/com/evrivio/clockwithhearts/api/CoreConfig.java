/*
 * Holds the app's configuration as plain mutable fields, each with a getter and setter. Nothing is
 * validated, copied or persisted, so values exist only in memory after some code sets them. Core
 * builds one instance, and code that reaches it through Core shares those values. NetService reads
 * cdnUrl, directUrl and directNewsLetterUrl as Retrofit endpoints, and when it reads them decides
 * whether a later change has any effect. Unset object fields are null and unset ints are 0, except
 * googlePlusOneId.
 */
package com.evrivio.clockwithhearts.api;

import android.app.Activity;

/**
 * The value store for our stored resources and config values.
 */
public class CoreConfig {

    /**
     * Keeps whatever Activity reference setAct is given, and stays null until then.
     */
    private Activity act;
    private String adMobBannerId;
    private int admobId;
    private int appNameId;
    private int bLoaderBgId;
    private int bLoaderTv0Id;
    private int bLoaderTv1Id;
    private int bLoaderTv2Id;
    private int bLoaderTv3Id;
    /**
     * NetService.getRestApi("cdn") reads this only when it first builds the CDN Api, so it must be
     * set before that call. Later changes do not reach the cached Api.
     */
    private String cdnUrl;
    private int defaultBackgroundPrevId;
    private int defaultFontPrevId;
    private int devId;
    /**
     * Read on every getRestApi("register") call, because that branch builds a new Api each time,
     * so a change applies from the next call.
     */
    private String directNewsLetterUrl;
    /**
     * Endpoint for NetService's default branch, read once when directApi is first built. Set it
     * before the first call with any apiType other than cdn, register, harvester or appdetails,
     * since later values are ignored.
     */
    private String directUrl;
    private int doubleBackToExitId;
    /**
     * The getter returns this array itself and the setter stores the caller's array, so changes
     * made through either side are seen by the other.
     */
    private int[] dynamicButtonIds;
    private int exportId;
    private String facebookBannerId;
    private String facebookInterstitialId;
    /**
     * These Class fields accept any class or null, and nothing here checks what they are.
     */
    private Class<?> fontsActivityClass;
    private String gcmSenderId;
    /**
     * Starts at -1 while every other int field starts at 0, so a read before setGooglePlusOneId
     * returns -1.
     */
    private int googlePlusOneId = -1;
    private int iconId;
    private int interstitialImageId;
    private int layoutID;
    private int loadingTimeout;
    private int mobilecoreId;
    private int mobilecoreStickeeId;
    private String mopubBannerId;
    private String mopubInterstitialId;
    private int newVersionDialogCancel;
    private int newVersionDialogGet;
    private int newVersionDialogMessage;
    private int newVersionDialogTitle;
    private int notificationBodyId;
    private int notificationTitleId;
    private int remoteBannerId;
    private int stickeeSpacerId;
    private String store;
    /**
     * Sent to the server as the template-version query value.
     */
    private int templateVersion;
    /**
     * Kept as raw text, and this class neither parses nor checks the JSON.
     */
    private String themeCustomizeJson;
    private int themeId;
    private Class<?> themesActivityClass;
    private Class<?> updateActivityClass;
    private Class<?> wallpapersActivityClass;

    /**
     * Returns 0 until setTemplateVersion is called, and no range is enforced.
     */
    public int getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(int templateVersion) {
        this.templateVersion = templateVersion;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }


    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public void setGcmSenderId(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }


    public int getExportId() {
        return exportId;
    }

    public void setExportId(int exportId) {
        this.exportId = exportId;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public int getLoadingTimeout() {
        return loadingTimeout;
    }

    public void setLoadingTimeout(int loadingTimeout) {
        this.loadingTimeout = loadingTimeout;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public Class<?> getUpdateActivityClass() {
        return updateActivityClass;
    }

    public void setUpdateActivityClass(Class<?> updateActivityClass) {
        this.updateActivityClass = updateActivityClass;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int[] getDynamicButtonIds() {
        return dynamicButtonIds;
    }

    public void setDynamicButtonIds(int[] dynamicButtonIds) {
        this.dynamicButtonIds = dynamicButtonIds;
    }

    public int getRemoteBannerId() {
        return remoteBannerId;
    }

    public void setRemoteBannerId(int remoteBannerId) {
        this.remoteBannerId = remoteBannerId;
    }

    public int getInterstitialImageId() {
        return interstitialImageId;
    }

    public void setInterstitialImageId(int interstitialImageId) {
        this.interstitialImageId = interstitialImageId;
    }

    public int getAdmobId() {
        return admobId;
    }

    public void setAdmobId(int admobId) {
        this.admobId = admobId;
    }

    public String getAdMobBannerId() {
        return adMobBannerId;
    }

    public void setAdMobBannerId(String adMobBannerId) {
        this.adMobBannerId = adMobBannerId;
    }

    public int getMobilecoreId() {
        return mobilecoreId;
    }

    public void setMobilecoreId(int mobilecoreId) {
        this.mobilecoreId = mobilecoreId;
    }

    public Activity getAct() {
        return act;
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public int getStickeeSpacerId() {
        return stickeeSpacerId;
    }

    public void setStickeeSpacerId(int stickeeSpacerId) {
        this.stickeeSpacerId = stickeeSpacerId;
    }

    public int getNotificationTitleId() {
        return notificationTitleId;
    }

    public void setNotificationTitleId(int notificationTitleId) {
        this.notificationTitleId = notificationTitleId;
    }

    public int getNotificationBodyId() {
        return notificationBodyId;
    }

    public void setNotificationBodyId(int notificationBodyId) {
        this.notificationBodyId = notificationBodyId;
    }

    public int getAppNameId() {
        return appNameId;
    }

    public void setAppNameId(int appNameId) {
        this.appNameId = appNameId;
    }

    public int getBLoaderBgId() {
        return bLoaderBgId;
    }

    public void setBLoaderBgId(int bLoaderBgId) {
        this.bLoaderBgId = bLoaderBgId;
    }

    public int getBLoaderTv0Id() {
        return bLoaderTv0Id;
    }

    public void setBLoaderTv0Id(int bLoaderTv0Id) {
        this.bLoaderTv0Id = bLoaderTv0Id;
    }

    public int getBLoaderTv1Id() {
        return bLoaderTv1Id;
    }

    public void setBLoaderTv1Id(int bLoaderTv1Id) {
        this.bLoaderTv1Id = bLoaderTv1Id;
    }

    public int getBLoaderTv2Id() {
        return bLoaderTv2Id;
    }

    public void setBLoaderTv2Id(int bLoaderTv2Id) {
        this.bLoaderTv2Id = bLoaderTv2Id;
    }

    public int getBLoaderTv3Id() {
        return bLoaderTv3Id;
    }

    public void setBLoaderTv3Id(int bLoaderTv3Id) {
        this.bLoaderTv3Id = bLoaderTv3Id;
    }

    public int getMobilecoreStickeeId() {
        return mobilecoreStickeeId;
    }

    public void setMobilecoreStickeeId(int mobilecoreStickeeId) {
        this.mobilecoreStickeeId = mobilecoreStickeeId;
    }

    public int getDoubleBackToExitId() {
        return doubleBackToExitId;
    }

    public void setDoubleBackToExitId(int doubleBackToExitId) {
        this.doubleBackToExitId = doubleBackToExitId;
    }

    public int getGooglePlusOneId() {
        return googlePlusOneId;
    }

    public void setGooglePlusOneId(int googlePlusOneId) {
        this.googlePlusOneId = googlePlusOneId;
    }

    public int getNewVersionDialogTitle() {
        return newVersionDialogTitle;
    }

    public void setNewVersionDialogTitle(int newVersionDialogTitle) {
        this.newVersionDialogTitle = newVersionDialogTitle;
    }

    public int getNewVersionDialogMessage() {
        return newVersionDialogMessage;
    }

    public void setNewVersionDialogMessage(int newVersionDialogMessage) {
        this.newVersionDialogMessage = newVersionDialogMessage;
    }

    public int getNewVersionDialogGet() {
        return newVersionDialogGet;
    }

    public void setNewVersionDialogGet(int newVersionDialogGet) {
        this.newVersionDialogGet = newVersionDialogGet;
    }

    public int getNewVersionDialogCancel() {
        return newVersionDialogCancel;
    }

    public void setNewVersionDialogCancel(int newVersionDialogCancel) {
        this.newVersionDialogCancel = newVersionDialogCancel;
    }

    public String getThemeCustomizeJson() {
        return themeCustomizeJson;
    }

    public void setThemeCustomizeJson(String themeCustomizeJson) {
        this.themeCustomizeJson = themeCustomizeJson;
    }

    public int getDefaultFontPrevId() {
        return defaultFontPrevId;
    }

    public void setDefaultFontPrevId(int defaultFontPrevId) {
        this.defaultFontPrevId = defaultFontPrevId;
    }

    public int getDefaultBackgroundPrevId() {
        return defaultBackgroundPrevId;
    }

    public void setDefaultBackgroundPrevId(int defaultBackgroundPrevId) {
        this.defaultBackgroundPrevId = defaultBackgroundPrevId;
    }

    public Class<?> getWallpapersActivityClass() {
        return wallpapersActivityClass;
    }

    public void setWallpapersActivityClass(Class<?> wallpapersActivityClass) {
        this.wallpapersActivityClass = wallpapersActivityClass;
    }

    public Class<?> getFontsActivityClass() {
        return fontsActivityClass;
    }

    public void setFontsActivityClass(Class<?> fontsActivityClass) {
        this.fontsActivityClass = fontsActivityClass;
    }

    public Class<?> getThemesActivityClass() {
        return themesActivityClass;
    }

    public void setThemesActivityClass(Class<?> themesActivityClass) {
        this.themesActivityClass = themesActivityClass;
    }

    public String getMopubBannerId() {
        return mopubBannerId;
    }

    public void setMopubBannerId(String mopubBannerId) {
        this.mopubBannerId = mopubBannerId;
    }

    public String getMopubInterstitialId() {
        return mopubInterstitialId;
    }

    public void setMopubInterstitialId(String mopubInterstitialId) {
        this.mopubInterstitialId = mopubInterstitialId;
    }

    public String getDirectNewsLetterUrl() {
        return directNewsLetterUrl;
    }

    public void setDirectNewsLetterUrl(String directNewsLetterUrl) {
        this.directNewsLetterUrl = directNewsLetterUrl;
    }

    public String getFacebookInterstitialId() {
        return facebookInterstitialId;
    }

    public void setFacebookInterstitialId(String facebookInterstitialId) {
        this.facebookInterstitialId = facebookInterstitialId;
    }

    public String getFacebookBannerId() {
        return facebookBannerId;
    }

    public void setFacebookBannerId(String facebookBannerId) {
        this.facebookBannerId = facebookBannerId;
    }
}
