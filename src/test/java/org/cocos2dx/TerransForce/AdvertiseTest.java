/*
 * Checks which tracker events come from entering the game, renaming a role and changing level, by
 * counting tagged log lines. Tests log in as a guest through Harness. Each test waits with
 * Harness.until for one late event before counting, so that the counts are complete.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;


import com.s.core.common.SDataCenter;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest {
    /**
     * Tag and text pairs, read two at a time by count: the role-creation event of each tracker.
     */
    private static final String[] ROLE = {"DALLog", "Kochava_event_create_role", "Kochava", "event Kochava_event_create_role",
            "DALLog", "appsflyer_event_onCreateRole", "AppEventsLogger", "fb_event_create_role"};

    private static void enter(String isNewRole) {
        // Server, zone and role values are fixed; only the new-role flag, "1" or "0", varies
        // between calls.
        HeitaoSdkManager.enterGame("s1", "Zone", "r1", "Ann", "1", isNewRole, "0", "0");
        Harness.idle();
    }

    /** Each (tag, text) pair was logged n times. */
    private static void count(int n, String... pairs) {
        // The array must have an even length. Each assertion carries the text as its message, so a
        // failure names the missing event.
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(pairs[i + 1], n, Harness.logged(pairs[i], pairs[i + 1]));
        }
    }

    @Test
    public void newRoleReachesEachTrackerOnceLoggedIn() throws Exception {
        TerransForce tf = Harness.start();
        enter("1");
        count(0, "FirebaseAnalytics", "NewChr", "DALLog", "create_role", "DALLog", "onCreateRole");
        Harness.guestLogin(tf);
        enter("1");
        enter("0");
        HeitaoSdkManager.roleNameChanged("Bob");
        Harness.until(() -> Harness.logged("Adjust", "(event'role1e')") == 1);
        // A count of exactly one shows that the entry made before login was not replayed and that
        // the second entry, with flag "0", added nothing.
        count(1, ROLE);
        count(1, "FirebaseAnalytics", "logEvent NewChr", "Kochava", "create_role " + HeitaoSdkManager.getuserid());
        assertEquals("Bob", SYSDKPlatform.getInstance().getPlatform().roleInfo.roleName);
    }

    @Test
    public void levelsSendTutorialAndLevelEventsAlsoWhenALevelIsJumped() throws Exception {
        Harness.guestLogin(Harness.start());
        enter("0");
        for (int level : new int[] {3, 7, 15, 19, 21, 120}) {
            // The levels jump from 19 to 21, so 20 is never reported, yet its event is expected
            // once, as is the level-15 event. The tutorial event also fires only once across all
            // six calls.
            HeitaoSdkManager.GameLevelChanged(level);
        }
        Harness.until(() -> Harness.logged("Adjust", "(event'guide1')") == 1);
        count(1, "FirebaseAnalytics", "logEvent FinishGuide", "FirebaseAnalytics", "logEvent LvMax", "Kochava", "eventStandard TutorialComplete",
                "DALLog", "adjust onFinishGuird", "DALLog", "appsflyer_event_complete_onFinishGuird",
                "AppEventsLogger", "fb_event_complete_tutorial", "Kochava", "Kochava_event_achieve_level15",
                "DALLog", "appsflyer_event_complete_level_20", "AppEventsLogger", "fb_event_complete_level_20");
    }

    @Test
    public void closedTrackersSendNothing() throws Exception {
        Harness.reset();
        for (String key : new String[] {"Kochava_event", "adjust", "appsflyer_event", "facebook_event"}) {
            // The flags go into the platform params after reset, which forgets SDataCenter, and
            // before launch. launch is used instead of start so that the flags survive.
            SDataCenter.getInstance().getPlatformParams(RuntimeEnvironment.getApplication()).put(key + "_is_close", 1);
        }
        Harness.guestLogin(Harness.launch());
        enter("1");
        HeitaoSdkManager.GameLevelChanged(7);
        Harness.until(() -> Harness.logged("FirebaseAnalytics", "logEvent FinishGuide") == 1);
        count(1, "FirebaseAnalytics", "logEvent NewChr");
        count(0, ROLE);
        count(0, "Kochava", "event", "AppEventsLogger", "logEvent", "DALLog", "adjust on", "DALLog", "onFinishGuird");
    }
}
