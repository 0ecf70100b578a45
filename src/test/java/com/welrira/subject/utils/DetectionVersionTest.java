/*
 * Runs the version check against the local TestServer twice. With the app's own version it expects
 * an update offer with a confirm button. After the installed version name is raised to 2.0, it
 * expects the up-to-date message with the choice buttons hidden.
 */
package com.welrira.subject.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welrira.subject.R;
import com.welrira.subject.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetectionVersionTest {

	@Test
	public void offersUpdateOnlyWhenServerHasNewerVersion() throws Exception {
		TestServer.start();
		Activity act = Robolectric.setupActivity(Activity.class);
		Dialog dlg = check(act);
		assertEquals("现在有最新版本是否更新？", text(dlg, R.id.alert_dialog_content_tv));
		assertEquals("确定", text(dlg, R.id.alert_dialog_right_btn));
		dlg.dismiss();

		// Robolectric's package manager lets the installed version name be changed in place, so
		// the next check compares 2.0 with the server's version.
		shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionName = "2.0";
		dlg = check(act);
		assertEquals("当前已是最新版本了", text(dlg, R.id.alert_dialog_content_tv));
		assertEquals(View.GONE, dlg.findViewById(R.id.alert_dialog_choose_layout).getVisibility());
	}

	private Dialog check(final Activity act) {
		final Dialog before = ShadowDialog.getLatestDialog();
		// The check runs on its own thread, and a new latest dialog shows that it has answered;
		// comparing with the earlier dialog keeps the first check's dialog from satisfying the
		// second wait.
		new Thread(() -> new DetectionVersion().checkUpdate(act, act, true)).start();
		TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	private String text(Dialog dlg, int id) {
		return ((TextView) dlg.findViewById(id)).getText().toString();
	}
}
