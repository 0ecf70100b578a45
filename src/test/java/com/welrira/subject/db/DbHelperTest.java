/*
 * Checks the local database helper in three steps. A stored user's key reads back. Marking one of
 * three saved exercises as chosen leaves one chosen and two unchosen. Updating an exercise or an
 * exam answer for a question not yet stored still makes its answer readable by qid.
 */
package com.welrira.subject.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.db.bean.SimulationExam;
import com.welrira.subject.db.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	@Test
	public void storesUserAndCountsAnsweredQuestions() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.setUid("7");
		user.setKey("k7");
		user.setIs_vip("0");
		DbHelper.addUserInfo(ctx, user);
		assertEquals("k7", DbHelper.queryUserInfoData(ctx).getKey());

		for (String qid : new String[] { "1", "2", "3" }) {
			ExerciseSave save = new ExerciseSave();
			save.setQid(qid);
			save.setIs_choose("0");
			DbHelper.addExerciseSave(ctx, save);
		}
		ExerciseSave answered = new ExerciseSave();
		answered.setQid("2");
		// Only the qid is set on this object, so the update has to find the saved row through qid
		// 2 alone.
		DbHelper.upDataExerciseSave(ctx, "B", "1", answered);
		assertEquals(1, DbHelper.queryExerciseSaveNo(ctx, "1"));
		// Counts by is_choose value: qid 2 now has "1", while qid 1 and qid 3 keep "0".
		assertEquals(2, DbHelper.queryExerciseSaveNo(ctx, "0"));

		ExerciseSave unstored = new ExerciseSave();
		unstored.setQid("4");
		// Question 4 was never added, yet after this update its answer C reads back, so the update
		// also stores a missing row.
		DbHelper.upDataExerciseSave(ctx, "C", "1", unstored);
		assertEquals("C", DbHelper.getExerciseSave(ctx, unstored).getRadioId());
		SimulationExam exam = new SimulationExam();
		exam.setQid("5");
		DbHelper.upDataSimulationExam(ctx, "A", "1", exam);
		assertEquals("A", DbHelper.queryQidSimulationExamData(ctx, "5").getRadioId());
	}
}
