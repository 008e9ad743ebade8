/*
 * Request body whose twelve public fields are copied unchecked from the constructor. The first
 * nine match UpdatesRequest field for field, followed by p, bv and sv.
 */
package com.evrivio.clockwithhearts.api.request;

public class SettingsRequest {
	public int tv;
	public int t;
	public String l;
	public String c;
	public String cr;
	public int e;
	public String ds;
	public float dst;
	public String s;
	public String p;
	public int bv;
	public int sv;
	
	public SettingsRequest(int tv, int t, String l, String c, String cr, int e, String ds, float dst, String s, String p, int bv, int sv) {
			this.tv = tv;
			this.t = t;
			this.l = l;
			this.c = c;
			this.cr = cr;
			this.e = e;
			this.ds = ds;
			this.dst = dst;
			this.s = s;
			this.p = p;
			this.bv = bv;
			this.sv = sv;
	}
}
