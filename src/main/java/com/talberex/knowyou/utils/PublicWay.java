package com.talberex.knowyou.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: shared activity list and count
 * @Package :com.talberex.knowyou.utils
 */
public class PublicWay {
    /**
     * Static and shared by the whole process; entries stay until a caller removes them.
     */
    public static List<Activity> activityList = new ArrayList<>();
    public static int num = 9;
}
