package com.example.model.Live;

/**
 * The user's own role in the live room: Constant.HOST (1) or Constant.MEMBER (0, a viewer).
 */
public class MySelfInfo {

	private static MySelfInfo instance;
	private int idStatus;

	public static MySelfInfo getInstance() {
		if (instance == null) {
			instance = new MySelfInfo();
		}
		return instance;
	}

	public int getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}
}
