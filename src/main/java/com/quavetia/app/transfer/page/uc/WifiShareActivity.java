/*
 * Shows a QR code for the transfer server's address and up to two more QR codes for extra
 * addresses. onCreate binds the views, registers an observer on WifiShareVModel, then binds to
 * TransferService. Once connected, the service's ServerInfo goes to the view model, and the
 * observer draws the main code and the extra ones. If the service reports it is not running, an
 * error dialog appears and the page closes when it is dismissed. The binding made in onCreate is
 * released in onDestroy.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.base.ui.ErrorMessageDialog;
import app.util.QrCodeGenerator;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.service.transfer.ITransferService;
import com.quavetia.app.transfer.service.transfer.TransferService;

import java.util.List;

/**
 * 我的wifi二维码和链接
 */
public class WifiShareActivity extends AppCompatActivity {

    @BindView(R.id.vMainCode)
    public ImageView vMainCode;

    @BindView(R.id.vMore1)
    public RelativeLayout vMore1;

    @BindView(R.id.vMore2)
    public RelativeLayout vMore2;

    @BindView(R.id.vMoreTipTitle)
    public TextView vMoreTipTitle;

    @BindView(R.id.vMoreTipContent)
    public TextView vMoreTipContent;

    @BindView(R.id.vCodeMore1)
    public ImageView vCodeMore1;

    @BindView(R.id.vCodeMore2)
    public ImageView vCodeMore2;

    public WifiShareVModel wifiShareVModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_share);

        // The view model is scoped to this activity and outlives configuration changes, while the
        // service binding is made again on every onCreate.
        wifiShareVModel = new ViewModelProvider(this).get(WifiShareVModel.class);

        // initView must run before bindModel, because ButterKnife.bind fills the view fields the
        // observer writes to. The observer is registered before the service is bound so that
        // server info set on connection reaches it.
        initView();
        bindModel();

        this.bindService(new Intent(this, TransferService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public final void initView() {
        ButterKnife.bind(this);

        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // 关闭页面
        if(item.getItemId() == android.R.id.home){
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void bindModel() {

        // Each new address redraws the main code and rebuilds the extra codes from the view
        // model's current list, so both follow the latest server info.
        wifiShareVModel.observeServer(this, new Observer<String>() {
            @Override
            public void onChanged(String address) {
                try {
                    Bitmap wifiQRCode = QrCodeGenerator.createQrBitmap(address);
                    vMainCode.setImageBitmap(wifiQRCode);
                } catch (Exception e) {
                    vMainCode.setImageResource(R.drawable.error);
                    UmengStatistic.reportError(e);
                }
                setMore(wifiShareVModel.getMoreAddress());
            }
        });
    }

    /**
     * Hides every extra-address view first, then shows only as many slots as the list has entries,
     * at most two. Example: one address shows the tip title, the tip content and vMore1 while
     * vMore2 stays hidden; three addresses fill both slots and ignore the third.
     */
    public final void setMore(List<String> more) {

        vMore1.setVisibility(View.GONE);
        vMore2.setVisibility(View.GONE);
        vMoreTipTitle.setVisibility(View.GONE);
        vMoreTipContent.setVisibility(View.GONE);
        if(more.size() > 0) {
            vMoreTipTitle.setVisibility(View.VISIBLE);
            vMoreTipContent.setVisibility(View.VISIBLE);
            vMore1.setVisibility(View.VISIBLE);

            try {
                Bitmap codeBitmap1 = QrCodeGenerator.createQrBitmap(more.get(0));
                vCodeMore1.setImageBitmap(codeBitmap1);
            } catch (Exception e) {
                vCodeMore1.setImageResource(R.drawable.error);
                UmengStatistic.reportError(e);
            }
        }

        if(more.size() > 1) {
            vMore2.setVisibility(View.VISIBLE);

            try {
                Bitmap codeBitmap2 = QrCodeGenerator.createQrBitmap(more.get(1));
                vCodeMore2.setImageBitmap(codeBitmap2);
            } catch (Exception e) {
                vCodeMore2.setImageResource(R.drawable.error);
                UmengStatistic.reportError(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        this.unbindService(connection);
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast needs the binder from TransferService to implement ITransferService; any
            // other binder throws ClassCastException here.
            ITransferService transferService = (ITransferService)iBinder;

            // When the service is not running, the dialog's dismiss handler finishes the activity.
            // The early return leaves the view model without server info, so no code is drawn.
            if(!transferService.isRunning()) {
                ErrorMessageDialog
                        .create("\n初始化失败，点击退出", 0L)
                        .setOnDismiss(dialog -> WifiShareActivity.this.finish())
                        .show(WifiShareActivity.this.getSupportFragmentManager(), "tip");
                return;
            }
            // 查询配置参数
            ServerInfo serverInfo = transferService.getKey();
            wifiShareVModel.setServerInfo(serverInfo);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("WifiShareActivity", "service disconnect");
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers open this page from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WifiShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
