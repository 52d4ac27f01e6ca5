/*
 * Sets up a receipt screen. onCreate links a ReceiptPresenter to a ReceiptView built over the
 * window and to page and settings helpers, then passes the intent extras to showDataReceipt or
 * showReceipt. It next wires a RegistrationPresenter to its helper, store, progress dialog and
 * store client, with a callback that closes the screen once a keyboard or key code is reported.
 * The menu saves the whole window as a JPEG and shows the path or the error in a Snackbar. Up and
 * Back both go through ReceiptView.goBack, so onCreate must have run first.
 */
package com.galtelio;

import app.core.RegistrationSetup;
import app.core.AlternativeStoreClient;
import app.core.InputProgressDialog;
import app.core.ReceiptPresenter;
import app.core.RegistrationPresenter;
import app.core.RegistrationStore;
import app.core.RegistrationCallback;
import app.core.AppSettings;
import app.core.AppVariant;
import app.core.RegistrationInfo;
import app.core.ReceiptModel;
import app.core.ReceiptView;
import app.core.RegistrationHelper;
import app.core.Permissions;
import app.core.StoreClient;
import app.core.PageHelper;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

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
	/**
	 * Set in onCreate. The screenshot handler also reads its context and view.
	 */
	public ReceiptPresenter receiptPrinter;
	public AppSettings appSettings;

	public PageHelper pageHelper;
	public RegistrationPresenter presenter;
	public InputProgressDialog progressDialog;
	public StoreClient storeClient;
	public RegistrationInfo receiptSettings;
	public RegistrationStore prefStore;
	public RegistrationHelper eventHandler;
	/**
	 * ReceiptView built on the decor view. Both Up and Back are routed to its goBack.
	 */
	public ReceiptView navigator;
	public AppVariant appVariant;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt);
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			this.setSupportActionBar(toolbar);

			// Kept inside the null check because the action bar exists only after
			// setSupportActionBar gets a toolbar. The Up arrow arrives as android.R.id.home in
			// onOptionsItemSelected.
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		receiptPrinter = new ReceiptPresenter(this);

		navigator = new ReceiptView(getWindow().getDecorView(), this, this);

		appVariant = AppVariant.CURRENT;

		// getPackageInfo throws NameNotFoundException when the package is absent, so the flag
		// starts true and is cleared only in the catch.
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

		// The presenter gets its dependencies as fields after construction, and all of them are
		// assigned before any show call below.
		receiptPrinter.view = navigator;
		receiptPrinter.host = this;
		receiptPrinter.appVariant = appVariant;

		PageHelper printerPageHelper = new PageHelper(this);
		AppSettings printerSettings = AppSettings.get();
		receiptPrinter.pageHelper = printerPageHelper;
		receiptPrinter.appSettings = printerSettings;

		// The view and the presenter hold references to each other.
		navigator.receiptPresenter = receiptPrinter;

		// These are the defaults when there is no "type" extra. For example, an empty intent leads
		// to showReceipt(1, "", "", "", "").
		int type = 1;
		String name = "";
		String phone = "";
		String productId = "";

		String email = "";
		String data = "";

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("type")) {

			// email is read whenever type is present. data is read only under its own key. phone
			// and productId are read only when name exists, so either can be null if its key is
			// missing.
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

		// The model is set before either show call.
		receiptPrinter.model = new ReceiptModel();
		// Type 0 shows a data receipt built from email and data. Every other value, including the
		// default 1, goes to showReceipt.
		if (type == 0) {
			receiptPrinter.showDataReceipt(email, data);
		} else {

			receiptPrinter.showReceipt(type, email, name, phone, productId);
		}

		presenter = new RegistrationPresenter(this);
		PreferenceManager.getDefaultSharedPreferences(this);

		receiptSettings = RegistrationSetup.get();
		RegistrationSetup.init(this, false);

		eventHandler = new RegistrationHelper(this);

		prefStore = RegistrationStore.open(this);
		prefStore.setNamespace("qcode");
		prefStore.setKeys("", "");

		pageHelper = new PageHelper(this);
		appSettings = AppSettings.get();

		progressDialog = new InputProgressDialog(this);
		progressDialog.setMessage(R.string.progress_message);

		// The helper and the presenter point at each other. The store client chosen above reaches
		// the presenter through setStore.
		eventHandler.presenter = presenter;
		presenter.setHelper(eventHandler);
		presenter.progressDialog = progressDialog;
		presenter.setStore(appVariant, storeClient);
		presenter.setDependencies(receiptSettings, prefStore, pageHelper, appSettings);

		// A keyboard selection and a key code both close this screen. onIdle does nothing, and
		// getName returns null.
		RegistrationCallback listener = new RegistrationCallback() {
			@Override
			public final void onKeyboardSelected(String keyboardName, int keyboardType) {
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
		// The window is saved as receipt_<millis>.jpg in the app's external files directory.
		if (id == R.id.action_print_screen) {

			// 擷取整個畫面存成 JPG，再以 Snackbar 顯示檔案路徑
			ReceiptPresenter printer = this.receiptPrinter;
			View decorView = this.getWindow().getDecorView();
			new Date();
			Calendar calendar = Calendar.getInstance();
			// Set when nothing was saved: the error is then shown in place of a path.
			String failure = null;
			try {
				String path = printer.context.getExternalFilesDir(null) + "/receipt_" + calendar.getTimeInMillis() + ".jpg";
				// The drawing cache is switched on only long enough to build a bitmap of the
				// window, then switched off.
				decorView.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
				decorView.setDrawingCacheEnabled(false);
				File file = new File(path);
				FileOutputStream stream = new FileOutputStream(file);
				try {
					// Quality 100 is the highest JPEG setting. The finally block closes the stream
					// even when compress or flush throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.flush();
				} finally {
					stream.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				failure = e.toString();
			}
			// Rebuilt from the same calendar, so it names the same file the try block wrote.
			String path = printer.context.getExternalFilesDir(null) + "/receipt_" + calendar.getTimeInMillis() + ".jpg";
			// Anchored on the receipt action button inside the ReceiptView's root view.
			Snackbar.make(((ReceiptView) printer.view).rootView.findViewById(R.id.receipt_action_button),
					failure == null ? path : failure, Snackbar.LENGTH_LONG).show();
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
		// super.onBackPressed is not called, so goBack replaces the default back behaviour.
		this.navigator.goBack();
	}
}
