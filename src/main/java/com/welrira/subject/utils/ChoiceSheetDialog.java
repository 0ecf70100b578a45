/*
 * Bottom-sheet dialog showing a grid of numbered question cells built from saved answer rows in
 * the local database, with each cell marked as answered or not. The constructor first builds the
 * adapter from the rows chosen by type, then inflates the grid and attaches that adapter, so the
 * order of the two calls matters. Tapping a cell reports the zero-based question position to the
 * listener set with setOnDoneListener.
 */
package com.welrira.subject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrira.subject.R;
import com.welrira.subject.adapter.ChoiceIdDialogAdapter;
import com.welrira.subject.bean.ChoiceId;
import com.welrira.subject.db.DbHelper;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.db.bean.SimulationExam;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener is called without a null check, so callers must set it before the user can tap a
 * cell.
 */
public class ChoiceSheetDialog extends ActionSheetDialog {
	private View rootView;
	private Context mContext;
	private OnDoneListener onDoneListener;
	private ChoiceIdDialogAdapter mIdDialogAdapter;

	public void setOnDoneListener(OnDoneListener l) {
		onDoneListener = l;
	}

	public ChoiceSheetDialog(Context context, int type) {
		super(context);
		mContext = context;
		// initAdapter must run first because initView hands mIdDialogAdapter to the grid;
		// reversed, the grid would get a null adapter.
		initAdapter(type);
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.choice_id_dialogs, null);
		GridView mGridView = (GridView) rootView.findViewById(R.id.grid_view);
		mGridView.setAdapter(mIdDialogAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item at this position is the ChoiceId built for it in initAdapter,
				// so its number maps back to the source row.
				ChoiceId mChoiceId = (ChoiceId) mIdDialogAdapter
						.getItem(position);
				// Cells are numbered from 1, so subtracting one gives the list index: tapping cell
				// 5 calls onDone(4).
				onDoneListener.onDone(mChoiceId.getTiNumber() - 1);
			}
		});
		setContentView(rootView);
	}

	private void initAdapter(int type) {
		List<ChoiceId> mChoiceId = new ArrayList<ChoiceId>();
		// Type 1 reads saved exercise rows and type 2 reads simulation exam rows; any other type,
		// or a null query result, leaves the list empty and the grid shows no cells.
		if (type == 1) {
			List<ExerciseSave> mSaves = DbHelper.queryExerciseSaveData(mContext);

			if (mSaves != null) {
				for (int i = 0; i < mSaves.size(); i++) {
					int number = i + 1;
					ChoiceId choiceId = new ChoiceId();
					String choice = mSaves.get(i).getIs_choose();
					String mQid = mSaves.get(i).getQid();
					// Only the exact string "1" marks the question as answered; every other value,
					// including "0", leaves the cell unmarked.
					if (choice.equals("1")) {
						choiceId.setIs_Choice(true);
					} else {
						choiceId.setIs_Choice(false);
					}
					choiceId.setQid(mQid);
					// The displayed number is the row's list position plus one, so the first saved
					// row becomes question 1.
					choiceId.setTiNumber(number);
					mChoiceId.add(choiceId);
				}
			}
		} else if (type == 2) {
			// Same mapping as the exercise branch, applied to the simulation exam rows.
			List<SimulationExam> mSaves = DbHelper
					.querySimulationExamData(mContext);

			if (mSaves != null) {
				for (int i = 0; i < mSaves.size(); i++) {
					int number = i + 1;
					ChoiceId choiceId = new ChoiceId();
					String choice = mSaves.get(i).getIs_choose();
					String mQid = mSaves.get(i).getQid();
					if (choice.equals("1")) {
						choiceId.setIs_Choice(true);
					} else {
						choiceId.setIs_Choice(false);
					}
					choiceId.setQid(mQid);
					choiceId.setTiNumber(number);
					mChoiceId.add(choiceId);
				}
			}
		}
		// The adapter gets the finished list once; rows written to the database later are not
		// shown until a new dialog is built.
		mIdDialogAdapter = new ChoiceIdDialogAdapter(mContext, mChoiceId);
	}

	public interface OnDoneListener {
		public void onDone(int position);
	}
}
