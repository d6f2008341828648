/*
 * Flattens a SOAP reply into a list of strings in property order. A SoapObject gives one entry per
 * property, a null property stays a null entry so the positions still match, any other non-null
 * value gives a single entry, and null gives an empty list.
 */
package com.teltario.webservices.demomachinewsservice;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The text of each item of a returned SOAP array property (or of a single value), in order.
 */
public class VectorString extends Vector<String> {

	public VectorString(Object data) {
		if (data instanceof SoapObject) {
			SoapObject so = (SoapObject) data;
			for (int i = 0; i < so.getPropertyCount(); i++) {
				Object item = so.getProperty(i);
				add(item == null ? null : item.toString());
			}
		} else if (data != null) {
			add(data.toString());
		}
	}
}
