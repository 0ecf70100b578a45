/*
 * Two home-screen flows. In the first, after login, the top-left text opens course choice; picking
 * the button at child index 2 stores "2" under is_course_choice, and once that result is handed
 * back, the home title shows the chosen course. In the second, grid tile 2 opens login while
 * logged out and course choice after login.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;
import com.welrira.subject.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CourseChoiceActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void choosingACourseTitlesTheHomeScreen() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.login(home.get(), "13800000002", "123456");
		// The login is stored behind the screen's back, so pausing and resuming lets the home
		// screen pick it up, as returning to it would.
		home.pause().resume();
		home.get().findViewById(R.id.activity_back_left_text).performClick();
		Intent started = shadowOf(home.get()).getNextStartedActivity();
		CourseChoiceActivity choice = Robolectric.buildActivity(CourseChoiceActivity.class, started).setup().get();
		final RadioGroup group = (RadioGroup) choice.findViewById(R.id.redio_Group);
		// The radio buttons are added only after the course list arrives, so an empty group means
		// the answer is still pending.
		TestServer.waitUntil(() -> group.getChildCount() > 0);
		// The button is taken by child index and then checked by its text, so any change in the
		// group's children shows up as a text mismatch.
		RadioButton second = (RadioButton) group.getChildAt(2);
		assertEquals("事业单位考试", second.getText().toString());
		second.performClick();
		assertEquals("2", SharedPreferencesUtil.getString(choice, "is_course_choice", ""));

		// Robolectric does not pass the result between two separately built activities, so the
		// choice screen's result intent is handed to home by hand.
		shadowOf(home.get()).receiveResult(started, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		home.pause().resume();
		assertEquals("事考重庆·事业单位考试", ((TextView) home.get().findViewById(R.id.activity_header_title)).getText().toString());
	}

	@Test
	public void tilesAskForLoginThenForACourse() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		GridView tiles = (GridView) home.get().findViewById(R.id.grid_view);
		// Before login, the tap at position 2 starts LoginActivity; the same tap after login and a
		// resume starts CourseChoiceActivity.
		tiles.performItemClick(null, 2, 2);
		assertEquals(LoginActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		TestServer.login(home.get(), "13800000002", "123456");
		home.pause().resume();
		tiles.performItemClick(null, 2, 2);
		assertEquals(CourseChoiceActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
