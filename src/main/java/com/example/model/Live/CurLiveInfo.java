/*
 * Holds one live room at a time in static fields, with plain getters and setters and no instance.
 * No method here clears them, so a room's values stay until the next screen overwrites them. A
 * value that was never set reads as null, 0 or false, e.g. LiveActivity then shows room number 0.
 */
package com.example.model.Live;

/**
 * The live room being opened: set by the screen that starts LiveActivity, read by it.
 */
public class CurLiveInfo {

	/**
	 * The only public field, read and written directly with no accessor.
	 */
	public static boolean isPCLive;// 电脑端推流的直播
	private static String liveVideoUrl;// rtmp地址
	private static String address;// hls地址
	/**
	 * Kept with the room but not read by LiveActivity.
	 */
	private static String hostID;
	private static String hostAvator;
	private static String hostName;
	private static int roomNum;// 房间号(IM群)
	/**
	 * Online count; LiveActivity shows it on one line together with admires.
	 */
	private static int members;
	private static int admires;// 点赞数

	public static String getLiveVideoUrl() {
		return liveVideoUrl;
	}

	public static void setLiveVideoUrl(String liveVideoUrl) {
		CurLiveInfo.liveVideoUrl = liveVideoUrl;
	}

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		CurLiveInfo.address = address;
	}

	public static String getHostID() {
		return hostID;
	}

	public static void setHostID(String hostID) {
		CurLiveInfo.hostID = hostID;
	}

	public static String getHostAvator() {
		return hostAvator;
	}

	public static void setHostAvator(String hostAvator) {
		CurLiveInfo.hostAvator = hostAvator;
	}

	public static String getHostName() {
		return hostName;
	}

	public static void setHostName(String hostName) {
		CurLiveInfo.hostName = hostName;
	}

	public static int getRoomNum() {
		return roomNum;
	}

	public static void setRoomNum(int roomNum) {
		CurLiveInfo.roomNum = roomNum;
	}

	public static int getMembers() {
		return members;
	}

	public static void setMembers(int members) {
		CurLiveInfo.members = members;
	}

	public static int getAdmires() {
		return admires;
	}

	public static void setAdmires(int admires) {
		CurLiveInfo.admires = admires;
	}
}
