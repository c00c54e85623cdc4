package com.samsung.radio.activity;

import com.samsung.common.activity.BaseAppCompatActivity;

public class BaseBlurActivity extends BaseAppCompatActivity {
}
