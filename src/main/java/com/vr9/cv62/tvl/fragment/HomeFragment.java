/*
 * Drives the home tab. After the view is created it shows the top spacer when the device needs top
 * padding, hides the VIP icon for pro users or when the purchase feature is off, and registers for
 * EventBus. Each feature tile logs an event, asks for storage permission and, once granted, opens
 * AllFileActivity with a type extra from 0 to 3; the search icon opens SearchActivity with type 4.
 * UpdateDocEvent messages arrive on the main thread until onDestroyView unregisters, and they
 * either open the VIP page or hide the icon and refresh VIP state through MainActivity.
 */
package com.vr9.cv62.tvl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.AllFileActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SearchActivity;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;

import app.scanner.util.DeviceUtils;
import app.scanner.util.PermissionHelper;
import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {


    public void resetState() {

    }

    /**
     * Bound by HomeFragment_ViewBinding, which also clears it in unbind.
     */
    @BindView(R.id.iv_home_vip)
    public ImageView iv_home_vip;

    @BindView(R.id.ll_specification_top)
    public LinearLayout ll_specification_top;

    /**
     * Storage permissions requested before any file-browsing screen opens; the same array is
     * passed for every entry point.
     */
    public String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void finishCreateView(Bundle state) {
        // The spacer is only ever made visible here, never hidden.
        if (DeviceUtils.needsTopPadding(requireActivity())) {
            ll_specification_top.setVisibility(View.VISIBLE);
        }
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView. Both calls must stay balanced as the view
        // is created again.
        EventBus.getDefault().register(this);
        // Hide the VIP entry when the stored isPro flag is set or when the purchase feature is
        // disabled; either condition alone is enough.
        if (PrefsHelper.getBoolean("isPro", false) || !PurchaseStore.isFeatureEnabled()) {
            iv_home_vip.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.csl_pdf_to_word, R.id.csl_text_extraction, R.id.csl_pdf_watermaker, R.id.csl_pdf_compression, R.id.iv_home_vip, R.id.iv_home_search})
    public void onViewClicked(View view) {
        // One intent is built up front and shared by the four tile callbacks. Each granted
        // callback adds its own type extra before launching, while the search case creates its own
        // intent.
        final Intent intent = new Intent(requireActivity(), AllFileActivity.class);
        switch (view.getId()) {
            case R.id.iv_home_search:
                // The request key and code differ per entry point (storage1 to storage4 for the
                // tiles, storage6 here); a denial only shows a toast pointing the user to the
                // system permission settings.
                PermissionHelper.request(requireContext(), "storage6", 1536,
                        "存储权限:用于读取系统文件", permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    // Launched with startActivity, so no result comes back, unlike
                                    // the tiles.
                                    Intent intent = new Intent(requireActivity(), SearchActivity.class);
                                    intent.putExtra("type", 4);
                                    startActivity(intent);
                                } else {
                                    PurchaseStore.showToast(requireContext(),
                                            "请到设置-应用-权限管理中开启存储权限");
                                }
                            }
                        });
                break;
            case R.id.iv_home_vip:
                // Logs the VIP-icon tap before the dialog opens; requireActivity is cast to
                // MainActivity, so this fragment must be hosted by it.
                PurchaseStore.trackEvent(requireActivity(), "033_1.0.0_function20");
                ((MainActivity) requireActivity()).showVipDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog reports its clicks here: restore asks MainActivity to restore
                        // purchases, and open-now logs an event and starts the purchase with
                        // argument 0; any other id is ignored.
                        switch (view.getId()) {
                            case R.id.tv_pro_restore:
                                ((MainActivity) requireActivity()).restorePurchase();
                                break;
                            case R.id.tv_open_now:
                                PurchaseStore.trackEvent(requireActivity(), "034_1.0.0_paid12");
                                ((MainActivity) requireActivity()).openPurchase(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.csl_pdf_to_word:
                PurchaseStore.trackEvent(requireActivity(), "001_1.0.0_function1");
                PermissionHelper.request(requireContext(), "storage1", 1531,
                        "存储权限:用于读取系统文件", permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    intent.putExtra("type", 0);
                                    // Started on the activity, so the result with request code 0
                                    // goes to the activity's onActivityResult rather than this
                                    // fragment's.
                                    requireActivity().startActivityForResult(intent, 0);
                                } else {
                                    PurchaseStore.showToast(requireContext(),
                                            "请到设置-应用-权限管理中开启存储权限");
                                }
                            }
                        });
                break;
            case R.id.csl_text_extraction:
                PurchaseStore.trackEvent(requireActivity(), "002_1.0.0_function2");
                PermissionHelper.request(requireContext(), "storage2", 1532,
                        "存储权限:用于读取系统文件", permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    intent.putExtra("type", 1);
                                    requireActivity().startActivityForResult(intent, 0);
                                } else {
                                    PurchaseStore.showToast(requireContext(),
                                            "请到设置-应用-权限管理中开启存储权限");
                                }
                            }
                        });
                break;
            case R.id.csl_pdf_watermaker:
                PurchaseStore.trackEvent(requireActivity(), "003_1.0.0_function3");
                PermissionHelper.request(requireContext(), "storage3", 1533,
                        "存储权限:用于读取系统文件", permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    intent.putExtra("type", 2);
                                    requireActivity().startActivityForResult(intent, 0);
                                } else {
                                    PurchaseStore.showToast(requireContext(),
                                            "请到设置-应用-权限管理中开启存储权限");
                                }
                            }
                        });
                break;
            case R.id.csl_pdf_compression:
                PurchaseStore.trackEvent(requireActivity(), "004_1.0.0_function4");
                PermissionHelper.request(requireContext(), "storage4", 1534,
                        "存储权限:用于读取系统文件", permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    intent.putExtra("type", 3);
                                    requireActivity().startActivityForResult(intent, 0);
                                } else {
                                    PurchaseStore.showToast(requireContext(),
                                            "请到设置-应用-权限管理中开启存储权限");
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDocEvent event) {
        // Skip events delivered while the fragment is not attached, since requireActivity would
        // throw.
        if (!isAdded()) {
            return;
        }
        // needEvent true opens the VIP page; false hides the icon here and asks MainActivity to
        // refresh its VIP state.
        if (event.needEvent) {
            ((MainActivity) requireActivity()).openVipPage();
        } else {
            // The icon field can be null before binding or after the binding's unbind clears it.
            if (iv_home_vip != null) {
                iv_home_vip.setVisibility(View.GONE);
            }
            ((MainActivity) requireActivity()).refreshVipState();
        }
    }

    /**
     * Null-guarded so it can be called when this fragment's view does not exist.
     */
    public void hideVipIcon() {
        if (iv_home_vip != null) {
            iv_home_vip.setVisibility(View.GONE);
        }
    }
}
