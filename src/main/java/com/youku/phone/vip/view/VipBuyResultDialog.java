/*
 * Shows one shared dialog that reports how a VIP purchase ended. showVipBuyResultDialog creates
 * the instance under a lock if none exists and copies the activity, handler, price info, result
 * code and trade id into it. It then either shows the dialog, which makes onCreate inflate the
 * layout, wire the clicks and render, or re-renders it in place if it is already visible. update()
 * picks one of three screens from the result code by setting the title texts and the ViewFlipper
 * child. Clicks close the dialog, start a repurchase or a return through the host activity, or
 * re-query the trade without closing.
 */
package com.youku.phone.vip.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.youku.pad.R;
import com.youku.paysdk.PayManager;
import com.youku.phone.vip.entity.VipPriceInfo;
import com.youku.phone.vip.activity.VipProductActivity;

public class VipBuyResultDialog extends Dialog implements View.OnClickListener
{
    /**
     * Lock around creation of the shared instance, so two callers entering at once do not each
     * build a dialog.
     */
    private static final Object mInstanceSync = new Object();
    
    /**
     * The dismiss listener clears this, so the next call builds a fresh dialog bound to the new
     * activity.
     */
    private static VipBuyResultDialog mInstance = null;
    
    private View layout_vip_dialog_go = null;
    private View layout_vip_dialog_no = null;
    private View layout_vip_dialog_rebuy = null;
    private View layout_vip_dialog_close = null;

    private TextView vipresult_dialog_title_first_txt = null;
    private TextView vipresult_dialog_title_second_txt = null;
    private ViewFlipper layout_vipresult_dialog_viewflipper = null;
    private View vipresult_dialog_refresh_layout = null;

    private VipPriceInfo vipPriceInfo = null;
    private Handler handler = null;
    private Activity activity = null;

    /**
     * Trade sent again on refresh; it is never null once set through showVipBuyResultDialog.
     */
    private String trade_id = "";

    // 1100 success, 1101 purchase failed, 1102 query failed
    private int result = 0;

    public VipBuyResultDialog(Context context)
    {
        super(context, R.style.VipDialog);
    }

