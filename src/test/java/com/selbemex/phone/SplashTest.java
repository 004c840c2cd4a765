package com.selbemex.phone;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void launcherStartsAndInflates() {
		Activity_First a = Robolectric.buildActivity(Activity_First.class).setup().get();
		assertNotNull(a.getWindow().getDecorView().findViewById(android.R.id.content));
	}
}
