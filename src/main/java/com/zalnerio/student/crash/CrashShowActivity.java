/*
 * Screen for showing crash logs; on creation it only inflates its layout and fills in no data
 * here.
 */
package com.zalnerio.student.crash;

import android.os.Bundle;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;

/**
 * 异常数据展示控制器（崩溃日志）
 */
public class CrashShowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_show);
    }
}
