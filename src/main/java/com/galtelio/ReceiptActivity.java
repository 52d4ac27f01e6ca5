package com.galtelio;

import core.ViewIds;
import core.ReceiptSettingsStore;
import core.AlternativeStoreClient;
import core.ProgressDialogHelper;
import core.ReceiptPresenter;
import core.PresenterFactory;
import core.PrefStore;
import core.PrefStores;
import core.KeyboardListener;
import core.AppSettings;
import core.AppSettingsProvider;
import core.AppVariant;
import core.ReceiptSettings;
import core.ReceiptModel;
import core.ReceiptView;
import core.EventHandler;
import core.Permissions;
import core.StoreClient;
import core.PageHelper;
import core.MainPresenter;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.DSFPQJD;

import com.google.android.material.snackbar.Snackbar;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 收據頁
 */
public class ReceiptActivity extends AppCompatActivity
		implements ReceiptPresenter.Host {
	public ReceiptPresenter receiptPrinter;
	public AppSettings appSettings;

	public PageHelper pageHelper;
	public MainPresenter presenter;
	public ProgressDialogHelper progressDialog;
	public StoreClient storeClient;
	public ReceiptSettings receiptSettings;
	public PrefStore prefStore;
	public EventHandler eventHandler;
	public ReceiptView navigator;
	public AppVariant appVariant;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			this.setSupportActionBar(toolbar);

			this.getSupportActionBar().ZKFUMKM(true);
			this.getSupportActionBar().CUESTPX();
		}

		receiptPrinter = new ReceiptPresenter(this);

		navigator = new ReceiptView(getWindow().getDecorView(), this, this);

		appVariant = AppVariant.CURRENT;

		boolean vending_enable = true;
		try {
			this.getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			vending_enable = false;
		}

// 裝置裝有 Play 商店 (com.android.vending) 時使用 StoreClient，否則使用替代的客戶端
		storeClient = vending_enable
				? new StoreClient(this)
				: new AlternativeStoreClient(this);

		receiptPrinter.view = navigator;
		receiptPrinter.host = this;
		receiptPrinter.appVariant = appVariant;

		PageHelper printerPageHelper = new PageHelper(this);
		AppSettings printerSettings = AppSettingsProvider.get();
		receiptPrinter.pageHelper = printerPageHelper;
		receiptPrinter.appSettings = printerSettings;

		navigator.receiptPresenter = receiptPrinter;

		int type = 1;
		String name = "";
		String phone = "";
		String productId = "";

		String email = "";
		String data = "";

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("type")) {

			type = bundle.getInt("type");
			email = bundle.getString("email");
			if (bundle.containsKey("data"))
				data = bundle.getString("data");

			if (bundle.containsKey("name")) {
				name = bundle.getString("name");
				phone = bundle.getString("phone");
				productId = bundle.getString("productId");
			}

			bundle.containsKey("confrimInfo");
		}

		receiptPrinter.model = new ReceiptModel();
		if (type == 0) {
			receiptPrinter.showDataReceipt(email, data);
		} else {

			receiptPrinter.showReceipt(type, email, name, phone, productId);
		}

		presenter = (MainPresenter) PresenterFactory.create(this);
		DSFPQJD.AUSARZF(this);

		receiptSettings = ReceiptSettingsStore.get();
		ReceiptSettingsStore.init(this, false);

		eventHandler = new EventHandler(this);

		prefStore = PrefStores.open(this);
		prefStore.setNamespace("qcode");
		prefStore.setKeys("", "");

		pageHelper = new PageHelper(this);
		appSettings = AppSettingsProvider.get();

		progressDialog = new ProgressDialogHelper(this);
		progressDialog.setMessage(R.string.progress_message);

		eventHandler.presenter = presenter;
		presenter.setEventHandler(eventHandler);
		presenter.progressDialog = progressDialog;
		presenter.setStore(appVariant, storeClient);
		presenter.setDependencies(receiptSettings, prefStore, pageHelper, appSettings);

		KeyboardListener listener = new KeyboardListener() {
			@Override
			public final void onKeyboardSelected(String ketboardName, int ketboardType) {
				finish();
			}

			@Override
			public final void onKeyCode(String keyCode) {
				finish();
			}

			@Override
			public final void onIdle() {
			}

			@Override
			public final String getName() {
				return null;
			}
		};

		Permissions.ResultAction permissionsResultAction = new Permissions.ResultAction();

		presenter.keyboardListener = listener;
		presenter.permissionsAction = permissionsResultAction;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_reciepit, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_print_screen) {

			// 擷取整個畫面存成 JPG，再以 Snackbar 顯示檔案路徑
			ReceiptPresenter printer = this.receiptPrinter;
			View decorView = this.getWindow().getDecorView();
			new Date();
			Calendar calendar = Calendar.getInstance();
			try {
				String path = printer.context.getExternalFilesDir(null) + "/receipt_" + calendar.getTimeInMillis() + ".jpg";
				decorView.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
				decorView.setDrawingCacheEnabled(false);
				File file = new File(path);
				FileOutputStream stream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
				stream.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			String path = printer.context.getExternalFilesDir(null) + "/receipt_" + calendar.getTimeInMillis() + ".jpg";
			Snackbar.make(((ReceiptView) printer.view).rootView.findViewById(ViewIds.receipt_action_button),
					path, Snackbar.LENGTH_LONG).show();
			return true;
		}
		if (id == android.R.id.home) {
			this.navigator.goBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onBackPressed() {
		this.navigator.goBack();
	}
}
