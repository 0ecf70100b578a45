/*
 * Keeps a single shared OrmLite SQLite helper that stores four record kinds: one user record,
 * exercise saves, exam saves and simulation exam saves. The public static operations share one
 * pattern. Each gets the shared helper through getHelper, which raises a usage count, and runs one
 * private instance operation through a lazily created DAO. It then logs and swallows any exception
 * and calls close in finally, which lowers the count and releases the database only when the count
 * reaches zero. Callers see a failure only as a null, false or zero result, or not at all for void
 * methods. A schema version change drops and recreates all four tables.
 */
package com.welrira.subject.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrira.subject.db.bean.ExamSaves;
import com.welrira.subject.db.bean.ExerciseSave;
import com.welrira.subject.db.bean.SimulationExam;
import com.welrira.subject.db.bean.UserInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * all db save
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DbHelper.class.getSimpleName();

	/**
	 * Counts getHelper calls not yet matched by close; every getHelper must be paired with exactly
	 * one close, or the database either stays open or is released while another caller still holds
	 * the helper.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	/**
	 * Created on the first getHelper and reset to null by the last close, so the next getHelper
	 * builds a fresh helper.
	 */
	private static DbHelper dbHelper = null;
    private static  String DATABASE_NAME="manage.db";
    /**
     * Raising this value makes onUpgrade drop and recreate every table, which deletes all stored
     * data.
     */
    private static  int DATABASE_VERSION = 2;

    /**
     * The DAO fields are filled lazily by their getters and cleared in close together with the
     * shared instance.
     */
    private RuntimeExceptionDao<UserInfo, Integer> userInfoDao = null;

	private RuntimeExceptionDao<ExerciseSave, Integer> exerciseSaveDao = null;

	private RuntimeExceptionDao<ExamSaves, Integer> examSavesDao = null;

	private RuntimeExceptionDao<SimulationExam, Integer> simulationExamDao = null;
    
    /**
     * Package-private so that code outside the package goes through getHelper and takes part in
     * the usage count; the null argument selects SQLite's default cursor factory.
     */
    DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized on the class, the same lock that close takes, so creating and releasing the
     * instance cannot interleave. The count rises on every call, even when the instance is reused:
     * two callers raise it to 2, and the first close only brings it back to 1, leaving the
     * database open.
     */
    public static synchronized DbHelper getHelper(Context context) {
        if (dbHelper == null) {
        	dbHelper = new DbHelper(context);
        }
        usageCounter.incrementAndGet();
        return dbHelper;
    }

    /**
     * Runs when the database file has no schema yet. Any SQLException is rethrown unchecked, so
     * opening fails instead of continuing with some tables missing.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "onCreate");
            TableUtils.createTable(connectionSource, UserInfo.class);
            TableUtils.createTable(connectionSource, ExerciseSave.class);
			TableUtils.createTable(connectionSource, ExamSaves.class);
			TableUtils.createTable(connectionSource, SimulationExam.class);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * On any version difference all data is discarded. Each table is dropped with errors ignored
     * (the true flag), so a table that does not exist does not stop the rest, and onCreate then
     * rebuilds the current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        if (newVer != oldVer) {
            try {
                Log.i(TAG, "onUpgrade");
                TableUtils.dropTable(connectionSource, UserInfo.class, true);
                TableUtils.dropTable(connectionSource, ExerciseSave.class, true);
				TableUtils.dropTable(connectionSource, ExamSaves.class, true);
				TableUtils.dropTable(connectionSource, SimulationExam.class, true);
                onCreate(sqLiteDatabase, connectionSource);
            } catch (SQLException e) {
                Log.e(TAG, "Can't drop databases", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * RuntimeExceptionDao turns SQLException into an unchecked exception, so the helper methods
     * need no throws clauses; the static wrappers catch those exceptions. The same lazy caching
     * applies to the three DAO getters that follow.
     */
    public RuntimeExceptionDao<UserInfo, Integer> getUserInfoDao() {
        if (userInfoDao == null) {
            userInfoDao = getRuntimeExceptionDao(UserInfo.class);
        }
        return userInfoDao;
    }

    public RuntimeExceptionDao<ExerciseSave, Integer> getExerciseSaveDao() {
        if (exerciseSaveDao == null) {
            exerciseSaveDao = getRuntimeExceptionDao(ExerciseSave.class);
        }
        return exerciseSaveDao;
    }

	public RuntimeExceptionDao<ExamSaves, Integer> getExamSavesDao() {
		if (examSavesDao == null) {
			examSavesDao = getRuntimeExceptionDao(ExamSaves.class);
		}
		return examSavesDao;
	}

	public RuntimeExceptionDao<SimulationExam, Integer> getSimulationExamDao() {
		if (simulationExamDao == null) {
			simulationExamDao = getRuntimeExceptionDao(SimulationExam.class);
		}
		return simulationExamDao;
	}

	@Override
    public void close() {
        // Only the close that brings the count to zero clears the static reference and the cached
        // DAOs and closes the connection; earlier calls only lower the count.
        synchronized (DbHelper.class) {
            if (usageCounter.decrementAndGet() == 0) {
                dbHelper = null;
                userInfoDao = null;
                exerciseSaveDao = null;
                examSavesDao = null;
                simulationExamDao = null;
                super.close();
            }
        }
    }


	/**
	 * @param context
	 *            replace the stored user
	 */
	public static void addUserInfo(Context context, UserInfo mUserInfo) {
		// Deletes every user row and then stores the given one, so after success the table holds
		// just this user. If the delete succeeds and the store fails, the table is left empty and
		// the error is only logged.
		DbHelper helper = null;
		try {
			// If getHelper throws, helper stays null and the count was never raised, so the null
			// check in finally skips close and keeps the count balanced.
			helper = DbHelper.getHelper(context);
			helper.clearUser();
			helper.addUser(mUserInfo);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * @param context
	 *            add an exercise save
	 */
	public static void addExerciseSave(Context context, ExerciseSave mExerciseSave) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			// create always inserts a new row and does not merge with an existing row for the same
			// qid; upDataExerciseSave takes the per-qid update path.
			helper.createExerciseSave(mExerciseSave);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	private void createExerciseSave(ExerciseSave mExerciseSave) {
		getExerciseSaveDao().create(mExerciseSave);
	}


	/**
	 * @param context
	 *            add a simulation exam save
	 */
	public static void addSimulationExam(Context context, SimulationExam mExerciseSave) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.createSimulationExam(mExerciseSave);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	private void createSimulationExam(SimulationExam mExerciseSave) {
		getSimulationExamDao().create(mExerciseSave);
	}

	/**
	 * @param context
	 *            exam saves
	 */
	public static void addExamSaves(Context context, ExamSaves mExamSaves) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			// createOrUpdate updates the row whose id matches the object and inserts it when there
			// is none.
			helper.createOrUpdateExamSaves(mExamSaves);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	private void createOrUpdateExamSaves(ExamSaves mExamSaves) {
		getExamSavesDao().createOrUpdate(mExamSaves);
	}

	/**
	 * @param context
	 *            query ExamSaves save
	 */
	public static List<ExamSaves> queryExamSavesData(Context context) {
		// Stays null when the query fails, so a caller can tell a failure (null) apart from an
		// empty table (an empty list).
		List<ExamSaves> result = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			QueryBuilder<ExamSaves, ?> builder = helper.getExamSavesDao()
					.queryBuilder();
			// Rows come back in ascending order of the id column.
			builder.orderBy("id", true);
			PreparedQuery<ExamSaves> preparedQuery = builder.prepare();
			result = helper.getExamSavesDao().query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	/**
	 * @param context
	 *            delete user
	 */
	public static void deleteUser(Context context) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.clearUser();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Loads the first user row and overwrites its last question id, cid, tid and tk. When no user
	 * is stored, queryUserInfo returns null, the first setter throws NullPointerException, and the
	 * catch logs it without writing anything. The same holds for the other user updates below.
	 */
	public static void upLastQid(Context context, String qid, String cid, String tid, String tk) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
		    UserInfo result = helper.queryUserInfo();
		    result.setLastqid(qid);
		    result.setCid(cid);
		    result.setTid(tid);
		    result.setTk(tk);
            // update matches on the loaded row's id, so only that row changes, and it never
            // inserts.
            helper.updataUser(result);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	public static void upEntime(Context context, String etime) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			UserInfo result = helper.queryUserInfo();
			helper.updataUser(result);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Changes only the stored VIP flag of the first user row.
	 */
	public static void upVipStatic(Context context, String mvip) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			UserInfo result = helper.queryUserInfo();
			result.setIs_vip(mvip);
			helper.updataUser(result);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Writes both the expiry time and the VIP flag in a single update.
	 */
	public static void upUserEtime(Context context, String mvip, String etime) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			UserInfo result = helper.queryUserInfo();
			result.setEtime(etime);
			result.setIs_vip(mvip);
			helper.updataUser(result);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Unlike addUser, this only changes an existing row and never inserts one.
	 */
	private void updataUser(UserInfo mUserInfo) {
		getUserInfoDao().update(mUserInfo);
	}

	private void addUser(UserInfo mUserInfo) {
		getUserInfoDao().createOrUpdate(mUserInfo);
	}

	/**
	 * @param context
	 *            query exercise save
	 */
	public static List<ExerciseSave> queryExerciseSaveData(Context context) {
		// Follows the same shape as queryExamSavesData: ascending by id, and null on failure.
		List<ExerciseSave> result = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			QueryBuilder<ExerciseSave, ?> builder = helper.getExerciseSaveDao()
					.queryBuilder();
			builder.orderBy("id", true);
			PreparedQuery<ExerciseSave> preparedQuery = builder.prepare();
			result = helper.getExerciseSaveDao().query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	/**
	 * @param context
	 *            query simulation exercise
	 */
	public static List<SimulationExam> querySimulationExamData(Context context) {
		List<SimulationExam> result = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			QueryBuilder<SimulationExam, ?> builder = helper.getSimulationExamDao()
					.queryBuilder();
			builder.orderBy("id", true);
			PreparedQuery<SimulationExam> preparedQuery = builder.prepare();
			result = helper.getSimulationExamDao().query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	/**
	 * @param context
	 * @param qid
	 *            query simulation exercise
	 */
	public static SimulationExam queryQidSimulationExamData(Context context, String qid) {
		// Several rows may share a qid; the first one the query returns is used. Returns null both
		// when there is no match and when the query fails.
		SimulationExam result = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			List<SimulationExam>  mExams = helper.getSimulationExamDao().queryForEq("qid", qid);
			if (mExams != null && mExams.size() > 0) {
				result = mExams.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	/**
	 * @param context
	 * @param qid
	 *            judge whether this question has an exercise save
	 */
	public static boolean queryIsExercise(Context context, String qid) {
		// Returns true when at least one exercise save has this qid; a failed query also yields
		// false.
		boolean flage = false;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			List<ExerciseSave> result = helper.getExerciseSaveDao().queryForEq("qid", qid);
			if (result != null && !result.isEmpty()) {
				flage = true;
			} else {
				flage = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return flage;
	}

	public static void upDataExerciseSave(Context context, String mRadioid, String mstatic, ExerciseSave mExerciseSave) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.upDataExerciseSaves(mRadioid, mstatic, mExerciseSave);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Acts as an upsert keyed by qid. The first stored row with the argument's qid is reused, so
	 * its id sends createOrUpdate down the update path. Otherwise a new row carrying only that qid
	 * is inserted. Only the qid of the passed object is read. For example, qid "7" with nothing
	 * stored gives a new row with qid "7", radioId mRadioid and is_choose mstatic.
	 */
	private void upDataExerciseSaves(String mRadioid, String mstatic, ExerciseSave mExerciseSave) {
		List<ExerciseSave> list = getExerciseSaveDao().queryForEq("qid", mExerciseSave.getQid());
		ExerciseSave result = null;
		if (list != null && list.size() > 0) {
			result = list.get(0);
		} else {
			result = new ExerciseSave();
			result.setQid(mExerciseSave.getQid());
		}
		result.setRadioId(mRadioid);
		result.setIs_choose(mstatic);
		getExerciseSaveDao().createOrUpdate(result);
	}


	public static void upDataTotalSimulationExam(Context context, String isChoose) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.upDataTotalSimulationExam(isChoose);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Resets every simulation exam whose is_choose equals the argument: the radio id is blanked
	 * and is_choose is set to "0". For example, isChoose "1" matching three rows writes three
	 * separate updates. There is no enclosing transaction, so a failure midway leaves the earlier
	 * rows already reset.
	 */
	private void upDataTotalSimulationExam(String isChoose) {
		List<SimulationExam> list = getSimulationExamDao().queryForEq("is_choose", isChoose);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				SimulationExam  result = list.get(i);
				result.setRadioId("");
				result.setIs_choose("0");
				getSimulationExamDao().createOrUpdate(result);
			}
		}
	}

	public static void upDataSimulationExam(Context context, String mRadioid, String mstatic, SimulationExam mExerciseSave) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.upDataSimulationExam(mRadioid, mstatic, mExerciseSave);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Uses the same qid-keyed upsert as upDataExerciseSaves, applied to simulation exams.
	 */
	private void upDataSimulationExam(String mRadioid, String mstatic,  SimulationExam mExerciseSave) {
		List<SimulationExam> list = getSimulationExamDao().queryForEq("qid", mExerciseSave.getQid());
		SimulationExam result = null;
		if (list != null&& list.size() > 0) {
			result = list.get(0);
		} else {
			result = new SimulationExam();
			result.setQid(mExerciseSave.getQid());
		}
		result.setRadioId(mRadioid);
		result.setIs_choose(mstatic);
		getSimulationExamDao().createOrUpdate(result);
	}

	/**
	 * Returns the stored save for the argument's qid, or null when none exists or the lookup
	 * fails.
	 */
	public static ExerciseSave getExerciseSave(Context context, ExerciseSave mExerciseSave) {
		ExerciseSave result = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			result = helper.getExerciseSaves(mExerciseSave);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	    return  result;
	}

	/**
	 * Only the qid of the argument is used as the lookup key; when several rows match, the first
	 * one returned wins.
	 */
	private ExerciseSave getExerciseSaves(ExerciseSave mExerciseSave) {
		List<ExerciseSave> list = getExerciseSaveDao().queryForEq("qid", mExerciseSave.getQid());
		ExerciseSave result = null;
		if (list != null&& list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}

	/**
	 * Returns the stored simulation exam for the argument's qid, or null when none exists or the
	 * lookup fails.
	 */
	public static SimulationExam getSimulationExam(Context context, SimulationExam mExerciseSave) {
		SimulationExam result = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			result = helper.getSimulationExam(mExerciseSave);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	    return  result;
	}

	/**
	 * Uses the same first-match lookup by qid as getExerciseSaves.
	 */
	private SimulationExam getSimulationExam(SimulationExam mExerciseSave) {
		List<SimulationExam> list = getSimulationExamDao().queryForEq("qid", mExerciseSave.getQid());
		SimulationExam result = null;
		if (list != null && list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}


	/**
	 * @param context
	 *            query user info;
	 */
	public static UserInfo queryUserInfoData(Context context) {
		// Returns null both when no user is stored and when the query fails.
		UserInfo result = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			result = helper.queryUserInfo();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return result;
	}

	/**
	 * Reads the whole table and returns the first row, or null when it is empty; addUserInfo
	 * clears the table before each insert.
	 */
	private UserInfo queryUserInfo() {
		UserInfo mUserInfo = null;
		List<UserInfo> mList = getUserInfoDao().queryForAll();
		if (mList != null && mList.size() > 0) {
			mUserInfo = mList.get(0);
		}
		return mUserInfo;
	}

	/**
	 * Issues a raw delete with no where clause, which removes every row. The table name is built
	 * as the lowercased simple class name, which matches OrmLite's default naming when an entity
	 * gives no explicit table name.
	 */
	private void clearUser() {
		getUserInfoDao().executeRaw(
				"delete from "
						+ UserInfo.class.getSimpleName().toLowerCase(
								Locale.getDefault()));
	}

	public static void deletExerciseSave(Context context) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.clearExerciseSave();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Uses the same whole-table raw delete, here for exercise saves.
	 */
	private void clearExerciseSave() {
		getExerciseSaveDao().executeRaw(
				"delete from "
						+ ExerciseSave.class.getSimpleName().toLowerCase(
						Locale.getDefault()));
	}

	public static void deletExamSaves(Context context) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.clearExamSaves();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Uses the same whole-table raw delete, here for exam saves.
	 */
	private void clearExamSaves() {
		getExamSavesDao().executeRaw(
				"delete from "
						+ ExamSaves.class.getSimpleName().toLowerCase(
						Locale.getDefault()));
	}


	public static void deletSimulationExam(Context context) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getHelper(context);
			helper.clearSimulationExam();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Uses the same whole-table raw delete, here for simulation exams.
	 */
	private void clearSimulationExam() {
		getSimulationExamDao().executeRaw(
				"delete from "
						+ SimulationExam.class.getSimpleName().toLowerCase(
						Locale.getDefault()));
	}




	/**
	 * Returns how many simulation exams have is_choose equal to the argument, and 0 when the query
	 * fails.
	 */
	public static int querySimulationExamNo(Context context, String isChoose) {
		DbHelper helper = null;
		int num = 0;
		try {
			helper = DbHelper.getHelper(context);
			num = helper.querySimulationExamNo(isChoose);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return num;
	}

	/**
	 * The count is the size of the matching list; an empty result leaves it at 0.
	 */
	private int querySimulationExamNo(String isChoose) {
		int num = 0;
		List<SimulationExam> list = getSimulationExamDao().queryForEq("is_choose", isChoose);
		if (list.size() > 0) {
			num = list.size();
		}
		return num;
	}

	/**
	 * Returns how many exercise saves have is_choose equal to the argument, and 0 when the query
	 * fails.
	 */
	public static int queryExerciseSaveNo(Context context, String isChoose) {
		DbHelper helper = null;
		int num = 0;
		try {
			helper = DbHelper.getHelper(context);
			num = helper.queryExerciseSaveNo(isChoose);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return num;
	}

	/**
	 * Counts exercise saves the same way querySimulationExamNo counts simulation exams.
	 */
	private int queryExerciseSaveNo(String isChoose) {
		int num = 0;
		List<ExerciseSave> list = getExerciseSaveDao().queryForEq("is_choose", isChoose);
		if (list.size() > 0) {
			num = list.size();
		}
		return num;
	}
}
