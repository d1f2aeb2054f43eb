/*
 * Lets callers plug in their own sign-in and sign-up, each reporting a boolean result.
 */
package com.lorrovo.tones.smartloginlibrary;

import com.lorrovo.tones.smartloginlibrary.users.SmartUser;

public interface SmartCustomLoginListener {

    boolean customSignin(SmartUser smartUser);

    boolean customSignup(SmartUser smartUser);

}
