/*
 * Background task that collects the configuration of each output on extension alarm boxes 0 to 3.
 * For each box it queries and parses the capabilities, then fetches the "ExAlarmOut" config of
 * each of that box's outputs and adds an AlarmboxAlarmOutInfo to outputs. A box whose capability
 * query or parse fails is logged and skipped. A failed output config fetch stops the whole task
 * with the SDK error and keeps the outputs gathered so far.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class QueryAlarmboxAlarmOutTask extends BaseTask{
	public interface QueryAlarmboxAlarmOutListener {
		void onResult(int result, ArrayList<AlarmboxAlarmOutInfo> outputs);
	}
	
	private QueryAlarmboxAlarmOutListener listener;
	/**
	 * Created in the constructor, so the listener always gets a list, possibly an empty one.
	 */
	private ArrayList<AlarmboxAlarmOutInfo> outputs;
	
	public QueryAlarmboxAlarmOutTask(Device mLoginDevice, QueryAlarmboxAlarmOutListener listener) {
		this.listener = listener;
		this.mLoginDevice = mLoginDevice;
		outputs = new ArrayList<AlarmboxAlarmOutInfo>();
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// 依次查询各扩展报警模块，每个模块占 6 个输出通道号
		for (int j = 0; j < 4; j++) {
			CFG_CAP_EXALARMBOX_INFO info = new CFG_CAP_EXALARMBOX_INFO();
			// Holds the raw reply of the capability query, which ParseData then turns into info.
			char[] szOutBuff = new char[1024];
			Integer nerror = new Integer(0);
			if( INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps", j, szOutBuff, nerror, 5000)){
				if(INetSDK.ParseData("alarm.getExAlarmBoxCaps", szOutBuff, info, null) ){
					LogHelper.d("blue", "扩展报警模块：" + j, null);
					LogHelper.d("blue", "扩展报警模块输入个数：" + info.nAlarmInCount, null);
					LogHelper.d("blue", "扩展报警模块输出个数：" + info.nAlarmOutCount, null);
					for(int i = 0; i < info.nAlarmOutCount; i++){
						IN_GetNewDevConfig in = new IN_GetNewDevConfig();
						{
							in.nStrCommand = "ExAlarmOut";
							// For example, box 2, output 3 gives channel 2*6+3 = 15.
							in.nChannelID = j*6+i;     
						}
						OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
						out.outData = new CFG_EXALARMOUTPUT_INFO();
						// On failure the code comes from INetSDK.GetLastError, not from
						// out.nErrorCode.
						if (!CommonConfigServer.instance().getNewDevConfig(loginHandle.handle,in, out)) {
							LogHelper.d("blue", "GetDevConfig failed!", null);
							return INetSDK.GetLastError();
						}
						else{
							CFG_EXALARMOUTPUT_INFO output = (CFG_EXALARMOUTPUT_INFO)out.outData;
							// trim also removes trailing NUL characters from the fixed-size name
							// buffer, because they sort below space.
							String name = new String(output.szChnName).trim();
							LogHelper.d("blue", "报警通道名称 : "+ name, null);
							LogHelper.d("blue", "输出模式 : " + output.nOutputMode, null);
							AlarmboxAlarmOutInfo outputInfo = new AlarmboxAlarmOutInfo();
							outputInfo.setExalarmoutput_info(output);
							// The stored number is the same channel number that was used in the
							// request.
							outputInfo.setNum( j*6+i);
							outputs.add(outputInfo);
						}
					}
				}
				else
					LogHelper.d("blue", "ParseData Failed!", null);
			}
			else
				LogHelper.d("blue", "QueryNewSystemInfo Failed!", null);
		}
		// Returns 0 even when every box was skipped, so a 0 result with an empty list means no box
		// answered.
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(listener != null) {
			listener.onResult(result, outputs);
		}
	}
}
