/*
 * Shows a 500-by-500 QR code image of a fixed download address under the create_qrcode title. If
 * the address string is blank, or encoding throws WriterException, the image view is left empty.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.util.common.TwoDimensionCodeUtils;
import com.google.zxing.WriterException;

import org.apache.commons.lang3.StringUtils;

public class CreateQRcodeActivity extends BasicActivity{
	private ImageView qrCodeView;
	private TextView top_title;
	//url地址 
	private String url ="http://file.company.example/PDAM/PDAM.apk";
	/**
	 * initView runs only after the layout is set, because it needs qrCodeView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_qrcode);
		top_title =  (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.create_qrcode);
		qrCodeView = (ImageView) findViewById(R.id.iv_qr_image);
		initView();
	}
	public void initView(){
		try {
			if (StringUtils.isNotBlank(url)) {  
				//创建二维码图片 
				Bitmap qrCodeBitmap = TwoDimensionCodeUtils.createQRcode(url,500,500);  
				qrCodeView.setImageBitmap(qrCodeBitmap);
			}						
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	public void onClickedReturnbtn(View v) {
		finish();
	} 


}
