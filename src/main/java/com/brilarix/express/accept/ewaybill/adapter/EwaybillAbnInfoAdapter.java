/*
 * Binds a list of e-waybill exception records to rows that show the waybill code, the exception
 * reason and a check box, and it tracks which rows are checked. getView inflates a new row or
 * reuses a recycled one, fills the texts from the entity at that position and restores the box
 * from isCheckMap. It then attaches listeners that write box changes back into the map and show
 * the reason in a toast when the row is tapped. Callers read the selection through getIsCheckMap
 * or replace it through setIsCheckMap, and the map is keyed by list position.
 */
package com.brilarix.express.accept.ewaybill.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.entity.EwaybillAbnInfoEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class EwaybillAbnInfoAdapter extends BaseAdapter {

    /**
     * Public and held by reference, so the caller's list is what getCount and getItem read
     * directly, and it is assumed not to be null.
     */
    public  List<EwaybillAbnInfoEntity>ewaybillAbnInfoEntities;
    protected Context context;
    // 选中checkBox
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public EwaybillAbnInfoAdapter(List<EwaybillAbnInfoEntity> ewaybillAbnInfoEntities, Context context) {
        this.ewaybillAbnInfoEntities = ewaybillAbnInfoEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ewaybillAbnInfoEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return ewaybillAbnInfoEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        //获取list_item布局文件的视图
        if (convertView == null) {
            holder = new ViewHolder();
            //获取list_item布局文件的视图
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ewaybill_abninfo, null);

            //获取控件对象
            holder.tvWblCode = (TextView) convertView.findViewById(R.id.ewaybill_abninfo_wblcode_value);
            holder.tvAbnReason = (TextView) convertView.findViewById(R.id.ewaybill_abninfo_content_value);
            holder.checkBox = ((CheckBox) convertView.findViewById(R.id.ewaybill_print_item_check));
            //设置控件集到convertView
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置运单号
        holder.tvWblCode.setText(ewaybillAbnInfoEntities.get(position).getWblCode());
        //设置异常原因
        holder.tvAbnReason.setText(ewaybillAbnInfoEntities.get(position).getAbnInfo());

        //复用的视图上仍挂着旧位置的监听器，先移除以免改动旧位置的选中状态
        holder.checkBox.setOnCheckedChangeListener(null);
        // Only checked positions are stored, each with true, so a missing key means unchecked. For
        // example, checking rows 0 and 3 and then unchecking row 0 leaves the map as {3=true}.
        if (isCheckMap != null && isCheckMap.containsKey(position)) {
            holder.checkBox.setChecked(isCheckMap.get(position));
        } else {
            //设置为未被选中状态
            holder.checkBox.setChecked(false);
        }

        //checkBox被选中
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                //勾选时加入map中
                if (isChecked) {
                    // The listener captures the position of this bind, and it is replaced on every
                    // bind, so a toggle always updates the position last bound to this box.
                    isCheckMap.put(position, isChecked);
                } else {
                    isCheckMap.remove(position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row shows this position's reason as a short toast, using
                // the application context rather than the adapter's context.
                UIUtils.showShortToast(ExpressApplication.getInstance().getApplicationContext(), ewaybillAbnInfoEntities.get(position).getAbnInfo());
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView tvWblCode;
        public TextView tvAbnReason;
        public CheckBox checkBox;
    }


    /**
     * 获取选中结果
     *
     * @return
     */
    public Map<Integer, Boolean> getIsCheckMap() {
        // Returns the live map rather than a copy, so the caller sees later toggles, and any
        // change the caller makes alters which boxes getView restores as checked.
        return isCheckMap;
    }

    /**
     * 设置选中结果
     */

    public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
        // Replaces the whole selection, but rows already on screen keep their current box state
        // until they are bound again.
        this.isCheckMap = isCheckMap;
    }
}
