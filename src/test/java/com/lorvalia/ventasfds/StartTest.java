package com.lorvalia.ventasfds;

import android.app.Activity;

import com.lorvalia.ventasfds.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The launcher finds no user and opens the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherWithoutUserOpensLoginForm() throws Exception {
        Activity screen = AppHost.launch();

        assertTrue(screen instanceof LoginActivity);
        String shown = AppHost.screen(screen);
        // The dump itself is the failure message, so a failed check prints what the screen showed.
        assertTrue(shown, shown.contains("etUser") && shown.contains("etPassword") && shown.contains("Ingresar"));
    }
}
