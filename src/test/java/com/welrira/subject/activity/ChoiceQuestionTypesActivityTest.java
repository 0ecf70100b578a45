/*
 * Registers a new number so that no answers exist yet, opens the question-type list for course 12,
 * and checks the counts in row 5. Tapping row 3 starts ExerciseModuleActivity with txId "4" and
 * cid "12". For course 1, the first row's layout is GONE. The helpers are package-visible so other
 * tests can use them.
 */
package com.welrira.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceQuestionTypesActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void showsEachTypeWithItsCountsAndHidesEmptyOnes() throws Exception {
		// A user who has just registered has answered nothing, so the row shows 0 done and a 0%
		// rate.
		TestServer.register("13909000003", "123456");
		TestServer.login(RuntimeEnvironment.getApplication(), "13909000003", "123456");
		ChoiceQuestionTypesActivity types = open("12");
		assertEquals("论述题", row(types, 5, R.id.course_title));
		assertEquals("共1题\t\t已做0题\t\t正确率0%", row(types, 5, R.id.course_time));
		// The row at position 3 starts practice with txId "4", so the id passed on is not the list
		// position.
		list(types).performItemClick(null, 3, 3);
		Intent practice = shadowOf(types).getNextStartedActivity();
		assertEquals(ExerciseModuleActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("4", practice.getStringExtra("txId"));
		assertEquals("12", practice.getStringExtra("cid"));

		ListView empty = list(open("1"));
		// A fresh row view is built for position 0, so its visibility is what the adapter sets for
		// that row now.
		assertEquals(View.GONE, empty.getAdapter().getView(0, null, empty).findViewById(R.id.course_lay).getVisibility());
	}

	static ListView list(ChoiceQuestionTypesActivity types) {
		return (ListView) types.findViewById(R.id.course_lst);
	}

	static String row(ChoiceQuestionTypesActivity types, int position, int id) {
		ListView list = list(types);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static ChoiceQuestionTypesActivity open(String cid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChoiceQuestionTypesActivity.class).putExtra("tk", "1").putExtra("cid", cid);
		final ChoiceQuestionTypesActivity types = Robolectric.buildActivity(ChoiceQuestionTypesActivity.class, i).setup().get();
		// The adapter appears only once the load has been handled, so waiting for it to be
		// non-null waits for the server's answer.
		TestServer.waitUntil(() -> list(types).getAdapter() != null);
		return types;
	}
}
