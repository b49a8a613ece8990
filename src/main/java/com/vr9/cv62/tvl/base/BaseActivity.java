package com.vr9.cv62.tvl.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.scanner.util.FileTimeUtil;
import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;

import butterknife.ButterKnife;
import per.goweii.anylayer.AnyLayer;

/**
 * Sets the screen's layout, binds its views, creates the presenter and then calls initView. It
 * also owns the loading dialog and the vip dialog that the screens share.
 */
public abstract class BaseActivity<P> extends BFYBaseActivity {
    public P mPresenter;
    public AnyLayer loadingLayer;
    public AnyLayer vipLayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ButterKnife.bind(this);
        mPresenter = createPresenter();
        initView(savedInstanceState);
    }

    public abstract int getLayout();

    public abstract void initView(Bundle savedInstanceState);

    public P createPresenter() {
        return null;
    }

    public void showLoadingDialog() {
        hideLoadingDialog();
        loadingLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_loading)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false);
        loadingLayer.show();
    }

    public void hideLoadingDialog() {
        if (loadingLayer != null && loadingLayer.isShow()) {
            loadingLayer.dismiss();
        }
    }

    /**
     * Clicks on open-now and restore go to the listener, which switches on the view id.
     */
    public void showVipDialog(View.OnClickListener listener) {
        vipLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_vip)
                .backgroundResource(R.color.update_bg)
                .onClickToDismiss(R.id.iv_vip_close)
                .onClick((layer, v) -> listener.onClick(v), R.id.tv_open_now, R.id.tv_pro_restore);
        vipLayer.show();
    }

    public void hideVipDialog() {
        if (vipLayer != null && vipLayer.isShow()) {
            vipLayer.dismiss();
        }
    }

    public void restorePurchase() {
        PayUtil.restorePay(this, this::onProUnlocked);
    }

    /**
     * type is the feature or entry that asked; any successful payment unlocks pro as a whole.
     */
    public void openPurchase(int type) {
        PayUtil.pay(this, PurchaseStore.getProductId(), this::onProUnlocked);
    }

    /**
     * Stores "isPro" first, so whoever receives UpdateDocEvent(false) already sees the pro state.
     */
    public void onProUnlocked() {
        hideVipDialog();
        PrefsHelper.putBoolean("isPro", true);
        EventBus.getDefault().post(new UpdateDocEvent(false));
    }

    /**
     * Records a document the screen has written (the ScanView callback of the screens that save).
     */
    public void saveDocument(File file, String fileType, CustomDoc customDoc) {
        PDFFileInfo fileInfo = FileTimeUtil.createFileInfo(file);
        fileInfo.setFileType(fileType);
        fileInfo.setRepeatIndex(customDoc.repeatIndex);
        fileInfo.setOriginalFileName(customDoc.originalFileName);
        fileInfo.save();
    }

    public void showProgressText(String text) {
    }
}
