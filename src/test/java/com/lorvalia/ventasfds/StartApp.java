package com.lorvalia.ventasfds;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host: starts the back-end stand-in, launches BaseActivity as the
 * launcher does and prints what the screen shows. With -Duser.login=... -Duser.password=... it signs in through the
 * login form and prints the screen that opens.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.startBackEnd();
        // stopBackEnd runs even when launching, signing in or printing the screen throws.
        try {
            String user = System.getProperty("user.login");
            // Without -Duser.login the app starts as from the launcher; a missing user.password is
            // passed on as null.
            Activity screen = user == null ? AppHost.launch() : AppHost.signIn(user, System.getProperty("user.password"));
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            System.out.print(AppHost.screen(screen));
        } finally {
            AppHost.stopBackEnd();
        }
    }
}
