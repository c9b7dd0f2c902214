/*
 * A callback pair for a data load: success receives the loaded object, failure a message.
 */
package com.norralin.util;

public interface LoadDataInterface {
	void success(Object object);
	void failure(String s);
}
