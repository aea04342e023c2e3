package androidx.navigation.common;

public final class R {

    public static final class styleable {
        public static int[] NavAction = {android.R.attr.id, com.garlevel.lguser.R.attr.destination, com.garlevel.lguser.R.attr.enterAnim, com.garlevel.lguser.R.attr.exitAnim, com.garlevel.lguser.R.attr.launchSingleTop, com.garlevel.lguser.R.attr.popEnterAnim, com.garlevel.lguser.R.attr.popExitAnim, com.garlevel.lguser.R.attr.popUpTo, com.garlevel.lguser.R.attr.popUpToInclusive, com.garlevel.lguser.R.attr.popUpToSaveState, com.garlevel.lguser.R.attr.restoreState};
        public static int NavAction_android_id = 0;
        public static int NavAction_destination = 1;
        public static int NavAction_enterAnim = 2;
        public static int NavAction_exitAnim = 3;
        public static int NavAction_launchSingleTop = 4;
        public static int NavAction_popEnterAnim = 5;
        public static int NavAction_popExitAnim = 6;
        public static int NavAction_popUpTo = 7;
        public static int NavAction_popUpToInclusive = 8;
        public static int NavAction_popUpToSaveState = 9;
        public static int NavAction_restoreState = 10;
        public static int[] NavArgument = {android.R.attr.name, android.R.attr.defaultValue, com.garlevel.lguser.R.attr.argType, com.garlevel.lguser.R.attr.nullable};
        public static int NavArgument_android_defaultValue = 1;
        public static int NavArgument_android_name = 0;
        public static int NavArgument_argType = 2;
        public static int NavArgument_nullable = 3;
        public static int[] NavDeepLink = {android.R.attr.autoVerify, com.garlevel.lguser.R.attr.action, com.garlevel.lguser.R.attr.mimeType, com.garlevel.lguser.R.attr.uri};
        public static int NavDeepLink_action = 1;
        public static int NavDeepLink_android_autoVerify = 0;
        public static int NavDeepLink_mimeType = 2;
        public static int NavDeepLink_uri = 3;
        public static int[] NavGraphNavigator = {com.garlevel.lguser.R.attr.startDestination};
        public static int NavGraphNavigator_startDestination = 0;
        public static int[] Navigator = {android.R.attr.label, android.R.attr.id, com.garlevel.lguser.R.attr.route};
        public static int Navigator_android_id = 1;
        public static int Navigator_android_label = 0;
        public static int Navigator_route = 2;

    }

    public static final class attr {
        public static int action = 2130903042;
        public static int argType = 2130903101;
        public static int destination = 2130903458;
        public static int enterAnim = 2130903515;
        public static int exitAnim = 2130903526;
        public static int launchSingleTop = 2130903746;
        public static int mimeType = 2130903926;
        public static int nullable = 2130904001;
        public static int popEnterAnim = 2130904046;
        public static int popExitAnim = 2130904047;
        public static int popUpTo = 2130904048;
        public static int popUpToInclusive = 2130904049;
        public static int popUpToSaveState = 2130904050;
        public static int restoreState = 2130904084;
        public static int route = 2130904090;
        public static int startDestination = 2130904175;
        public static int uri = 2130904430;

    }
}
