/*
 * Shows a product purchase screen: it parses the "products" extra into a ProductList and links a
 * ProductPresenter and a ProductView to each other and to this activity as host. The first product
 * is preselected. Activity results are passed to the presenter, and openReceipt replaces this
 * screen with ReceiptActivity, carrying the given extras.
 */
package com.galtelio;

import app.core.ProductHost;
import app.core.ProductList;
import app.core.ProductListParser;
import app.core.ProductPresenter;
import app.core.ProductView;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.util.Objects;

public class ProductActivity extends AppCompatActivity
		implements ProductHost
{
	public final String logTag = ProductActivity.class.getName();
	public ProductPresenter productPresenter;
	public ProductView productView;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_buy_product);

		CollapsingToolbarLayout appbar =
				findViewById(R.id.toolbar_layout);
		appbar.setExpandedTitleTextAppearance(android.R.style.TextAppearance_Large);

		Toolbar toolbar = findViewById(R.id.toolbar);

		if (toolbar != null)
		{
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		String pList = "";

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without the extra, pList stays empty and the parser receives an empty string.
		if (extras != null && extras.containsKey("products"))
			pList = extras.getString("products");

		productView = new ProductView
				(getWindow().getDecorView(), this, this);

		productPresenter = new ProductPresenter(this);
		productPresenter.productList = new ProductListParser()
			.parse(pList, ProductList.class);
		productPresenter.view = productView;
		productPresenter.host = this;
		productView.presenter = productPresenter;

		// Throws NullPointerException if the parser returned null, so onCreate stops before any
		// product is shown.
		Objects.requireNonNull(productPresenter.productList);

		// Both branches select the first product; they differ only in the last showProducts
		// argument. That argument is false when the type equals "Normal" exactly (case matters)
		// and true for any other type.
		if (productPresenter.productList.getProduct(0)
			.getType().equals("Normal"))
		{
			productPresenter.selectedProduct = productPresenter
				.productList.getProduct(0);

			productView.showProducts(productPresenter.productList.getTitle(),
				productPresenter.productList.getDescription(), false);
		}
		else
		{
			productPresenter.selectedProduct = productPresenter
				.productList.getProduct(0);

			productView.showProducts(productPresenter.productList.getTitle(),
				productPresenter.productList.getDescription(), true);
		}
	}

	public final void openReceipt(Bundle extras)
	{
		Intent i = new Intent(this, ReceiptActivity.class);
		i.putExtras(extras);
		startActivity(i);
		// Finishing here means back from the receipt does not return to the product screen.
		finish();
	}

	@Override
	public final void onActivityResult(int requestCode,
			int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The presenter receives every result after the superclass, with the same request code,
		// result code and data.
		productPresenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		int orientation = newConfig.orientation;
	}

	@Override
	public final void onDestroy()
	{
		Log.i(logTag, "onDestroy");
		productPresenter.getClass();
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow closes this screen directly, without going through the
		// superclass.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
