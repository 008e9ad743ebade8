/*
 * Holds fixed analytics strings as public static final constants, grouped into four nested static
 * classes: screen names, event categories, action verbs and labels. There is no state and no
 * logic. Each field is a compile-time constant, so Java copies its value into every class that
 * reads it, and a changed value only reaches those classes once they are recompiled. Several
 * values repeat across groups, so code comparing these strings cannot tell which group a value
 * came from.
 */
package com.evrivio.clockwithhearts.util;

public class AnalyticsConstants {

    /**
     * Screen names, in two sets: the first set mostly carries an "_Afk" suffix, and the second set
     * holds the base names without it, plus a newsletter screen.
     */
    public static class ScreensName {

        //AFK Screens
        public static final String STICKERS_LIST_FRAGMENT_SCREEN = "Stickers_List_Screen";
        /**
         * The two sticker screens carry no "_Afk" suffix even though they sit in the first set,
         * and no matching sticker names appear in the second set.
         */
        public static final String STICKERS_DETAIL_FRAGMENT_SCREEN = "Stickers_Detail_Screen";
        /**
         * The + joins two literals at compile time, giving "Wallpaper_List_Screen_Afk", which is
         * WALLPAPER_LIST_SCREEN with "_Afk" appended; every suffixed name below follows the same
         * pattern against its counterpart in the second set.
         */
        public static final String WALLPAPER_LIST_SCREEN_AFK = "Wallpaper_List_Screen" + "_Afk";
        public static final String WALLPAPER_PREVIEW_SCREEN_AFK = "Wallpaper_Preview" + "_Afk";
        public static final String FONTS_SCREEN_AFK = "Fonts_Screen" + "_Afk";
        public static final String APPLY_THEME_SCREEN_AFK = "ApplyTheme_Screen" + "_Afk";
        public static final String BACKGROUNDS_SCREEN_AFK = "Background_Screen" + "_Afk";
        public static final String SOUNDS_SCREEN_AFK = "Sounds_Screen" + "_Afk";
        public static final String TOP_THEMES_LIST_SCREEN_AFK = "Top_Themes_List_Screen" + "_Afk";
        public static final String TOP_THEMES_PREVIEW_SCREEN_AFK = "Top_Themes_Preview_Screen" + "_Afk";
        public static final String WELCOME_SCREEN_AFK = "Welcome_Screen" + "_Afk";

        //Non AFK Screens
        public static final String WALLPAPER_LIST_SCREEN = "Wallpaper_List_Screen";
        /**
         * The value has no "_Screen" ending and equals Labels.WALLPAPER_PREVIEW, so both constants
         * hold the same string.
         */
        public static final String WALLPAPER_PREVIEW_SCREEN = "Wallpaper_Preview";
        public static final String FONTS_SCREEN = "Fonts_Screen";
        public static final String APPLY_THEME_SCREEN = "ApplyTheme_Screen";
        /**
         * Named in the plural, but the value is the singular "Background_Screen", identical to
         * Labels.BACKGROUND_SCREEN.
         */
        public static final String BACKGROUNDS_SCREEN = "Background_Screen";
        public static final String SOUNDS_SCREEN = "Sounds_Screen";
        public static final String TOP_THEMES_LIST_SCREEN = "Top_Themes_List_Screen";
        public static final String TOP_THEMES_PREVIEW_SCREEN = "Top_Themes_Preview_Screen";
        public static final String WELCOME_SCREEN = "Welcome_Screen";
        /**
         * Only entry of the second set without an "_Afk" counterpart in the first.
         */
        public static final String NEWSLETTER_SCREEN = "Newsletter_Screen";
    }

    /**
     * Event categories; many values combine a verb such as Click, Show, Select or Set with the
     * control and the screen, dialog or notification it belongs to, so one value names both what
     * happened and where.
     */
    public static class Categories {

        public static final String AWESOME_WALLPAPERS_ICON = "Awesome_Wallpapers_Icon";

        public static final String CLICK_BACK_BUTTON_LOADER_SCREEN = "Click_Back_Button_Loader_Screen";
        //Theme Activated Screen
        public static final String CLICK_CANCEL_THEME_ACTIVATED_SCREEN = "Click_Cancel_Theme_Activated_Screen";

        //Theme not Activated Screen
        public static final String CLICK_YES_THEME_NOT_ACTIVATE_SCREEN_POP_UP = "Click_Yes_Theme_Not_Activated_Screen_Popup";
        /**
         * The neighbouring Yes constant spells POP_UP in its name but "Popup" in its value,
         * matching this one; callers get the value, not the name.
         */
        public static final String CLICK_CANCEL_THEME_NOT_ACTIVATED_SCREEN_POPUP = "Click_Cancel_Theme_Not_Activated_Screen_Popup";

