package com.lanvomex.mmplanet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvomex.mmplanet.main.MainActivity;
import com.lanvomex.mmplanet.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBuildsTest {

    @Test
    public void splashAndMainBuildWithTheRealManifestAndResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RuntimeApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.ll_parent));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.getWindow().getDecorView());
    }
}
