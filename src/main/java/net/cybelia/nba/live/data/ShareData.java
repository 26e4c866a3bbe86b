/*
 * Carries one share request as a Parcelable. The constructor fills it, writeToParcel flattens it,
 * and CREATOR rebuilds it through the Parcel constructor. That constructor must read fields in
 * exactly the order they are written, or values land in the wrong fields.
 */
package net.cybelia.nba.live.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 分享内容：type 0 为文字，1 为图片（path 为图片文件）
 */
public class ShareData implements Parcelable {

	private int type;
	private String title;
	private String subject;
	private String text;
	private String path;

	public ShareData(int type, String title, String subject, String text, String path) {
		this.type = type;
		this.title = title;
		this.subject = subject;
		this.text = text;
		this.path = path;
	}

	protected ShareData(Parcel in) {
		type = in.readInt();
		title = in.readString();
		subject = in.readString();
		text = in.readString();
		path = in.readString();
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getSubject() {
		return subject;
	}

	public String getText() {
		return text;
	}

	public String getPath() {
		return path;
	}

	/**
	 * 没有可分享的内容：文字分享没有文字，图片分享没有路径
	 */
	public boolean isEmpty() {
		// Any type other than 1 counts as text. For example, type 1 with a null path is empty even
		// when text is set.
		return type == 1 ? TextUtils.isEmpty(path) : TextUtils.isEmpty(text);
	}

	@Override
	public int describeContents() {
		// 0 because none of the written values is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(subject);
		dest.writeString(text);
		dest.writeString(path);
	}

	public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
		@Override
		public ShareData createFromParcel(Parcel in) {
			return new ShareData(in);
		}

		@Override
		public ShareData[] newArray(int size) {
			return new ShareData[size];
		}
	};
}
