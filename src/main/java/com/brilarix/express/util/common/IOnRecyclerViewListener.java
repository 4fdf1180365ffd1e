/*
 * Callbacks for a tap and a long press on a view, each also given an int.
 */
package com.brilarix.express.util.common;

import android.view.View;

public interface IOnRecyclerViewListener  {
	  
   void onRecyclerViewItemClick(View view, int i);  
  
   void onRecyclerViewItemLongClick(View view, int i);  
  
}
