package com.vr9.cv62.tvl;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vr9.cv62.tvl.base.BaseActivity;

import java.util.List;

/**
 * Shows the text recognised on the selected pages ("scannerResultJson", a JSON array of strings).
 * Finishing returns 1003, which closes the screens below it without a new document.
 */
public class OcrDetailActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_ocr_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        List<String> pages = new Gson().fromJson(getIntent().getStringExtra("scannerResultJson"), new TypeToken<List<String>>() {
        }.getType());
        ((TextView) findViewById(R.id.tv_content)).setText(TextUtils.join("\n", pages));
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        findViewById(R.id.tv_finish).setOnClickListener(v -> {
            setResult(1003);
            finish();
        });
    }
}
