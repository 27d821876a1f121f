package com.vc.app.qcp5j6l6k2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.views.TopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopScreenTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.startServices();
	}

	@Test
	public void showsTheBundledBookAndStoresItsId() throws Exception {
		Activity top = AppDriver.start(TopActivity.class, null);

		assertEquals("The Lamp on Gull Point - Mara Ellison", AppDriver.text(top, R.id.ebookTextView));
		assertEquals(AppDriver.text(top, R.id.introduceTextView),
				"A young keeper takes charge of the lighthouse on Gull Point in the last week of autumn. When a storm cuts "
				+ "the island off from the mainland, she learns what the old lamp asks of the people who tend it.\n");
		assertEquals("1001", PreferenceServices.getString("EbookID", ""));
	}
}
