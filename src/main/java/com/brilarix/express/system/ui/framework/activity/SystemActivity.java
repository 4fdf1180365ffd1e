/*
 * Lets the user view and change two address/port pairs, each in a primary and a backup set, and
 * pick which set is active via two radio buttons; the result is returned to the calling screen.
 * onCreate fills the eight fields from stored properties and sets the radios from the stored
 * URL_FACUS choice. If no choice is stored yet, it instead fills them from application system
 * properties. On confirm, the chosen set is validated, joined into "address:port" strings for the
 * caller and persisted. When the activity was opened with no stored choice, it then starts
 * MainActivity before finishing.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.MainActivity;
import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.net.NetWorkUtils;

/**
 * 1、作用： 修改初始服务器地址与端口号(方便测试) 2、使用说明 参见MainActivity
 * */
public class SystemActivity extends BasicActivity {
	/**
	 * Primary set: FOSS address/port (url1, port1) and PDA address/port (url2, port2), used when
	 * radio button 1 is checked.
	 */
	@InjectView(R.id.system_editText_url1)
	EditText system_editText_url1;
	@InjectView(R.id.system_editText_port1)
	EditText system_editText_port1;
	@InjectView(R.id.system_editText_url2)
	EditText system_editText_url2;
	@InjectView(R.id.system_editText_port2)
	EditText system_editText_port2;
	@InjectView(R.id.system_button1)
	Button system_button1;
	@InjectView(R.id.system_radioButton1)
	RadioButton system_radioButton1;
	@InjectView(R.id.system_radioButton2)
	RadioButton system_radioButton2;
	/**
	 * Backup set with the same FOSS/PDA layout, used when radio button 2 is checked.
	 */
	@InjectView(R.id.system_editText_bak_url1)
	EditText system_editText_bak_url1;
	@InjectView(R.id.system_editText_bak_port1)
	EditText system_editText_bak_port1;
	@InjectView(R.id.system_editText_bak_url2)
	EditText system_editText_bak_url2;
	@InjectView(R.id.system_editText_bak_port2)
	EditText system_editText_bak_port2;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_system);
		
		// A blank URL_FACUS means no active set has been saved yet; this value picks the initial
		// radio state and the data source below.
		String url_facus = PropertieUtils
				.getProperties(NetWorkUtils.url.URL_FACUS.toString());

		String base_url = PropertieUtils
				.getProperties(NetWorkUtils.url.BASE_URL.toString());
		String base_url_port = PropertieUtils
				.getProperties(NetWorkUtils.url.BASE_URL_PORT.toString());
		String bdm_url = PropertieUtils
				.getProperties(NetWorkUtils.url.BDM_URL.toString());
		String bdm_url_port = PropertieUtils
				.getProperties(NetWorkUtils.url.BDM_URL_PORT.toString());
		PropertieUtils
				.getProperties(NetWorkUtils.url.OMS_URL.toString());
		PropertieUtils
				.getProperties(NetWorkUtils.url.OMS_URL_PORT.toString());
		
		// Fields are first filled from stored properties; the first-run branch below may overwrite
		// every one of them.
		system_editText_port1.setText(base_url_port);
		system_editText_port2.setText(bdm_url_port);
		system_editText_url1.setText(base_url);
		system_editText_url2.setText(bdm_url);

		
		String base_url_bak = PropertieUtils
				.getProperties(NetWorkUtils.url.BASE_URL_BAK.toString());
		String base_url_port_bak = PropertieUtils
				.getProperties(NetWorkUtils.url.BASE_URL_PORT_BAK.toString());
		String bdm_url_bak = PropertieUtils
				.getProperties(NetWorkUtils.url.BDM_URL_BAK.toString());
		String bdm_url_port_bak = PropertieUtils
				.getProperties(NetWorkUtils.url.BDM_URL_PORT_BAK.toString());
		PropertieUtils
				.getProperties(NetWorkUtils.url.OMS_URL_BAK.toString());
		PropertieUtils
				.getProperties(NetWorkUtils.url.OMS_URL_PORT_BAK.toString());
		
		system_editText_bak_port1.setText(base_url_port_bak);
		system_editText_bak_port2.setText(bdm_url_port_bak);
		system_editText_bak_url1.setText(base_url_bak);
		system_editText_bak_url2.setText(bdm_url_bak);
		

		// First run: the stored values are replaced with application system property values, so
		// the defaults show up before anything is saved.
		if(StringUtils.isBlank(url_facus)){
			// Any value other than exactly "false", including a missing one, selects the primary
			// set; only "false" selects the backup set.
			if (!"false".equals(ExpressApplication.getInstance().getSystemProperties("URL_BAK"))) {
				system_radioButton1.setChecked(true);
				system_radioButton2.setChecked(false);
			}else{
				system_radioButton1.setChecked(false);
				system_radioButton2.setChecked(true);
			}
			base_url = ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.BASE_URL.toString());
			base_url_port = ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.BASE_URL_PORT
							.toString());
			bdm_url = ExpressApplication.getInstance().getSystemProperties(NetWorkUtils.url.BDM_URL
					.toString());
			bdm_url_port = ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.BDM_URL_PORT
							.toString());
			ExpressApplication.getInstance().getSystemProperties(NetWorkUtils.url.OMS_URL
					.toString());
			ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.OMS_URL_PORT
							.toString());


			base_url_bak = ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.BASE_URL_BAK.toString());
			base_url_port_bak = ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.BASE_URL_PORT_BAK
							.toString());
			bdm_url_bak = ExpressApplication.getInstance().getSystemProperties(NetWorkUtils.url.BDM_URL_BAK
					.toString());
			bdm_url_port_bak = ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.BDM_URL_PORT_BAK
							.toString());
			ExpressApplication.getInstance().getSystemProperties(NetWorkUtils.url.OMS_URL_BAK
					.toString());
			ExpressApplication.getInstance()
					.getSystemProperties(NetWorkUtils.url.OMS_URL_PORT_BAK
							.toString());

			system_editText_url1.setText(base_url);
			system_editText_url2.setText(bdm_url);
			
			system_editText_bak_url1.setText(base_url_bak);
			system_editText_bak_url2.setText(bdm_url_bak);
			
			system_editText_port1.setText(base_url_port);
			system_editText_port2.setText(bdm_url_port);
			
			system_editText_bak_port1.setText(base_url_port_bak);
			system_editText_bak_port2.setText(bdm_url_port_bak);
			
		}else{

			// Case-insensitive match; a stored value that is neither "true" nor "false" leaves
			// both radios as the layout defines them.
			if (StringUtils.equalsIgnoreCase(url_facus, "false")) {
				system_radioButton1.setChecked(false);
				system_radioButton2.setChecked(true);
			} else if (StringUtils.equalsIgnoreCase(url_facus, "true")) {
				system_radioButton1.setChecked(true);
				system_radioButton2.setChecked(false);
			}
		}

		// Both listeners set the two buttons explicitly, so exactly one stays checked whichever is
		// tapped.
		system_radioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				system_radioButton1.setChecked(true);
				system_radioButton2.setChecked(false);
			}
		});
		system_radioButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				system_radioButton1.setChecked(false);
				system_radioButton2.setChecked(true);
			}
		});

		// 确定按钮的操作
		system_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Read before the write below, so the check near the end sees the state from
				// before this save; blank means first run.
				String url_facus = PropertieUtils
						.getProperties(NetWorkUtils.url.URL_FACUS.toString());

				// The choice is written before validation runs, so it is kept even when a field
				// check below rejects the input and the screen stays open.
				if (system_radioButton1.isChecked()) {
					PropertieUtils.setProperties(
							NetWorkUtils.url.URL_FACUS.toString(), "true");
				} else if (system_radioButton2.isChecked()) {
					PropertieUtils.setProperties(
							NetWorkUtils.url.URL_FACUS.toString(), "false");
				}

				Bundle bundle = new Bundle();
				String base_url_port = system_editText_port1.getText()
						.toString();
				String bdm_url_port = system_editText_port2.getText()
						.toString();
				String base_url = system_editText_url1.getText().toString();
				String bdm_url = system_editText_url2.getText().toString();

				String base_url_port_bak = system_editText_bak_port1.getText()
						.toString();
				String bdm_url_port_bak = system_editText_bak_port2.getText()
						.toString();
				String base_url_bak = system_editText_bak_url1.getText()
						.toString();
				String bdm_url_bak = system_editText_bak_url2.getText()
						.toString();

				// Checks only the active set, in this order: FOSS port, PDA port, FOSS address,
				// PDA address. The first blank field shows its toast and stops the save. For
				// example, with radio 1 checked and port1 blank, only the FOSS port message
				// appears and nothing else is written.
				if (system_radioButton1.isChecked()
						&& StringUtils.isBlank(base_url_port)) {
					UIUtils.showToast(SystemActivity.this, "FOSS服务器地址端口号不能为空!");
				} else if (system_radioButton1.isChecked()
						&& StringUtils.isBlank(bdm_url_port)) {
					UIUtils.showToast(SystemActivity.this, "PDA服务器地址端口号不能为空!");
				}

				else if (system_radioButton1.isChecked()
						&& StringUtils.isBlank(base_url)) {
					UIUtils.showToast(SystemActivity.this, "FOSS服务器地址不能为空!");
				} else if (system_radioButton1.isChecked()
						&& StringUtils.isBlank(bdm_url)) {
					UIUtils.showToast(SystemActivity.this, "PDA服务器地址不能为空!");
				}

				else if (system_radioButton2.isChecked()
						&& StringUtils.isBlank(base_url_port_bak)) {
					UIUtils.showToast(SystemActivity.this, "FOSS服务器地址端口号不能为空!");
				} else if (system_radioButton2.isChecked()
						&& StringUtils.isBlank(bdm_url_port_bak)) {
					UIUtils.showToast(SystemActivity.this, "PDA服务器地址端口号不能为空!");
				}

				else if (system_radioButton2.isChecked()
						&& StringUtils.isBlank(base_url_bak)) {
					UIUtils.showToast(SystemActivity.this, "FOSS服务器地址不能为空!");
				} else if (system_radioButton2.isChecked()
						&& StringUtils.isBlank(bdm_url_bak)) {
					UIUtils.showToast(SystemActivity.this, "PDA服务器地址不能为空!");
				}

				else {

					// The result extras use the active set only, e.g. address "host" and port
					// "8080" give foss_url "host:8080". The existing launch intent is reused, with
					// the extras added to it.
					if (system_radioButton1.isChecked()) {
						bundle.putString("foss_url", base_url + ":"
								+ base_url_port);
						bundle.putString("pda_url", bdm_url + ":"
								+ bdm_url_port);
						setResult(RESULT_OK, getIntent().putExtras(bundle));
					} else if (system_radioButton2.isChecked()) {
						bundle.putString("foss_url", base_url_bak + ":"
								+ base_url_port_bak);
						bundle.putString("pda_url", bdm_url_bak + ":"
								+ bdm_url_port_bak);
						setResult(RESULT_OK, getIntent().putExtras(bundle));
					}

					// 写入系统属性
					if ("true".equalsIgnoreCase(ExpressApplication.getInstance()
							.getSystemProperties("yun.test"))) {
						// With yun.test set to "true", the typed values are not persisted. Both
						// the primary and the backup keys receive the same yun.test addresses and
						// ports, and the image address/port keys are written too.
						PropertieUtils.setProperties(
								NetWorkUtils.url.BASE_URL.toString(),
								application
										.getSystemProperties("yun.test.base.url"));
						PropertieUtils
								.setProperties(
										NetWorkUtils.url.BASE_URL_PORT
												.toString(),
										application.getSystemProperties("yun.test.base.url.port"));
						PropertieUtils.setProperties(
								NetWorkUtils.url.BDM_URL.toString(),
								application
										.getSystemProperties("yun.test.bdm.url"));
						PropertieUtils.setProperties(
								NetWorkUtils.url.BDM_URL_PORT.toString(),
								application
										.getSystemProperties("yun.test.bdm.url.port"));

						PropertieUtils.setProperties(
								NetWorkUtils.url.IMAGE_URL.toString(),
								application
										.getSystemProperties("yun.test.image.url"));
						PropertieUtils.setProperties(
								NetWorkUtils.url.IMAGE_URL_PORT.toString(),
								application
										.getSystemProperties("yun.test.image.url.port"));

						PropertieUtils
								.setProperties(
										NetWorkUtils.url.BASE_URL_BAK
												.toString(),
										application.getSystemProperties("yun.test.base.url"));
						PropertieUtils
								.setProperties(
										NetWorkUtils.url.BASE_URL_PORT_BAK
												.toString(),
										application.getSystemProperties("yun.test.base.url.port"));
						PropertieUtils.setProperties(
								NetWorkUtils.url.BDM_URL_BAK.toString(),
								application
										.getSystemProperties("yun.test.bdm.url"));
						PropertieUtils
								.setProperties(
										NetWorkUtils.url.BDM_URL_PORT_BAK
												.toString(),
										application.getSystemProperties("yun.test.bdm.url.port"));

						PropertieUtils.setProperties(
								NetWorkUtils.url.IMAGE_URL_BAK.toString(),
								application
										.getSystemProperties("yun.test.image.url"));
						PropertieUtils
								.setProperties(
										NetWorkUtils.url.IMAGE_URL_PORT_BAK
												.toString(),
										application.getSystemProperties("yun.test.image.url.port"));

					} else {
						// Otherwise the typed values are stored for both sets, whichever radio is
						// checked; the image keys are left unchanged here.
						PropertieUtils.setProperties(
								NetWorkUtils.url.BASE_URL.toString(), base_url);
						PropertieUtils.setProperties(
								NetWorkUtils.url.BASE_URL_PORT.toString(),
								base_url_port);
						PropertieUtils.setProperties(
								NetWorkUtils.url.BDM_URL.toString(), bdm_url);
						PropertieUtils.setProperties(
								NetWorkUtils.url.BDM_URL_PORT.toString(),
								bdm_url_port);

						PropertieUtils.setProperties(
								NetWorkUtils.url.BASE_URL_BAK.toString(),
								base_url_bak);
						PropertieUtils.setProperties(
								NetWorkUtils.url.BASE_URL_PORT_BAK.toString(),
								base_url_port_bak);
						PropertieUtils.setProperties(
								NetWorkUtils.url.BDM_URL_BAK.toString(),
								bdm_url_bak);
						PropertieUtils.setProperties(
								NetWorkUtils.url.BDM_URL_PORT_BAK.toString(),
								bdm_url_port_bak);

					}
					// On first run no screen is waiting for the result, so the main screen is
					// started explicitly before this one closes.
					if (StringUtils.isBlank(url_facus)) {
						Intent in = new Intent(SystemActivity.this,MainActivity.class);
						startActivity(in);
					}
					finish();
				}
			}
		});

	}

}
