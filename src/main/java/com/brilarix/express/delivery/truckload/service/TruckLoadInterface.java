/*
 * Callback invoked on a long press of a view bound to a load task entity.
 */
package com.brilarix.express.delivery.truckload.service;

import android.view.View;

import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;

public interface TruckLoadInterface {

    public void onLongClick(View view, final TruckLoadEntity trucklo);
}
