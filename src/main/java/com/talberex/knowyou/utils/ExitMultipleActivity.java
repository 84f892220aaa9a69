/*
 * Keeps one lazily created instance that holds a list of activities. Screens register with
 * addExitActivity; removeActivity then finishes every registered one at once and empties the list,
 * while clearList forgets them without finishing them.
 */
package com.talberex.knowyou.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:退出所有记录的Activity
 * @Package :com.talberex.knowyou.utils
 */
public class ExitMultipleActivity {
    private static ExitMultipleActivity sExitMultipleActivity;
    private List<Activity> mList = new ArrayList();

    /**
     * 获取实例
     */
    public static ExitMultipleActivity getExitMultipleActivity() {
        if (sExitMultipleActivity == null) {
            sExitMultipleActivity = new ExitMultipleActivity();
        }
        return sExitMultipleActivity;
    }

    /**
     * 添加activity
     */
    public void addExitActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * 执行finish（）方法并移除
     */
    public void removeActivity() {
        if (mList != null) {
            for (Activity activity : mList) {
                // An activity added twice is finished twice.
                activity.finish();
            }
            // Clearing afterwards stops a later call from finishing the same activities again.
            mList.clear();
        }
    }

    /**
     * 清空list
     */
    public void clearList(){
        if (mList != null){
            mList.clear();
        }
    }
}
