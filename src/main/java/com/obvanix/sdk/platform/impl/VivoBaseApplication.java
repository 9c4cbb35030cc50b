/*
 * Empty abstract layer between PDBaseApplication and MyApplication; adds no members.
 */
package com.obvanix.sdk.platform.impl;

import com.obvanix.sdk.channel.platform.ui.application.PDBaseApplication;

public abstract class VivoBaseApplication extends PDBaseApplication{

}
