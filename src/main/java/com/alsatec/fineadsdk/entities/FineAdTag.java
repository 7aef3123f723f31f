/*
 * Empty marker interface; implementers provide no methods.
 */
package com.alsatec.fineadsdk.entities;

@SuppressWarnings("unused")
public interface FineAdTag {
}