        //Activate Theme Dialog
        public static final String CLICK_STEP_ONE_ACTIVATE_DIALOG = "Click_Step_One_Activate_Dialog";
        public static final String CLICK_STEP_TWO_ACTIVATE_DIALOG = "Click_Step_Two_Activate_Dialog";
        public static final String CLICK_STEP_THREE_ACTIVATE_DIALOG = "Click_Step_Three_Activate_Dialog";

        /**
         * The Show_ step constants mirror the Click_ step constants above, one per dialog step, so
         * each step has one shown value and one clicked value.
         */
        public static final String SHOW_STEP_ONE_ACTIVATE_DIALOG = "Show_Step_One_Activate_Dialog";
        public static final String SHOW_STEP_TWO_ACTIVATE_DIALOG = "Show_Step_Two_Activate_Dialog";
        public static final String SHOW_STEP_THREE_ACTIVATE_DIALOG = "Show_Step_Three_Activate_Dialog";
        /**
         * The value reads "Show_Dialog_Widget_Tutorial", in a different word order from the
         * constant name.
         */
        public static final String SHOW_WIDGET_TUTORIAL = "Show_Dialog_Widget_Tutorial";

        //Apply Theme Screen
        public static final String CLICK_WALLPAPERS_BUTTON_APPLY_THEME_SCREEN = "Click_Wallpapers_Button_ApplyTheme_Screen";
        /**
         * The values shorten the button names: "RateUs", "MoreTheme" and "SetActive" appear where
         * the constant names use separate words or the plural.
         */
        public static final String CLICK_RATE_US_BUTTON_APPLY_THEME_SCREEN = "Click_RateUs_Button_ApplyTheme_Screen";
        public static final String CLICK_MORE_THEMES_BUTTON_APPLY_THEME_SCREEN = "Click_MoreTheme_Button_ApplyTheme_Screen";
        public static final String CLICK_DYNAMIC_BUTTON_APPLY_THEME_SCREEN = "Click_Dynamic_Button_ApplyTheme_Screen";
        public static final String CLICK_SET_ACTIVE_THEME_BUTTON_APPLY_THEME_SCREEN = "Click_SetActive_Theme_Button_ApplyTheme_Screen";

        //Rate Us Notification
        public static final String CLICK_RATE_US_NOTIFICATION = "Click_Rate_Us_Notification";
        public static final String SHOW_RATE_US_NOTIFICATION = "Show_Rate_Us_Notification";

        // Required App Notification
        public static final String CLICK_REQUIRED_APP_NOTIFICATION = "Click_Required_App_Notification";
        public static final String SHOW_REQUIRED_APP_NOTIFICATION = "Show_Required_App_Notification";

        // Activate Theme Notification
        public static final String CLICK_ACTIVATE_THEME_NOTIFICATION = "Click_Activate_Theme_Notification";
        public static final String SHOW_ACTIVATE_THEME_NOTIFICATION = "Show_Activate_Theme_Notification";

        //Zombie Installed App
        public static final String CLICK_ZOMBIE_INSTALLED_APP_GO = "Click_Zombie_Installed_App_Go";
        /**
         * The value ends in "Timmy", the same word as the boolean extra key AppInstalledReceiver
         * puts on the service intent it sends to newly added theme packages.
         */
        public static final String CLICK_ZOMBIE_INSTALLED_APP_TIMMY = "Click_Zombie_Installed_App_Timmy";

        //Preview Wallpaper
        public static final String CLICK_CLOSE_FAB_WALLPAPER_PREVIEW = "Click_Close_Fab_Wallpaper_Preview";
        public static final String CLICK_OPEN_FAB_WALLPAPER_PREVIEW = "Click_Open_Fab_Wallpaper_Preview";
        public static final String SAVE_TO_DEVICE_BUTTON_PREVIEW_WALLPAPER = "Save_To_Device_Button_Preview_Wallpaper";
        /**
         * Unlike their neighbours, these two values start with the control name rather than a
         * Click_ verb.
         */
        public static final String SET_WALLPAPER_BUTTON_PREVIEW_WALLPAPER = "Set_Wallpaper_Button_Preview_Wallpaper";


        //Wallpapers WallAfk Widget
        public static final String WALLPAPERS_WIDGET_CREATE = "Wallpapers_Widget_Create";
        /**
         * The verb comes last here, after the widget name, unlike the Click_ and Show_ values.
         */
        public static final String WALLPAPERS_WIDGET_DELETE = "Wallpapers_Widget_Delete";

        //Sounds
        public static final String CLICK_SELECT_SOUND_BUTTON = "Click_Select_Sound_Button";

        //Fonts
        public static final String CLICK_SELECT_FONT_BUTTON = "Click_Select_Font_Button";

