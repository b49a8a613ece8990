package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.widget.TextView;

import com.vr9.cv62.tvl.base.BaseActivity;

/**
 * The result screen after a document is saved. Its buttons close the chain of screens with 1001
 * (back to Home), 1002 (to the Files tab) or 1003 (continue on Home); the screens below pass the
 * code on to MainActivity.
 */
public class SaveSuccessActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_save_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_file_name)).setText(getIntent().getStringExtra("fileName"));
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        findViewById(R.id.tv_back_home).setOnClickListener(v -> close(1001));
        findViewById(R.id.tv_view_file).setOnClickListener(v -> close(1002));
        findViewById(R.id.tv_continue).setOnClickListener(v -> close(1003));
    }

    public final void close(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
