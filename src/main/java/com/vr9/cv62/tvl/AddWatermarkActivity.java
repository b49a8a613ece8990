/*
 * Reads the PDF passed as "scannerDoc" and checks that the typed watermark is not blank. On a
 * worker thread it renders the pages to bitmaps through the presenter, stamps the text onto each
 * one, exports them as a new PDF and records the document. It then opens SaveSuccessActivity from
 * the UI thread. Result codes 1001 to 1003 that come back from that screen are handed to this
 * screen's caller, and this screen closes, so the whole chain unwinds.
 */
package com.vr9.cv62.tvl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;
import java.util.ArrayList;

import app.scanner.WatermarkTextWatcher;
import app.scanner.mvp.presenter.PdfFileConverter;
import app.scanner.mvp.view.ScanView;
import app.scanner.util.StorageHelper;

/**
 * Draws a text watermark over every page of the PDF ("scannerDoc") and saves the result as a new
 * PDF in the save folder.
 */
public class AddWatermarkActivity extends BaseActivity<PdfFileConverter> implements ScanView {
    /**
     * Set once in initView. A missing extra finishes the screen before any view is wired, so save
     * never runs with it null.
     */
    public PDFFileInfo fileInfo;
    public EditText etWatermark;

    @Override
    public int getLayout() {
        return R.layout.activity_add_watermark;
    }

    @Override
    public PdfFileConverter createPresenter() {
        return new PdfFileConverter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        fileInfo = getIntent().getParcelableExtra("scannerDoc");
        if (fileInfo == null) {
            finish();
            return;
        }
        etWatermark = findViewById(R.id.et_watermark);
        ImageView ivClear = findViewById(R.id.iv_clear);
        etWatermark.addTextChangedListener(new WatermarkTextWatcher(this, ivClear, (TextView) findViewById(R.id.tv_count)));
        ivClear.setOnClickListener(v -> etWatermark.setText(""));
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    public final void save() {
        // Whitespace-only text trims to empty, so it counts as blank: the toast shows and the
        // method returns before the loading dialog appears.
        String text = etWatermark.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort("请输入水印文字");
            return;
        }
        showLoadingDialog();
        new Thread(() -> {
            ArrayList<Bitmap> pages = mPresenter.convertToBitmaps(this, new File(fileInfo.getFilePath()));
            for (Bitmap page : pages) {
                drawWatermark(page, text);
            }
            // replace drops every ".pdf" in the name, not only the suffix: "report.pdf" gives
            // "report_watermark". The saved file takes the returned customDoc.fileName, not this
            // string directly.
            CustomDoc customDoc = mPresenter.createDoc(fileInfo.getFileName().replace(".pdf", "") + "_watermark", "PDF");
            File file = new File(StorageHelper.getSaveDir(this), customDoc.fileName + ".pdf");
            mPresenter.exportPages(this, pages, file.getAbsolutePath());
            saveDocument(file, "PDF", customDoc);
            runOnUiThread(() -> {
                hideLoadingDialog();
                Intent intent = new Intent(this, SaveSuccessActivity.class);
                intent.putExtra("fileName", file.getName());
                startActivityForResult(intent, 0);
            });
        }).start();
    }

    /**
     * The text runs diagonally across the middle of the page, in translucent grey.
     */
    public static void drawWatermark(Bitmap page, String text) {
        // Drawing goes straight into the page bitmap, so the pages from convertToBitmaps must be
        // mutable for this Canvas to accept them.
        Canvas canvas = new Canvas(page);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(128, 128, 128, 128));
        // Text size follows page width: a 1240 px wide page gets 124 px text. Alpha 128 of 255
        // makes the grey about half opaque.
        paint.setTextSize(page.getWidth() / 10f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Rotating -30 degrees about the page centre and then drawing at that same point with
        // CENTER alignment keeps the text centred horizontally on the middle, with its baseline
        // through the centre.
        canvas.rotate(-30, page.getWidth() / 2f, page.getHeight() / 2f);
        canvas.drawText(text, page.getWidth() / 2f, page.getHeight() / 2f, paint);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the code on with setResult and finishing lets each screen below do the same,
        // until MainActivity handles it.
        if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }
}
