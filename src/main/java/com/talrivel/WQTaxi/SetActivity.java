/*
 * Settings screen: initView inflates the layout, keeps its clickable rows and shows the
 * application's version string, then initListener attaches click handling. Clicks on the back
 * icon, password row, version row and first feedback row go to processClick, which branches on the
 * view id. The password screen is started for a result, and onActivityResult closes settings when
 * the result code is 3336.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.base.DDHCApplication;

/**
 *
 * 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_set_back;
    private LinearLayout lLay_set_carttype,ll_version,ll_feed_back,ll_feed_back1;
	private Button logout;

	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_set);
		 img_set_back=(ImageView) findViewById(R.id.img_set_back);
		 lLay_set_carttype=((LinearLayout)findViewById(R.id.lLay_set_carttype));
		 ll_version=((LinearLayout)findViewById(R.id.ll_version));
		 ll_feed_back=(LinearLayout)findViewById(R.id.ll_feed_back);
		 ll_feed_back1=(LinearLayout)findViewById(R.id.ll_feed_back1);
		 TextView tv_version=(TextView)findViewById(R.id.tv_version);
			// The version label is set once here and does not follow later changes to appVersion.
			tv_version.setText(DDHCApplication.appVersion);
	}

	@Override
	protected void initListener() {
		img_set_back.setOnClickListener(this);
		lLay_set_carttype.setOnClickListener(this);
		ll_version.setOnClickListener(this);
		ll_feed_back.setOnClickListener(this);
		// Handled outside processClick, yet it does the same as the ll_feed_back case below.
		ll_feed_back1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this,FeelBackActivity.class);
				startActivity(intent);

			}
		});


	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View view) {
		  switch (view.getId()) {
		  case R.id.img_set_back:
			  this.finish();
			break;
		  case R.id.lLay_set_carttype:
			  Intent i=new Intent(this, ChangePswActivity.class);
			  // 3336 is the same number onActivityResult checks as a result code to close this
			  // screen.
			  startActivityForResult(i, 3336);
			break;
		  case R.id.ll_version:
			  UpdateManager.getVersion(this, true);
			break;

			  case R.id.ll_feed_back:
				  Intent intent = new Intent(SetActivity.this, FeelBackActivity.class);
				  startActivity(intent);
				  break;

		  default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==3336){
			finish();
		}
		
	}
}
