/*
 * Empty interface that ApiServiceProxy implements; it declares no methods.
 */
package vip.earnjoy.api.service.impl;

public interface ApiContract {

}
