// Stand-in for the Facebook Audience Network Ad type: what listeners are told about.
package com.facebook.ads;

public interface Ad {
}
