/*
 * Empty marker interface; implementers provide no methods.
 */
package com.alsatec.fineadsdk.callback;

@SuppressWarnings("unused")
public interface AdMarker {
}
