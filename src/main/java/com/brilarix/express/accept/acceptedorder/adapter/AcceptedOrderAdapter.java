/*
 * Binds a list of OrderEntity records to rows of an AdapterView. Each row shows one record's order
 * code, waybill code, customer name and customer phone. The list passed to the constructor is kept
 * by reference, so the adapter reads whatever the list holds when it is asked. getView inflates a
 * row only when no recycled view is offered, and caches that row's four TextViews in a ViewHolder
 * stored as the view's tag.
 */
package com.brilarix.express.accept.acceptedorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.acceptedorder.entity.OrderEntity;

import java.util.List;

/**
 * 已接单信息 适配器
 */
public class AcceptedOrderAdapter extends BaseAdapter {

    /**
     * 布局转化实例
     */
    LayoutInflater inflater;
    /**
     * 已接单列表数据
     */
    List<OrderEntity> data;

    /**
     * 构造方法
     * @param ctx
     * @param data
     */
    public AcceptedOrderAdapter(Context ctx, List<OrderEntity> data) {
        this.inflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size is the row count the view asks for.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot and not the record if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is built. Otherwise
        // the holder attached by setTag is reused, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so layout params on the row layout's root are
            // not resolved against the list.
            convertView = inflater.inflate(
                    R.layout.activity_acceptedorder_listview, null);
            holder.orderCode = (TextView) convertView
                    .findViewById(R.id.tv_ordercode);
            holder.waybillCode = (TextView) convertView
                    .findViewById(R.id.tv_waybillcode);
            holder.custName = (TextView) convertView
                    .findViewById(R.id.tv_custname);
            holder.custTel = (TextView) convertView
                    .findViewById(R.id.tv_custtel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites all four fields, so no text from a row's earlier position stays
        // visible.
        holder.orderCode.setText(data.get(position).getOrderCode());
        holder.waybillCode.setText(data.get(position).getWaybillCode());
        holder.custName.setText(data.get(position).getCustName());
        holder.custTel.setText(data.get(position).getCustTel());
        return convertView;
    }


    private class ViewHolder {
        public TextView orderCode;
        public TextView waybillCode;
        public TextView custName;
        public TextView custTel;
    }
}
