/*
 * Fills @InjectView fields each time any setContentView overload runs, so the fields point into
 * the newly set content. A second call re-injects every field and leaves null wherever the new
 * layout lacks the id.
 */
package com.zenroro;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.zenroro.annotation.view.InjectView;

/**
 * 带控件注入的Activity：每次设置内容视图后，为本类及其父类中所有带 @InjectView 的字段
 * （含私有字段）赋上 findViewById 找到的控件。
 */
public class FinalActivity extends Activity {

    private static final String TAG = "FinalActivity";

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initInjectedView(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initInjectedView(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        initInjectedView(this);
    }

    /**
     * 注入控件：布局中没有的id得到null，类型不符只记日志，不影响其余字段
     */
    public static void initInjectedView(Activity activity) {
        // Walks from the runtime class up to, but not into, FinalActivity or Activity, so
        // framework fields are never scanned. An activity that does not extend FinalActivity stops
        // at Activity.
        for (Class<?> clazz = activity.getClass(); clazz != null && clazz != FinalActivity.class
                && clazz != Activity.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                // Static fields are skipped because there is no per-activity instance to hold the
                // view.
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.value()));
                } catch (Exception e) {
                    Log.e(TAG, "inject " + clazz.getSimpleName() + "." + field.getName() + " failed: " + e);
                }
            }
        }
    }

}
