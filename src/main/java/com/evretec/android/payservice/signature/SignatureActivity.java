/*
 * Hosts a finger-drawn signature pad and returns it as an image: onCreate adds a full-size
 * SignView to mainLayout and wires reset and confirm, and confirm renders the strokes onto a white
 * bitmap, PNG-encodes it and finishes with RESULT_OK.
 */
package com.evretec.android.payservice.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilarix.express.R;

import java.io.ByteArrayOutputStream;

/**
 * 签名板：在 mainLayout 中手写签名，确认后以 PNG 字节（"result"）返回；"num" 显示在 amount 上
 */
public class SignatureActivity extends Activity implements View.OnClickListener {

	private SignView signView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		TextView amount = (TextView) findViewById(R.id.amount);
		amount.setText(getIntent().getStringExtra("num"));
		signView = new SignView(this);
		((ViewGroup) findViewById(R.id.mainLayout)).addView(signView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(R.id.reset).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset:
			signView.clear();
			break;
		case R.id.confirm:
			// 未签名不返回
			if (signView.path.isEmpty()) {
				return;
			}
			// Size is clamped to at least 1 because createBitmap rejects zero sizes, which the
			// view has before layout.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, signView.getWidth()),
					Math.max(1, signView.getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// White is painted first since the view draws only strokes, so the PNG would otherwise
			// have a transparent background.
			canvas.drawColor(Color.WHITE);
			signView.draw(canvas);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			Intent data = new Intent();
			data.putExtra("result", out.toByteArray());
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 手写笔迹视图
	 */
	static class SignView extends View {
		/**
		 * Package-visible so the activity can test isEmpty before confirming; clear() resets it.
		 */
		final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignView(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
		}

		void clear() {
			path.reset();
			invalidate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Each ACTION_DOWN starts a new stroke with moveTo and each ACTION_MOVE extends it;
			// other actions, such as a second finger going down or up, only trigger a redraw.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true claims the gesture; without it the view would not receive the MOVE
			// events.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}
}
