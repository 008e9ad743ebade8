/*
 * Request body of nine public fields copied unchecked from the constructor; dst is the only float,
 * and tv, t and e are ints.
 */
package com.evrivio.clockwithhearts.api.request;

public class UpdatesRequest {
	public int tv;
	public int t;
	public String l;
	public String c;
	public String cr;
	public int e;
	public String ds;
	public float dst;
	public String s;
	
	public UpdatesRequest(int tv, int t, String l, String c, String cr, int e, String ds, float dst, String s) {
			this.tv = tv;
			this.t = t;
			this.l = l;
			this.c = c;
			this.cr = cr;
			this.e = e;
			this.ds = ds;
			this.dst = dst;
			this.s = s;
	}
}