        //Background
        public static final String CLICK_SELECT_BACKGROUND_BUTTON = "Click_Select_Background_Button";

        //Theme Activated Screen
        public static final String CLICK_YES_FOR_NEWSLETTER_THEME_ACTIVATED_SCREEN = "Click_YesForNewsletter_Theme_Activated_Screen";

        //Newsletter Screen
        public static final String CHECK_MARK_POLICY_NEWSLETTER_SCREEN = "CheckMark_Policy_Newsletter_Screen";
        public static final String SELECT_OCCUPATION_NEWSLETTER_SCREEN = "Select_Occupation_Newsletter_Screen";
        public static final String SELECT_JOB_TITLE_NEWSLETTER_SCREEN = "Select_JobTitle_Newsletter_Screen";
        public static final String SELECT_EMAIL_NEWSLETTER_SCREEN = "Select_Email_Newsletter_Screen";
        public static final String SELECT_INCOME_NEWSLETTER_SCREEN = "Select_Income_Newsletter_Screen";
        public static final String SELECT_GENDER_NEWSLETTER_SCREEN = "Select_Gender_Newsletter_Screen";
        public static final String SELECT_BIRTHDAY_NEWSLETTER_SCREEN = "Select_Birthday_Newsletter_Screen";
        public static final String AGREE_AND_SUBSCRIBE_BUTTON_NEWSLETTER_SCREEN = "AgreeAndSubscribe_Button_Newsletter_Screen";
        public static final String DISAGREE_BUTTON_NEWSLETTER_SCREEN = "Disagree_Button_Newsletter_Screen";
        public static final String CLICK_POLICY_LINK_NEWSLETTER_SCREEN = "Click_Policy_Link_Newsletter_Screen";
        public static final String FILL_NAME_BOX_NEWSLETTER_SCREEN = "Fill_Name_Box_Newsletter_Screen";
        public static final String TIME_SPENT_IN_NEWSLETTER_SCREEN = "TimeSpentIn_Newsletter_Screen";
        // Wallpapers list screen
        public static final String WALLPAPERS_LIST_NATIVE_AD = "Wallpapers_List_Native_Ad";
        public static final String CAROUSEL_FIRST_NATIVE_AD = "Carousel_First_Native_Ad";
        public static final String CAROUSEL_SECOND_NATIVE_AD = "Carousel_Second_Native_Ad";
        public static final String LOAD_TIME_NATIVE_AD = "Load_Time_Native_Ad";
    }

    /**
     * Action verbs: four single words, each also found inside category values above, such as
     * "Click" in "Click_Rate_Us_Notification".
     */
    public static class Actions {

        public static final String SHOW = "Show";
        public static final String CLICK = "Click";
        public static final String LOAD = "Load";
        public static final String OPEN = "Open";

    }

    /**
     * Labels mostly name screens, dialogs and notifications; several values repeat ScreensName
     * values exactly.
     */
    public static class Labels {

        public static final String SET_ACTIVE_SCREEN = "Set_Active_Screen";
        public static final String THEME_NOT_ACTIVATED_SCREEN = "Theme_Not_Activated_Screen";
        public static final String ACTIVATE_THEME_DIALOG ="Activate_Theme_Dialog" ;
        public static final String ACTIVATE_THEME_NOTIFICATION = "Activate_Theme_Notification";
        public static final String RATE_US_NOTIFICATION = "Rate_Us_Notification";
        public static final String REQUIRED_APP_NOTIFICATION = "Required_App_Notification";
        public static final String ZOMBIE_INSTALLED_APP = "Zombie_Installed_App";
        public static final String WALLPAPER_PREVIEW = "Wallpaper_Preview";
        /**
         * "Sounds_Screen" here and "Fonts_Screen" below are the same strings as
         * ScreensName.SOUNDS_SCREEN and ScreensName.FONTS_SCREEN.
         */
        public static final String SOUNDS_SCREEN = "Sounds_Screen";
        public static final String FONTS_SCREEN = "Fonts_Screen";
        public static final String BACKGROUND_SCREEN = "Background_Screen";
        /**
         * Named WALLPAPERS_LIST, but the value is "Wallpapers_Screen", not the
         * "Wallpaper_List_Screen" of ScreensName.
         */
        public static final String WALLPAPERS_LIST = "Wallpapers_Screen";
        public static final String WIDGETS_SCREEN = "Widgets_Screen";
        public static final String HOME_SCREEN = "Home_Screen";
        public static final String LOADER_SCREEN = "Loader_Screen";
        public static final String NEWSLETTER_ACTIVITY = "Newsletter_Activity";
        public static final String THEME_ACTIVATED_SCREEN = "Theme_Activated_Screen";
    }

}
