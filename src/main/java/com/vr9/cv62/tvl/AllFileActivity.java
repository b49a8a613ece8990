/*
 * Lists the PDFs found by a FileFragment storage scan that runs on a background thread, then sends
 * the tapped file through runTool according to type. Word conversion renders the pages to bitmaps
 * and sends them to the OCR client one page at a time. saveAsWordFile then builds a .doc from
 * pageTexts. Compression renders the pages and lets handler message 2 export them. Threads share
 * scannerDoc, fileResult, pageIndex and the converting and processing flags; cancelling and
 * onDestroy clear those flags to stop pending work.
 */
package com.vr9.cv62.tvl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.fragment.FileFragment;
import com.youdao.sdk.app.EncryptHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.docfile.WordDocs;
import app.ocr.OcrClient;
import app.ocr.OcrConfig;
import app.ocr.OcrEngineType;
import app.scanner.AllFileOcrCallback;
import app.scanner.AllFilePreviewOcrCallback;
import app.scanner.AllFilePayListener;
import app.scanner.AllFileRewardAction;
import app.scanner.AllFileSaveThread;
import app.scanner.list.FileListAdapter;
import app.scanner.model.OnItemActionListener;
import app.scanner.mvp.presenter.PdfFileConverter;
import app.scanner.mvp.view.ScanView;
import app.scanner.util.AdCallback;
import app.scanner.util.AdHelper;
import app.scanner.util.PurchaseStore;
import app.scanner.util.ScreenUtil;
import app.scanner.util.StorageHelper;
import per.goweii.anylayer.AnyLayer;

/**
 * Lists the PDFs on storage for one of Home's tools ("type": 0 Word, 1 text extraction, 2
 * watermark, 3 compression) and runs that tool on the picked file, with the same free-use checks
 * and get-times dialog as PDFRenderActivity.
 */
public class AllFileActivity extends BaseActivity<PdfFileConverter> implements ScanView {
    /**
     * Tool chosen on Home: 0 Word, 1 text extraction, 2 watermark. Any other value falls through
     * to compression in runTool and to the last row of the get-times dialog.
     */
    public int type;
    public ArrayList<PDFFileInfo> files = new ArrayList<>();
    /**
     * The file last tapped. Every tool and every follow-up from the get-times dialog acts on it.
     */
    public PDFFileInfo scannerDoc;
    /**
     * Rendered page bitmaps. They are replaced on each Word run and on compression, and read both
     * by recognizeNext and by the message 2 export.
     */
    public ArrayList<Bitmap> fileResult = new ArrayList<>();
    public List<String> pageTexts = new ArrayList<>();
    /**
     * Next page to send for recognition. startConvert resets it to 0; this class reads it but does
     * not advance it, so it has to move on between recognizeNext calls.
     */
    public int pageIndex;
    /**
     * Cleared by the cancel button, by saveAsWordFile and by onDestroy. recognizeNext and
     * saveAsWordFile return at once while it is false, which stops a run in progress.
     */
    public boolean converting;
    public boolean preview;
    /**
     * Set only for compression. Message 2 is ignored unless this is still true, so a message that
     * arrives after onDestroy does nothing.
     */
    public boolean processing;
    public AnyLayer transformLayer;
    public TextView progressText;
    public OcrConfig ocrConfig;

    /**
     * 2: the pages are converted, export them compressed; 4: the pages are converted, start the OCR run.
     */
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The export runs on its own thread and writes the compressed pages to the picked
            // file's own path. Then the loading dialog closes and the success screen opens with
            // type 3.
            if (msg.what == 2 && processing) {
                new Thread(() -> {
                    mPresenter.exportPages(AllFileActivity.this, fileResult, scannerDoc.getFilePath());
                    processing = false;
                    runOnUiThread(() -> {
                        hideLoadingDialog();
                        openSaveSuccess(scannerDoc.getFileName(), 3);
                    });
                }).start();
            } else if (msg.what == 4) {
                recognizeNext(preview);
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_all_file;
    }

