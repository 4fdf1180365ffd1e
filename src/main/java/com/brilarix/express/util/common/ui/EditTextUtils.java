/*
 * Shows an error on an EditText: it focuses the field and sets the title as its error text, with a
 * foreground color span over the whole title. A blank title does nothing.
 */
package com.brilarix.express.util.common.ui;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.brilarix.express.R;
import com.brilarix.express.util.common.StringUtils;

public class EditTextUtils {

	/**
	 * @Description: 给editText控件赋值错误提示. <br>
	 * <p>
	 * @param v
	 * @param title
	 */
	public static void setErr(EditText v, String title) {
		if (!StringUtils.isBlank(title)) {
			int ecolor = R.color.white;
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(title);
			ssbuilder.setSpan(fgcspan, 0, title.length(), 0);
			v.requestFocus();
			v.setError(ssbuilder);
		}
	}
	
}
