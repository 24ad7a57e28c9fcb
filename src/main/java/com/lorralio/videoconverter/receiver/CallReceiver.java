/*
 * Adds only a className field, holding this class's name, to PhoneStateReceiver.
 */
package com.lorralio.videoconverter.receiver;

import unnamed.PhoneStateReceiver;

public class CallReceiver extends PhoneStateReceiver {

    public String className = CallReceiver.class.getName();

}
