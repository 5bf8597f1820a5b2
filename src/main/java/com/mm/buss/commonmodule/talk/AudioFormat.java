/*
 * Holds one set of voice talk audio parameters (compression type, bitrate, sample bit depth) as
 * public mutable fields; toString prints all three.
 */
package com.mm.buss.commonmodule.talk;

/**
 * AudioFormat 实体类中存储的时语音对讲参数
 *
 */
public class AudioFormat{

	/**
	 * 压缩方式
	 */
	public int type;
	/**
	 * 码流
	 */
	public int bitrate;
	/**
	 * 采样位数
	 */
	public int bitDepth;
	
	
	public AudioFormat(){
		
	}
	
	@Override
	public String toString(){
		return String.format("type:%d, bitrate:%d, bit:%d", type, bitrate, bitDepth);
	}
	
	
	/**
	 * 初始化
	 */
	public AudioFormat(int type, int bitrate, int bitDepth){
		this.type = type;
		this.bitrate = bitrate;
		this.bitDepth = bitDepth;
	}
}
