/*
 * Turns question data into local records: JSON text from the server, or already parsed exam
 * entries, becomes ExerciseSave or SimulationExam objects whose selection state starts cleared
 * (is_choose "0", empty radioId). The list parser and addSimulationExamData also store each record
 * through DbHelper as they build it, while the single-object parsers only build and return.
 * getExamSavesData packs one submitted answer with its score. A JSON parse failure is reported as
 * a null return rather than an exception.
 */
package com.welrira.subject.json;

import android.content.Context;

import com.welrira.subject.bean.ExamTestList;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExamSaves;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.db.bean.SimulationExam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ExerciseModuleWeb 
 * @Description: TODO(练习模块解析工具类) 
 *   
 */
public class ExerciseModuleWeb {

	// 用于存储问题
	public List<ExerciseSave> mExerciseSaves = new ArrayList<ExerciseSave>();

	/**
	 * Holds the "count" string of the last parsed response, or an empty string when the key is
	 * absent, since optString falls back to "".
	 */
	public String mCount;

	/**
	 * 解析json格式数据
	 * 
	 * @param mContext
	 * @param info
	 */
	public List<ExerciseSave> getExerciseModuleData(Context mContext, String info) {
		ExerciseSave mSave;
		try {
			JSONObject json = new JSONObject(info);
			mCount = json.optString("count");
			// The "list" key is required: getJSONArray throws when it is missing, which ends in
			// the null return below.
			JSONArray jsonList = json.getJSONArray("list");
			if (jsonList != null) {
				JSONObject jsonTemp = null;
				for (int i = 0; i < jsonList.length(); i++) {
					jsonTemp = jsonList.optJSONObject(i);
					// Parsing stops at the first element that is not an object, so every later
					// entry is skipped as well, not just that one.
					if (jsonTemp == null) {
						break;
					}
					mSave = new ExerciseSave();
					mSave.setAnswer(jsonTemp.optString("answer"));
					mSave.setCid(jsonTemp.optString("cid"));
					mSave.setIs_choose("0");
					mSave.setQid(jsonTemp.optString("qid"));
					mSave.setRadioId("");
					mSave.setRight(jsonTemp.optString("right"));
					mSave.setTid(jsonTemp.optString("tid"));
					mSave.setTitle(jsonTemp.optString("title"));
					mSave.setAnalysis(jsonTemp.optString("analysis"));
					// Each record is stored before it is added to mExerciseSaves; the list is
					// never cleared, so a second call on the same instance appends to the earlier
					// results.
					DbHelper.addExerciseSave(mContext, mSave);
					mExerciseSaves.add(mSave);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Records stored before the failure stay in the database and in mExerciseSaves.
			return null;
		}
		return mExerciseSaves;
	}

	/**
	 * 解析json格式数据
	 * 
	 * @param info
	 */
	public static ExerciseSave getExerciseModuleDatas(String info) {
		ExerciseSave mSave;
		try {
			JSONObject json = new JSONObject(info);
			// Same field mapping as one list element above, but nothing is written to the
			// database.
			mSave = new ExerciseSave();
			mSave.setAnswer(json.optString("answer"));
			mSave.setCid(json.optString("cid"));
			mSave.setIs_choose("0");
			mSave.setQid(json.optString("qid"));
			mSave.setRadioId("");
			mSave.setRight(json.optString("right"));
			mSave.setTid(json.optString("tid"));
			mSave.setTitle(json.optString("title"));
			mSave.setAnalysis(json.optString("analysis"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mSave;
	}

	/**
	 * 解析json格式数据
	 * 
	 * @param info
	 */
	public static SimulationExam getSimulationExamData(String info) {
		SimulationExam mSave;
		try {
			// Like the parser above but without cid; missing keys become empty strings.
			mSave = new SimulationExam();
			JSONObject json = new JSONObject(info);
			mSave.setAnswer(json.optString("answer"));
			mSave.setIs_choose("0");
			mSave.setQid(json.optString("qid"));
			mSave.setRadioId("");
			mSave.setRight(json.optString("right"));
			mSave.setTid(json.optString("tid"));
			mSave.setTitle(json.optString("title"));
			mSave.setAnalysis(json.optString("analysis"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mSave;
	}

	/**
	 * 保存模拟考试数据到本地数据库
	 * 
	 * @param infos
	 * @return
	 */
	public static List<SimulationExam> addSimulationExamData(Context mContext, List<ExamTestList> infos) {
		// Each ExamTestList entry, including its score, is copied into a fresh SimulationExam,
		// stored via DbHelper and returned in input order; an empty input gives an empty list.
		List<SimulationExam> mSimulationExams = new ArrayList<SimulationExam>();
		SimulationExam mSave;
		ExamTestList mTestList;
		for (int i = 0; i < infos.size(); i++) {
			mSave = new SimulationExam();
			mTestList = infos.get(i);
			mSave.setAnswer(mTestList.getAnswer());
			mSave.setIs_choose("0");
			mSave.setQid(mTestList.getQid());
			mSave.setRadioId("");
			mSave.setRight(mTestList.getRight());
			mSave.setTid(mTestList.getTid());
			mSave.setTitle(mTestList.getTitle());
			mSave.setAnalysis(mTestList.getAnalysis());
			mSave.setScore(mTestList.getScore());
			DbHelper.addSimulationExam(mContext, mSave);
			mSimulationExams.add(mSave);
		}
		return mSimulationExams;
	}

	/**
	 * 保存模拟考试提交到服务器的相关信息
	 * 
	 * @param tcid
	 * @param qid
	 * @param myanswer
	 * @param right
	 * @return
	 */
	public static ExamSaves getExamSavesData(String tcid, String qid, String myanswer, String right, Float currentScore) {
		ExamSaves mSave;
		mSave = new ExamSaves();
		// The tcid argument is stored as the type id.
		mSave.setTypeId(tcid);
		mSave.setQid(qid);
		mSave.setMyanswer(myanswer);
		mSave.setRight(right);
		mSave.setScore(currentScore);
		return mSave;
	}
}