    public VipBuyResultDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public static void showVipBuyResultDialog(Activity activity,
            Handler handler, VipPriceInfo vipPriceInfo, int result, String trade_id)
    {
        // Both are dereferenced when rendering and on clicks, so without them the call does
        // nothing.
        if (activity == null || vipPriceInfo == null)
            return;

        synchronized (mInstanceSync)
        {
            if (mInstance == null)
            {
                mInstance = new VipBuyResultDialog(activity);
                mInstance.setCanceledOnTouchOutside(false);
                mInstance.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        mInstance = null;
                    }
                });
            }
        }

        // These setters must run before show(), because show() triggers onCreate, which calls
        // update() and reads activity and vipPriceInfo.
        mInstance.setActivity(activity);
        mInstance.setResult(result);
        // A null or empty trade id is stored as "".
        mInstance.setTrade_id(TextUtils.isEmpty(trade_id)?"":trade_id);

        mInstance.setVipPriceInfo(vipPriceInfo);
        mInstance.setHandler(handler);

        // A visible dialog already has its views, so it is only re-rendered; on a new instance
        // show() inflates the views first.
        if (mInstance.isShowing())
        {
            mInstance.update();
        }
        else
        {
            mInstance.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.vipresult_dialog_view);

        initView();

        // Renders the result set before show(); for example, result 1101 fills in the failure
        // title and flips to child 1.
        update();
    }

    private void initView()
    {
        layout_vipresult_dialog_viewflipper = (ViewFlipper) findViewById(R.id.layout_vipresult_dialog_viewflipper);
        
        layout_vip_dialog_go = findViewById(R.id.layout_vip_dialog_go);
        layout_vip_dialog_no = findViewById(R.id.layout_vip_dialog_no);
        layout_vip_dialog_rebuy = findViewById(R.id.layout_vip_dialog_rebuy);
        layout_vip_dialog_close = findViewById(R.id.layout_vip_dialog_close);
        
        layout_vip_dialog_go.setOnClickListener(this);
        layout_vip_dialog_no.setOnClickListener(this);
        layout_vip_dialog_rebuy.setOnClickListener(this);
        layout_vip_dialog_close.setOnClickListener(this);

        vipresult_dialog_title_first_txt = (TextView) findViewById(R.id.vipresult_dialog_title_first_txt);
        vipresult_dialog_title_second_txt = (TextView) findViewById(R.id.vipresult_dialog_title_second_txt);
        vipresult_dialog_refresh_layout = findViewById(R.id.vipresult_dialog_refresh_layout);
        vipresult_dialog_refresh_layout.setOnClickListener(this);
    }

    private void update()
    {
        // Codes other than the three handled ones leave the views as they were.
        switch (result)
        {
            case 1100:
                updateSuccessUI();
                break;
            case 1101:
                updateFailUI();
                break;
            case 1102:
                updateQueryFailUI();
                break;
            default :
                break;
        }
    }

    private void updateSuccessUI()
    {
        vipresult_dialog_title_first_txt.setText(activity
                .getString(R.string.vip_dialog_buy_success));
        vipresult_dialog_title_first_txt.setTextColor(activity.getResources()
                .getColor(R.color.vip_dialog_buy_success));
        // Success has no second line and no refresh option, so both are cleared in case an earlier
        // failure render set them.
        vipresult_dialog_title_second_txt.setText("");
        vipresult_dialog_refresh_layout.setVisibility(View.GONE);
        layout_vipresult_dialog_viewflipper.setDisplayedChild(0);
    }

    private void updateFailUI()
    {
        vipresult_dialog_title_first_txt.setText(activity
                .getString(R.string.vip_dialog_buy_fail));
        vipresult_dialog_title_first_txt.setTextColor(activity.getResources()
                .getColor(R.color.vip_dialog_buy_fail));
        // The tip is formatted with the product title, so vipPriceInfo must be set before this
        // runs.
        vipresult_dialog_title_second_txt.setText(activity
                .getString(R.string.vipbuy_dialog_buy_failtip, vipPriceInfo.getTitle()));
        vipresult_dialog_refresh_layout.setVisibility(View.VISIBLE);
        layout_vipresult_dialog_viewflipper.setDisplayedChild(1);
    }
    
    private void updateQueryFailUI()
    {
        vipresult_dialog_title_first_txt.setText(activity
                .getString(R.string.vip_dialog_buy_query_fail));
        // A failed query reuses the purchase-failure colour.
        vipresult_dialog_title_first_txt.setTextColor(activity.getResources()
                .getColor(R.color.vip_dialog_buy_fail));
        vipresult_dialog_title_second_txt.setText(activity
                .getString(R.string.vipbuy_dialog_buy_queryfailtip));
        vipresult_dialog_refresh_layout.setVisibility(View.VISIBLE);
        layout_vipresult_dialog_viewflipper.setDisplayedChild(2);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.layout_vip_dialog_no
                || v.getId() == R.id.layout_vip_dialog_close)
        {
            // Dismissing runs the listener that clears mInstance.
            VipBuyResultDialog.this.dismiss();
        }
        else if (v.getId() == R.id.layout_vip_dialog_rebuy)
        {
            // Rebuy and go act on the activity first and then dismiss.
            doRebuy();
            VipBuyResultDialog.this.dismiss();
        }
        else if (v.getId() == R.id.layout_vip_dialog_go)
        {
            doGo();
            VipBuyResultDialog.this.dismiss();
        }
        else if (v.getId() == R.id.vipresult_dialog_refresh_layout)
        {
            // Refresh leaves the dialog open, so a later call carrying the new result updates it
            // in place.
            doRefresh();
        }
    }
    
    private void doRefresh()
    {
        // Sends the stored trade id together with the activity and handler from the most recent
        // caller.
        PayManager.getInstance().doRequestTrade(activity, handler, trade_id);
    }

    private void doGo()
    {
        // Only a VipProductActivity host goes back to the detail screen, but the host is finished
        // in every case.
        if (VipProductActivity.class.isInstance(activity))
        {
            ((VipProductActivity) activity).doGoBackDetail();
        }
        
        activity.finish();
    }

    private void doRebuy()
    {
        // Any other host gets no repurchase, only the dismiss done in onClick.
        if (VipProductActivity.class.isInstance(activity))
        {
            ((VipProductActivity) activity).doClickOpen(vipPriceInfo);
        }
    }

    public void setVipPriceInfo(VipPriceInfo vipPriceInfo)
    {
        this.vipPriceInfo = vipPriceInfo;
    }
    
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public void setTrade_id(String trade_id)
    {
        this.trade_id = trade_id;
    }
}
