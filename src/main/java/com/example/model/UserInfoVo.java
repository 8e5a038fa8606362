/*
 * Current-user profile record, Parcelable for passing between Android components and convertible
 * to a small JSON object for outgoing messages. The Parcel constructor and writeToParcel cover 18
 * fields in one shared order, alphabetical and then the three counters; sign is not among them, so
 * it comes back null after a round trip. userToJson exports only six profile fields, leaving out
 * phone, password and balances.
 */
package com.example.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoVo implements Parcelable {

	/** 昵称 */
	public String Nickname;

	public String Avatar;
	public int Sex;
	public int Active;
	public String Phone;
	public String Registertime;
	public String Password;
	public String Uid;
	/** 金币 */
	public int Gold;
	public int Money;
	public int Userlevel;

	public int Role;
	
	public int Permission;
	/** 背景 */
	public String Bgimage;
	/** 个性签名 */
	public String sign;
	public int Id;
	
	/** 关注数  */
	public int Attentioncount; 
	/** 粉丝数 */
	public int Fanscount; 
	/** 提问数 */
	public int Questioncount;
	

	/**
	 * Must read in writeToParcel's order; the three counters come last, after Userlevel.
	 */
	protected UserInfoVo(Parcel in) {
		Active = in.readInt();
		Avatar = in.readString();
		Bgimage = in.readString();
		Gold = in.readInt();
		Id = in.readInt();
		Money = in.readInt();
		Nickname = in.readString();
		Password = in.readString();
		Permission = in.readInt();
		Phone = in.readString();
		Registertime = in.readString();
		Role = in.readInt();
		Sex = in.readInt();
		Uid = in.readString();
		Userlevel = in.readInt();

		Attentioncount = in.readInt();
		Fanscount =in.readInt();
		Questioncount =in.readInt(); 
	}
	
	
	public static final Creator<UserInfoVo> CREATOR = new Creator<UserInfoVo>() {
		@Override
		public UserInfoVo createFromParcel(Parcel in) {
			return new UserInfoVo(in);
		}

		@Override
		public UserInfoVo[] newArray(int size) {
			return new UserInfoVo[size];
		}
	};


	/**
	 * No-argument constructor for building a user field by field; strings start null and ints 0.
	 */
	public UserInfoVo() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Active);
		dest.writeString(Avatar);
		dest.writeString(Bgimage);
		dest.writeInt(Gold);
		dest.writeInt(Id);
		dest.writeInt(Money);
		dest.writeString(Nickname);
		dest.writeString(Password);
		dest.writeInt(Permission);
		dest.writeString(Phone);
		dest.writeString(Registertime);
		dest.writeInt(Role);
		dest.writeInt(Sex);
		dest.writeString(Uid);
		dest.writeInt(Userlevel);

		dest.writeInt(Attentioncount);
		dest.writeInt(Fanscount);
		dest.writeInt(Questioncount);
	}
	
	/**
	 * org.json drops a key whose value is null, so a null Avatar, Uid or Nickname is missing from
	 * the result rather than present as null; the catch only covers errors from put.
	 */
	public JSONObject userToJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("Avatar", Avatar);
			obj.put("Uid", Uid);
			obj.put("Nickname", Nickname);
			obj.put("Role", Role);
			obj.put("Sex", Sex);
			obj.put("Userlevel", Userlevel);
		} catch (JSONException e) {
		}
		return obj;
	}

}