    @Override
    public PdfFileConverter createPresenter() {
        return new PdfFileConverter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra gives 0, the Word tool.
        type = getIntent().getIntExtra("type", 0);
        // The OCR settings are built once and reused for every page: the timeout is 100 * 1000,
        // i.e. 100000, and the engine type is the AUTO code.
        OcrConfig.Builder builder = new OcrConfig.Builder();
        builder.setServiceName("youdaoocr");
        builder.setTimeout(100 * 1000);
        builder.setEngineType(OcrEngineType.AUTO.getCode());
        ocrConfig = builder.build();
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        RecyclerView rvFiles = findViewById(R.id.rv_files);
        FileListAdapter adapter = new FileListAdapter(this, files, new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                scannerDoc = files.get(position);
                runTool();
            }

            @Override
            public void onCloseMenu(int position) {
            }
        });
        rvFiles.setAdapter(adapter);
        showLoadingDialog();
        // The Files tab's scan finds the files; it runs off the main thread.
        FileFragment scanner = new FileFragment();
        new Thread(() -> {
            scanner.scanExternalStorage();
            runOnUiThread(() -> {
                hideLoadingDialog();
                files.addAll(scanner.pdfOnlyFiles);
                adapter.setData(files);
                // The empty-state text appears only when the scan found no PDF.
                findViewById(R.id.tv_no_data).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    /**
     * Each branch checks its own allowance first. Word is the reverse test: the dialog appears
     * once the Word limit is reached, while the other tools show it when their can-check fails.
     * Extraction and watermark hand the file to their own screens; compression renders the pages
     * here.
     */
    public final void runTool() {
        File file = new File(scannerDoc.getFilePath());
        if (type == 0) {
            if (PurchaseStore.isWordLimitReached()) {
                showGetTimesDialog(file);
            } else {
                startConvert(file, false);
            }
        } else if (type == 1) {
            if (PurchaseStore.canExtractText()) {
                openTool(PdfDetailActivity.class);
            } else {
                showGetTimesDialog(file);
            }
        } else if (type == 2) {
            if (PurchaseStore.canAddWatermark()) {
                openTool(AddWatermarkActivity.class);
            } else {
                showGetTimesDialog(file);
            }
        } else if (PurchaseStore.canCompress()) {
            showLoadingDialog();
            processing = true;
            new Thread(() -> {
                // Message 2 is sent whether or not the file exists; only the render is skipped.
                if (file.exists()) {
                    fileResult = mPresenter.convertToBitmaps(this, file);
                }
                mainHandler.sendEmptyMessage(2);
            }).start();
        } else {
            showGetTimesDialog(file);
        }
    }

    public final void openTool(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("scannerDoc", scannerDoc);
        // Every tool screen uses request code 0; onActivityResult looks only at the result code.
        startActivityForResult(intent, 0);
    }

    /**
     * Word conversion: all pages, or with preview only the first three.
     */
    public final void startConvert(File file, boolean preview) {
        // All run state is reset before the progress dialog appears, so a second run carries no
        // pages or texts over from the first.
        this.preview = preview;
        converting = true;
        pageIndex = 0;
        pageTexts.clear();
        fileResult = new ArrayList<>();
        transformLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_transform)
                .backgroundResource(R.color.update_bg)
                .bindData(layer -> {
                    progressText = layer.getView(R.id.tv_transform_progress);
                    ((TextView) layer.getView(R.id.tv_transform)).setText(R.string.file_transform);
                })
                .onClick((layer, v) -> {
                    // Cancel only clears the flag and closes the dialog. Work already running is
                    // not interrupted, but the next recognizeNext or saveAsWordFile call returns
                    // without doing anything.
                    converting = false;
                    layer.dismiss();
                }, R.id.tv_transform_cancel);
        transformLayer.show();
        new AllFileSaveThread(this, file).start();
    }

    public final void recognizeNext(boolean preview) {
        if (!converting) {
            return;
        }
        // Example: 10 pages with preview give count 3, so pages 0 to 2 are sent and the call with
        // pageIndex 3 saves the document. Without preview, count is 10. A 2-page file in preview
        // gives count 2.
        int count = preview ? Math.min(3, fileResult.size()) : fileResult.size();
        if (pageIndex >= count) {
            // The save goes through runOnUiThread because this call can come from a worker thread,
            // and saveAsWordFile dismisses a dialog and starts an activity.
            runOnUiThread(this::saveAsWordFile);
            return;
        }
        // The label shows how many pages came before this one, e.g. "0/3" while the first page is
        // being recognised.
        showProgressText(pageIndex + "/" + count);
        Bitmap bitmap = fileResult.get(pageIndex);
        new Thread(() -> {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Each page is sent as a JPEG at quality 90, Base64-encoded. The preview and full runs
            // differ only in which callback receives the result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            OcrClient.create(ocrConfig).recognize(EncryptHelper.getBase64(output.toByteArray()),
                    preview ? new AllFilePreviewOcrCallback(this) : new AllFileOcrCallback(this));
        }).start();
    }

    public final void saveAsWordFile() {
        if (!converting) {
            return;
        }
        // The flag is cleared first, so a second call or a late recognizeNext returns at once and
        // the document is written only once.
        converting = false;
        transformLayer.dismiss();
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < pageTexts.size(); i++) {
            // Each page's text gets a header from R.string.page_size with the 1-based page number,
            // so page index 0 is labelled "1".
            content.append(String.format(getString(R.string.page_size), String.valueOf(i + 1))).append("\n").append(pageTexts.get(i)).append("\n");
        }
        try {
            CustomDoc customDoc = mPresenter.createDoc(scannerDoc.getFileName().replace(".pdf", ""), "WORD");
            File file = new File(StorageHelper.getSaveDir(this), customDoc.fileName + ".doc");
            // template.doc from the assets is written to the new path with its "$content$"
            // placeholder replaced by all the page texts.
            WordDocs.replaceDocText(getAssets().open("template.doc"), file.getAbsolutePath(),
                    Collections.singletonMap("$content$", content.toString()));
            ToastUtils.showShort(R.string.toast_save_success);
            saveDocument(file, "WORD", customDoc);
            openSaveSuccess(file.getName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openSaveSuccess(String fileName, int type) {
        Intent intent = new Intent(this, SaveSuccessActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("type", type);
        startActivityForResult(intent, 0);
    }

    /**
     * Past the free uses: pro through the vip dialog, or the tool's own way on (Word: the first
     * three pages; extraction: one paid use; watermark and compression: a rewarded ad).
     */
    public final void showGetTimesDialog(File file) {
        // One row per tool type, with columns in the order of ids. A 0 leaves that view's text
        // from the layout, so for Word only the tip and the second button change.
        int[][] texts = {
                {0, 0, R.string.transform_word_tip, R.string.transform_three},
                {R.string.vip_unlimited_extraction, R.string.unlimited_extraction, R.string.pdf_extraction_text_limited, 0},
                {R.string.vip_unlimited_add, R.string.unlimited_add, R.string.add_matermark_limited, R.string.view_ad_add},
                {R.string.vip_unlimited_compression, R.string.unlimited_compression, R.string.pdf_compression_limited, R.string.view_add_compression}};
        int[] ids = {R.id.tv_content_vip, R.id.tv_go_vip, R.id.tv_update_tip, R.id.btn_not_now};
        AnyLayer.with(this)
                .contentView(R.layout.dialog_get_times)
                .backgroundResource(R.color.update_bg)
                .bindData(layer -> {
                    for (int i = 0; i < ids.length; i++) {
                        if (texts[type][i] != 0) {
                            ((TextView) layer.getView(ids[i])).setText(texts[type][i]);
                        }
                    }
                    // Extraction's second button shows the price from PurchaseStore instead,
                    // because its row holds 0 in that column.
                    if (type == 1) {
                        ((Button) layer.getView(R.id.btn_not_now)).setText("付费" + PurchaseStore.getPrice() + "元获得一次提取机会");
                    }
                })
                .onClickToDismiss(R.id.iv_data_error_close)
                .onClick((layer, v) -> {
                    layer.dismiss();
                    // The get-times dialog closes before the VIP dialog opens. tv_open_now buys
                    // for this tool type; any other click in that dialog restores a purchase.
                    showVipDialog(view -> {
                        if (view.getId() == R.id.tv_open_now) {
                            openPurchase(type);
                        } else {
                            restorePurchase();
                        }
                    });
                }, R.id.btn_get_pro)
                .onClick((layer, v) -> {
                    if (type == 0) {
                        layer.dismiss();
                        startConvert(file, true);
                    } else if (type == 1) {
                        PayUtil.pay(this, PurchaseStore.getPrice(), new AllFilePayListener(this, layer));
                    } else if (!ScreenUtil.isNetworkConnected(this)) {
                        ToastUtils.showShort("网络异常，请检查网络状态");
                    } else {
                        AdHelper.showRewardAd(this, "", false, new AdCallback() {
                            @Override
                            public void onReward(boolean autoStored) {
                                new AllFileRewardAction(AllFileActivity.this, layer, type, file).onRewardSuccessShow();
                            }
                        });
                    }
                }, R.id.btn_not_now)
                .show();
    }

    @Override
    public void showProgressText(String text) {
        // progressText stays null until the transform dialog binds. runOnUiThread lets OCR worker
        // threads call this.
        runOnUiThread(() -> {
            if (progressText != null) {
                progressText.setText(text);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 to 1003 are passed on to the caller and this screen closes; any other code leaves
        // the list open.
        if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both flags makes a pending message 2 and any later recognizeNext or
        // saveAsWordFile call return without touching the destroyed screen.
        converting = false;
        processing = false;
    }
}
