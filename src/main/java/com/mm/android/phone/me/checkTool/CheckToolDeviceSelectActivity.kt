/*
 * Lists the devices returned by DeviceManager and lets the user pick one to open the push-check
 * screen. onCreate inflates the layout first, because both initView and initData look up views in
 * it with findViewById. initData loads the devices and switches between the list and the empty
 * layout. A row tap indexes the same cached list by position, and only entries whose subscribe
 * flag is 1 move on; the rest get a toast.
 */
package com.mm.android.phone.me.checkTool

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.mm.android.base.adapter.CheckToolDeviceAdapter
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mm.db.DoorDevice
import com.mm.logic.R
import org.jetbrains.anko.onClick

class CheckToolDeviceSelectActivity : BaseActivity(), AdapterView.OnItemClickListener {
	/**
	 * Cached here so that onItemClick indexes the same list the adapter was given, keeping tapped
	 * positions aligned with the rows shown.
	 */
	private var devices: List<Device>? = null

	private fun initData() {
		devices = DeviceManager.instance().getAllDevice(1)
		// Only a non-null empty list shows the empty layout; a null result falls into the else
		// branch, so the list stays visible.
		if (devices != null && devices!!.isEmpty()) {
			(findViewById<View>(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).visibility = View.GONE
			(findViewById<View>(com.mm.android.direct.gdmssphone.R.id.empty_layout) as LinearLayout).visibility = View.VISIBLE
		} else {
			(findViewById<View>(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).visibility = View.VISIBLE
			(findViewById<View>(com.mm.android.direct.gdmssphone.R.id.empty_layout) as LinearLayout).visibility = View.GONE
			val adapter = CheckToolDeviceAdapter(this, com.mm.android.AMCREST2.R.layout.activity_check_device_select_item)
			adapter.setData(devices)
			(findViewById<View>(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).adapter = adapter
			(findViewById<View>(com.mm.android.direct.gdmssphone.R.id.device_list) as ListView).onItemClickListener = this
		}
	}

	private fun initView() {
		val textView = findViewById<View>(com.mm.android.direct.gdmssphone.R.id.title_center) as TextView
		textView.setText(R.string.dev_device_card_title)
		val imageView = findViewById<View>(com.mm.android.direct.gdmssphone.R.id.title_left_image) as ImageView
		imageView.onClick {
			finish()
		}
		imageView.setImageResource(R.drawable.title_btn_back)
	}

	protected override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(com.mm.android.AMCREST2.R.layout.activity_check_device_select)
		initView()
		initData()
	}

	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// Every entry must be a DoorDevice, because the list item is cast before its subscribe
		// field is read.
		val device = devices?.get(position) as DoorDevice
		if (device.subscribe == 1) {
			val intent = Intent()
			intent.setClass(this, CheckToolPushActivity::class.java)
			// The selected entry is passed on under the key "device".
			intent.putExtra("device", devices?.get(position))
			goToActivity(intent)
		} else {
			showToast(R.string.check_no_subscribe, 0)
		}
	}
}
