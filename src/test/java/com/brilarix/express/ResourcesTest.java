/*
 * Checks under Robolectric that R ids resolve to the app's resources: the app_name string, and the
 * activity_main layout, whose welcome_image view must inflate as a LinearLayout. Inflating with a
 * null parent returns the layout's root, so findViewById searches the whole layout.
 */
package com.brilarix.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void stringAndLayoutResolveUnderTheirRJavaIds() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("快递PDA", context.getString(R.string.app_name));
		View view = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
		assertTrue(view.findViewById(R.id.welcome_image) instanceof LinearLayout);
	}
}
