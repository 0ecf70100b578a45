/*
 * Checks the answer-sheet dialog with its second constructor argument set to 1 and then to 2. With
 * 1 it reads three saved exercises, the third of them answered, and expects numbers 1 to 3 with a
 * star on the third. A tap on grid position 2 must reach the done listener as index 2. With 2 it
 * reads a two-question exam paper whose first question is answered and expects the star on the
 * first. marks shows a sheet and reads each grid item's number and answered flag.
 */
package com.welrira.subject.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.welrira.subject.R;
import com.welrira.subject.bean.ChoiceId;
import com.welrira.subject.bean.ExamTestList;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.db.bean.SimulationExam;
import com.welrira.subject.json.ExerciseModuleWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoiceSheetDialogTest {

	@Test
	public void marksAnsweredQuestionsAndJumpsToTheTappedOne() {
		Activity act = Robolectric.setupActivity(Activity.class);
		for (String qid : new String[] { "11", "12", "13" }) {
			ExerciseSave save = new ExerciseSave();
			save.setQid(qid);
			save.setIs_choose("0");
			DbHelper.addExerciseSave(act, save);
		}
		ExerciseSave answered = new ExerciseSave();
		answered.setQid("13");
		DbHelper.upDataExerciseSave(act, "A", "1", answered);
		ChoiceSheetDialog sheet = new ChoiceSheetDialog(act, 1);
		// Numbers run from 1 in saved order, not by qid, so qid 13 appears as "3*".
		assertEquals(Arrays.asList("1", "2", "3*"), marks(sheet));
		final int[] done = { -1 };
		sheet.setOnDoneListener(index -> done[0] = index);
		GridView grid = (GridView) sheet.findViewById(R.id.grid_view);
		// performItemClick passes position 2, the third cell, with id 2; the listener must receive
		// that same index.
		grid.performItemClick(null, 2, 2);
		assertEquals(2, done[0]);

		List<ExamTestList> paper = new ArrayList<ExamTestList>();
		for (String qid : new String[] { "21", "22" }) {
			ExamTestList q = new ExamTestList();
			q.setQid(qid);
			paper.add(q);
		}
		// addSimulationExamData stores the paper's questions as exam rows and returns them, so the
		// first returned row can be answered directly.
		List<SimulationExam> exams = ExerciseModuleWeb.addSimulationExamData(act, paper);
		DbHelper.upDataSimulationExam(act, "B", "1", exams.get(0));
		assertEquals(Arrays.asList("1*", "2"), marks(new ChoiceSheetDialog(act, 2)));
	}

	private List<String> marks(ChoiceSheetDialog sheet) {
		// The dialog is shown before its grid is looked up, so the grid is read from a dialog that
		// has been created and filled.
		sheet.show();
		GridView grid = (GridView) sheet.findViewById(R.id.grid_view);
		List<String> marks = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ChoiceId id = (ChoiceId) grid.getAdapter().getItem(i);
			// A star marks a question whose is-choice flag is set.
			marks.add(id.getTiNumber() + (id.isIs_Choice() ? "*" : ""));
		}
		return marks;
	}
}
