/*
 * Lets the user pick a date from three lists (year, month, day), starting from a yyyy-MM-dd
 * string, and hands the zero-padded result to a callback on confirm. The selected values are kept
 * as unpadded strings, and a shared Calendar holds the shown year and month so the day list can be
 * sized. Picking a year rebuilds the month and day lists, and picking a month rebuilds the day
 * list. setCallable must be called before the user confirms, because confirm calls the callback.
 */
package com.brilarix.express.synthesize.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.delivery.adapter.ListAdapter;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelectDialog extends Dialog {

	/**
	 * The selected values stay unpadded, e.g. "3" for March, so that indexOf can match them
	 * against the list items. Padding is added only on confirm.
	 */
	private String selectYearValue;
	private String selectMonthValue;
	private String selectDayValue;
	/**
	 * Its actual maximum day-of-month decides how many days the day list offers.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	protected ListView yearList;
	protected ListView monthList;
	protected ListView dayList;
	
	private Callable<String, String> callable ;
	
	public DateSelectDialog setCallable(Callable<String, String> callable) {
		this.callable = callable;
		return this;
	}

	public DateSelectDialog(Context context , String date,  int theme) {
		super(context, theme);
		calendar.setTime(DateUtils.convertStringToDate("yyyy-MM-dd",date));
		selectYearValue = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar months are zero-based, so March (2) is stored as "3".
		selectMonthValue = String.valueOf(calendar.get(Calendar.MONTH)+1);
		//选择我们需要的天
		selectDayValue = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_select);
		//初始化年
		inintYearList();
		//初始化月
		inintMonthList();
		//根据年和月初始化天
		inintDayList(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		final DateSelectDialog dialog = this;
		//确认
		findViewById(R.id.btn_id_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectYearValue != null && selectMonthValue != null && selectDayValue != null){
					
					dialog.dismiss();
					StringBuilder sb = new StringBuilder();
					sb.append(selectYearValue).append("-");
					// Pads single digits, so year Y, month "3" and day "7" become "Y-03-07". The
					// padded value is also written back into the field.
					if(selectMonthValue.length() == 1){
						selectMonthValue = "0"+selectMonthValue ;
					}
					sb.append(selectMonthValue).append("-");
					if(selectDayValue.length() == 1){
						selectDayValue = "0"+selectDayValue ;
					}
					sb.append(selectDayValue);
					dialog.callable.callBack(sb.toString());
				}
			}
		});		
		
		//取消
		findViewById(R.id.btn_id_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		//选择年
		yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				selectYearValue = ((TextView)view.findViewById(R.id.tv_id_date_item)).getText().toString();
				((ListAdapter)yearList.getAdapter()).setSelectItemId(position).notifyDataSetInvalidated(); 
				
				// A new year resets the selection to January 1 and moves the calendar there. The
				// rebuilt month list then highlights "1" and the day list gets 31 entries.
				selectMonthValue = "1";
				selectDayValue = "1";
				calendar.set(Integer.valueOf(selectYearValue), 0, 1);
				
				inintMonthList();
				inintDayList(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		});
		
		//选择月
		monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectMonthValue = getListItemValue(view);
				((ListAdapter)monthList.getAdapter()).setSelectItemId(position).notifyDataSetInvalidated(); 
				
				selectDayValue = "1";
				// The month goes back to zero-based here. The day resets to 1 because the old day
				// may not exist in the new month; for example, February in a non-leap year gives
				// 28 entries.
				calendar.set(Integer.valueOf(selectYearValue), Integer.valueOf(selectMonthValue)-1, 1);
				inintDayList(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		});
		//选择日
		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				selectDayValue = getListItemValue(view);
				((ListAdapter)dayList.getAdapter()).setSelectItemId(position).notifyDataSetInvalidated();
				//暂时没用。
				calendar.set(Integer.valueOf(selectYearValue), Integer.valueOf(selectMonthValue)-1, Integer.valueOf(selectDayValue));
			}

		});

	}
	
	private String getListItemValue(View view){
		return ((TextView)view.findViewById(R.id.tv_id_date_item)).getText().toString();
	}
	
	private void inintYearList(){
		if(yearList == null){
			yearList = (ListView) findViewById(R.id.lv_id_year);
		}
		
		yearList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		List<String> initYearList = getYearList();
		yearList.setAdapter(new ListAdapter(getContext(), initYearList));
		// A start year outside the five-year window gives -1 here, which is passed on as the
		// selected item id.
		int index = initYearList.indexOf(selectYearValue);
		((ListAdapter)yearList.getAdapter()).setSelectItemId(index).notifyDataSetInvalidated(); 

	}
	
	private void inintMonthList(){
		if(monthList == null){
			monthList = (ListView) findViewById(R.id.lv_id_month);
		}
		monthList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		List<String> initMonthList = getMonthList();
		monthList.setAdapter(new ListAdapter(getContext(), initMonthList));
		int index = initMonthList.indexOf(selectMonthValue);
		((ListAdapter)monthList.getAdapter()).setSelectItemId(index).notifyDataSetInvalidated(); 
		
		// Scrolls the list so the highlighted month is in view.
		monthList.setSelection(index);
	}
	
	private void inintDayList(int max){
		if(dayList == null){
			dayList = (ListView) findViewById(R.id.lv_id_day);
		}
		dayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		List<String> initDayList = getDayList(max);
		dayList.setAdapter(new ListAdapter(getContext(), initDayList));
		int index = initDayList.indexOf(selectDayValue);
		((ListAdapter)dayList.getAdapter()).setSelectItemId(index).notifyDataSetInvalidated(); 

		dayList.setSelection(index);
	}
	
	private List<String> getYearList(){
		int currentYear = Integer.valueOf(DateUtils.convertDateToString(new Date(),"yyyy")) ;
		List<String> yearListSub = new ArrayList<String>();
		// Offers five years, from two before the current year to two after it.
		for(int i = -2 ; i < 3 ; i++){
			yearListSub.add(String.valueOf(currentYear+i));
		}
		return yearListSub;
	}

	private List<String> getMonthList(){
		List<String> monthListSub = new ArrayList<String>();
		for(int i = 1 ; i < 13 ; i++){
			monthListSub.add(String.valueOf(i));
		}
		return monthListSub;
	}
	
	private List<String> getDayList(int day){
		List<String> dayListSub = new ArrayList<String>();
		// Produces "1" up to the given count inclusive. Since the count comes from
		// getActualMaximum, it is between 28 and 31.
		for(int i = 1 ; i < day+1 ; i++){
			dayListSub.add(String.valueOf(i));
		}
		return dayListSub;
	}

		
}
