/*
 * Sets up image loading for the whole process at startup and holds the logged-in user in a static
 * field that any code can read or replace.
 */
package com.welrira.subject;

import android.app.Application;
import android.os.Environment;

import com.welrira.subject.configs.ImageLoaderConfig;
import com.welrira.subject.db.bean.UserInfo;

public class MainApp extends Application {

    private final static String imageSave = Environment
            .getExternalStorageDirectory().getPath() + "/select/image/";

    /**
     * Null until setLoginUser is called, and kept only for the life of the process.
     */
    private static UserInfo loginUser = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化Imageloader
        ImageLoaderConfig.initImageLoader(this, imageSave);

    }

    /**
     * 得到当前用户
     * 
     * @return
     */
    public static UserInfo getLoginUser() {
        return loginUser;
    }

    public static void setLoginUser(UserInfo loginUser) {
        MainApp.loginUser = loginUser;
    }

}
