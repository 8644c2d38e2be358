/*
 * Has a single method, so a host activity implements it with one override returning a class
 * object.
 */
package oms.mmc.web;

/**
 * Implemented by an activity that hosts a web fragment: names the screen the page's pay call
 * opens.
 */
public interface WebHostCallback {

    Class<?> getPayActClass();
}
