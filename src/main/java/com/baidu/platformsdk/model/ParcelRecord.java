/*
 * Carries a record with an on/off mode and a restricted state across a Parcel; CREATOR rebuilds it
 * through the private constructor, which reads the fields in the order writeToParcel writes them.
 */
package com.baidu.platformsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelRecord implements Parcelable {
	public static final class Mode {
		private static final int[] VALUES;
		public static final int OFF = 0x1;
		public static final int ON = 0x2;
		
		static {
			VALUES = new int[] { OFF, ON };
		}
		
		protected Mode() {
		}
	}

	public long timestamp;
	public String sessionId;
	public int mode;
	public int count;
	public String text;
	private int state;

	public ParcelRecord() {
		state = 0;
		mode = Mode.OFF;
	}

	private ParcelRecord(Parcel in) {
		state = 0;
		mode = Mode.OFF;
		timestamp = in.readLong();
		sessionId = in.readString();
		// Mode is written as 1 for ON and 0 otherwise, so reading maps 1 back to ON and any other
		// value to OFF.
		mode = (in.readInt() == 1 ? Mode.ON : Mode.OFF);
		setState(in.readInt());
		text = in.readString();
		count = in.readInt();
	}

	/**
	 * Only 0, 1 and 4 are stored; any other value is ignored, e.g. a parcel carrying 2 leaves
	 * state at 0.
	 */
	public void setState(int state) {
		if (state == 0 || state == 0x1 || state == 0x4) {
			this.state = state;
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timestamp);
		dest.writeString(sessionId);
		dest.writeInt(mode == Mode.ON ? 1 : 0);
		dest.writeInt(state);
		dest.writeString(text);
		dest.writeInt(count);
	}

	public static final Creator<ParcelRecord> CREATOR = new Creator<ParcelRecord>() {
		@Override
		public ParcelRecord createFromParcel(Parcel in) {
			return new ParcelRecord(in);
		}

		@Override
		public ParcelRecord[] newArray(int size) {
			return new ParcelRecord[size];
		}
	};
}
