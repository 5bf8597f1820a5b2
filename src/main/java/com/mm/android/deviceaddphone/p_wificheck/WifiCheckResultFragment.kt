/*
 * Shows the outcome of a Wi-Fi check from a WifiCheckInfo stored in the fragment arguments under
 * RESULT_INFO. bindResult rates the connection good only when delay, upload and download all meet
 * their thresholds, otherwise marks each failing value in the alert colour, and formats speeds
 * with formatSpeed. Missing arguments send the user to WifiCheckFailedFragment, and the OK button
 * finishes the whole activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo
import java.math.BigDecimal

class WifiCheckResultFragment : BaseFragment(), View.OnClickListener {
    private val resultKey = "RESULT_INFO"
    private val maxGoodDelay = 100
    /**
     * 3 * 1048576 = 3,145,728 bits per second, compared against the upload value after the
     * eight-fold conversion in bindResult.
     */
    private val minGoodUploadBits = 3 * 1048576
    /**
     * 512 * 1024 = 524,288 bits per second for download.
     */
    private val minGoodDownloadBits = 512 * 1024
    private var iconView: ImageView? = null
    private var tipView: TextView? = null
    private var delayView: TextView? = null
    private var uploadView: TextView? = null
    private var downloadView: TextView? = null

    /**
     * Divides by powers of 1024 and rounds to two decimals; thresholds are strict, so exactly 1024
     * stays in b/s. Example: 3,145,728 exceeds 1,048,576, becomes 3.0, prints as "3.0" and gets
     * padded to "3.00Mb/s"; 1536 becomes 1.5 and stays "1.5Kb/s", since only a trailing ".0" is
     * padded.
     */
    private fun formatSpeed(speedNum: Double): String {
        var tempSpeedNum = speedNum
        var speedText = "b/s"
        if (tempSpeedNum > (1 shl 30).toDouble()) {
            tempSpeedNum = tempSpeedNum / 1024 / 1024 / 1024
            speedText = "Gb/s"
        } else if (tempSpeedNum > (1 shl 20).toDouble()) {
            tempSpeedNum = tempSpeedNum / 1024 / 1024
            speedText = "Mb/s"
        } else if (tempSpeedNum > 1024) {
            tempSpeedNum /= 1024
            speedText = "Kb/s"
        }
        val bigDecimal = BigDecimal(tempSpeedNum)
        val newSpeedNumber = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        return if (("" + newSpeedNumber).endsWith(".0")) newSpeedNumber.toString() + "0" + speedText else newSpeedNumber.toString() + speedText
    }

    /**
     * Replaces the result screen without a back-stack entry.
     */
    private fun showFailedFragment() {
        val fragment = WifiCheckFailedFragment.newInstance()
        val transaction = fragmentManager!!.beginTransaction()
        transaction.replace(R.id.content, fragment)
        transaction.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_check_result, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView(view: View) {
        val tryAgainLayout: LinearLayout = view.findViewById(R.id.btn_ok_ll)
        tryAgainLayout.setOnClickListener(this)
        iconView = view.findViewById(R.id.iv_pic)
        tipView = view.findViewById(R.id.tv_tip)
        delayView = view.findViewById(R.id.connect_delay)
        uploadView = view.findViewById(R.id.upload)
        downloadView = view.findViewById(R.id.download)
    }

    private fun bindResult(checkInfo: WifiCheckInfo?) {
        // No result means no connection, so every value shows a dash and no colours are changed.
        if (null == checkInfo) {
            iconView?.setImageResource(R.drawable.wifidetection_icon_notconnect)
            tipView?.setText(R.string.mine_tools_wifi_check_disconnect)
            delayView?.text = "-"
            uploadView?.text = "-"
            downloadView?.text = "-"
            return
        }
        val delay = checkInfo.connSpeed
        // Both speeds are multiplied by 8 so they can be compared with the bit-based thresholds
        // above.
        val uploadSpeed = checkInfo.upLoadSpeed * 8
        val downloadSpeed = checkInfo.downLoadSpeed * 8

        if (delay <= maxGoodDelay && uploadSpeed >= minGoodUploadBits && downloadSpeed >= minGoodDownloadBits) {
            iconView?.setImageResource(R.drawable.set_wifidetection_icon_good)
            tipView?.setText(R.string.mine_tools_wifi_check_good)
        } else {
            // A delay of zero or less passes the good check, so it is only coloured here when a
            // speed has also failed.
            if (delay > maxGoodDelay || delay <= 0) {
                delayView?.setTextColor(ContextCompat.getColor(context!!, R.color.color_common_btn_delete_bg_h))
            }
            if (downloadSpeed < minGoodDownloadBits) {
                downloadView?.setTextColor(ContextCompat.getColor(context!!, R.color.color_common_btn_delete_bg_h))
            }
            if (uploadSpeed < minGoodUploadBits) {
                uploadView?.setTextColor(ContextCompat.getColor(context!!, R.color.color_common_btn_delete_bg_h))
            }
            iconView?.setImageResource(R.drawable.set_wifidetection_icon_poor)
            tipView?.setText(R.string.mine_tools_wifi_check_warning)
        }
        delayView?.text = "" + delay + "ms"
        uploadView?.text = formatSpeed(uploadSpeed.toDouble())
        downloadView?.text = formatSpeed(downloadSpeed.toDouble())
    }

    private fun initData() {
        val bundle: Bundle? = arguments
        // Showing the failed screen does not stop this method: a bundle without the key still
        // reaches bindResult, which gets null and shows the disconnected placeholders.
        if (null == bundle) {
            showFailedFragment()
        } else {
            if (!bundle.containsKey(resultKey)) {
                showFailedFragment()
            }
        }

        if (bundle != null) {
            bindResult(bundle.get(resultKey) as WifiCheckInfo?)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok_ll -> {
                if (activity != null) {
                    // Finishing the activity closes the whole check flow instead of returning to
                    // earlier fragments.
                    activity!!.finish()
                }
            }
        }
    }

    companion object {
        /**
         * Holds the same string as resultKey, which initData reads, so callers filling the bundle
         * should use getResultInfoKey.
         */
        private var resultInfoKey = "RESULT_INFO"
        fun getResultInfoKey(): String {
            return resultInfoKey
        }

        /**
         * The bundle is attached as given and should carry the WifiCheckInfo under
         * getResultInfoKey().
         */
        fun newInstance(bundle: Bundle): WifiCheckResultFragment {
            val wifiCheckResultFragment = WifiCheckResultFragment()
            wifiCheckResultFragment.arguments = bundle
            return wifiCheckResultFragment
        }
    }
}
