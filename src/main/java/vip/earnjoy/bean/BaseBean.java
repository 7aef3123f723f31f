/*
 * Abstract base type with no members for data beans such as UserInfo.
 */
package vip.earnjoy.bean;

public abstract class BaseBean {
}
