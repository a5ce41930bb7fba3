/*
 * Carries an item's fields across a Parcel; writeToParcel and the private Parcel constructor must
 * keep the same field order, since Android rebuilds instances through CREATOR from that stream.
 */
package com.baidu.platformsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelItem implements Parcelable {
	public int version;
	public String name;
	public boolean visible;
	public String url;
	public String icon;
	public boolean forced;
	public String desc;
	public String pkg;
	public String extra;

	public ParcelItem() {
	}

	private ParcelItem(Parcel in) {
		version = in.readInt();
		name = in.readString();
		// Booleans travel as ints, written as 1 or 0; on reading, only 1 gives true.
		visible = in.readInt() == 1;
		url = in.readString();
		icon = in.readString();
		forced = in.readInt() == 1;
		desc = in.readString();
		pkg = in.readString();
		this.extra = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		dest.writeString(name);
		dest.writeInt(visible ? 1 : 0);
		dest.writeString(url);
		dest.writeString(icon);
		dest.writeInt(forced ? 1 : 0);
		dest.writeString(desc);
		dest.writeString(pkg);
		dest.writeString(this.extra);
	}

	public static final Creator<ParcelItem> CREATOR = new Creator<ParcelItem>() {
		@Override
		public ParcelItem createFromParcel(Parcel in) {
			return new ParcelItem(in);
		}

		@Override
		public ParcelItem[] newArray(int size) {
			return new ParcelItem[size];
		}
	};
}
