/*
 * Checks the phone's Wi-Fi off the main thread and then swaps itself for the result page.
 * onViewCreated starts a worker thread that runs measure, which probes the gateway for a
 * round-trip time and reads the link's send and receive speeds into a WifiCheckInfo. The result is
 * posted back to the view's thread, where showResult replaces the content with
 * WifiCheckResultFragment. When measure returned null, the bundle goes without the info.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo
import com.mm.android.mobilecommon.utils.NetWorkHelper
import java.io.IOException
import java.net.InetAddress

/**
 * Measures the phone's Wi-Fi: the delay to the Wi-Fi's gateway and the link's send and receive
 * speeds, then shows the result page; without a Wi-Fi the result page gets no result (the failed
 * page follows).
 */
class WifiCheckingFragment : BaseFragment() {
    companion object {
        /**
         * This is how many milliseconds isReachable may wait for the gateway, so the probe blocks
         * the worker thread for at most about this long.
         */
        private const val REACH_TIMEOUT = 3000

        fun newInstance(): WifiCheckingFragment {
            return WifiCheckingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_checking, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using the application context keeps the thread from holding on to the activity while it
        // measures.
        val context = requireContext().applicationContext
        // The probe blocks, so it must not run on the main thread; view.post brings the result
        // back to the main thread for the fragment transaction.
        Thread {
            val info = measure(context)
            view.post { showResult(info) }
        }.start()
    }

    private fun measure(context: Context): WifiCheckInfo? {
        if (!NetWorkHelper.isWifiNetworkAvailable(context)) {
            return null
        }
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Without connection info there are no speeds to read, so this case is handled like having
        // no Wi-Fi.
        val connection = wifiManager.connectionInfo ?: return null
        val info = WifiCheckInfo()
        // the gateway's address, as DhcpInfo keeps it (lowest byte first)
        val gateway = wifiManager.dhcpInfo?.gateway ?: 0
        // -1 means no delay was measured: no gateway is known, no reply came within the timeout,
        // or an I/O error occurred.
        info.connSpeed = -1
        if (gateway != 0) {
            // This reverses the stored order into network byte order, so a gateway stored as
            // 0x0101A8C0 becomes 192.168.1.1.
            val address = byteArrayOf(gateway.toByte(), (gateway shr 8).toByte(), (gateway shr 16).toByte(), (gateway shr 24).toByte())
            try {
                val start = SystemClock.elapsedRealtime()
                if (InetAddress.getByAddress(address).isReachable(REACH_TIMEOUT)) {
                    // The delay is how long isReachable took, in elapsedRealtime milliseconds.
                    info.connSpeed = (SystemClock.elapsedRealtime() - start).toInt()
                }
            } catch (e: IOException) {
                info.connSpeed = -1
            }
        }
        // link speeds are in Mbit/s; the result keeps bytes/s
        val txMbps = if (Build.VERSION.SDK_INT >= 29) connection.txLinkSpeedMbps else connection.linkSpeed
        val rxMbps = if (Build.VERSION.SDK_INT >= 29) connection.rxLinkSpeedMbps else connection.linkSpeed
        // Negative (unknown) speeds count as 0. The value is widened to Long before the multiply
        // so that large speeds do not overflow Int. For example, 72 Mbit/s gives 72 × 1,000,000 /
        // 8 = 9,000,000 bytes/s.
        info.upLoadSpeed = Math.max(txMbps, 0).toLong() * 1000000 / 8
        info.downLoadSpeed = Math.max(rxMbps, 0).toLong() * 1000000 / 8
        return info
    }

    private fun showResult(info: WifiCheckInfo?) {
        // The thread may finish after the fragment was removed, and a transaction at that point
        // would fail.
        if (!isAdded) {
            return
        }
        val bundle = Bundle()
        if (info != null) {
            bundle.putSerializable(WifiCheckResultFragment.getResultInfoKey(), info)
        }
        // commitAllowingStateLoss lets the swap happen even if the activity has already saved its
        // state.
        parentFragmentManager.beginTransaction()
            .replace(R.id.content, WifiCheckResultFragment.newInstance(bundle))
            .commitAllowingStateLoss()
    }
}
