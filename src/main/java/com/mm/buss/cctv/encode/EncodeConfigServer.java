/*
 * Reads and writes a channel's video encode settings through the device SDK, and works out which
 * values the device allows. In getEncodeCapabilities it reads the video standard, then sends the
 * current settings as JSON to get the device caps. From those caps it fills codec lists, sorted
 * resolution lists, frame rate ceilings and bit rate ranges for the first main stream and the
 * first extra stream, in that order. Several steps write back into the caller's CFG_ENCODE_INFO,
 * so the object passed in comes back changed. Config reads and writes go through the shared
 * CommonConfigServer.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_STREAM_CFG_CAPS;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class EncodeConfigServer {

	private static EncodeConfigServer instance;
	
	/**
	 * Sets the bit rate range for each stream. The device's own min and max are used when either
	 * of them is nonzero. When both are 0, a local estimate is used, built from frame rate, width,
	 * height and codec, with quality set to twice the frame rate. For example, a 25 fps stream
	 * gives quality 50, and calcBitrateLimits writes the min into bitRates[0] and the max into
	 * bitRates[1].
	 */
	private void applyBitRateOptions(NET_OUT_ENCODE_CFG_CAPS encodeCaps, CFG_ENCODE_INFO encodeInfo,EncodeCapabilities capabilities ){
		if(0 != encodeCaps.stuMainFormatCaps[0].nMinBitRateOptions || 
				0 != encodeCaps.stuMainFormatCaps[0].nMaxBitRateOptions ){
			capabilities.mainFormat[0].BitRateMin = encodeCaps.stuMainFormatCaps[0].nMinBitRateOptions;
			capabilities.mainFormat[0].BitRateMax = encodeCaps.stuMainFormatCaps[0].nMaxBitRateOptions;
		}else{
			// When called from getEncodeCapabilities, this frame rate has already been clamped by
			// applyFrameRateLimits.
			int fFrameRate = (int) encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate;
			int[] bitRates = {0,0};
			int Image_Quality = fFrameRate*2;
			LocalConfigCapUtil.calcBitrateLimits(fFrameRate, Image_Quality, encodeInfo.stuMainStream[0].stuVideoFormat.nWidth,
					encodeInfo.stuMainStream[0].stuVideoFormat.nHeight,encodeInfo.stuMainStream[0].stuVideoFormat.emCompression , bitRates);
			
			capabilities.mainFormat[0].BitRateMin = bitRates[0];
			capabilities.mainFormat[0].BitRateMax = bitRates[1];
		}
		if(0 != encodeCaps.stuExtraFormatCaps[0].nMinBitRateOptions || 
				0 != encodeCaps.stuExtraFormatCaps[0].nMaxBitRateOptions ){
			capabilities.extraFormat[0].BitRateMin = encodeCaps.stuExtraFormatCaps[0].nMinBitRateOptions;
			capabilities.extraFormat[0].BitRateMax =encodeCaps.stuExtraFormatCaps[0].nMaxBitRateOptions;
		}else{
			int fFrameRate = (int) encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate;
			int[] bitRates = {0,0};
			int Image_Quality = fFrameRate*2;
			LocalConfigCapUtil.calcBitrateLimits(fFrameRate, Image_Quality, encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth,
					encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight,encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression , bitRates);
			capabilities.extraFormat[0].BitRateMin = bitRates[0];
			capabilities.extraFormat[0].BitRateMax = bitRates[1];
		}
		
	}
	
	/**
	 * Asks the device which values it supports, given the current settings. First the I-frame
	 * interval of both streams is set to twice the frame rate, so 25 fps gives 50. Then the
	 * settings are packed under the "Encode" name into a 10 KiB char buffer and copied into a byte
	 * buffer for the caps request. Returns false if packing fails, otherwise the result of the
	 * caps call.
	 */
	private boolean fetchEncodeCaps(NET_OUT_ENCODE_CFG_CAPS encodeCaps, Long handle, int channelID, CFG_ENCODE_INFO encodeInfo ){
	
		encodeInfo.stuMainStream[0].stuVideoFormat.nIFrameInterval = (int) (encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate * 2);
		encodeInfo.stuExtraStream[0].stuVideoFormat.nIFrameInterval = (int) (encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate * 2);
		char[] encodeJson = new char[10*1024];
		byte[] szJsonBuf = new byte[10*1024];
		boolean result = INetSDK.PacketData("Encode",encodeInfo,encodeJson,10 * 1024);
		if(!result){
			return false;
		}
		// Each char is narrowed to its low 8 bits, and the whole buffer is copied, trailing zeros
		// included.
		for(int i= 0 ; i < 10*1024;i++){
			szJsonBuf[i] = (byte) encodeJson[i];
		}
		
		NET_IN_ENCODE_CFG_CAPS encodeCondition = new NET_IN_ENCODE_CFG_CAPS();
		encodeCondition.nChannelId = channelID;
		encodeCondition.nStreamType = 0;
		encodeCondition.pchEncodeJson = szJsonBuf;
		
		// Type 2 request with a 5000 ms timeout; when it returns false, the caller reads
		// INetSDK.GetLastError.
		return INetSDK.GetDevCaps(handle, 2, encodeCondition, encodeCaps, 5000);
	}
	
	/**
	 * Sets the frame rate ceiling for each stream, using the first rule that applies. First, the
	 * device's nFPSMax if it is nonzero. Next, the per-resolution entry for the stream's current
	 * width and height, if that resolution has an index of 0 or more and the entry is nonzero.
	 * Otherwise the ceiling is 25. The stream's frame rate is then lowered to the ceiling if it is
	 * higher, so 30 fps with a ceiling of 25 becomes 25.
	 */
	private void applyFrameRateLimits(NET_OUT_ENCODE_CFG_CAPS encodeCaps, CFG_ENCODE_INFO encodeInfo,EncodeCapabilities capabilities ){
		if(encodeCaps.stuMainFormatCaps[0].nFPSMax != 0){
			capabilities.mainFormat[0].FPSMax = encodeCaps.stuMainFormatCaps[0].nFPSMax;
		}else{
			int resolutionIndex = ResolutionTransform.indexOfResolution(encodeInfo.stuMainStream[0].stuVideoFormat.nWidth, encodeInfo.stuMainStream[0].stuVideoFormat.nHeight);

			if(	resolutionIndex >= 0 && encodeCaps.stuMainFormatCaps[0].nResolutionFPSMax[resolutionIndex] != 0){
				capabilities.mainFormat[0].FPSMax =encodeCaps.stuMainFormatCaps[0].nResolutionFPSMax[resolutionIndex];
			}else{
				capabilities.mainFormat[0].FPSMax = 25;
			}
		}
		if(encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate > capabilities.mainFormat[0].FPSMax){
			encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate = capabilities.mainFormat[0].FPSMax;
		}
		
		
		if(encodeCaps.stuExtraFormatCaps[0].nFPSMax != 0){
			capabilities.extraFormat[0].FPSMax = encodeCaps.stuExtraFormatCaps[0].nFPSMax;
		}else{
			int resolutionIndex = ResolutionTransform.indexOfResolution(encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth, encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight);

			if(	resolutionIndex >= 0 && encodeCaps.stuExtraFormatCaps[0].nResolutionFPSMax[resolutionIndex] != 0){
				capabilities.extraFormat[0].FPSMax = encodeCaps.stuExtraFormatCaps[0].nResolutionFPSMax[resolutionIndex];
			}else{
				capabilities.extraFormat[0].FPSMax = 25;
			}
		}
		if(encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate > capabilities.extraFormat[0].FPSMax){
			encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate = capabilities.extraFormat[0].FPSMax;
		}
	}
	
	/**
	 * The codec list for each stream comes from that stream's encode mode mask together with its
	 * format caps.
	 */
	private void applyCompressionTypes(NET_OUT_ENCODE_CFG_CAPS encodeCaps,EncodeCapabilities capabilities ){
		capabilities.mainFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getSupportedCodecs(encodeCaps.stuMainFormatCaps[0].dwEncodeModeMask, encodeCaps.stuMainFormatCaps[0]);	
		
		capabilities.extraFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getSupportedCodecs(encodeCaps.stuExtraFormatCaps[0].dwEncodeModeMask, encodeCaps.stuExtraFormatCaps[0]);
		
	}
	
	
	/**
	 * Fills the resolution lists of both streams and sorts them with ResolutionComparator. When
	 * supportRequirement is true, as getEncodeCapabilities passes it, the lists come from the
	 * format caps for each stream's current codec; otherwise they come from the two resolution
	 * masks.
	 */
	private void applyResolutionTypes(boolean supportRequirement, int mainStreamResMask,int subStreamResMask,
			VideoStandar videoStandar, CFG_ENCODE_INFO encodeInfo, NET_OUT_ENCODE_CFG_CAPS encodeCaps,EncodeCapabilities capabilities ){
		ResolutionComparator comparator = new ResolutionComparator();
		if(supportRequirement){
			capabilities.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getSupportedResolutions(encodeInfo.stuMainStream[0].stuVideoFormat.emCompression,encodeCaps.stuMainFormatCaps[0]);		
			Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes, comparator);

			capabilities.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getSupportedResolutions(encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression,encodeCaps.stuExtraFormatCaps[0]);		
			Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes, comparator);
		}else{
			capabilities.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getResolutionNames(mainStreamResMask);		
			Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes, comparator);

			capabilities.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getResolutionNames(subStreamResMask);
			Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes, comparator);	
		}			
	}
	
	
	public static EncodeConfigServer getInstance() {
		if (instance == null) {
			instance = new EncodeConfigServer();
		}
		return instance;
	}
	
	/**
	 * Returns 0 on success, and -1 for a null argument or a zero main-stream mode mask. It returns
	 * a fixed negative code when either resolution list is empty, and otherwise the SDK's last
	 * error from a failed step. Frame rate limits run before bit rates, so the fallback bit rate
	 * estimate uses the clamped frame rate.
	 */
	public int getEncodeCapabilities(long loginHandle, int channel,
			VideoStandar videoStandar, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities) {
		if (videoStandar == null || encodeInfo == null || capabilities == null) {
			return -1;
		}
		int error = -1;
		SDKDEV_SYSTEM_ATTR_CFG[] systemInfo = new SDKDEV_SYSTEM_ATTR_CFG[]{new SDKDEV_SYSTEM_ATTR_CFG()};
		// Config type 1, channel 0, with a 5 s timeout; only byVideoStandard is used from the
		// reply.
		boolean result = INetSDK.GetDevConfig(loginHandle, 1, 0, systemInfo, null, 5 * 1000);
		if(!result){
			error = INetSDK.GetLastError();
			return error;
		}
		videoStandar.setVideoStandar(systemInfo[0].byVideoStandard);
		NET_OUT_ENCODE_CFG_CAPS encodeCaps = new NET_OUT_ENCODE_CFG_CAPS();
		result = fetchEncodeCaps(encodeCaps, loginHandle, channel, encodeInfo);
		if(!result){
			error = INetSDK.GetLastError();
			return error;
		}
		int mainStreamCompressionMask = encodeCaps.stuMainFormatCaps[0].dwEncodeModeMask;
		// If the main stream has no codec bits, the call ends with -1 before any list is filled.
		if (mainStreamCompressionMask == 0) {
			return -1;
		}
		applyCompressionTypes(encodeCaps, capabilities);
		applyResolutionTypes(true, 0,0,
				videoStandar, encodeInfo,encodeCaps, capabilities);		
		if ((capabilities.extraFormat[0].VideoResolutionTypes.size() == 0)
				|| (capabilities.mainFormat[0].VideoResolutionTypes.size() == 0)) {
			return -2147483625;
		}
		
		applyFrameRateLimits(encodeCaps, encodeInfo, capabilities);
		applyBitRateOptions(encodeCaps, encodeInfo, capabilities);	
		
		return 0;
	}
	
	
	/**
	 * Reads the channel's "Encode" config directly into the caller's encodeInfo. On failure it
	 * returns out.nErrorCode, otherwise 0.
	 */
	public int getEncodeConfig(long loginHandle, int channel, CFG_ENCODE_INFO encodeInfo){
		IN_GetNewDevConfig in = new IN_GetNewDevConfig();
		in.nChannelID = channel;
		in.nStrCommand = "Encode";
		
		OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
		out.outData = encodeInfo;
		if(!CommonConfigServer.instance().getNewDevConfig(loginHandle, in, out )){
			return out.nErrorCode;
		}
		return 0;
	}

	/**
	 * A name that encodes to more than 64 UTF-8 bytes is cut to 64 bytes. Shorter names are
	 * zero-padded. A null name throws.
	 */
	public int setChannelName(long loginHandle, int channel,String ChannelName){
		IN_SetNewDevConfig in = new IN_SetNewDevConfig();
		in.nChannelID = channel;
		// Sent as the "ChannelTitle" config. A failed write returns out.nErrorCode, and an
		// unsupported UTF-8 encoding returns -1.
		in.nCommand = "ChannelTitle";
		AV_CFG_ChannelName Name= new AV_CFG_ChannelName();
		try {
			byte[] szName = ChannelName.getBytes("utf-8");
			byte[] szNameBuf =new byte[64]; 
			System.arraycopy(szName, 0, szNameBuf, 0, Math.min(szName.length, szNameBuf.length));
			Name.szName=szNameBuf;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -1;
		}
		in.nCommandObject = Name;
		OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
		if(!CommonConfigServer.instance().setNewDevConfig(loginHandle, in, out )){
			return out.nErrorCode;
		}
		return 0;
	}
	
	/**
	 * Writes the settings to the device as the "Encode" config. Returns -1 on null. On failure it
	 * returns INetSDK.GetLastError() rather than out.nErrorCode.
	 */
	public int setEncodeConfig(long loginHandle, int channel, CFG_ENCODE_INFO encodeInfo){
		if(encodeInfo == null){
			return -1;
		}
		// The I-frame interval is tied to the frame rate on every write, so 20 fps gives 40; any
		// interval the caller set is overwritten.
		encodeInfo.stuMainStream[0].stuVideoFormat.nIFrameInterval = (int) (encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate*2);
		encodeInfo.stuExtraStream[0].stuVideoFormat.nIFrameInterval = (int) (encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate*2);
		IN_SetNewDevConfig in = new IN_SetNewDevConfig();
		in.nChannelID = channel;
		in.nCommand = "Encode";
		in.nCommandObject = encodeInfo;
		OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
		if(!CommonConfigServer.instance().setNewDevConfig(loginHandle, in, out )){
			return INetSDK.GetLastError();
		}
		return 0;
	}
}
