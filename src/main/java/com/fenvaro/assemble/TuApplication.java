/*
 * Prepares the process at startup and offers preference helpers. onCreate writes a default detail
 * index, starts the camera and gallery ad loaders, registers the app's R class with TuSDK, turns
 * on logging and starts TuSDK's preloader. The static me and context fields are set only in
 * onCreate, so the helpers work only after it has run. The helpers keep switch states, photo
 * sizes, grid flags and timing values in separate private preference files, and each write uses a
 * synchronous commit.
 */
package com.fenvaro.assemble;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.fenvaro.assemble.util.CameraADInit;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkApplication;

import picture.image.photo.gallery.folder.ADInit;

import selfie.app.camera.R;

/**
 * 初始化操作
 */

public class TuApplication extends TuSdkApplication {
    private static TuApplication me;
    private static Context context;
    private SharedPreferences sharedPreferences;

    public static TuApplication me() {
        return me;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes in them can load during
        // startup.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every launch overwrites intent_detailIndex with 8, so a value stored in an earlier run
        // does not survive a restart.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("intent_detailIndex", 8).commit();

        MultiDex.install(this);
        // The helpers below read these static fields, so calling them before this point throws a
        // NullPointerException.
        this.context = this;
        this.me = this;
        //初始化相机广告拉取
        CameraADInit.init(context);
        //初始化gallery广告拉取
        ADInit.init(context);
        // 注册TuSDK资源包类
        TuSdk.setResourcePackageClazz(R.class);

        //开启log
        this.setEnableLog(true);

        this.initPreLoader(this.getApplicationContext(), "YOUR_TUSDK_APP_KEY");
    }

    /**
     * 保存选中Switch按钮的数据
     *
     * @param isCheck 保存开关的状态 true|false
     * @param key     按钮的key  例：camera  grid
     */
    public void setIsCheck(boolean isCheck, String key) {
        SharedPreferences sp = context.getSharedPreferences("sys_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putBoolean(key, isCheck);
        editor.commit();//提交

    }

    /**
     * 获取保存的Switch按钮的状态
     *
     * @return true  false
     */
    public boolean getCheck(String key) {
        SharedPreferences sp = context.getSharedPreferences("sys_info", Context.MODE_PRIVATE);
        // A key that was never saved reads as true, so an unsaved switch counts as on.
        boolean result = sp.getBoolean(key, true);
        return result;
    }

    public String getPhotoSize(String key) {
        String result = "";
        SharedPreferences sp = me.getSharedPreferences("photo_size", Context.MODE_PRIVATE);
        // A key that was never saved returns null, not the empty string, because the initial value
        // is always overwritten.
        result = sp.getString(key, null);//相当于map通过key值去找对应的值。
        return result;
    }



    public void setPhotoSize(String key, String value) {
        SharedPreferences sp = me.getSharedPreferences("photo_size", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putString(key, value);
        editor.commit();//提交

    }

    /**
     * 获取保存的Switch按钮的状态
     *
     * @return true  false
     */
    public  boolean getGrid(String key) {
        SharedPreferences sp = context.getSharedPreferences("sys_preview", Context.MODE_PRIVATE);
        // A grid key that was never saved reads as false, unlike getCheck, whose default is true.
        boolean result = sp.getBoolean(key, false);
        return result;
    }


    /**
     * 保存选中Switch按钮的数据
     *
     * @param isGrid 保存开关的状态 true|false
     * @param key     按钮的key  例：camera  grid
     */
    public  void setIsGrid(boolean isGrid, String key) {
        SharedPreferences sp = context.getSharedPreferences("sys_preview", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putBoolean(key, isGrid);
        editor.commit();//提交

    }

    /**
     * 相机延时
     *
     * @return
     */
    public String getTiming(String key) {
        String result = "";
        // Stores the Timing preferences in the instance field rather than a local, so the instance
        // keeps a reference to them between calls.
        sharedPreferences = me.getSharedPreferences("Timing", Context.MODE_PRIVATE);
        result = sharedPreferences.getString(key, null);//相当于map通过key值去找对应的值。
        return result;
    }

    //Timing获取保存

    public void setTiming(String key, String value) {
        sharedPreferences = me.getSharedPreferences("Timing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString(key, value);
        editor.commit();//提交

    }

    /**
     * Camera  Timing清除
     *
     * @param key
     */
    public void Clean(String key) {
        // Removes the key from the same Timing file that getTiming reads, so getTiming returns
        // null for it afterwards.
        SharedPreferences sp = me.getSharedPreferences("Timing", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.commit();

    }
}
