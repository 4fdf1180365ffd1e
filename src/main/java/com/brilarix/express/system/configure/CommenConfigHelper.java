/*
 * Builds the shortcut-item catalogue for three groups (accept, delivery, general services) from
 * parallel icon and text resource arrays, and reads which items the user picked. Within each group
 * the icon array and the text array are matched by index. A text resource id, turned into a
 * string, is the shared-preferences key that marks an item as chosen. getAccept, getDelivery and
 * getSynthesize give the settings screen a fresh list with nothing selected, while
 * getCommonConfigItems reads the stored picks from the same preference file and returns them with
 * a trailing add-function entry.
 */
package com.brilarix.express.system.configure;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilarix.express.R;
import com.brilarix.express.system.configure.entity.UseItem;

import java.util.ArrayList;
import java.util.List;

public class CommenConfigHelper {

	//接货常用项
	private static int[] icons_accept=new int[]{
		R.drawable.menu_order_recive,
		R.drawable.menu_label_reprint,
		R.drawable.menu_finish_accept,
		R.drawable.menu_back_accept,
		R.drawable.menu_billing,
		R.drawable.menu_accept_finishall,
		R.drawable.backneworder,
		R.drawable.scan,
		R.drawable.truckloadcsan,
		R.drawable.printscan,
		R.drawable.acceptance,
		R.drawable.report
		};
	/**
	 * Text ids for the accept group, matched to icons_accept by index. The loops run over this
	 * array's length and use the same index on the icon array, so a shorter icon array would throw
	 * ArrayIndexOutOfBoundsException. Each id, as a string, is also a preference key, so ids must
	 * not repeat across the three groups or two items would share one selection flag.
	 */
	private static int[] text_accept=new int[]{
		R.string.addwaybill_tomanagebill,
		R.string.menu_label_reprint,
		R.string.menu_activity_accepted,
		R.string.menu_activity_orderback,
		R.string.no_orderaccpet,
		R.string.title_activity_acct_finish,
		R.string.backNewOrder,
		R.string.ewaybillscan,
		R.string.ewaybillload,
		R.string.ewaybillprint,
		R.string.express_return_deal,
		R.string.express_return_report
	};
	
	
	//派件常用项
	private static int[] icons_delivery=new int[]{
			R.drawable.menu_truck_loading,
			R.drawable.menu_delivery_task,
			R.drawable.menu_undelivery_task,
			R.drawable.menu_nomal_sign,
			R.drawable.menu_exception_sign,
			R.drawable.parent
	};
	/**
	 * Same pairing rule as text_accept, here with icons_delivery, six entries each.
	 */
	private static int[] text_delivery=new int[]{
			R.string.menu_truck_loading,
			R.string.deliveried_task,
			R.string.undelivery_task,
			R.string.normal_sign,
			R.string.abnormal_sign,
			R.string.parent_sign
	};
	

	
	//综合服务常用项
		private static int[] icons_synthesizes=new int[]{
				R.drawable.menu_knowledge,
				R.drawable.menu_query_freight,
				R.drawable.no_acquisition_order,
				R.drawable.htsm,
				R.drawable.menu_goods_trace,
				R.drawable.menu_prohibited_goods,
				R.drawable.menu_slot_card,
				R.drawable.menu_value_added,
				R.drawable.llckq,
				R.drawable.menu_delivery_statistics
		};
		/**
		 * Paired by index with icons_synthesizes, ten entries each.
		 */
		private static int[] text_synthesizes=new int[]{
			R.string.knowledge,
			R.string.title_transport_cost_calculate,
			R.string.synthesize_collect_address,
			R.string._haitaoscan,
			R.string.synthesize_goods_tarce,
			R.string.synthesize_forbid_goods,
			R.string.paybycard_label,
			R.string.synthesize_extra_service,
			R.string.maintrafficstatistics,
			R.string.synthesize_acceptAndDelivery_assist
		};
		
		
		public static List<UseItem> getAccept(){
			List<UseItem> list=new ArrayList<UseItem>();
			// A new list and new items are built on each call and every item starts unselected, so
			// callers may mark and change them freely.
			for (int i = 0; i < text_accept.length; i++) {
				UseItem item=new UseItem();
				item.setIconId(icons_accept[i]);
				item.setSelect(false);
				item.setText(text_accept[i]);
				list.add(item);
			}
			return list; 
		}
		
		public static List<UseItem> getDelivery(){
			List<UseItem> list=new ArrayList<UseItem>();
			for (int i = 0; i < text_delivery.length; i++) {
				UseItem item=new UseItem();
				item.setIconId(icons_delivery[i]);
				item.setSelect(false);
				item.setText(text_delivery[i]);
				list.add(item);
			}
			return list; 
		}
		
		public static List<UseItem> getSynthesize(){
			List<UseItem> list=new ArrayList<UseItem>();
			for (int i = 0; i < text_synthesizes.length; i++) {
				UseItem item=new UseItem();
				item.setIconId(icons_synthesizes[i]);
				item.setSelect(false);
				item.setText(text_synthesizes[i]);
				list.add(item);
			}
			return list; 
		}
		
		public static int[][] getCommonConfigItems(Context c){
			//from share get
			SharedPreferences share=c.getSharedPreferences("SHARE_COMMONCONFIG_NAME", 0);
			List<Integer> imagesResult=new ArrayList<Integer>();
			List<Integer> textsResult=new ArrayList<Integer>();
			// Groups are scanned in a fixed order, accept then delivery then synthesize, and each
			// group in array order, so the result keeps that order. An item with no stored key
			// counts as not chosen.
			for (int i = 0; i < text_accept.length; i++) {
				int mid=text_accept[i];
				if(share.getBoolean(String.valueOf(mid), false)){
					imagesResult.add(icons_accept[i]);	
					textsResult.add(mid);
				}
			}
			for (int i = 0; i < text_delivery.length; i++) {
				int mid=text_delivery[i];
				if(share.getBoolean(String.valueOf(mid), false)){
					imagesResult.add(icons_delivery[i]);	
					textsResult.add(mid);
				}
				
			}
			for (int i = 0; i < text_synthesizes.length; i++) {
				int mid=text_synthesizes[i];
				if(share.getBoolean(String.valueOf(mid), false)){
					imagesResult.add(icons_synthesizes[i]);	
					textsResult.add(mid);
				}
			}
			int[][] result=new int[2][];
			// The array has one slot more than the number of picks, for the add-function entry.
			// With two accept picks and one delivery pick, imagesResult holds 3 ids and imageR
			// gets length 4, with menu_common_addf at index 3. With no picks, both arrays have
			// length 1 and hold only the add entry.
			int[] imageR=new int[imagesResult.size()+1];
			for (int i = 0; i < imagesResult.size(); i++) {
				imageR[i]=imagesResult.get(i);
			}
			imageR[imagesResult.size()]=R.drawable.menu_common_addf;
			int[] textR=new int[textsResult.size()+1];
			for (int i = 0; i < textsResult.size(); i++) {
				textR[i]=textsResult.get(i);
			}
			//最后一项为“添加功能”
			textR[textsResult.size()]=R.string.add_function;
			// Row 0 holds icon ids and row 1 holds text ids, aligned by index.
			result[0]=imageR;
			result[1]=textR;
			return result;
		}
}
