/*
 * Empty interface with no methods, usable only as a type tag.
 */
package vip.earnjoy.base;

public interface BaseTag {
}
