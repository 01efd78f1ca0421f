package com.zalterix.sdk.live.lib.ui.activity;

import android.app.Activity;

/**
 * lib 内页面的基类（不依赖 AppCompat 主题）
 */
public class LiveBaseActivity extends Activity {
}
