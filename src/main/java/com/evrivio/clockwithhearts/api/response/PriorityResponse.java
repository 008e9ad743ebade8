/*
 * Three ints that travel through an Android Parcel. writeToParcel writes start, change and current
 * in that order, and the private Parcel constructor reads them back in the same order.
 */
package com.evrivio.clockwithhearts.api.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PriorityResponse implements Parcelable {
	public PriorityResponse() {}
	public int start;
	public int change;
	public int current;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(start);
		dest.writeInt(change);
		dest.writeInt(current);
	}
	
	/**
	 * Read order must match writeToParcel exactly; swapping two reads would silently swap their
	 * values, for example start and change.
	 */
	private PriorityResponse(Parcel source) {
		start = source.readInt();
		change = source.readInt();
		current = source.readInt();
	}
	/**
	 * Android looks up this static CREATOR to rebuild instances. newArray returns an array of the
	 * given size filled with nulls.
	 */
	public static final Parcelable.Creator<PriorityResponse> CREATOR = new Parcelable.Creator<PriorityResponse>() {

		@Override
		public PriorityResponse createFromParcel(Parcel source) {
			return new PriorityResponse(source);
		}

		@Override
		public PriorityResponse[] newArray(int size) {
			return new PriorityResponse[size];
		}
	};
}
