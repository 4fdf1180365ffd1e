/*
 * Plain holder with no validation; the controller fills it from a BluetoothDevice, whose name may
 * be null.
 */
package com.ixvazo.mpossdk.bluetooth;

/**
 * A reader by Bluetooth address and name. The setters return the device so they can be chained.
 */
public class MposDevice {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public MposDevice setName(String name) {
		this.name = name;
		return this;
	}

	public String getAddress() {
		return address;
	}

	public MposDevice setAddress(String address) {
		this.address = address;
		return this;
	}
}
