/*
 * A named ArrayList of SingleKeyboardResponse that adds no members of its own.
 */
package com.evrivio.clockwithhearts.api.response;

import java.util.ArrayList;

public class MultiKeyboardResponse extends ArrayList<SingleKeyboardResponse> {
}
